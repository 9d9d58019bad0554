/*
 * Java face of the native login, meeting-creation and call functions: each request goes to a
 * native method, and its result arrives later through QualerexVideoMgrCallback.
 * QualerexVideoSDK.init passes MgrCallback's singleton to setCallback, and registerCallback and
 * unregisterCallback add or remove app callbacks on that same dispatcher. init must therefore run
 * before any registered callback hears a result. The short overloads fill the cookie and extra
 * data with empty strings.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

/**
 * 
 *  登录、创建会议、呼叫管理类
 */
public final class QualerexVideoMgr {
	private static String TAG="QualerexVideoMgr";
	private static QualerexVideoMgr mInstance=null;

	private QualerexVideoMgr() {}

	/** 
	 *  取得单一实例
	 */
	public static QualerexVideoMgr getInstance() {
		// Creating the instance under the lock means concurrent first calls share one object.
		synchronized (TAG) {
			if(mInstance==null){
				mInstance = new QualerexVideoMgr();
			}
		}
		return mInstance;
	}

	/** 
	 *  注册 登录、呼叫相关的异步回调对象
	 *  @param callback    QualerexVideoMgrCallback 的实现对象
	 */
	public void registerCallback(QualerexVideoMgrCallback callback){
		// This registers with the MgrCallback dispatcher, not with native code, so it only has an
		// effect once setCallback has wired that dispatcher in.
		MgrCallback.getInstance().registerCallback(callback);
	}

	/** 
	 *  删除 登录、呼叫相关的异步回调对象
	 */
	public void unregisterCallback(QualerexVideoMgrCallback callback){
		MgrCallback.getInstance().unregisterCallback(callback);
	}

	/** 
	 *  登录服务器，结果由loginSuccess或loginFail通知
	 */
	public void login(LoginDat loginDat){
		// Calls the native overload with an empty cookie.
		login(loginDat, "");
	}

	public native void login(LoginDat loginDat, String cookie);

	/** 
	 *  注销登录
	 */
	public native void logout();

	/** 
	 *  创建会议，结果由createMeetingSuccess或createMeetingFail通知
	 */
	public native void createMeeting(String subject, boolean bPswd, String cookie);

	/** 
	 *  接受呼叫
	 */
	public native void acceptCall(String callID, MeetInfo meetInfo, String usrExtDat, String cookie);

	/** 
	 *  拒绝呼叫
	 */
	public void rejectCall(String callID){
		// Calls the native overload with empty extra data and cookie; the outcome arrives through
		// rejectCallRslt.
		rejectCall(callID, "", "");
	}

	public native void rejectCall(String callID, String usrExtDat, String cookie);

	/**
	 * This is package-private because only QualerexVideoSDK.init calls it, passing MgrCallback's
	 * singleton.
	 */
	native void setCallback(QualerexVideoMgrCallback cb);

	/** 
	 *  登录、呼叫相关的异步回调接口
	 */
	public interface QualerexVideoMgrCallback{
		/** 
		 *  登录成功
		 *  @param usrID    用户ID
		 *  @param cookie   自定义数据
		 */
		public void loginSuccess(String usrID, String cookie);

		/** 
		 *  登录失败
		 */
		public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		/** 
		 *  与服务器的连接断开
		 */
		public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr);

		/** 
		 *  创建会议成功
		 */
		public void createMeetingSuccess(MeetInfo meetInfo, String cookie);

		/** 
		 *  创建会议失败
		 */
		public void createMeetingFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		/** 
		 *  有呼叫进入
		 *  @param callID    呼叫ID
		 *  @param meetInfo  呼叫所邀请的会议
		 *  @param callerID  呼叫者ID
		 *  @param param     呼叫者附加数据
		 */
		public void notifyCallIn(String callID, MeetInfo meetInfo, String callerID, String param);

		/** 
		 *  接受呼叫的结果
		 */
		public void acceptCallRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		/** 
		 *  拒绝呼叫的结果
		 */
		public void rejectCallRslt(String callID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
	}
}
