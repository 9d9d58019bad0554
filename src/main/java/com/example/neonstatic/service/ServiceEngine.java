/*
 * Manages a ServiceBroadcastReceiver on a given Context. registerSerReceiver builds the receiver
 * with the current IFileCmd and registers it for all eight actions. unregisterSerReceiver stops
 * whichever services are running and unregisters it. StopConService broadcasts the unconnect
 * action, which the registered receiver handles by stopping both services. setIFileCmd has to come
 * before registerSerReceiver to take effect, and unregisterSerReceiver belongs after a
 * registration.
 */
package com.example.neonstatic.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ServiceEngine {
    private Context m_Context;
    private ServiceBroadcastReceiver serviceBroadcastReceiver;

    /**
     * Same strings as the receiver's constants, so these broadcasts match its filter.
     */
    public static String CONNECT_ACTION = "com.example.neonstatic.service.connect";
    public static String UNCONNECT_ACTION = "com.example.neonstatic.service.unconnect";
    private IFileCmd iFileCmd;

    /**
     * Called by the receiver with the intent's "path" extra, which may be null.
     */
    public  interface IFileCmd
    {
        void addStart(String path);
        void addFinish(String path);
        void deleteStart(String path);
        void deleteFinish(String path);
    }

    public ServiceEngine(Context context)
    {
        this.m_Context = context;
    }


    public void registerSerReceiver() {
        serviceBroadcastReceiver = new ServiceBroadcastReceiver(iFileCmd);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ServiceBroadcastReceiver.START_ACTION);
        filter.addAction(ServiceBroadcastReceiver.STOP_ACTION);
        filter.addAction(ServiceBroadcastReceiver.CONNECT_ACTION);
        filter.addAction(ServiceBroadcastReceiver.UNCONNECT_ACTION);
        filter.addAction(ServiceBroadcastReceiver.ADD_START_ACTION);
        filter.addAction(ServiceBroadcastReceiver.ADD_END_ACTION);
        filter.addAction(ServiceBroadcastReceiver.DELETE_START_ACTION);
        filter.addAction(ServiceBroadcastReceiver.DELETE_END_ACTION);
        m_Context.registerReceiver(serviceBroadcastReceiver,filter);

    }

    public void unregisterSerReceiver() {


        // Stops the services itself before unregistering, since once unregistered the receiver can
        // no longer handle any stop broadcasts.
        if(FxService.haveStart)
        {
            m_Context.stopService(new Intent(m_Context,FxService.class));
        }
        if(androidService.haveStart)
        {
            m_Context.stopService(new Intent(m_Context,androidService.class));
        }

        m_Context.unregisterReceiver(serviceBroadcastReceiver);
    }

    public void StopConService(){
        Intent intent = new Intent();
        intent.setAction(UNCONNECT_ACTION);
        m_Context.sendBroadcast(intent);
    }

    public void setIFileCmd(IFileCmd iFileCmd) {
        this.iFileCmd = iFileCmd;
    }
}
