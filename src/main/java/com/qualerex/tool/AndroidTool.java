/*
 * Static helpers that read display metrics, report the active network type, and run shell commands
 * with or without waiting or root.
 */
package com.qualerex.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * 设备相关的小工具：像素换算、屏幕密度、网络类型与shell命令
 */
public class AndroidTool {

	public static int dip2px(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 2.625 gives 8.375, so
		// 8 rather than the truncated 7.
		return (int) (dp * scale + 0.5f);
	}

	public static float screenDpi(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	public static float screenScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static String getNetworkTypeStr(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing manager, no active network, or a network not yet connected all yield "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getTypeName();
	}

	/** 运行命令，不等待结果 */
	public static void runCommand(String command) {
		try {
			// Fire and forget: the process is neither awaited nor read, and start errors are only
			// printed.
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 运行命令并返回其输出 */
	public static String execCommand(String command) {
		StringBuilder rslt = new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				rslt.append(line).append("\n");
			}
			reader.close();
			// Waits only after stdout reaches end of stream; on any exception the text collected
			// so far is still returned.
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rslt.toString();
	}

	/** 以su运行命令，成功返回true */
	public static boolean suCommand(String command) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// The command and then exit are fed to su's stdin; the result is true only when su
			// exits with status 0.
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
