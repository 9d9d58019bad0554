/*
 * Renders one user's video stream in a GL texture view set up for YUV input. Each instance
 * registers with a shared UI helper while attached to a window, and the helper is told to update
 * its watched videos whenever the shown user, quality or visibility changes. Quality levels 2 and
 * 3 are folded into a combined video id; incoming frame notices are matched against it, and a
 * match posts a single pending runnable that fetches the raw frame and passes it to the GL update.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;

/**
 * 用户视频
 *
 */
public class VideoUIView extends CRGLTextureView{
	private String TAG = "VideoUIView";

	private UsrVideoId mUsrVideoId = null;
	/**
	 * Quality 1 is the default; the local user's own video is always kept at 1.
	 */
	private int mQualityLevel = 1;
	private short mBatVideoID = -1;
	public VideoUIView(Context context) {
		super(context);
		super.init(CRGLProgram.PROGRAM_TYPE.YUV);
	}
	public VideoUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.init(CRGLProgram.PROGRAM_TYPE.YUV);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SDKUIHelper.getInstance().addVideoUIView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SDKUIHelper.getInstance().removeVideoUIView(this);
	}

	@Override
	public void setVisibility(int visibility) {
		// Only a real change clears the picture and updates the watch list; setting the same value
		// does nothing.
		if(getVisibility() != visibility){
			//清空可见度变化的View画面
			clear();
			SDKUIHelper.getInstance().updateWatchVideos();
			super.setVisibility(visibility);
		}
	}

	public UsrVideoId getUsrVideoId(){
		return mUsrVideoId;
	}
	public int getQualityLevel(){
		return mQualityLevel;
	}
	short getCamID(){
		return mBatVideoID;
	}
	public void setUsrVideoId(UsrVideoId usrVideoId, int qualityLevel) {
		// Proceeds if the quality changes or the id changes, including a switch between null and
		// non-null.
		if(mQualityLevel != qualityLevel || ((mUsrVideoId != null || usrVideoId != null) && (mUsrVideoId == null || !mUsrVideoId.equals(usrVideoId)))){
			if(usrVideoId == null || !usrVideoId.equals(mUsrVideoId)){
				clear();
			}
			mUsrVideoId = usrVideoId;
			// The quality level is stored before the combined id is built, because makeBatVideoID
			// reads it.
			mQualityLevel = (mUsrVideoId != null && mUsrVideoId.userId.equals(QualerexVideoMeeting.getInstance().getMyUserID())) ? 1 : qualityLevel;
			mBatVideoID = makeBatVideoID();
			if(usrVideoId == null){
				clear();
				TAG = "VideoUIView";
			}
			else{
				TAG = "VideoUIView:" + usrVideoId.toString();
			}
			SDKUIHelper.getInstance().updateWatchVideos();
		}
	}
	private short makeBatVideoID(){
		short batID = -1;
		if(mUsrVideoId != null){
			batID = mUsrVideoId.videoID;
		}
		int ql = getQualityLevel();
		// Levels 2 and 3 add 100 per level above 1: videoID 2 at level 3 gives 202, and a missing
		// id at level 2 gives -101; level 1 keeps the plain id.
		if(ql > 1 && ql <= 3){
			if(batID >= 0){
				batID = (short) (batID + ((ql - 1) * 100));
			}
			else{
				batID = (short) (-1 - ((ql - 1) * 100));
			}
		}
		return batID;
	}
	public void setUsrVideoId(UsrVideoId usrVideoId) {
		setUsrVideoId(usrVideoId, mQualityLevel);
	}
	public void setQualityLevel(int qualityLevel) {
		setUsrVideoId(mUsrVideoId, qualityLevel);
	}
	//绘制视频
	@Override
	protected ScreenShareImg getDrawingImg(){
		ScreenShareImg img = null;
        if(mUsrVideoId != null){
    		img = new ScreenShareImg();
    		if(!QualerexVideoMeeting.getInstance().getVideoRGBImg(mUsrVideoId, img)){
    			img = null;
    		}
        }
        return img;
	}
	//有视频图像更新，检查是否是自己，然后通知绘制
	void notifyVideoData(UsrVideoId usrVideoID, long frameTime) {
		if(mUsrVideoId != null){
    		// The incoming id must match the combined id, so frames from another quality level of
    		// the same camera are ignored.
    		boolean isSameVideo = (usrVideoID != null) 
    			&& (usrVideoID != null && usrVideoID.userId.equals(mUsrVideoId.userId) 
    			&& (usrVideoID.videoID == mBatVideoID));
    		if(isSameVideo){
    			mVideoDataRunnable.usrVideoId = usrVideoID;
				// Removing before posting coalesces several notices into one fetch of the latest
				// frame.
				mMainHandler.removeCallbacks(mVideoDataRunnable);
				mMainHandler.post(mVideoDataRunnable);
    		}
		}
	}
	
	private VideoDataRunnable mVideoDataRunnable = new VideoDataRunnable();
	class VideoDataRunnable implements Runnable{
		public UsrVideoId usrVideoId = null;
		@Override
		public void run() {
			if(usrVideoId != null && getVisibility() == View.VISIBLE){
				RawFrame rf = QualerexVideoMeeting.getInstance().getVideoImg(usrVideoId);
				boolean refresh = rf != null && rf.dat != null && rf.dat.length > 0;
				if(refresh){
					update(rf.dat, rf.frameWidth, rf.frameHeight, rf.frmTime);
				}
			}
		}
	}
}
