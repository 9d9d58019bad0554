/*
 * Compound view that inflates mediaplay_setting_view into itself, sets its label from the first
 * attribute of the mediaPlaySettingView styleable, and lets callers fill a second text view
 * through setTextPass.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MediaPlaySettingItemView extends RelativeLayout{

    private TextView meidapaly_setting_viewpass;

    public MediaPlaySettingItemView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context,attrs);
    }

    public MediaPlaySettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context,attrs);
    }

    public MediaPlaySettingItemView(Context context) {
        // Passes null attrs; the label then reads as null, because obtainStyledAttributes returns
        // defaults when no attributes are given.
        this(context,null);
    }

    private void initView(Context context, AttributeSet attrs ){
        View view=LinearLayout.inflate(context, R.layout.mediaplay_setting_view, this);
        AutoUtils.autoSize(view);
        TextView meidapaly_setting_viewName = (TextView) view
                .findViewById(R.id.meidapaly_setting_viewName);
        // Index 0 is the first attribute declared in mediaPlaySettingView.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.mediaPlaySettingView);
        String fileName =typedArray.getString(0);
        meidapaly_setting_viewName.setText(fileName);
        //存储路径
        meidapaly_setting_viewpass = (TextView) view
                .findViewById(R.id.meidapaly_setting_viewpass);

    }

    /**
     * The text view is looked up in initView, so this works after any constructor.
     */
    public void setTextPass(String test){

        meidapaly_setting_viewpass.setText(test);

    }

}
