package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;

import java.util.ArrayList;

/**
 * 
 *  视频客服模式下，访客侧分配坐席时的排队管理类
 */
public final class QualerexQueue {
	/**
	 * This string is also the lock object for getInstance, so it must stay the same instance.
	 */
	private static String TAG="QualerexQueue";
	private static QualerexQueue mInstance=null;
	private QualerexQueueCallback mCallback=null;
	
	private QualerexQueue() {}
	
	/** 
	 *  取得单一实例
	 */
	public static QualerexQueue getInstance() {
		// The lock makes sure two threads calling at the same time cannot create two instances.
		synchronized (TAG) {
			if(mInstance==null){
				mInstance = new QualerexQueue();
			}
		}
		return mInstance;
	}
	
	/** 
	 *  设置 视频客服排队的异步回调对象，在该对象中，处理起视频客服相关的异步回调
	 *  @param callback    QualerexQueueCallback 的实现对象
	 *  @deprecated 该函数即将废弃，请使用registerCallback注册回调接口
	 */
	@Deprecated
	public void setQueueCallback(QualerexQueueCallback callback){
		// The previous callback is dropped before the new one is added; passing null clears it
		// without adding another.
		if(mCallback!=null){
			this.unregisterCallback(mCallback);
		}
		if(callback!=null){
			this.registerCallback(callback);
		}
		mCallback = callback;
	}
	
	/** 
	 *  注册 视频客服排队的异步回调对象，在该对象中，处理起视频客服相关的异步回调
	 *  @param callback    QualerexQueueCallback 的实现对象
	 */
	public void registerCallback(QualerexQueueCallback callback){
		// Registration goes to the shared QueueCallback dispatcher, which allows more than one
		// listener.
		QueueCallback.getInstance().registerCallback(callback);
	}
	
	/** 
	 *  删除 视频客服排队的异步回调对象，在该对象中，处理起视频客服相关的异步回调
	 *  @param callback    QualerexQueueCallback 的实现对象
	 */
	public void unregisterCallback(QualerexQueueCallback callback){
		QueueCallback.getInstance().unregisterCallback(callback);
	}
	
	/** 
	 *  取得所有排队的信息，该函数必须在initQueue函数被调用后才有效
	 */
	public ArrayList<QueueInfo> getAllQueueInfo(){
		// The list is filled natively and is only meaningful after initQueue; before that it may
		// be empty.
		ArrayList<QueueInfo> rslt = new ArrayList<QueueInfo>();
		this.getAllQueueInfo(rslt);
		return rslt;
	}
	private native void getAllQueueInfo(ArrayList<QueueInfo> rslt);
	
	/** 
	 *  取得指定排队号的状态值，该函数必须在initQueue函数被调用后才有效
	 *  @param queID      指定一个排队号
	 */
	public QueueStatus getQueueStatus(int queID){
		// A default QueueStatus is made and filled natively; if the queue ID is unknown, the
		// defaults may come back.
		QueueStatus tmp = new QueueStatus();
		this.getQueueStatus(queID, tmp);
		return tmp;
	}
	private native void getQueueStatus(int queID, QueueStatus rslt);
	
	/** 
	 *  取得用户当前的排队信息，
	 *  如果队列不是NULL，则表明用户处于某一个队列的排队状态
	 *  rslt QueuingInfo  定义用户当前的排队信息
	 */
	public QueuingInfo getQueuingInfo(){
		// A fresh object is always returned, never null, so whether the user is queuing must be
		// read from its fields.
		QueuingInfo tmp = new QueuingInfo();
		this.getQueuingInfo(tmp);
		return tmp;
	}
	private native void getQueuingInfo(QueuingInfo rslt);
	
	/** 
	 *  取得当前工号正在给哪些排队号提供服务
	
	 *  @return   返回一个排队号码的列表
	 */
	public ArrayList<Integer> getServiceQueues(){
		ArrayList<Integer> rslt = new ArrayList<Integer>();
		this.getServiceQueues(rslt);
		return rslt;
	}
	private native void getServiceQueues(ArrayList<Integer> rslt);
	
	/** 
	 *  取得当前的视频会话信息，
	 *  本函数只应该在用户成功呼叫 reqAssignUser 后调用其它的状态都可能取不到
	 */
	public VideoSessionInfo getSessionInfo(){
		// The data is filled natively and is only reliable after a successful reqAssignUser.
		VideoSessionInfo tmp = new VideoSessionInfo();
		this.getSessionInfo(tmp);
		return tmp;
	}
	private native void getSessionInfo(VideoSessionInfo rslt);

	/** 
	 *  设置 视频客服排队的异步回调
	 */
	native void setCallback(QualerexQueueCallback cb);
	
	/** 
	 *  请求 视频客服排队的初始化数据
	 */
	public native void initQueue(String cookie);
	

	/** 
	 *  独立请求，获取各个排队号队列状态，
	 *  每次调用该函数都会触发一个队列状态的回调（queueStatusChanged）
	 */
	public native void refreshAllQueueStatus();
	
	/** 
	 *  加入 视频客服排队的队列
	 *  @param queID              排队号
	 *  @param usrExtData        (用户擅自定义的数据，如手机型号及操作系统版本)
	 *  						    	必须是utf8编码格式
	 
	 *  @param cookie             回调函数原样返回 
	 */
	public void startQueuing(int queID)
	{
		// This passes empty strings for the extra data and the cookie, so the result callback gets
		// an empty cookie.
		this.startQueuing(queID, "", "");
	}

	public void startQueuing(int queID, String usrExtData)
	{
		// This passes an empty cookie, so startQueuingRslt cannot tell apart calls made this way.
		this.startQueuing(queID, usrExtData, "");
	}

	public native void startQueuing(int queID, String usrExtData, String cookie);
	
	/** 
	 *  离开 视频客服排队的队列
	 
	 *  @param cookie             回调函数原样返回    
	 */
	public native void stopQueuing(String cookie);
	
	/** 
	 *  当前工号加入某个服务号，成为这些排队号码的技能
	 *  @param queID              排队号
	 *  @param cookie             回调函数原样返回 
	 */
	public void startService(int queID, String cookie)
	{
		// The priority defaults to 2; call the three-argument overload to choose a different one.
		this.startService(queID, 2, cookie);
	}

	public native void startService(int queID, int priv, String cookie);
	
	/** 
	 *  当前工号离开某个排队号码的服务
	
	 *  @param queID              排队号
	 *  @param cookie             回调函数原样返回 
	 */
	public native void stopService(int queID, String cookie);
	
	/** 
	 *  请求分配用户
	 
	 *  @param usrID             指定需要请求分配的用户ID，该参数可以为空
	 */
	public native void reqAssignUser(String usrID);
	
	/** 
	 *  工号端同意与用户建立视频通话
	 
	 *  @param queID              请求分配的用户所在的排队号
	 *  @param usrID              同意和此用户id建立视频通话
	 *  @param cookie             回调函数原样返回 
	 */
	public native void acceptAssignUser(int queID, String usrID, String cookie);
	
	/** 
	 *  工号端拒绝与用户建立视频通话
	
	 *  @param queID              请求分配的用户所在的排队号
	 *  @param usrID              拒绝和此用户id建立视频通话
	 *  @param cookie             回调函数原样返回 
	 */
	public native void rejectAssignUser(int queID, String usrID, String cookie);
	
	/** 
	 *  视频客服排队的异步回调接口定义
	 */
	public interface QualerexQueueCallback{
		
		/** 
		 *  视频客服排队模块的初始化数据请求结果，此时用户可以根据排队状态选择排队类型
		 *  @param sdkErr  请求操作的结果代码
		 *  @param cookie                当次操作的标识 
		 */
		public void initQueueDatRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
		
		/** 
		 *  排队队列发生状态变更时通知此接口
		
		 *  @param queStatus  当前队列的状态  QueueStatus
		 */
		public void queueStatusChanged(QueueStatus queStatus);
		
		/** 
		 *  用户排队信息发生变化时通知此接口
		
		 *  @param usrQue  当前用户的排队信息  QueuingInfo
		 */
		public void queuingInfoChanged(QueuingInfo usrQue);
		
		/** 
		 *  用户请求开始排队结果通知此接口
		
		 *  @param sdkErr       请求操作返回的结果代码 
		 *  @param cookie       当次操作的标识 
		 */
		public void startQueuingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
		
		/** 
		 *  用户请求结束排队结果通知此接口
		
		 *  @param sdkErr       请求操作返回的结果代码 
		 *  @param cookie       当次操作的标识 
		 */
		public void stopQueuingRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
		
		/** 
		 *  启动坐席服务的结果通知此接口
		
		 *  @param queID       需要启动服务的排队号
		 *  @param sdkErr      请求操作返回的结果代码 
		 *  @param cookie      当次操作的标识 
		 */
		public void startServiceRslt(int queID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
		
		/** 
		 *  关闭坐席服务的结果通知此接口
		
		 *  @param queID       需要停止服务的排队号
		 *  @param sdkErr      请求操作返回的结果代码 
		 *  @param cookie      当次操作的标识 
		 */
		public void stopServiceRslt(int queID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
		
		/** 
		 *  响应访客分配结果的结果通知此接口
		
		 *  @param sdkErr       请求操作返回的结果代码 
		 *  @param cookie       当次操作的标识 
		 */
		public void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF sdkErr, String cookie);
		
		/** 
		 *  自动分配到用户时触发此接口的回调
		
		 *  @param usr        UserInfo类型 
		 */
		public void autoAssignUser(UserInfo usr);
		
		/** 
		 *  请求分配用户的请求结果通知到此接口
		
		 *  @param sdkErr     请求返回的错误代码
		 *  @param usr        请求视频通话的用户信息 UserInfo类型
		 *  @param cookie     当次操作的标识 
		 */
		public void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF sdkErr, UserInfo usr, String cookie);
		
		/** 
		 *  用户取消本次请求分配通知到此接口
		
		 *  @param queID        取消分配的排队号
		 *  @param userID       取消分配的用户ID
		 */
		public void cancelAssignUser(int queID, String userID);
	}
}
