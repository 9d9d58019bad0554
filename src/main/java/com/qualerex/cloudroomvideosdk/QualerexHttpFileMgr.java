package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.FileTransInfo;
import com.qualerex.cloudroomvideosdk.model.HTTP_TRANSFER_STATE;
import com.qualerex.cloudroomvideosdk.model.HttpReqInfo;

import java.util.ArrayList;

/**
 * 
 *  Http 文件传输管理类
 */
public final class QualerexHttpFileMgr {
	/**
	 * This string is also the lock object for getInstance, so it must stay the same instance.
	 */
	private static String TAG="QualerexHttpFileMgr";
	private static QualerexHttpFileMgr mInstance=null;
	
	private QualerexHttpFileMgr() {}
	
	/** 
	 *  取得单一实例
	 */
	public static QualerexHttpFileMgr getInstance() {
		// The lock makes sure two threads calling at the same time cannot create two instances.
		synchronized (TAG) {
			if(mInstance==null){
				mInstance = new QualerexHttpFileMgr();
			}
		}
		return mInstance;
	}
	
	/** 
	 *  设置 Http 文件传输的回调对象，在该对象中，处理Http文件传输相关的异步回调
	 *  @param callback    QualerexHttpFileMgrCallback 的实现对象
	 *  @deprecated 该函数即将废弃，请使用registerCallback注册回调接口
	 */
	@Deprecated
	public void setHttpFileMgrCallback(QualerexHttpFileMgrCallback callback){
		// The callback set earlier is unregistered first, so repeated calls do not leave old
		// callbacks registered.
		if(mCallback!=null){
			this.unregisterCallback(mCallback);
		}
		if(callback!=null){
			this.registerCallback(callback);
		}
		// Passing null only removes the previous callback and registers nothing.
		mCallback = callback;
	}
	
	/** 
	 *  注册 Http 文件传输的回调对象，在该对象中，处理文件传输相关的异步回调
	 *  @param callback    QualerexHttpFileMgrCallback 的实现对象
	 */
	public void registerCallback(QualerexHttpFileMgrCallback callback){
		// Callbacks are held by the shared HttpFileMgrCallback dispatcher, so several can be
		// registered at once.
		HttpFileMgrCallback.getInstance().registerCallback(callback);
	}
	
	/** 
	 *  删除 Http 文件传输的一个回调对象
	 *  @param callback    QualerexHttpFileMgrCallback 的实现对象
	 */
	public void unregisterCallback(QualerexHttpFileMgrCallback callback){
		HttpFileMgrCallback.getInstance().unregisterCallback(callback);
	}
	
	/** 
	 *  取得 所有的文件传输信息
	 */
	public ArrayList<FileTransInfo> getAllTransferInfos(){
		// A new list is filled natively on every call, so callers get a fresh list each time.
		ArrayList<FileTransInfo> rslt = new ArrayList<FileTransInfo>();
		this.getAllTransferInfos(rslt);
		return rslt;
	}
	private native void getAllTransferInfos(ArrayList<FileTransInfo> rslt);
	
	/** 
	 *  取消 单个文件的传输
	 */
	public native void cancelFileTransfer(String cookie);
	
	/** 
	 *  清除 传输任务列表中的文件任务信息
	 *  @param transferType       标示文件的传输类型
	 */
	public native void rmTransferInfo(String cookie, int transferType);

	/** 
	 *  设置 Http 文件传输的异步回调
	 */
	native void setCallback(QualerexHttpFileMgrCallback cb);
	
	/** 
	 *  启动 Http文件传输管理器
	 */
	public native void startMgr();

	/** 
	 *  加入 Http文件任务
	 */
	public native void startTransferFile(HttpReqInfo reqInfo);
	
	/** 
	 *  停止 Http文件传输器的工作
	
	 *  @return  无返回参数
	 */
	public native void stopMgr();
	
	
	/**
	 * This holds only the callback set through the deprecated setter; it lets that setter swap
	 * callbacks without touching ones added by registerCallback.
	 */
	private QualerexHttpFileMgrCallback mCallback=null;
	/**
	 *  Http 文件传输的异步回调接口定义
	 */
	public interface QualerexHttpFileMgrCallback{
		
		/** 
		 *  当Http 文件传输的状态发生改变时会回调此接口
		
		 *  @param cookie       Http 文件传输任务的标识
		 *  @param state        Http 文件传输任务的状态      
		 */
		public void fileStateChanged(String cookie, HTTP_TRANSFER_STATE state);
		
		/** 
		 *  当Http 文件传输发生进度变化时会回调此接口
		
		 *  @param cookie         Http 文件传输任务的标识  
		 *  @param done           已传输的大小 
		 *  @param total          文件总大小 
		 */
		public void fileProgress(String cookie, int done, int total);
		
		/** 
		 *  当Http 文件传输完成后会回调此接口，错误代码在errCode中返回
		
		 *  @param cookie         Http 文件传输任务的标识  
		 *  @param errCode        错误代码
		 */
		public void fileFinished(String cookie, int errCode);
	}
}
