/*
 * Downloads a URL over HttpURLConnection into a .tmp file and renames it onto the target only
 * after the whole body is written. An exception deletes the temporary file and leaves any earlier
 * target untouched.
 */
package com.solsadex.swlc.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a survey photo) to savePath + name.
 */
public class MultiPartDownLoad {

	/**
	 * 下载文件
	 *
	 * @return 成功时返回保存的完整路径 savePath+name，失败返回错误信息
	 */
	public static String downLoad(String url, String savePath, String name) {
		// savePath and name are concatenated as given, so savePath must end with a separator.
		File target = new File(savePath + name);
		File temp = new File(savePath + name + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails. Errors also come back as text, so callers tell
			// success from failure by the content of the returned string.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "下载失败:" + conn.getResponseCode();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			// An existing target is removed first because renameTo can fail when the destination
			// exists.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				return "下载失败";
			}
			return savePath + name;
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return "下载失败:" + e.getMessage();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
