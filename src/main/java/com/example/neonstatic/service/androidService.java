/*
 * Runs a background service that accepts a client over two TCP server sockets and reports the
 * connection state by broadcast. onCreate opens the server sockets on ports 10086 and 10087.
 * onStartCommand starts a listener thread that calls doListen until the static connect flag is
 * true. doListen accepts a data socket, which it hands to a ThreadReadWriterIOSocket worker, and a
 * control socket, which a second thread uses for repeated handshakes that broadcast state 0 or 1.
 * onDestroy closes the sockets and streams, stops the worker, resets the flags and broadcasts the
 * disconnect action.
 */
package com.example.neonstatic.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

public class androidService extends Service {

	public static final String TAG = "chl";
	/**
	 * Static, so it is shared by every instance. It is set true only when both server sockets open
	 * in onCreate, and false again in onDestroy.
	 */
	public static boolean haveStart = false;// 服务是否已经启动
	/**
	 * Holds doListen's last result, written by the listener thread. Once it is true the listener
	 * loop ends and the heartbeat thread starts its handshake rounds.
	 */
	public static boolean connect = false;// 是否已经连接
	private ThreadReadWriterIOSocket threadReadWriterIOSocket;
	private BufferedInputStream in;
	private BufferedOutputStream out;
	private Socket connectSocket;
	private ServerSocket serverSocket = null;
	/**
	 * The socket accepted on this port carries the handshake exchange. The socket accepted on
	 * serverSocket goes to the read/write worker instead.
	 */
	private ServerSocket connectserverSocket = null;
	final int SERVER_PORT = 10086;
	final int SERVER_PORTC = 10087;
	/**
	 * Keeps the heartbeat thread looping. It is cleared on a stream I/O error, a failed handshake,
	 * an interrupted sleep, a failed accept in doListen, and in onDestroy.
	 */
	private boolean m_conThreadRun = false;
	/**
	 * readCMDFromSocket sets this true so that its polling loop runs. The heartbeat thread clears
	 * it before each round, and onDestroy clears it, which can end a poll that is in progress.
	 */
	private boolean m_conReadBreak = false;
    private sysBroadcastReceiver sysBR;

	public androidService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// If either constructor throws, haveStart stays false and a field may stay null, so
			// startThread's loop condition fails immediately.
			serverSocket = new ServerSocket(SERVER_PORT);
			connectserverSocket=new ServerSocket(SERVER_PORTC);
			haveStart = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行等待手机连接的循环
	 */
	private boolean doListen() {
		boolean bRet = false;
		try {
			// Blocks until a client connects on the data port. This socket later goes to the
			// worker.
			Socket socket = serverSocket.accept();
			// Any earlier control socket is closed before a new one is accepted, so only one is
			// held at a time.
			if (connectSocket!=null)
			{
				if (connectSocket.isConnected())
				{
					connectSocket.close();
				}
			}
			// The two accept calls block in turn, so the client must connect to the data port
			// first and then to the control port.
			connectSocket=connectserverSocket.accept();
			// Reads on the control socket throw after 5000 ms without data.
			connectSocket.setSoTimeout(5000);
			bRet = connectSocket.isConnected();
			if (bRet)
			{
				// The earlier worker is told to close before it is replaced by one bound to the
				// new data socket.
				if (threadReadWriterIOSocket != null) {
					threadReadWriterIOSocket.closeThread();
				}
				threadReadWriterIOSocket = new ThreadReadWriterIOSocket(this,
						socket);
				new Thread(threadReadWriterIOSocket).start();
			}
		} catch (IOException e) {
			// A failed accept also stops the heartbeat loop. The listener loop keeps going while
			// both server sockets stay open.
			bRet = false;
			e.printStackTrace();
			m_conThreadRun=false;
		}
		return bRet;
	}

    /**
     * 注册应用安装/卸载广播接收器
     */
    private void sysRegisterReceiver() {
        // The receiver is kept in sysBR so that onDestroy can unregister it.
        sysBR = new sysBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.intent.action.PACKAGE_ADDED");
        filter1.addDataScheme("package");
        filter1.addAction("android.intent.action.PACKAGE_REMOVED");
        filter1.addDataScheme("package");
        registerReceiver(sysBR, filter1);
    }

	private void startThread() {
		new Thread() {
			public void run() {
				// Stops once connected or once either server socket is null or closed. Closing
				// them in onDestroy makes a pending accept throw, which ends the loop.
				while (!connect && serverSocket != null && connectserverSocket != null
						&& !serverSocket.isClosed() && !connectserverSocket.isClosed()) {
					connect = doListen();
				};
			}
		}.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Appends a timestamped start line to a log file. Any failure is only printed.
            writeFile("/storage/sdcard0/ceshi/","ceshi.txt", "启动服务--"+new Date()+"\n");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        sysRegisterReceiver();
		startThread();

		// Heartbeat thread: while connected, each round sends the handshake, reads the reply and
		// broadcasts the state.
		new Thread() {
			public void run() {
				m_conThreadRun = true;
				while (m_conThreadRun) {
					// Nothing is exchanged until the listener has set connect and a control socket
					// exists.
					if (connect && connectSocket != null) {
						m_conReadBreak = false;
						int state = 0;
						if (connectSocket.isConnected()) {
							// 接收握手命令
							String currCMD = "";
							try {
								in = new BufferedInputStream(
										connectSocket.getInputStream());
								out = new BufferedOutputStream(
										connectSocket.getOutputStream());
								// The package name is sent as the handshake. Only the exact reply
								// "connecting success" gives state 0.
								String str = "com.example.neonstatic";
								out.write(str.getBytes());
								out.flush();
								// If the stream setup or the write throws, currCMD stays "" and
								// the round ends in state 1.
								currCMD = readCMDFromSocket(in);
							}
							catch (IOException e) {
								m_conThreadRun = false;
								e.printStackTrace();
							}
							// Any other reply counts as a failure, including the empty string that
							// readCMDFromSocket returns when no bytes arrive.
							if (currCMD.equals("connecting success")) {
								state = 0;
							}
							else
							{
								state = 1;
							}
						}
						else
						{
							state = 1;
						}
						// State 1 ends this loop and broadcasts the stop action. The connectState
						// broadcast below is still sent once.
						if (state == 1) {
							// 断开了，将服务停止
							m_conThreadRun = false;
							Intent intent = new Intent();
							intent.setAction(ServiceBroadcastReceiver.STOP_ACTION);
							sendBroadcast(intent);
						}
						// 发送广播通知当前连接状态
						Intent intent = new Intent();
						// connectState is 0 when connected and 1 when disconnected.
						intent.putExtra("connectState", state);
						intent.setAction(ServiceEngine.CONNECT_ACTION);
						sendBroadcast(intent);
						try {
							// Each round waits 200 ms, plus up to about 3 s of polling in
							// readCMDFromSocket.
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							m_conThreadRun = false;
							e1.printStackTrace();
                            Log.i("TAG111", " aaaaaaaa");
						}
					}
				}
			}
		}.start();
		// START_NOT_STICKY tells the system not to recreate the service after killing it unless
		// start intents are pending.
		return START_NOT_STICKY;

	}

    /**
     * Creates the directory if needed, then appends the string's bytes in the platform default
     * charset.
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
        byte[] bt = writestr.getBytes();
        // 写入该文件
        try {
            // Opened in append mode, so each call adds to the end of the file.
            FileOutputStream in = new FileOutputStream(f, true);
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

    /**
	 * 从 InputStream 中读取当前可用的字节并作为字符串返回，最多等待约 300 次轮询。
	 * 
	 * @param in
	 *            待读取的 InputStream 对象。
	 * @return 读取到的命令字符串。
	 */
	public String readCMDFromSocket(InputStream in) {
		String msg = "";
		int count = 0;
		try {
			m_conReadBreak=true;
			int i=0;
			// Polls available() every 10 ms, at most 300 times (about 3 s), until bytes are
			// waiting or m_conReadBreak is cleared. For example, a reply that arrives after 50 ms
			// ends the loop with i about 5.
			while (count == 0&&m_conReadBreak&&i<300) {
				count = in.available();
				i++;
				Thread.sleep(10);
			}
			// Reads as many bytes as the last poll counted. If none arrived, count is 0 and the
			// result is "".
			byte[] b = new byte[count];
			in.read(b, 0, b.length);
			msg = new String(b, 0, count, "utf-8");
            // Logs the reply along with the poll count and the flag state.
            writeFile("/storage/sdcard0/ceshi/","ceshi.txt", "连接信息--"+msg+new Date()+"---"+i+"---"+m_conReadBreak+"\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
        unregisterReceiver(sysBR);
		try {
			// The server sockets are closed first, so the listener's blocking accept throws and
			// its loop condition fails.
			if (serverSocket != null) {
				serverSocket.close();
			}
			if (connectserverSocket != null) {
				connectserverSocket.close();
			}
			if (connectSocket != null) {
				connectSocket.close();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (threadReadWriterIOSocket != null) {
			threadReadWriterIOSocket.closeThread();
		}
		// The static flags are reset so that a later instance starts disconnected.
		connect = false;
		m_conThreadRun = false;
		m_conReadBreak = false;
		// 发送了广播
		Intent intent = new Intent();
		// Tells listeners that the connection is gone.
		intent.setAction(ServiceEngine.UNCONNECT_ACTION);
		sendBroadcast(intent);
		haveStart = false;
        try {
            writeFile("/storage/sdcard0/ceshi/","ceshi.txt", "断开服务--"+new Date()+"\n");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
	}

    private class sysBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {// 应用被安装上
            } else if (action.equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")) {// 应用被卸载
            }
        }
    }

}
