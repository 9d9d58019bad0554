/*
 * Tracks whether the device has network connectivity and pushes each change to registered
 * callbacks. init must be called with a Context before getIntance, which lazily creates one shared
 * instance. Registering the first callback registers a connectivity broadcast receiver and starts
 * a background handler thread. Each broadcast computes availability, caches it and posts it to
 * that thread, which calls every callback in list order. Removing the last callback calls close,
 * which unregisters the receiver, quits the thread and clears the cached status.
 */
package com.cyrenex.android.common.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkManager {
    /**
     * Application context set by init; getIntance throws until it is present.
     */
    private static Context mContext;
    private static NetworkManager sManager;
    Handler mHandler;
    final int INIT = 0;
    final int RECIEVERSYSTEMBC = 1;
    final int UNRECIEVERSYSTEMBC = 2;
    /**
     * Stays INIT until the first broadcast, becomes RECIEVERSYSTEMBC on each broadcast and
     * UNRECIEVERSYSTEMBC on close; isNetworkAvailable uses it to choose between the cached and a
     * live status.
     */
    int mNetworkFlag = INIT;
    boolean mNetworkStatus;
    /**
     * True while the receiver is registered, so it is registered once and only unregistered when
     * registered, since unregisterReceiver throws for an unknown receiver.
     */
    volatile boolean mRsnb;
List<NetworkChangedCallback> mCallBacks;
NetworkManager(){
    mNetworkFlag = INIT;
    // Synchronized because callers change the list while the handler thread reads it.
    mCallBacks = Collections.synchronizedList(new ArrayList<NetworkChangedCallback>());
}
public static void init(Context c){
    mContext = c.getApplicationContext();
}
public static NetworkManager getIntance(){
    if(mContext == null){
        throw new NullPointerException("please call init function");
    }else{
    if(sManager == null){
        synchronized (NetworkManager.class){
            // The second check inside the lock keeps two threads that both saw null from creating
            // two instances.
            if(sManager == null){
                sManager = new NetworkManager();
            }
        }
    }
        return sManager;
    }
}


public void registerCallback(NetworkChangedCallback callback){
       // Null is ignored; adding the same callback twice makes it run twice per change, and one
       // remove drops only one entry.
       if(callback != null){
           if(!mRsnb){
               registerSnb();
           }
           // Creates the thread only when none is running, such as after an earlier close.
           initHandler();
            mCallBacks.add(callback);
       }
}

public void unregisterCallback(NetworkChangedCallback callback){
    if(callback != null){
    mCallBacks.remove(callback);
    // Removing the last callback also resets the cached status, so isNetworkAvailable queries the
    // system again.
    if(mCallBacks.size() == 0){
        close();
    }
    }
}

private void initHandler(){
    if(mHandler == null){
        HandlerThread ht = new HandlerThread("networkListener");
        ht.start();
        mHandler = new Handler(ht.getLooper()){
            public void handleMessage(Message msg){
                try {
                    boolean networkStatus = (Boolean) msg.obj;
                    // An exception from any callback ends the loop, so later callbacks miss that
                    // change.
                    for(int i = 0;i < mCallBacks.size();i++){
                        mCallBacks.get(i).onNetworkChanged(networkStatus);
                    }

                }catch (Exception e){

                }
            }
        };
    }
}

private void closeHandler(){
    if(mHandler != null){
        // Quitting the looper ends the thread and drops any messages still queued.
        mHandler.getLooper().quit();
        mHandler = null;
    }
}

public void close(){
    mNetworkFlag = UNRECIEVERSYSTEMBC;
    unregisterSnb();
    closeHandler();
    mNetworkStatus = false;
}

private void registerSnb(){
    mRsnb = true;
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    mContext.registerReceiver(myNetReceiver, mFilter);
}

private void unregisterSnb(){
    if(mRsnb){
        mRsnb = false;
        mContext.unregisterReceiver(myNetReceiver);
    }
}

BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
        try {
            if (context == null || intent == null)
                return;
            mNetworkFlag = RECIEVERSYSTEMBC;
            // getAction returning null throws here, and the catch below ignores it.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // Needs only isAvailable, while isAllNetworkAvailable also requires a connected
                // state.
                boolean available =  mNetworkInfo != null && mNetworkInfo.isAvailable();
                mNetworkStatus = available;
                // Nothing is posted when no callback is registered or the handler has been closed.
                if(mCallBacks.size() > 0 &&  mHandler != null){
                    Message message = Message.obtain();
                    message.obj = available;
                    mHandler.sendMessage(message);
                }
            }
        }catch (Exception e){}
    }
};

// Once a connectivity broadcast has been received, the cached status is used
public boolean isNetworkAvailable(){
    return mNetworkFlag != RECIEVERSYSTEMBC ? isAllNetworkAvailable() : mNetworkStatus;
}
/**
 * Returns true only when the active network reports it is connected and its state is CONNECTED; a
 * missing service or no active network gives false.
 */
private boolean isAllNetworkAvailable() {
    ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity != null) {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
    }
    return false;
}
}
