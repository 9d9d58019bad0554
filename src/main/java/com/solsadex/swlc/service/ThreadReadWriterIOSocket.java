package com.solsadex.swlc.service;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Serves the data connection of the local socket link (port 10086 of androidService): each line
 * the PC client sends is "addstart|addend|deletestart|deleteend:path". The matching
 * ServiceBroadcastReceiver action is broadcast with the path, and "ok" (or "unknown") is
 * written back on its own line.
 */
public class ThreadReadWriterIOSocket implements Runnable {

	private Context context;
	private Socket client;
	private volatile boolean running = true;

	public ThreadReadWriterIOSocket(Context context, Socket client) {
		this.context = context;
		this.client = client;
	}

	@Override
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "utf-8"));
			OutputStream out = client.getOutputStream();
			String line;
			while (running && (line = reader.readLine()) != null) {
				String reply = handle(line.trim());
				out.write((reply + "\n").getBytes("utf-8"));
				out.flush();
			}
		} catch (IOException e) {
			if (running) {
				e.printStackTrace();
			}
		} finally {
			closeThread();
		}
	}

	private String handle(String cmd) {
		int split = cmd.indexOf(':');
		if (split < 0) {
			return "unknown";
		}
		String name = cmd.substring(0, split);
		String path = cmd.substring(split + 1);
		String action;
		if ("addstart".equalsIgnoreCase(name)) {
			action = ServiceBroadcastReceiver.ADD_START_ACTION;
		} else if ("addend".equalsIgnoreCase(name)) {
			action = ServiceBroadcastReceiver.ADD_END_ACTION;
		} else if ("deletestart".equalsIgnoreCase(name)) {
			action = ServiceBroadcastReceiver.DELETE_START_ACTION;
		} else if ("deleteend".equalsIgnoreCase(name)) {
			action = ServiceBroadcastReceiver.DELETE_END_ACTION;
		} else {
			return "unknown";
		}
		Intent intent = new Intent(action);
		intent.putExtra("path", path);
		context.sendBroadcast(intent);
		return "ok";
	}

	/** 停止读取并关闭连接 */
	public void closeThread() {
		running = false;
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
