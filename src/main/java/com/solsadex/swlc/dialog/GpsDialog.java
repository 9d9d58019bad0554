/*
 * On startup, decides whether GPS has to be turned on and opens MainActivity. dgShow reads the
 * sys_shebiey setting. When it is empty, TYPE_IN or TYPE_OUT_HUACE, GPS status is checked through
 * GpsServiceUtils: if GPS is off a prompt is shown, otherwise MainActivity opens and the service
 * starts. Any other setting goes straight to MainActivity. openMainActivity acts only when objectN
 * is 1; the no-arg constructor sets -1 and leaves the activity null.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.utils.GpsServiceUtils;
import com.solsadex.swlc.utils.SharedPrefUtils;

public class GpsDialog {
    private Handler handler;
    private LinearLayout ll_fugai;
    GpsServiceUtils serviceUtils;
    private Activity my_Context;
    /**
     * Set from acNumber and read only by openMainActivity.
     */
    int objectN;
    public GpsDialog(){
        objectN=-1;
    }
    public GpsDialog (Activity context,int acNumber) {
        my_Context = context;
        objectN=acNumber;

    }
    public void dgShow(){

        // The empty string counts as one of the GPS-checking sources, along with the two resource
        // strings.
        String gpsFrom = SharedPrefUtils.getSysSetting(my_Context, "sys_shebiey");
        if (gpsFrom.equals("")||gpsFrom.equals(RtsApp.getContextObject().getString(R.string.TYPE_IN))||gpsFrom.equals(RtsApp.getContextObject().getString(R.string.TYPE_OUT_HUACE))) {
            serviceUtils = new GpsServiceUtils(my_Context);
            boolean flagGps = serviceUtils.gpsGpsStatus();
            if (flagGps == false) {
                showDialog(null);
            }else{
                openMainActivity();
                serviceUtils.startService();
            }
        } else {
            openMainActivity();
        }
    }
    /**
     * A null argument falls back to the stored activity, and the method returns silently if both
     * are null.
     */
    public void showDialog(Context mcontext){
        Context context=mcontext;
        if(mcontext==null){
            if(my_Context==null){
                return;
            }else{
                context=my_Context;
            }
        }
        // Reuses the GpsServiceUtils created by dgShow when there is one.
        if(serviceUtils==null){
            serviceUtils=new GpsServiceUtils(context);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder((context));
        builder.setTitle("提示") ;
        builder.setMessage("程序部分功能需要GPS，需打开GPS") ;
        builder.setPositiveButton("确定", new  DialogInterface.OnClickListener(){
            @Override
            public  void onClick(DialogInterface dialog,  int which) {
                openMainActivity();
                serviceUtils.setHardwareGps();
                serviceUtils.startService();
            }

        });
        // Cancelling opens MainActivity without enabling GPS or starting the service.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openMainActivity();
            }
        });
        builder .create().show();
    }
    private void openMainActivity(){
        // Only case 1 starts MainActivity, so for -1 or any other value the prompt's buttons
        // enable GPS but navigate nowhere.
        switch (objectN){
            case 1:
                Intent intent = new Intent(my_Context, MainActivity.class);
                my_Context.startActivity(intent);
        }
    }
}
