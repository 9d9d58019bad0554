/*
 * Runs an Android service that binds two loopback listeners on ports 10086 and 10087 and waits for
 * a client to connect to both. It then repeatedly sends a fixed package name over the second
 * connection and broadcasts whether the reply matched. onCreate binds the listeners; the first
 * start command registers a package add/remove receiver and starts two threads, one accepting
 * connections through doListen and one running the handshake loop. The threads share the static
 * connect flag, the connectSocket field and the in/out streams, while the socket accepted on the
 * first port goes to a ThreadReadWriterIOSocket worker. onDestroy closes the sockets and worker,
 * clears the flags and broadcasts UNCONNECT_ACTION; starts, stops and replies are appended to a
 * text file on external storage.
 */
package com.solsadex.swlc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.example.neonstatic.service.ThreadReadWriterIOSocket;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

/**
 * 程序启动时判断存在服务，开启服务
 *
 */
public class androidService extends Service {


    public androidService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start commands.
        return null;
    }
    /**
     * Receives package install and removal broadcasts once sysRegisterReceiver has registered it;
     * both branches are empty, so a broadcast changes nothing.
     */
    private class sysBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                // 安装应用程序意图
            } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                // 卸载应用程序意图
            }
        }

    }

    public static final String TAG = "chl";

    /**
     * Listener on SERVER_PORT; the socket it accepts is handed to the ThreadReadWriterIOSocket
     * worker.
     */
    private ServerSocket serverSocket = null;
    /**
     * Listener on SERVER_PORTC; the socket it accepts becomes connectSocket, used for the
     * package-name handshake.
     */
    private ServerSocket connectserverSocket = null;
    private Socket connectSocket;

    final int SERVER_PORT = 10086;
    final int SERVER_PORTC = 10087;

    /**
     * Kept as fields so onDestroy can close them; the handshake loop wraps the socket's streams
     * again on every pass.
     */
    private BufferedInputStream in;
    private BufferedOutputStream out;

    private ThreadReadWriterIOSocket threadReadWriterIOSocket;

    /**
     * Also serves as the started-once marker: onStartCommand does its setup only while this is
     * null.
     */
    private sysBroadcastReceiver sysBR;

    /**
     * 系统语言更换的解决
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocalManageUtil.setLocal, and the context it returns is
        // the one attached, so the service's resources resolve through it.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
    /**
     * 是否连接上客户端  为false的时候尝试进行连接
     */
    public static volatile boolean connect = false;
    public static boolean haveStart = false;
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Both listeners bind only to the loopback address, so only processes on this device
            // can connect. If either bind fails, haveStart stays false and the listen loop does
            // not run.
            serverSocket = new ServerSocket(SERVER_PORT, 50, InetAddress.getLoopbackAddress());
            connectserverSocket = new ServerSocket(SERVER_PORTC, 50, InetAddress.getLoopbackAddress());
            haveStart = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the handshake loop running; volatile because doListen, the loop itself and onDestroy
     * clear it from different threads.
     */
    private volatile boolean m_conThreadRun = false;
    /**
     * While true, readCMDFromSocket keeps polling; onDestroy clears it to cut that wait short.
     */
    private boolean m_conReadBreak = false;

    /**
     * 循环监听socket是否进行连接 连接上为true
     */
    private boolean doListen()
    {
        // Blocks twice: first until a client connects to SERVER_PORT, then until one connects to
        // SERVER_PORTC, so a client must open both, in that order. Returns true once the second
        // socket reports connected.
        boolean connectSuccess = false;
        try {
            Socket socket = serverSocket.accept();
            if (connectSocket != null && connectSocket.isConnected()){
                // Any earlier handshake socket is closed before the new accept replaces it.
                connectSocket.close();
            }
            connectSocket = connectserverSocket.accept();
            // A blocking read on this socket now throws SocketTimeoutException after 5000 ms
            // instead of waiting indefinitely.
            connectSocket.setSoTimeout(5000);
            connectSuccess = connectSocket.isConnected();
            if (connectSuccess)
            {
                if (threadReadWriterIOSocket != null)
                {
                    // closeThread is called on the previous worker before a new one takes the new
                    // SERVER_PORT socket.
                    threadReadWriterIOSocket.closeThread();
                }
                threadReadWriterIOSocket = new ThreadReadWriterIOSocket(this, socket);
                new Thread(threadReadWriterIOSocket).start();
            }
        } catch (IOException e) {
            //连接失败
            connectSuccess = false;
            e.printStackTrace();
            // An accept failure also ends the handshake loop, while connect stays false so
            // startThread tries another accept pair.
            m_conThreadRun = false;
        }
        return  connectSuccess;
    }

    /**
     * 注册安装和删除广播
     */
    private void sysRegisterReceiver() {
        // The "package" data scheme is what lets package broadcasts match this filter.
        sysBR = new sysBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter1.addDataScheme("package");// 必须要有此行，否则无法收到广播
        filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter1.addDataScheme("package");
        registerReceiver(sysBR, filter1);
    }
    private void startThread() {
         // accept blocks, so the listen loop runs on its own thread.
         new Thread(){
         public void  run(){
             // connect is static and shared. The loop keeps accepting until one accept pair
             // succeeds or a listening socket is missing or closed; onDestroy resets connect to false.
             while(!connect && serverSocket != null && connectserverSocket != null
                     && !serverSocket.isClosed() && !connectserverSocket.isClosed())
             {
                 // doListen returns false on an IO error, so the loop tries a fresh accept pair;
                 // closing the listeners in onDestroy ends it.
                 connect = doListen();
             }
            };
        }.start();
    }

    /**
     * Only the first start command registers the receiver and starts the two threads; later
     * start commands change nothing.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {


        try {
            // Appends a start marker to a fixed external-storage file; a write failure is printed
            // and start-up continues.
            writeFile("/storage/sdcard0/ceshi/","ceshi.txt","启动服务--"+new Date()+"\n");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (sysBR != null) {
            return Service.START_NOT_STICKY;
        }
        sysRegisterReceiver();
        startThread();
        // 连接后循环发送包名并读取客户端回复，广播连接状态
        new Thread()
        {
            public void run()
            {
                // Set before the loop so the error paths and onDestroy can stop it by clearing the
                // flag.
                m_conThreadRun = true;
                while (m_conThreadRun)
                {
                    // Nothing happens until doListen has set connect and a handshake socket
                    // exists; until then the loop re-checks without pausing.
                    if (connect && connectSocket != null)
                    {
                        m_conReadBreak = false;
                        // 1 means failed and 0 means matched; it starts at 1, and only a reply of
                        // exactly "connecting success" changes it.
                        int connectState = 1;
                        if (connectSocket.isConnected()) {
                            String currCMD = "";
                            //CMD获取的消息
                            try {
                                in = new BufferedInputStream(connectSocket.getInputStream());
                                out = new BufferedOutputStream(connectSocket.getOutputStream());
                                // The bytes use the platform default charset; the reply is awaited
                                // within readCMDFromSocket's polling window.
                                String str = "com.example.neonstatic";
                                out.write(str.getBytes());
                                out.flush();
                                //读注册包信息  看包名是否配对  是则发送成功
                                currCMD = readCMDFromSocket(in);
                            } catch (IOException e) {
                                m_conThreadRun = false;
                                e.printStackTrace();
                            }
                            // After an IOException currCMD is still "", so the pass counts as
                            // failed.
                            if (currCMD.equals("connecting success"))
                                connectState = 0;
                        }
                        // A failed pass ends the loop and sends STOP_ACTION first; the
                        // CONNECT_ACTION status below is still sent, carrying 1.
                        if (connectState == 1)
                        {
                            //连接断开，停止循环并通知
                            m_conThreadRun = false;
                            Intent intent = new Intent();
                            intent.setAction(ServiceBroadcastReceiver.STOP_ACTION);
                            sendBroadcast(intent);

                        }
                        // Each pass broadcasts its result, so a live connection produces a status
                        // broadcast roughly every 200 ms plus the time the reply takes.
                        Intent intent = new Intent();
                        intent.putExtra("connectState", connectState);
                        intent.setAction(ServiceEngine.CONNECT_ACTION);
                        sendBroadcast(intent);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            m_conThreadRun = false;
                            e.printStackTrace();
                            Log.i("TAG111"," aaaaaaaa");
                        }
                    }
                }
            }
        }.start();
        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // start command arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * 写入响应的文本文件
     * filepath传入文件夹的路径
     * name文件名
     * writestr写入的内容
     */
    public void writeFile(String filepath,String name,String writestr) throws IOException {
        // Creates the folder if missing, then appends writestr to filepath/name; errors from the
        // write itself are printed, not thrown.
        File file = new File(filepath);
        if  (!file .exists()  && !file .isDirectory())
        {
            file .mkdirs();

        }
        File f = new File(filepath,name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] bt = writestr.getBytes();
        try{

            // The true flag opens in append mode and creates the file if absent, so each call adds
            // to the end.
            FileOutputStream in = new FileOutputStream(f,true);
            try{
                in.write(bt, 0, bt.length);
                in.close();
            }catch(IOException e){
                e.printStackTrace();
            }

        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * 从输入流中读取计算机或Android端发来的字符串
     */
    public String readCMDFromSocket(InputStream in) {
        // Polls available() every 10 ms, at most 300 times (about 3 s), until bytes arrive or
        // m_conReadBreak is cleared, then reads that many bytes and decodes them as UTF-8. With no
        // data, count stays 0 and "" comes back. Example: a reply that arrives after 45 ms is seen
        // on the check at about 50 ms, with index 6.
        String msg = "";
        int  count = 0;
        try {
            // Set here so onDestroy, which clears it, can end the wait early.
            m_conReadBreak = true;
            int index = 0;
            while (count == 0 && m_conReadBreak && index < 300)
            {
                count = in.available();
                index++;
                Thread.sleep(10);

            }
            // The buffer is sized to the bytes available when polling stopped, so the message is
            // whatever had arrived by then.
            byte[] b = new byte[ count];
            in.read(b, 0, b.length);
            msg = new String(b, 0, count, "utf-8");
            writeFile("/storage/sdcard0/ceshi/","ceshi.txt","连接信息--"+msg+new Date()+"---"+index+"---"+m_conReadBreak+"\n");
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, leaves msg as "" unless decoding had
            // already finished.
            e.printStackTrace();
        }
        return msg;
    }
    @Override
    public void onDestroy() {
        // Closing the listeners makes a pending accept in startThread's loop throw, and that loop
        // then exits because the sockets report closed.
        super.onDestroy();
        unregisterReceiver(sysBR); // 注销安装和卸载广播
        try {
            if (serverSocket != null)
                serverSocket.close();
            if (connectserverSocket != null)
                connectserverSocket.close();
            if (connectSocket != null)
                connectSocket.close();
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (threadReadWriterIOSocket != null)
        {
            // Stops the SERVER_PORT worker started by doListen.
            threadReadWriterIOSocket.closeThread();
        }
        //标注服务关闭
        connect = false;
        m_conThreadRun = false;
        // Ends any pending poll in readCMDFromSocket early.
        m_conReadBreak = false;
        Intent intent = new Intent();
        intent.setAction(ServiceEngine.UNCONNECT_ACTION);
        sendBroadcast(intent);
        haveStart = false;
        try {
            writeFile("/storage/sdcard0/ceshi/","ceshi.txt","断开服务--"+new Date()+"\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
