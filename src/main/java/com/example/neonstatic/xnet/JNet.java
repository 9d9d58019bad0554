/*
 * Exposes static native functions from the helloneon library, which the static initializer loads
 * the first time this class is initialized. Every method here runs native code and returns only
 * what that code reports.
 */
package com.example.neonstatic.xnet;

public class JNet {
	static {
		// If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
		// initialize.
		System.loadLibrary("helloneon");
	}

	public static native int LogIn(String paramString);

	public static native boolean SendFileToTable(String filename, String lpTableName);

	// 根据文件远程路径下载文件至本地路径
	public static native boolean DownloadFile(String filename, String filename2);

	// 更新用户名片信息
	public static native boolean UpdateUser(String lpProp);

	// 发送文件至服务器
	public static native boolean SendFileToServer(String paramString1, String paramString2);

	// 发送消息至服务器
	public static native boolean SendMessageToServer(String paramString);

	// 网络向服务器获取服务道的数据，并接受数据
	public static native String ReciveMessageFromServer(String paramString);

	// 设置服务器地址
	public static native boolean SetServerIP(String string);

	//根据文件远程路径下载文件至本地路径
	public static native boolean DownloadRecord(String remotePath, String filename);
}
