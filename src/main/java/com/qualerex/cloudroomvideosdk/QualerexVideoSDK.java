package com.qualerex.cloudroomvideosdk;

import android.content.Context;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;
import com.qualerex.tool.MeetingHelper;

/**
 * 
 *  视频SDK入口类：初始化、反初始化、服务器地址、日志
 */
public final class QualerexVideoSDK {
	/**
	 * This string is also the lock object for getInstance. It is a constant, so it is set even
	 * where the static initializer (the library load) does not run.
	 */
	private static final String TAG="QualerexVideoSDK";
	private static QualerexVideoSDK mInstance=null;
	private boolean mBInitSuccess = false;

	static {
		System.loadLibrary("QualerexVideoSDK");
	}

	private QualerexVideoSDK() {}

	/** 
	 *  取得单一实例
	 */
	public static QualerexVideoSDK getInstance() {
		synchronized (TAG) {
			if(mInstance==null){
				mInstance = new QualerexVideoSDK();
			}
		}
		return mInstance;
	}

	/** 
	 *  初始化SDK
	 *  @param context    应用上下文
	 *  @param sdkInitDat    初始化参数
	 */
	public CRVIDEOSDK_ERR_DEF init(Context context, SdkInitDat sdkInitDat){
		// The helper loads gnustl_shared and watches the device state for the engine.
		MeetingHelper.getInstance().init(context, null);
		// The native engine calls back through the dispatchers, which post to the main looper.
		QualerexVideoMgr.getInstance().setCallback(MgrCallback.getInstance());
		QualerexVideoMeeting.getInstance().setCallback(MeetingCallback.getInstance());
		if(!sdkInitDat.noQueue){
			QualerexQueue.getInstance().setCallback(QueueCallback.getInstance());
		}
		QualerexHttpFileMgr.getInstance().setCallback(HttpFileMgrCallback.getInstance());
		CRVIDEOSDK_ERR_DEF err = initSDK(context, sdkInitDat);
		mBInitSuccess = (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR);
		return err;
	}

	/** 
	 *  反初始化SDK
	 */
	public void uninit(){
		mBInitSuccess = false;
		uninitSDK();
	}

	/** 
	 *  SDK是否初始化成功
	 */
	public boolean isInitSuccess(){
		return mBInitSuccess;
	}

	/** 
	 *  取得SDK版本号
	 */
	public native String GetQualerexVideoSDKVer();

	/** 
	 *  设置服务器地址
	 *  @param serverAddr    服务器地址，如 "www.qualerex.com" 或 "127.0.0.1:2727"
	 */
	public native void setServerAddr(String serverAddr);

	/** 
	 *  写SDK日志
	 */
	public void writeLog(SDK_LOG_LEVEL_DEF level, String log){
		writeLog(level.value(), log);
	}

	private native void writeLog(int level, String log);
	private native CRVIDEOSDK_ERR_DEF initSDK(Context context, SdkInitDat sdkInitDat);
	private native void uninitSDK();
}
