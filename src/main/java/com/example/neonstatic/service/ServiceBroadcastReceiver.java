/*
 * Turns broadcast actions into service starts and stops and into file-operation callbacks. Start
 * and stop requests for androidService and FxService are checked against each class's static
 * haveStart flag, so repeated broadcasts do not start a service twice. The add and delete actions
 * pass the intent's "path" extra to the IFileCmd given at construction. Actions are compared
 * ignoring case. writeFile appends a string to a file, creating the directory first when needed.
 */
package com.example.neonstatic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ServiceBroadcastReceiver extends BroadcastReceiver {

    public static String START_ACTION= "NotifyServiceStart";
    public static String STOP_ACTION = "NotifyServiceStop";
    public static String CONNECT_ACTION = "com.example.neonstatic.service.connect";
    public static String UNCONNECT_ACTION = "com.example.neonstatic.service.unconnect";
    public static String ADD_START_ACTION = "com.example.neonstatic.service.addstart";
    public static String ADD_END_ACTION = "com.example.neonstatic.service.addend";
    public static String DELETE_START_ACTION = "com.example.neonstatic.service.deletestart";
    public static String DELETE_END_ACTION = "com.example.neonstatic.service.deleteend";
    /**
     * This is the callback ServiceEngine held when registerSerReceiver ran; a later setIFileCmd
     * does not reach this instance.
     */
    private ServiceEngine.IFileCmd iFileCmd;

    public ServiceBroadcastReceiver(ServiceEngine.IFileCmd iFileCmd) {
        this.iFileCmd = iFileCmd;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(START_ACTION.equalsIgnoreCase(action))
        {
            if(!androidService.haveStart)
            {
                context.startService(new Intent(context,androidService.class));
            }
        }else if(STOP_ACTION.equalsIgnoreCase(action)){
            if(androidService.haveStart){
                context.stopService(new Intent(context,androidService.class));
            }
        }else if(CONNECT_ACTION.equalsIgnoreCase(action))
        {
            // A missing extra reads as -1 and matches neither branch, so nothing happens. 0 shows
            // the overlay; 1 stops both services.
            int connectState = intent.getIntExtra("connectState",-1);
            if(connectState == 0)
            {
                if(!FxService.haveStart)
                {
                    context.startService(new Intent(context,FxService.class));
                }
            }
            else if(connectState == 1)
            {
                if(FxService.haveStart)
                {
                    context.stopService(new Intent(context,FxService.class));
                }
                if(androidService.haveStart)
                {
                    context.stopService(new Intent(context,androidService.class));
                }
            }
        }else if(UNCONNECT_ACTION.equalsIgnoreCase(action))
        {
            if(FxService.haveStart)
            {
                context.stopService(new Intent(context,FxService.class));
            }
            if(androidService.haveStart)
            {
                context.stopService(new Intent(context,androidService.class));
            }
        }
        else if(ADD_START_ACTION.equalsIgnoreCase(action))
        {
            // A missing "path" extra reaches the callback as null.
            String addPath = intent.getStringExtra("path");
            iFileCmd.addStart(addPath);
        }
        else if(ADD_END_ACTION.equalsIgnoreCase(action))
        {
            String addPath = intent.getStringExtra("path");
            iFileCmd.addFinish(addPath);
        }
        else if(DELETE_START_ACTION.equalsIgnoreCase(action))
        {
            String deletePath = intent.getStringExtra("path");
            iFileCmd.deleteStart(deletePath);

        }
        else if(DELETE_END_ACTION.equalsIgnoreCase(action))
        {
            String deletePath = intent.getStringExtra("path");
            iFileCmd.deleteFinish(deletePath);
        }
    }
    /**
     * Appends writestr to filepath/name; directories on filepath are created first when it does
     * not exist.
     */
    public void writeFile(String filepath, String name, String writestr) throws IOException {
//设置目录
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        //设置文件
        File f = new File(filepath, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // String.getBytes without a charset uses the platform default encoding.
        byte[] bt = writestr.getBytes();
        //创建文件输出流
        try {
            // Opened in append mode, so each call adds to the end of the file instead of
            // overwriting it.
            FileOutputStream out = new FileOutputStream(f, true);
            try {
                //写入文件
                out.write(bt, 0, bt.length);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

}
