/*
 * Tracks whether a network is reachable and passes changes on to registered callbacks. A single
 * shared instance, usable after init stores the application Context, registers a connectivity
 * broadcast receiver when a callback is added. Each broadcast caches the new state and is posted
 * to a Handler on its own thread, which calls every callback there. Removing the last callback or
 * calling close unregisters the receiver, stops that thread and resets the state, after which
 * isNetworkAvailable asks ConnectivityManager directly.
 */
package com.qx.wz.util.internal.net;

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
     * True while myNetReceiver is registered; it keeps registration and unregistration to once
     * each per cycle.
     */
    volatile boolean mRsnb;
    private static Context mContext;
    private static NetworkManager  sManager;
    Handler mHandler ;
    List<NetworkChangedCallback> mCallBacks;

    //网络状态标志: INIT 初始, RECIEVERSYSTEMBC 已收到系统广播, UNRECIEVERSYSTEMBC 已解注册广播
    final int INIT = 0,RECIEVERSYSTEMBC = 1,UNRECIEVERSYSTEMBC = 2;
    /**
     * Decides whether isNetworkAvailable trusts mNetworkStatus, which it does only in
     * RECIEVERSYSTEMBC, set once a broadcast has arrived.
     */
    int mNetworkFlag = INIT;
    boolean mNetworkStatus ;

    NetworkManager(){
        mNetworkFlag = INIT;
        // Synchronized because the list is read on the handler thread while register and
        // unregister may run on other threads.
        mCallBacks = Collections.synchronizedList(new ArrayList<NetworkChangedCallback>());
    }

    public static  void init(Context context){
        mContext = context.getApplicationContext();
    }

    /**
     * init must run first or this throws; the instance is then created once, lazily, under the
     * class lock.
     */
    public static NetworkManager getIntance(){
        if (mContext == null){
            throw new NullPointerException("please call init function");
        }
       if (sManager == null){
           synchronized (NetworkManager.class){
               if (sManager == null)
                   sManager = new NetworkManager();
           }
       }
        return sManager;
    }

    public  void registerCallback(NetworkChangedCallback callback){
        if(callback != null){
            if(!mRsnb){
                registerSnb();
            }
            // Recreates the handler after a close, since closeHandler sets it back to null.
            initHandler();
            mCallBacks.add(callback);
        }
    }

    public  void unregisterCallback(NetworkChangedCallback callback ){
        if (callback != null){
           mCallBacks.remove(callback);
           // When the last callback goes, the receiver and handler thread are torn down; a later
           // registerCallback builds them again.
           if (mCallBacks.size() == 0){
               close();
           }
        }
    }

    private  void initHandler(){
        if(mHandler == null ){
            HandlerThread thread = new HandlerThread("networkListener");
            thread.start();
           mHandler = new Handler(thread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // obj carries the boxed Boolean placed by onReceive.
                        boolean isNetConnect = (boolean) msg.obj;
                        for (int i = 0; i < mCallBacks.size(); i++) {
                            mCallBacks.get(i).onNetworkChanged(isNetConnect);
                        }
                    }catch (Exception e){

                    }
                }
            };
        }

    }

    private void closeHandler(){
        if(mHandler != null){
            // Quitting the looper ends the networkListener thread and drops messages still queued.
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    public  void close(){
        // Leaving RECIEVERSYSTEMBC makes isNetworkAvailable query the system again rather than
        // read the status reset below.
        mNetworkFlag = UNRECIEVERSYSTEMBC;
        unregisterSnb();
        closeHandler();
        mNetworkStatus = false;
    }

    private void registerSnb(){
        mRsnb = true;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(myNetReceiver, mFilter);
    }


    private void unregisterSnb(){
        if (!mRsnb) return;
        mRsnb = false;
        mContext.unregisterReceiver(myNetReceiver);
    }

    BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;

            try {
                // Set before the action check, so the cached status is used from the first
                // broadcast onward.
                mNetworkFlag = RECIEVERSYSTEMBC;
                if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                    // No active network counts as unavailable.
                    boolean isNetConnect = (netInfo != null && netInfo.isAvailable());

                    mNetworkStatus = isNetConnect;

                    // The status is cached even without a handler, but callbacks run only on the
                    // handler thread, never on the broadcast thread.
                    if (mCallBacks.size() > 0 && mHandler != null){
                        Message message = Message.obtain();
                        message.obj = isNetConnect;
                        mHandler.sendMessage(message);
                    }
                }
            }catch (Exception e ) {
            }
        }
    };

    public  boolean isNetworkAvailable() {
        // Example: before any broadcast, or after close, the flag isn't RECIEVERSYSTEMBC and the
        // live query runs; after a broadcast that found no network, false comes from the cache
        // without asking the system.
        return mNetworkFlag != RECIEVERSYSTEMBC  ?  isAllNetworkAvailable() : mNetworkStatus;
    }

    private boolean isAllNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取当前活动网络信息
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Needs both isConnected and the CONNECTED state; a connecting or disconnected network
            // gives false.
            if (info != null && info.isConnected())
            {
                // 判断当前网络是否已经连接
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
