/*
 * Registers ServiceBroadcastReceiver on a Context and can stop the connection services by
 * broadcast. setIFileCmd must come before registerSerReceiver, because the receiver copies the
 * callback when it is built and later changes do not reach it. unregisterSerReceiver stops
 * FxService and androidService if they are running, then removes the receiver.
 */
package com.solsadex.swlc.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.neonstatic.service.FxService;

/**
 * 各种service引擎
 */

public class ServiceEngine {

    private Context m_Context;
    private ServiceBroadcastReceiver serviceBroadcastReceiver;
    /**
     * These are the same strings as ServiceBroadcastReceiver's constants, so broadcasts sent with
     * them reach the registered receiver.
     */
    public static String CONNECT_ACTION = "com.example.neonstatic.service.connect";
    public static String UNCONNECT_ACTION = "com.example.neonstatic.service.unconnect";
    /**
     * 文件增删回调
     */
    private IFileCmd iFileCmd;

    public ServiceEngine(Context m_Context) {
        this.m_Context = m_Context;
    }

    /**
     * 注册监听器
     */
    public void registerSerReceiver() {

        // Each call builds a new receiver, and only the latest one is kept for unregistering.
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
        m_Context.registerReceiver(serviceBroadcastReceiver, filter);
    }


    public void unregisterSerReceiver() {

        if (FxService.haveStart) {
            Intent intent = new Intent(m_Context, FxService.class);
            m_Context.stopService(intent);
        }
        if (androidService.haveStart) {
            Intent intent = new Intent(m_Context, androidService.class);
            m_Context.stopService(intent);
        }

        // Must follow registerSerReceiver, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        m_Context.unregisterReceiver(serviceBroadcastReceiver);
    }

    /**
     * 发送断开连接的广播，停止相关服务
     */
    public void StopConService() {
        Intent intent = new Intent();
        intent.setAction(UNCONNECT_ACTION);
        // Takes effect only while the receiver is registered. The receiver then stops whichever of
        // the two services is running.
        m_Context.sendBroadcast(intent);
    }

    /**
     * 设置文件增删回调
     *
     * @param iFileCmd
     */
    public void setIFileCmd(IFileCmd iFileCmd) {
        this.iFileCmd = iFileCmd;
    }

    /**
     * 针对文件夹的增删做出的处理
     */
    public interface IFileCmd {
        void addStart(String path);

        void addFinish(String path);

        void deleteStart(String path);

        void deleteFinish(String path);
    }

}
