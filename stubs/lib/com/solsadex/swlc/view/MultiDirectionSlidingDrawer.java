/*
 * Stand-in for MultiDirectionSlidingDrawer (Alessandro Crugnola's sliding drawer), which the app
 * copied into its view package; own small replacement: a layout holding a handle and a content
 * view (named by the handle and content attributes); a tap on the handle opens or closes the
 * content and tells the open/close listeners.
 */
package com.solsadex.swlc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solsadex.swlc.R;

public class MultiDirectionSlidingDrawer extends LinearLayout {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;
	private boolean mExpanded;
	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.content, R.attr.handle });
		mContentId = a.getResourceId(0, 0);
		mHandleId = a.getResourceId(1, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mContent != null) {
			mContent.setVisibility(View.GONE);
		}
		if (mHandle != null) {
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mExpanded) {
						close();
					} else {
						open();
					}
				}
			});
		}
	}

	public void open() {
		mExpanded = true;
		if (mContent != null) {
			mContent.setVisibility(View.VISIBLE);
		}
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	public void close() {
		mExpanded = false;
		if (mContent != null) {
			mContent.setVisibility(View.GONE);
		}
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}
}
