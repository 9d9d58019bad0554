/*
 * Wraps a bound Android service, reached through the COM.GARNOVEX.GPSBOARDCONTROL action in the
 * com.garnovex.southgnssserver package, so callers can set and read a mask angle. bindService
 * starts the connection, and the service proxy arrives later in the connection callback. Calls
 * made before then return false or 0, and remote failures are swallowed and reported the same way.
 */
package com.garnovex.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garnovex.IBoardControlManager;

public class BoardControlManager {
    final String GNSS_GPSBOARDCONTROL = "COM.GARNOVEX.GPSBOARDCONTROL";
    /**
     * Null until onServiceConnected runs, and null again after a disconnect; every call checks it
     * first.
     */
    IBoardControlManager mService = null;
    Context mContext = null;

    /**
     * 同服务连接
     *
     * @param context the context
     */
    public void bindService(Context context) {
        mContext = context;
        Intent intent = new Intent(GNSS_GPSBOARDCONTROL);
        intent.setPackage("com.garnovex.southgnssserver");
        // Binding is asynchronous, so mService is still null when this returns.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind service.
     */
    public void unbindService() {
       // Without a prior bindService there is no context, so this does nothing.
       if(mContext != null){
           mContext.unbindService(serviceConnection);
       }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IBoardControlManager.Stub.asInterface(service);
        }
    };

    /**
     * Set mask angle.
     *
     * @param nAngle the mask angle
     * @return the boolean
     */
    public boolean setMaskAngle(int nAngle) {
        boolean bResult = false;
       if(mService != null){
           try {
               bResult = mService.setMaskAngle(nAngle);
           } catch (Exception e) {
           }
       }
        return bResult;
    }

    /**
     * Get mask angle int.
     *
     * @return the int
     */
    public int getMaskAngle(){
        int nMaskAngle = 0;
        if(mService != null){
            try {
                nMaskAngle = mService.getMaskAngle();
            } catch (Exception e) {
            }
        }

        return nMaskAngle;
    }
}
