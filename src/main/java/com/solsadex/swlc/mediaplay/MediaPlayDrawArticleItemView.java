/*
 * Compound view showing a title from an XML attribute above a content text. The content is
 * rewrapped with MediaPlayUtils.autoSplitText once layout has given the TextView its width.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

@SuppressLint("NewApi")
public class MediaPlayDrawArticleItemView extends LinearLayout {
	private TextView text_title_Name;
	private TextView text_title_content;

	public MediaPlayDrawArticleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context,attrs);
	}

	public MediaPlayDrawArticleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context,attrs);
	}

	/**
	 * Unlike the XML constructors, this one does not inflate or find the text views, so
	 * setTextContent would fail on a view made with it.
	 */
	public MediaPlayDrawArticleItemView(Context context) {
		super(context);
	}

	private void initView(Context context,AttributeSet attrs) {
		View view = inflate(context,R.layout.lineralayout_mediaplay_articitem_view, this);
		AutoUtils.autoSize(view);
		text_title_Name = (TextView) view.findViewById(R.id.text_title_Name);
		// Index 0 is the first attribute of the mediaPlayArticleItemView styleable; a missing
		// value gives null.
		TypedArray ta=  context.obtainStyledAttributes(attrs, R.styleable.mediaPlayArticleItemView);
		String name=ta.getString(0);
		text_title_Name.setText(name);
		text_title_content = (TextView) view.findViewById(R.id.text_title_content);
	}

	public void setTextContent(String conTent) {
		this.text_title_content.setText(conTent);
		// The split needs the measured width, which is known only after layout, so it waits for
		// the next global layout pass.
		this.text_title_content.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
	}
	
	private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		public void onGlobalLayout() {
			// Removed first so that setting the new text, which triggers another layout, does not
			// run the split again.
			text_title_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			String newText = MediaPlayUtils.autoSplitText(text_title_content);
			if (!TextUtils.isEmpty(newText)) {
				text_title_content.setText(newText);
			}
		}
	}


}
