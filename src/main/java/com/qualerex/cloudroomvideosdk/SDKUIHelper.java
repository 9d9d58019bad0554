/*
 * Keeps the set of video display views and turns it into the list of user videos the meeting
 * should watch. Adding or removing a view that has a video ID schedules a refresh, and refreshes
 * requested close together collapse into one handler message. That message, if the SDK is
 * initialized, collects the user ID and camera of each visible view and passes the list to the
 * meeting. Incoming frame notifications go to each visible view.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * SDK显示UI相关帮助类
 */
@SuppressLint("HandlerLeak")
final class SDKUIHelper {
	private static final String TAG = "VideoWatchHelper";
	
	private static final int MSG_WATCH_VIDEOS = 10000;
	
	private static SDKUIHelper mInstance = null;
	
	private Handler mMainHandler = null;
	/**
	 * Additions and removals lock on TAG, the same lock watchVideos holds while reading this list.
	 */
	private LinkedList<VideoUIView> mVideoUIViews = null;//视频数据显示view
	
	/**
	 * 私有构造函数，单例
	 */
	private SDKUIHelper() {
		mMainHandler = new Handler() {
		
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MSG_WATCH_VIDEOS:
					watchVideos();
					break;
					
				default:
					break;	
				}
				
				super.handleMessage(msg);
			}
		};
		mVideoUIViews = new LinkedList<VideoUIView>();
	}
	
	public static SDKUIHelper getInstance() {
		synchronized (TAG) {
			if (mInstance == null) {
				mInstance = new SDKUIHelper();
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 添加视频UI显示view
	 * @param view 待添加的view
	 */
	void addVideoUIView(VideoUIView view) {
		if (view == null) return;
		
		synchronized (TAG) {
			// A view already present is not added twice and schedules no refresh.
			if (mVideoUIViews.contains(view)) return;
			mVideoUIViews.add(view);
		}
		
		UsrVideoId videoID = view.getUsrVideoId();//获取视频ID
		
		// A view without a video ID cannot change the watched list, so no refresh is scheduled for
		// it.
		if (videoID != null) {
			updateWatchVideos();//更新关注的视频ID与关注的流（大或者小流）
		}
	}
	
	/**
	 * 移除视频UI显示view
	 * @param view 待移除的view
	 */
	void removeVideoUIView(VideoUIView view) {
		if (view == null) return;
		
		synchronized (TAG) {
			if (!mVideoUIViews.contains(view)) return;
			mVideoUIViews.remove(view);
		}
		
		UsrVideoId videoID = view.getUsrVideoId();//获取视频ID
		
		if (videoID != null) {
			updateWatchVideos();//更新关注的视频ID与关注的流（大或者小流）
		}
	}
	
	/**
	 * 更新关注的视频ID与关注的流（大或者小流）
	 */
	void updateWatchVideos() {
		// Only one refresh is queued at a time; for example, three views added within 10 ms lead
		// to a single watchVideos call that sees all three.
		if (!mMainHandler.hasMessages(MSG_WATCH_VIDEOS)) {
			mMainHandler.sendEmptyMessageDelayed(MSG_WATCH_VIDEOS, 1 * 10);
		}
	}

	/**
	 * 更新关注的视频ID与关注的流（大或者小流）
	 */
	private void watchVideos() {
		// If the SDK is not initialized the pending request is simply consumed; nothing is sent
		// until the next updateWatchVideos call.
		if (QualerexVideoSDK.getInstance().isInitSuccess()) {//SDK初始化成功
			ArrayList<UsrVideoId> videoIDs = new ArrayList<UsrVideoId>();
			
			synchronized (TAG) {
				for (VideoUIView view : mVideoUIViews) {
					if (null != view && view.getVisibility() == View.VISIBLE) {
						UsrVideoId videoID = view.getUsrVideoId();
						if (videoID != null && !videoIDs.contains(videoID)) {
							// The entry sent pairs the view's user ID with view.getCamID().
							videoIDs.add(new UsrVideoId(videoID.userId, view.getCamID()));
						}
					}
				}
			}
			
			QualerexVideoMeeting.getInstance().watchVideos(videoIDs);//更新关注的视频ID与关注的流（大或者小流）
		}
	}
	
	/**
	 * SDK通知APP视频数据到来
	 * @param usrVideoID 视频ID
	 * @param frameTime 视频帧时间
	 */
	void notifyVideoData(UsrVideoId usrVideoID, long frameTime) {
		// Hidden views are skipped, and every visible view receives the notice whatever its own
		// video ID, leaving any matching to the view.
		for (VideoUIView view : mVideoUIViews) {
			if (null != view && view.getVisibility() == View.VISIBLE) {	
				view.notifyVideoData(usrVideoID, frameTime);
			}
		}
	}	
}
