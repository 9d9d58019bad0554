/*
 * Installs itself as the process-wide handler for uncaught exceptions. Each exception's stack
 * trace is written to a file in the error folder, and is then either shown through the main
 * activity's error dialog or passed on to the handler that was installed before init.
 */
package com.solsadex.swlc.error;

import android.content.Context;
import android.os.Looper;

import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.PathFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：写入错误目录下的日志文件，主界面在且异常不在主线程时用 Throwdialog 显示并可发送，否则交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Keeps the earlier handler so that crashes not shown here can still reach it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String fileName = saveCrashInfo(ex);
		// The dialog is used only for background threads, because a crash on the main thread has
		// already ended its message loop and a posted Runnable would never run. When the dialog is
		// shown, the earlier handler is not called.
		if (fileName != null && Contents.MAIN instanceof IMainActivity
				&& thread != Looper.getMainLooper().getThread()) {
			Contents.MAIN.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((IMainActivity) Contents.MAIN).getErrorDialog().showDialog(RtsApp.AppName, fileName);
				}
			});
		} else if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 把异常写入 PathFile.getErrorPath() 下的 crash-时间.txt，返回文件名 */
	private String saveCrashInfo(Throwable ex) {
		String path = PathFile.getErrorPath();
		if (path == null) {
			return null;
		}
		// The timestamp is fourteen digits, and Locale.US keeps them ASCII. Two crashes in the
		// same second share a name, and the later write replaces the earlier file.
		String fileName = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".txt";
		File dir = new File(path);
		dir.mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, fileName)))) {
			ex.printStackTrace(pw);
			return fileName;
		} catch (Exception e) {
			return null;
		}
	}
}
