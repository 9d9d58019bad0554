/*
 * Single entry point for a meeting: entering and leaving, watching videos, fetching decoded frames
 * and screen-share images, and screen marking, mostly through native methods. Requests such as
 * enterMeeting return at once, and their results come back later through QualerexVideoCallback.
 * Application listeners are kept by the MeetingCallback dispatcher via registerCallback, while
 * setCallback, called from QualerexVideoSDK.init, hands that dispatcher to the native side. The
 * two image getters allocate an empty holder, let native code fill it, and turn a false result
 * into null.
 */
package com.qualerex.cloudroomvideosdk;

import android.graphics.Rect;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.DiskSummary;
import com.qualerex.cloudroomvideosdk.model.FileInfo;
import com.qualerex.cloudroomvideosdk.model.MAIN_PAGE;
import com.qualerex.cloudroomvideosdk.model.MEDIA_STOP_REASON;
import com.qualerex.cloudroomvideosdk.model.MIXER_STATE;
import com.qualerex.cloudroomvideosdk.model.MixerOutputInfo;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocDir;
import com.qualerex.cloudroomvideosdk.model.NetDiskDocFilePageInfo;
import com.qualerex.cloudroomvideosdk.model.RECORD_FILE_STATE;
import com.qualerex.cloudroomvideosdk.model.RECORD_STATE;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

import java.util.ArrayList;

/**
 * 
 *  会议管理类：进入/退出会议、视频、屏幕共享与标注
 */
public final class QualerexVideoMeeting {
	/**
	 * This string is also the lock object for getInstance, so it must stay the same instance.
	 */
	private static String TAG="QualerexVideoMeeting";
	/**
	 * Created lazily inside the lock on TAG and never replaced afterwards.
	 */
	private static QualerexVideoMeeting mInstance=null;

	private QualerexVideoMeeting() {}

	/** 
	 *  取得单一实例
	 */
	public static QualerexVideoMeeting getInstance() {
		synchronized (TAG) {
			if(mInstance==null){
				mInstance = new QualerexVideoMeeting();
			}
		}
		return mInstance;
	}

	/** 
	 *  注册 会议相关的异步回调对象
	 *  @param callback    QualerexVideoCallback 的实现对象
	 */
	public void registerCallback(QualerexVideoCallback callback){
		// Only forwards; the listener list is kept by MeetingCallback, not by this class.
		MeetingCallback.getInstance().registerCallback(callback);
	}

	/** 
	 *  删除 会议相关的异步回调对象
	 */
	public void unregisterCallback(QualerexVideoCallback callback){
		MeetingCallback.getInstance().unregisterCallback(callback);
	}

	/** 
	 *  进入会议，结果由enterMeetingRslt通知
	 *  @param meetID    会议号
	 *  @param pswd      会议密码
	 *  @param userID    自己的用户ID
	 *  @param nickName  昵称
	 */
	public native void enterMeeting(int meetID, String pswd, String userID, String nickName);

	/** 
	 *  退出会议
	 */
	public native void exitMeeting();

	/** 
	 *  取得自己的用户ID
	 */
	public native String getMyUserID();

	/** 
	 *  设置关注的视频
	 */
	public native void watchVideos(ArrayList<UsrVideoId> videoIDs);

	/** 
	 *  取得视频图像（RGB）
	 */
	public native boolean getVideoRGBImg(UsrVideoId usrVideoId, ScreenShareImg img);

	/** 
	 *  取得视频图像（原始帧）
	 */
	public RawFrame getVideoImg(UsrVideoId usrVideoId){
		// Each call allocates a new RawFrame for native code to fill, so two calls never share a
		// frame.
		RawFrame rf = new RawFrame();
		// When the native call returns false, null is returned instead of the empty frame, so
		// callers must check for null.
		if(!getVideoImg(usrVideoId, rf)){
			return null;
		}
		return rf;
	}

	/**
	 * Native filler behind the public getter: it writes into rf, and its boolean result decides
	 * between the filled frame and null.
	 */
	private native boolean getVideoImg(UsrVideoId usrVideoId, RawFrame rf);

	/** 
	 *  取得屏幕共享的解码图像
	 */
	public ScreenShareImg getShareScreenDecodeImg(){
		ScreenShareImg img = new ScreenShareImg();
		// Same pattern as getVideoImg: false from native code yields null rather than an empty
		// image.
		if(!getShareScreenDecodeImg(img)){
			return null;
		}
		return img;
	}

	private native boolean getShareScreenDecodeImg(ScreenShareImg img);

	/** 
	 *  是否处于标注状态
	 */
	public native boolean isMarkedState();

	/** 
	 *  是否允许他人标注
	 */
	public native boolean isEnableOtherMark();

	/** 
	 *  请求所有标注数据，结果由notifyAllMarkData通知
	 */
	public native void getAllMarkData();

	/** 
	 *  发送标注数据
	 */
	public native void sendMarkData(ScreenMarkData markData);

	/**
	 * Package-private so only SDK classes can wire the native side; QualerexVideoSDK.init passes
	 * the MeetingCallback dispatcher here.
	 */
	native void setCallback(QualerexVideoCallback cb);

	/** 
	 *  会议相关的异步回调接口，CRMeetingCallback 是它的空实现
	 */
	public interface QualerexVideoCallback{
		/**
		 * Result of enterMeeting; sdkErr carries the outcome whether entry succeeded or failed.
		 */
		public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr);

		public void setNickNameRsp(CRVIDEOSDK_ERR_DEF sdkErr, String userid, String newname);

		public void notifyNickNameChanged(String userID, String oldname, String newname);

		public void netStateChanged(int netLevel);

		public void meetingDropped();

		public void notifyRoomStateChanged(boolean locked);

		public void notifyLockRoomFail(boolean lockOrUnlock);

		public void meetingStopped();

		public void userEnterMeeting(String userID);

		public void userLeftMeeting(String userID);

		public void videoDevChanged(String userID);

		/**
		 * Gives both the previous and the new status, so a listener can react to the transition,
		 * not just the current state.
		 */
		public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus);

		public void audioDevChanged();

		public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus);

		/**
		 * Energy levels come as plain ints, with the old value alongside the new one.
		 */
		public void micEnergyUpdate(String userID, int oldLevel, int newLevel);

		/**
		 * Identifies the frame by the same UsrVideoId type that getVideoImg and getVideoRGBImg
		 * accept.
		 */
		public void notifyVideoData(UsrVideoId usrVideoId, long frameTime);

		public void notifyScreenShareStarted();

		public void notifyScreenShareStopped();

		/**
		 * rectChanged is a Rect within a frame of frameSize; getShareScreenDecodeImg is the getter
		 * that returns a screen-share image.
		 */
		public void notifyScreenShareData(String sender, Rect rectChanged, Size frameSize);

		public void notifyScreenMarkStarted();

		public void notifyScreenMarkStopped();

		public void enableOtherMark(boolean bEnable);

		public void clearAllMarks();

		/**
		 * Delivers a whole list of ScreenMarkData, while sendMarkData below carries a single item
		 * of the same type.
		 */
		public void sendAllMarkData(ArrayList<ScreenMarkData> mkDatList);

		public void sendMarkData(ScreenMarkData mkDat);

		public void notifyMediaOpened(int totalSeconds, Size pictureSZ);

		public void notifyMediaData(String senderID, int curSeconds);

		public void notifyMediaStart(String senderID);

		public void notifyMediaStop(String senderID, MEDIA_STOP_REASON stopReason);

		public void notifyMediaPause(String senderID, boolean bPause);

		public void sendIMmsgRlst(String taskID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie);

		public void notifyIMmsg(String fromUser, String msg, int sendTime);

		public void notifySwitchToPage(MAIN_PAGE mp, SubPage sp);

		public void notifyCloseBoard(SubPage sp, String operatorID);

		public void notifyInitBoards(ArrayList<SubPageInfo> infos);

		/**
		 * Elements arrive as one string per call, together with the board page and page number.
		 */
		public void notifyAddBoardElement(SubPage sp, int pageNo, String elements, String operatorID);

		public void notifyModifyBoardElement(SubPage sp, int pageNo, String elements, String operatorID);

		/**
		 * Unlike add and modify, deletion passes a list of element id strings.
		 */
		public void notifyDelBoardElement(SubPage sp, int pageNo, ArrayList<String> idList, String operatorID);

		public void notifyMouseHotSpot(SubPage sp, int pageNo, int xpos, int ypos, String operatorID);

		public void notifyBoardCurPageNo(SubPage sp, int pageNo, int pos1, int pos2, String operatorID);

		public void notifyInitBoardPageDat(SubPage sp, int pageNo, String bkImgID,
									   String elements, String operatorID);

		public void notifyCreateBoard(SubPageInfo info, String operatorID);

		public void defVideoChanged(String userID, short videoDevId);

		public void notifyVideoWallMode(VIDEO_WALL_MODE mode);

		public void notifyMainVideo(String userID);

		public void notifyAllAudioClose(String userID);

		public void recordErr(CRVIDEOSDK_ERR_DEF err);

		/**
		 * The state arrives as a raw int, whereas svrRecordStateChanged uses the RECORD_STATE
		 * enum.
		 */
		public void recordStateChanged(int state);

		public void cancelUploadRecordFileErr(int err);

		/**
		 * processingState is a RECORD_FILE_STATE, keyed by the record file's path.
		 */
		public void notifyRecordFileStateChanged(String recordFilePath,
											 RECORD_FILE_STATE processingState);

		public void uploadRecordFileSuccess(String recordFilePath, String httpUrl);

		public void notifyRecordFileUploadProgress(String recordFilePath, int percentage);

		public void uploadRecordFileErr(String recordFilePath, int err);

		public void svrRecordStateChanged(RECORD_STATE state, CRVIDEOSDK_ERR_DEF err);

		public void svrRecContentsChanged();

		/**
		 * PCM bytes come as a raw array with an int side value; no format is given in this
		 * signature.
		 */
		public void notifyAudioPCMData(int aSide, byte[] pcmdat);

		public void stopMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr);

		public void getNetDiskSummaryRslt(DiskSummary statRs);

		public void getNetDiskFileListRslt(ArrayList<FileInfo> list);

		public void notifyNetDiskFileDeleteRslt(String fileID, boolean result);

		/**
		 * One method covers both directions; isUpload tells them apart.
		 */
		public void notifyNetDiskTransforProgress(String fileID, int progress,
											  boolean isUpload);

		public void openVideoRslt(String devID, boolean isSucc);

		/**
		 * Returns the requested path alongside sdkErr and the directory object.
		 */
		public void listNetDiskDocFileRslt(String path, CRVIDEOSDK_ERR_DEF sdkErr, NetDiskDocDir fdir);

		public void getNetDiskDocFilePageInfoRslt(String filePath,
											  CRVIDEOSDK_ERR_DEF sdkErr, NetDiskDocFilePageInfo pageInfo);

		public void deleteNetDiskDocFileRslt(String filePath, CRVIDEOSDK_ERR_DEF sdkErr);

		public void notifyNetDiskDocFileTrsfProgress(String filePath,
												 int progress);

		public void locMixerOutputInfo(String mixerID, String nameOrUrl, MixerOutputInfo rs);

		public void locMixerStateChanged(String mixerID, MIXER_STATE state);

		public void svrMixerStateChanged(String operatorID, MIXER_STATE state, CRVIDEOSDK_ERR_DEF err);

		public void svrMixerCfgChanged();

		public void svrMixerOutputInfo(MixerOutputInfo mxInfo);
	}
}
