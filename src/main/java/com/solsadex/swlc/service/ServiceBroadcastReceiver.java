/*
 * Turns broadcasts into start and stop calls for androidService and FxService, and into folder add
 * and delete callbacks on an IFileCmd. Each service's static haveStart flag is checked first, so a
 * start is sent only when the service is not running and a stop only when it is. File events read
 * a "path" extra, and connect events read a "connectState" extra.
 */
package com.solsadex.swlc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.neonstatic.service.FxService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import java.io.IOException;

public class ServiceBroadcastReceiver extends BroadcastReceiver {

    private ServiceEngine.IFileCmd iFileCmd;
    /**
     * These strings must match the actions ServiceEngine adds to its filter and the ones senders
     * use. START and STOP are plain names, while the rest carry a package-style prefix.
     */
    public static String START_ACTION = "NotifyServiceStart";
    public static String STOP_ACTION = "NotifyServiceStop";
    public static String CONNECT_ACTION = "com.example.neonstatic.service.connect";
    public static String UNCONNECT_ACTION = "com.example.neonstatic.service.unconnect";

    public static String ADD_START_ACTION = "com.example.neonstatic.service.addstart";
    public static String ADD_END_ACTION = "com.example.neonstatic.service.addend";
    public static String DELETE_START_ACTION = "com.example.neonstatic.service.deletestart";
    public static String DELETE_END_ACTION = "com.example.neonstatic.service.deleteend";

    public ServiceBroadcastReceiver(ServiceEngine.IFileCmd iFileCmd) {
        this.iFileCmd = iFileCmd;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equalsIgnoreCase is called on the constant, so a null action matches nothing and the
        // broadcast is ignored.
        if (START_ACTION.equalsIgnoreCase(action)) {
            if (!androidService.haveStart) {
                Intent intent2 = new Intent(context,androidService.class);
                context.startService(intent2);
            }
        } else if (STOP_ACTION.equalsIgnoreCase(action)) {
            if (androidService.haveStart) {
                Intent intent2 = new Intent(context,androidService.class);
                context.stopService(intent2);
            }
        } else if (CONNECT_ACTION.equalsIgnoreCase(action)) {
            // A missing extra yields -1, which matches neither branch. A value of 0 starts
            // FxService, and 1 stops both FxService and androidService.
            int connectState = intent.getIntExtra("connectState", -1);
            if (connectState == 0) {
                if (!FxService.haveStart) {
                    Intent intent2 = new Intent(context,FxService.class);
                    context.startService(intent2);
                }
            } else if (connectState == 1) {
                if (FxService.haveStart) {
                    Intent intent2 = new Intent(context,FxService.class);
                    context.stopService(intent2);
                }
                if (androidService.haveStart) {
                    Intent intent2 = new Intent(context,androidService.class);
                    context.stopService(intent2);
                }
            }
        } else if (UNCONNECT_ACTION.equalsIgnoreCase(action)) {
            if (FxService.haveStart) {
                Intent intent2 = new Intent(context,FxService.class);
                context.stopService(intent2);
            }
            if (androidService.haveStart) {
                Intent intent2 = new Intent(context,androidService.class);
                context.stopService(intent2);
            }
        } else if (ADD_START_ACTION.equalsIgnoreCase(action)) {
            String addPath = intent.getStringExtra("path");
            // The path extra is passed on as it is, even when absent (null). iFileCmd is the one
            // captured at construction and must not be null.
            iFileCmd.addStart(addPath);
        } else if (ADD_END_ACTION.equalsIgnoreCase(action)) {
            String addPath = intent.getStringExtra("path");
            iFileCmd.addFinish(addPath);
        } else if (DELETE_START_ACTION.equalsIgnoreCase(action)) {
            String deletePath = intent.getStringExtra("path");
            iFileCmd.deleteStart(deletePath);
        } else if (DELETE_END_ACTION.equalsIgnoreCase(action)) {
            String deletePath = intent.getStringExtra("path");
            iFileCmd.deleteFinish(deletePath);
        }
    }

    /**
     * Creates the directory chain if needed, then appends writestr to the file named name inside
     * filepath, so repeated calls add to the existing text.
     */
    public void writeFile(String filepath, String name, String writestr) throws IOException {
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(filepath, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Encodes with the platform default charset.
        byte[] bt = writestr.getBytes();

        // The stream is opened in append mode, and failures while opening or writing are printed
        // rather than thrown.
        FileOutputStream in;
        try {
            in = new FileOutputStream(f, true);
            try {
                in.write(bt, 0, bt.length);
                in.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }
}
