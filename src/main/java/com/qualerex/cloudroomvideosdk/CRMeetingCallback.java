/*
 * Gives an empty implementation of every method in QualerexVideoMeeting.QualerexVideoCallback, so
 * an app can subclass it and override only the events it needs. Each override here has an empty
 * body, so any event a subclass leaves alone is received and dropped. The class holds no fields,
 * so calls share no state and their order has no effect. Because the class is not abstract, a
 * plain instance is valid but reacts to nothing.
 */
package com.qualerex.cloudroomvideosdk;

import android.annotation.SuppressLint;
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
import com.qualerex.cloudroomvideosdk.model.ScreenMarkData;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.SubPage;
import com.qualerex.cloudroomvideosdk.model.SubPageInfo;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

import java.util.ArrayList;

/**
 * 视频通讯过程中的回调接口类<br/>
 * 已实现所有函数，方便用户只实现自己关心的函数<br/>
 */
@SuppressLint("HandlerLeak")
public class CRMeetingCallback implements QualerexVideoMeeting.QualerexVideoCallback {

	/**
	 * sdkErr carries the outcome of entering. Because the default is empty, a failed entry goes
	 * unnoticed unless a subclass overrides this.
	 */
	@Override
	public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr) {

	}

	@Override
	public void setNickNameRsp(CRVIDEOSDK_ERR_DEF sdkErr, String userid, String newname) {

	}

	@Override
	public void notifyNickNameChanged(String userID, String oldname, String newname) {

	}

	@Override
	public void netStateChanged(int netLevel) {

	}

	@Override
	public void meetingDropped() {

	}

	@Override
	public void notifyRoomStateChanged(boolean locked) {

	}

	@Override
	public void notifyLockRoomFail(boolean lockOrUnlock) {

	}

	@Override
	public void meetingStopped() {

	}

	@Override
	public void userEnterMeeting(String userID) {

	}

	@Override
	public void userLeftMeeting(String userID) {

	}

	@Override
	public void videoDevChanged(String userID) {

	}

	/**
	 * Both the old and the new VSTATUS are passed, so an override can compare them to see the
	 * transition without keeping its own copy of the last state.
	 */
	@Override
	public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus) {

	}

	@Override
	public void audioDevChanged() {

	}

	@Override
	public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus) {

	}

	@Override
	public void micEnergyUpdate(String userID, int oldLevel, int newLevel) {

	}

	@Override
	public void notifyVideoData(UsrVideoId usrVideoId, long frameTime) {

	}

	@Override
	public void notifyScreenShareStarted() {

	}

	@Override
	public void notifyScreenShareStopped() {

	}

	/**
	 * rectChanged and frameSize arrive together, so an override can redraw only the changed
	 * rectangle within a frame of that size.
	 */
	@Override
	public void notifyScreenShareData(String sender, Rect rectChanged, Size frameSize) {

	}

	@Override
	public void notifyScreenMarkStarted() {

	}

	@Override
	public void notifyScreenMarkStopped() {

	}

	@Override
	public void enableOtherMark(boolean bEnable) {

	}

	@Override
	public void clearAllMarks() {

	}

	/**
	 * This delivers the whole list, while sendMarkData below delivers one ScreenMarkData.
	 * Overriding only one of them leaves the other's input dropped.
	 */
	@Override
	public void sendAllMarkData(ArrayList<ScreenMarkData> mkDatList) {

	}

	@Override
	public void sendMarkData(ScreenMarkData mkDat) {

	}

	/**
	 * The media callbacks down to notifyMediaPause share no state here. A subclass that tracks
	 * playback must store totalSeconds and curSeconds itself across these calls.
	 */
	@Override
	public void notifyMediaOpened(int totalSeconds, Size pictureSZ) {

	}

	@Override
	public void notifyMediaData(String senderID, int curSeconds) {

	}

	@Override
	public void notifyMediaStart(String senderID) {

	}

	@Override
	public void notifyMediaStop(String senderID, MEDIA_STOP_REASON stopReason) {

	}

	@Override
	public void notifyMediaPause(String senderID, boolean bPause) {

	}

	@Override
	public void sendIMmsgRlst(String taskID, CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {

	}

	@Override
	public void notifyIMmsg(String fromUser, String msg, int sendTime) {

	}

	/**
	 * The whiteboard callbacks from here through notifyCreateBoard identify a board by SubPage
	 * and, where given, a pageNo. The defaults keep none of this, so a subclass that draws boards
	 * must hold the page contents itself.
	 */
	@Override
	public void notifySwitchToPage(MAIN_PAGE mp, SubPage sp) {

	}

	@Override
	public void notifyCloseBoard(SubPage sp, String operatorID) {

	}

	@Override
	public void notifyInitBoards(ArrayList<SubPageInfo> infos) {

	}

	@Override
	public void notifyAddBoardElement(SubPage sp, int pageNo, String elements, String operatorID) {

	}

	@Override
	public void notifyModifyBoardElement(SubPage sp, int pageNo, String elements, String operatorID) {

	}

	/**
	 * Add and modify pass elements as one String, but deletion passes an ArrayList of ids.
	 */
	@Override
	public void notifyDelBoardElement(SubPage sp, int pageNo, ArrayList<String> idList, String operatorID) {

	}

	@Override
	public void notifyMouseHotSpot(SubPage sp, int pageNo, int xpos, int ypos, String operatorID) {

	}

	@Override
	public void notifyBoardCurPageNo(SubPage sp, int pageNo, int pos1, int pos2, String operatorID) {

	}

	@Override
	public void notifyInitBoardPageDat(SubPage sp, int pageNo, String bkImgID,
									   String elements, String operatorID) {

	}

	@Override
	public void notifyCreateBoard(SubPageInfo info, String operatorID) {

	}

	@Override
	public void defVideoChanged(String userID, short videoDevId) {

	}

	@Override
	public void notifyVideoWallMode(VIDEO_WALL_MODE mode) {

	}

	@Override
	public void notifyMainVideo(String userID) {

	}

	@Override
	public void notifyAllAudioClose(String userID) {

	}

	@Override
	public void recordErr(CRVIDEOSDK_ERR_DEF err) {

	}

	/**
	 * Here state arrives as a raw int, while svrRecordStateChanged below uses the RECORD_STATE
	 * type.
	 */
	@Override
	public void recordStateChanged(int state) {

	}

	@Override
	public void cancelUploadRecordFileErr(int err) {

	}

	@Override
	public void notifyRecordFileStateChanged(String recordFilePath,
											 RECORD_FILE_STATE processingState) {

	}

	@Override
	public void uploadRecordFileSuccess(String recordFilePath, String httpUrl) {

	}

	@Override
	public void notifyRecordFileUploadProgress(String recordFilePath, int percentage) {

	}

	@Override
	public void uploadRecordFileErr(String recordFilePath, int err) {

	}

	@Override
	public void svrRecordStateChanged(RECORD_STATE state, CRVIDEOSDK_ERR_DEF err) {

	}

	@Override
	public void svrRecContentsChanged() {

	}

	/**
	 * The default neither reads nor keeps pcmdat. aSide comes with it as a plain int.
	 */
	@Override
	public void notifyAudioPCMData(int aSide, byte[] pcmdat) {

	}

	@Override
	@Deprecated
	public void stopMeetingRslt(CRVIDEOSDK_ERR_DEF sdkErr) {

	}

	@Override
	public void getNetDiskSummaryRslt(DiskSummary statRs) {

	}

	@Override
	public void getNetDiskFileListRslt(ArrayList<FileInfo> list) {

	}

	@Override
	public void notifyNetDiskFileDeleteRslt(String fileID, boolean result) {

	}

	@Override
	public void notifyNetDiskTransforProgress(String fileID, int progress,
											  boolean isUpload) {

	}

	@Override
	public void openVideoRslt(String devID, boolean isSucc) {

	}

	/**
	 * The doc-file results pass sdkErr beside the data, so an override can check it before using
	 * fdir or pageInfo.
	 */
	@Override
	public void listNetDiskDocFileRslt(String path, CRVIDEOSDK_ERR_DEF sdkErr, NetDiskDocDir fdir) {

	}

	@Override
	public void getNetDiskDocFilePageInfoRslt(String filePath,
											  CRVIDEOSDK_ERR_DEF sdkErr, NetDiskDocFilePageInfo pageInfo) {

	}

	@Override
	public void deleteNetDiskDocFileRslt(String filePath, CRVIDEOSDK_ERR_DEF sdkErr) {

	}

	@Override
	public void notifyNetDiskDocFileTrsfProgress(String filePath,
												 int progress) {

	}

	/**
	 * The local mixer callbacks key on mixerID, while the server ones below pass operatorID or no
	 * id at all.
	 */
	@Override
	public void locMixerOutputInfo(String mixerID, String nameOrUrl, MixerOutputInfo rs) {

	}

	@Override
	public void locMixerStateChanged(String mixerID, MIXER_STATE state) {

	}

	@Override
	public void svrMixerStateChanged(String operatorID, MIXER_STATE state, CRVIDEOSDK_ERR_DEF err) {

	}

	@Override
	public void svrMixerCfgChanged() {

	}

	/**
	 * This is the last callback of the set. Adding an abstract method to the interface needs a
	 * matching override here, or this non-abstract class stops compiling.
	 */
	@Override
	public void svrMixerOutputInfo(MixerOutputInfo mxInfo) {

	}

}
