/*
 * Sends every uncaught exception through one process-wide handler that writes the full stack trace
 * to the SDK log at critical level, then passes the same exception to the handler that was the
 * default before installation.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 应用异常捕获类
 */
final class CRCrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	public static void initThreadCrashHandler(){
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default is captured first so that it can still run after logging.
        CRCrashHandler crashHandler = new CRCrashHandler(defaultHandler);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler); 
	}

	private CRCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
	}
	
	public void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler){
		mDefaultHandler = exceptionHandler;
	}

	//当UncaughtException发生时会转入该函数来处理   
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Printing into a StringWriter turns the whole trace, including causes, into one string
		// for the log.
		ex.printStackTrace(pw);
		pw.close();
        QualerexVideoSDK.getInstance().writeLog(SDK_LOG_LEVEL_DEF.SDKLEVEL_CRIT, sw.toString());
        mDefaultHandler.uncaughtException(thread, ex);//让系统默认的异常处理器来处理
	}
}
