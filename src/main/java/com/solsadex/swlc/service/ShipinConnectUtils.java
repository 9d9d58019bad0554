/*
 * Holds one shared binding to ShiPinService and exposes its binder. getConnectUtils builds the
 * instance and binds on first use. myBinder stays null until onServiceConnected runs, so callers
 * must check it before use. closeConnect unbinds, clears the binder and drops the shared instance,
 * so the next getConnectUtils call binds again.
 */
package com.solsadex.swlc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.solsadex.swlc.utils.FastClickUtils;

public class ShipinConnectUtils {
    private Context m_context;
    // 连接后台服务
    private ServiceConnection serviceConnection;
    public ShiPinService.Mybinder myBinder;
    private Handler handler;

    private boolean running = true;
    /**
     * 快速点击
     */
    private FastClickUtils fast = new FastClickUtils();
    /**
     * Keeps the Context passed on the first getConnectUtils call for as long as this instance
     * lives.
     */
    private static ShipinConnectUtils shipinConnectUtils;

    public static ShipinConnectUtils getConnectUtils(Context context) {
        if (shipinConnectUtils == null) {
            shipinConnectUtils = new ShipinConnectUtils(context);
        }
        return shipinConnectUtils;
    }

    public ShipinConnectUtils(Context context) {
        this.m_context = context;
        Intent intent = new Intent(m_context,
                ShiPinService.class);
        connectToService(intent);

    }


    public ShiPinService.Mybinder getMyBinder() {
        return myBinder;
    }


    /**
     * 绑定视频通知服务
     *
     * @param intent
     */
    private void connectToService(Intent intent) {

        if (serviceConnection == null) {

            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    myBinder = (ShiPinService.Mybinder) service;

                }
            };

            // BIND_AUTO_CREATE creates ShiPinService if needed, which runs its onCreate.
            m_context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void closeConnect() {
        if (serviceConnection != null) {
            m_context.unbindService(serviceConnection);
            serviceConnection = null;
            myBinder = null;
            // This check is needed because the public constructor can make other instances, and
            // closing one of those must not drop the shared one.
            if (shipinConnectUtils == this) {
                shipinConnectUtils = null;
            }
        }
    }
}
