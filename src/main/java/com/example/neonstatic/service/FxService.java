/*
 * Runs as a started service that, when created, adds a draggable image overlay through the
 * WindowManager and sets the static haveStart flag; onDestroy removes the overlay and clears the
 * flag. Other classes read haveStart to avoid starting or stopping it twice. onBind returns null,
 * so it cannot be bound.
 */
package com.example.neonstatic.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.neonstatic.R;

public class FxService extends Service {

    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    LinearLayout mFloatLayout;
    ImageView mFloatView;   //显示的图片

    /**
     * Static, so the flag is shared across the process and read by ServiceBroadcastReceiver and
     * ServiceEngine.
     */
    public static boolean haveStart = false;

    private static final String TAG = "FxService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "oncreat");
        createFloatView();
        haveStart = true;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();

        //Obtain WindowManager
        Application application = getApplication();
        WindowManager windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);
        mWindowManager = windowManager;

        // TYPE_PHONE makes the window float over other apps, so adding it requires the overlay
        // permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // The overlay does not take key focus, so key input still goes to the window behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = 51;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
         LayoutInflater inflater = LayoutInflater.from(getApplication());
        //Obtain Suspension window layout
         mFloatLayout = (LinearLayout) inflater.inflate(R.layout.helo_float_layout, null);
         windowManager.addView(mFloatLayout, wmParams);
        Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
        Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
        Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
        Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
        //Get the position of suspension window by this method
         mFloatView = (ImageView) mFloatLayout.findViewById(R.id.float_id);
        // Measuring with unspecified specs gives the image a measured size, which the touch
        // handler uses to centre the overlay on the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
        Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);
        //Set the listener to touch the floating window
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Centres the image on the raw screen touch point, with y raised a further 25
                // pixels. Example: a touch at (300,500) on a 100x80 image gives x=300-50=250 and
                // y=500-40-25=435.
                wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                Log.i(TAG, "RawX" + event.getRawX());
                Log.i(TAG, "X" + event.getX());
                wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                Log.i(TAG, "RawY" + event.getRawY());
                Log.i(TAG, "Y" + event.getY());
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);  //Update it by WindowManager
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after each move.
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }

    @Override
    public void onDestroy() {
        // haveStart is cleared only when the overlay was created.
        if (mFloatLayout != null) {
            //Remove it when service is closed
            mWindowManager.removeView(mFloatLayout);
            haveStart = false;
        }
        super.onDestroy();
    }


}
