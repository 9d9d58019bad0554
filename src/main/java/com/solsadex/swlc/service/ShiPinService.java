/*
 * Shows a draggable overlay window with incoming-call text on top of other apps and reports the
 * user's button choice through a Handler. Clients bind, then call Mybinder.notifyCallIn with a
 * handler and the text. This builds the window and wires its two buttons to remove it and send
 * message 779 or 778. The overlay window type needs the permission to draw over other apps.
 */
package com.solsadex.swlc.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.zhy.autolayout.AutoLinearLayout;

public class ShiPinService extends Service {


    /**
     * Set true in onCreate and set back to false only in reMoveView, and only when an overlay was
     * showing.
     */
    public static boolean haveStart = false;
    private static final String TAG = "FxService";
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private AutoLinearLayout mFloatLayout;//悬浮窗最底层的view
    //控件
    private LinearLayout ll_all_view;
    private TextView tv_dialog_fanhui;
    private TextView tv_dialog_queding;
    private TextView tv_content;
    private Mybinder mybinder;
    private String m_callerID;
    private String m_callID;
    private String m_param;
    private Handler m_handler;
    private MeetInfo m_meetInfo;
    private MediaPlayer m_mMediaPlayer;
    private String m_content;

    @Override
    public void onCreate() {
        super.onCreate();

        haveStart = true;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // One binder instance is created lazily and returned to every client.
        if (mybinder == null) {
            mybinder = new Mybinder();
        }
        return mybinder;
    }

    public class Mybinder extends Binder {
        /**
         * Synchronized so that concurrent calls do not interleave. Each call replaces the stored
         * handler and text, which the new overlay's label and buttons then use.
         */
        public synchronized void notifyCallIn(Handler handler, String content) {
            m_handler = handler;
            m_content = content;
            createFloatView();

        }
    }


    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // Apps cannot use TYPE_PHONE from Android O onward and need TYPE_APPLICATION_OVERLAY
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // 不设置这个弹出框的透明遮罩显示为黑色
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE  不可以获得焦点
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置悬浮窗停留的位置,位于左上方
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置悬浮窗的位置坐标


        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮窗的宽和高
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 拿到浮动窗口的根布局
        if (mFloatLayout != null) {
            // Removing the previous overlay lets a repeated notifyCallIn replace the window
            // instead of stacking a second one.
            mWindowManager.removeView(mFloatLayout);
        }
        // Inflated with no parent, so the window takes its size and position from wmParams.
        mFloatLayout = (AutoLinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.view_fudong_into_metting, null);
        mWindowManager.addView(mFloatLayout, wmParams);

        // 此处开始查找根布局下控件
        ll_all_view = (LinearLayout) mFloatLayout.findViewById(R.id.ll_all_view);//整个view 的root
        tv_dialog_fanhui = (TextView) mFloatLayout.findViewById(R.id.tv_dialog_fanhui);//挂断
        tv_dialog_queding = (TextView) mFloatLayout.findViewById(R.id.tv_dialog_queding);//接听
        tv_content = (TextView) mFloatLayout.findViewById(R.id.tv_content);//显示来电内容





        String showContent =   m_content;
        tv_content.setText(showContent);

        tv_dialog_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reMoveView();
                // m_handler is the handler passed to the latest notifyCallIn, and the overlay is
                // removed before the message goes out.
                m_handler.sendEmptyMessage(779);
            }
        });
        tv_dialog_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reMoveView();
                m_handler.sendEmptyMessage(778);

            }
        });


        //获取尺寸
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        // 设置监听浮动窗口的触摸移动
        ll_all_view.setOnTouchListener(new View.OnTouchListener() {


            // Uses the sizes from the UNSPECIFIED measure pass to center the window on the finger.
            // For example, rawX 500 with a view 200 pixels wide gives x = 400.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                wmParams.x = (int) event.getRawX() - ll_all_view.getMeasuredWidth() / 2;
                Log.i(TAG, "RawX" + event.getRawX());
                Log.i(TAG, "X" + event.getX());
                // 减25为状态栏高度
                wmParams.y = (int) event.getRawY() - ll_all_view.getMeasuredHeight() / 2 - 25;
                Log.i(TAG, "RawY" + event.getRawY());
                Log.i(TAG, "Y" + event.getY());
                // 刷新
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                return false;
            }
        });

    }




    private void reMoveView() {
        if (mFloatLayout != null) {

            mWindowManager.removeView(mFloatLayout);
            mFloatLayout = null;
            // Because the flag is cleared here, it drops as soon as either button closes the
            // overlay, even while the service keeps running.
            haveStart = false;

        }

    }


    @Override
    public void onDestroy() {
        // Removes any overlay still showing so the window does not outlive the service.
        reMoveView();
        super.onDestroy();
    }


}
