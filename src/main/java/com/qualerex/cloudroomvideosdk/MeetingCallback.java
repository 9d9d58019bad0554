/*
 * Relays meeting events from the SDK to every registered QualerexVideoCallback, re-posting each
 * one onto the Looper thread captured by mMainHandler. getInstance lazily creates the single
 * dispatcher. Listeners join and leave through registerCallback and unregisterCallback, which also
 * post to that Handler, so the listener list and every dispatch loop share one thread and one FIFO
 * queue. Events therefore reach listeners in the order they were posted, each listener in
 * registration order, and an Exception from one listener is dropped without affecting the others.
 */
package com.qualerex.cloudroomvideosdk;

import android.graphics.Rect;
import android.os.Handler;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting.QualerexVideoCallback;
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
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 会议回调分发类，QualerexVideoCallback为回调内容
 * 回调函数在MainLooper线程执行
 */
final class MeetingCallback implements QualerexVideoCallback {
	/**
	 * Also the lock object in getInstance; a String literal is interned, so the lock is shared
	 * with any other code that synchronizes on the same literal.
	 */
	private final static String TAG = "MeetingCallback";
	
	/**
	 * Set on the first getInstance call and never reset here, so the same listener list lives for
	 * the rest of the process.
	 */
	private static MeetingCallback mInstance = null;
	/**
	 * Every registration change and every dispatch goes through this Handler, and that is what
	 * confines mCallbacks to a single thread.
	 */
	private Handler mMainHandler = null;
	/**
	 * Kept in registration order; read and written only inside Runnables run by mMainHandler, so
	 * nothing synchronizes it.
	 */
	private LinkedList<QualerexVideoCallback> mCallbacks = null;
	
	private MeetingCallback() {
		// new Handler() attaches to the Looper of whichever thread calls getInstance first; every
		// callback later runs on that thread, and a thread with no Looper makes this throw.
		mMainHandler = new Handler();//在UI主线程执行
		mCallbacks = new LinkedList<QualerexVideoCallback>();
	}
	
	/**
	 * Creation sits inside the lock so two threads racing on the first call cannot build two
	 * instances with separate listener lists.
	 */
	public static MeetingCallback getInstance() {
		synchronized (TAG) {
			if (null == mInstance) {
				mInstance = new MeetingCallback();
			}
		}
		return mInstance;
	}

	/**
	 * Registration is asynchronous: the callback joins the list only when this Runnable runs.
	 * Events posted before this call are not delivered to it, while events posted after it are,
	 * because the Handler runs messages in posting order.
	 */
	public void registerCallback(final QualerexVideoCallback callback) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// contains uses equals, so two registrations of listener A leave the list as [A]
				// and A gets one call per event.
				if (!mCallbacks.contains(callback)) {
					try {
						mCallbacks.add(callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Also asynchronous, so an event posted before this call still reaches the listener. Removing
	 * a listener that is not in the list leaves the list unchanged.
	 */
	public void unregisterCallback(final QualerexVideoCallback callback) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// remove drops only the first equal element; that is enough because
					// registerCallback never stores duplicates.
					mCallbacks.remove(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every event method below follows this pattern: capture the arguments as finals, post one
	 * Runnable, and in it call the same method on each listener in list order. With listeners [A,
	 * B], if A throws, B is still called because each call has its own try.
	 */
	@Override
	public void enterMeetingRslt(final CRVIDEOSDK_ERR_DEF sdkErr) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The loop runs on the Handler thread; a listener that calls registerCallback or
				// unregisterCallback here only posts another Runnable, so the list is not changed
				// mid-loop and the iterator cannot fail.
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						// Only Exception is caught; an Error thrown by a listener escapes run()
						// and later listeners miss this event.
						callback.enterMeetingRslt(sdkErr);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The error code and both strings are passed through unchanged; a null string reaches
	 * listeners as null.
	 */
	@Override
	public void setNickNameRsp(final CRVIDEOSDK_ERR_DEF sdkErr, final String userid, final String newname) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.setNickNameRsp(sdkErr, userid, newname);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Posted through the same queue as setNickNameRsp, so if both are posted from one thread,
	 * listeners see them in posting order.
	 */
	@Override
	public void notifyNickNameChanged(final String userID, final String oldname, final String newname) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyNickNameChanged(userID, oldname, newname);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * netLevel is an int, so its value is fixed when the Runnable is created, even if the level
	 * changes again before dispatch.
	 */
	@Override
	public void netStateChanged(final int netLevel) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.netStateChanged(netLevel);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Takes no arguments; with no listeners registered the posted Runnable runs an empty loop and
	 * the event is lost.
	 */
	@Override
	public void meetingDropped() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.meetingDropped();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The boolean is copied at posting time; a lock then an unlock posted back to back reach
	 * listeners as two separate calls, in that order.
	 */
	@Override
	public void notifyRoomStateChanged(final boolean locked) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyRoomStateChanged(locked);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Delivered as a separate event from notifyRoomStateChanged, with no check here linking the
	 * two.
	 */
	@Override
	public void notifyLockRoomFail(final boolean lockOrUnlock) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyLockRoomFail(lockOrUnlock);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Like meetingDropped, nothing here stops later events: listeners may still get events posted
	 * after this one.
	 */
	@Override
	public void meetingStopped() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.meetingStopped();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * userEnterMeeting and userLeftMeeting share one queue, so for one user an enter posted before
	 * a leave is delivered before it.
	 */
	@Override
	public void userEnterMeeting(final String userID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.userEnterMeeting(userID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The userID string is passed as received; nothing here checks it against an earlier
	 * userEnterMeeting.
	 */
	@Override
	public void userLeftMeeting(final String userID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.userLeftMeeting(userID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Only the user id is forwarded; each listener must query device details itself.
	 */
	@Override
	public void videoDevChanged(final String userID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.videoDevChanged(userID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Both status values are forwarded as given; nothing here skips a change whose old and new
	 * values are equal.
	 */
	@Override
	public void videoStatusChanged(final String userID, final VSTATUS oldStatus, final VSTATUS newStatus) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.videoStatusChanged(userID, oldStatus, newStatus);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Takes no arguments, so listeners learn only that some audio device changed.
	 */
	@Override
	public void audioDevChanged() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.audioDevChanged();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Same pass-through as videoStatusChanged, with no filtering of equal old and new values.
	 */
	@Override
	public void audioStatusChanged(final String userID, final ASTATUS oldStatus, final ASTATUS newStatus) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.audioStatusChanged(userID, oldStatus, newStatus);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Each call posts its own Runnable with no merging, so N updates cause N calls on every
	 * listener; both levels are ints copied when posted.
	 */
	@Override
	public void micEnergyUpdate(final String userID, final int oldLevel, final int newLevel) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.micEnergyUpdate(userID, oldLevel, newLevel);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Posted once per call like micEnergyUpdate; the UsrVideoId reference is shared by all
	 * listeners, while frameTime is a copied long.
	 */
	@Override
	public void notifyVideoData(final UsrVideoId usrVideoId, final long frameTime) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyVideoData(usrVideoId, frameTime);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Takes no arguments; start and stop share one queue, so their order is kept for every
	 * listener.
	 */
	@Override
	public void notifyScreenShareStarted() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyScreenShareStarted();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Paired with notifyScreenShareStarted through the same ordered queue.
	 */
	@Override
	public void notifyScreenShareStopped() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyScreenShareStopped();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * rectChanged and frameSize are object references handed to every listener in turn, so if one
	 * listener changes the Rect, the listeners after it see the change.
	 */
	@Override
	public void notifyScreenShareData(final String sender, final Rect rectChanged, final Size frameSize) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyScreenShareData(sender, rectChanged, frameSize);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * No arguments; ordered against notifyScreenMarkStopped by the shared queue.
	 */
	@Override
	public void notifyScreenMarkStarted() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyScreenMarkStarted();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Paired with notifyScreenMarkStarted; nothing here checks that a start came first.
	 */
	@Override
	public void notifyScreenMarkStopped() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyScreenMarkStopped();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The flag is copied when posted; true and false reach listeners as separate calls in posting
	 * order.
	 */
	@Override
	public void enableOtherMark(final boolean bEnable) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.enableOtherMark(bEnable);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Takes no arguments; any clearing of state is left to the listeners.
	 */
	@Override
	public void clearAllMarks() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.clearAllMarks();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The same ArrayList object goes to every listener; if a listener modifies it, later listeners
	 * receive the modified list.
	 */
	@Override
	public void sendAllMarkData(final ArrayList<ScreenMarkData> mkDatList) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.sendAllMarkData(mkDatList);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Each mark is a separate post, so marks arrive in the order they were sent from one thread.
	 */
	@Override
	public void sendMarkData(final ScreenMarkData mkDat) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.sendMarkData(mkDat);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * totalSeconds is copied at posting; the Size reference is shared among listeners.
	 */
	@Override
	public void notifyMediaOpened(final int totalSeconds, final Size pictureSZ) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMediaOpened(totalSeconds, pictureSZ);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * One Runnable per call; curSeconds is copied, so each listener sees the value from the time
	 * of posting.
	 */
	@Override
	public void notifyMediaData(final String senderID, final int curSeconds) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMediaData(senderID, curSeconds);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Only the sender id is forwarded; start, pause and stop for one sender stay in posting order.
	 */
	@Override
	public void notifyMediaStart(final String senderID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMediaStart(senderID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The stop reason enum is passed through with no mapping.
	 */
	@Override
	public void notifyMediaStop(final String senderID, final MEDIA_STOP_REASON stopReason) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMediaStop(senderID, stopReason);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * bPause is copied; a pause followed by a resume arrives as two calls, true then false.
	 */
	@Override
	public void notifyMediaPause(final String senderID, final boolean bPause) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMediaPause(senderID, bPause);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * taskID and cookie are passed back unchanged, so a listener can match the result to its own
	 * send request.
	 */
	@Override
	public void sendIMmsgRlst(final String taskID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.sendIMmsgRlst(taskID, sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * sendTime is an int copied at posting; the text is forwarded unaltered.
	 */
	@Override
	public void notifyIMmsg(final String fromUser, final String msg, final int sendTime) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyIMmsg(fromUser, msg, sendTime);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Both page values are forwarded as references, shared by every listener.
	 */
	@Override
	public void notifySwitchToPage(final MAIN_PAGE mp, final SubPage sp) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifySwitchToPage(mp, sp);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The SubPage reference and operator id go to each listener unchanged.
	 */
	@Override
	public void notifyCloseBoard(final SubPage sp, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyCloseBoard(sp, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * One shared ArrayList for all listeners; an empty list is still delivered as a call.
	 */
	@Override
	public void notifyInitBoards(final ArrayList<SubPageInfo> infos) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyInitBoards(infos);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * elements is forwarded as an opaque string; nothing here parses it.
	 */
	@Override
	public void notifyAddBoardElement(final SubPage sp, final int pageNo, final String elements, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyAddBoardElement(sp, pageNo, elements, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Same arguments and pass-through as notifyAddBoardElement, dispatched as a separate event.
	 */
	@Override
	public void notifyModifyBoardElement(final SubPage sp, final int pageNo, final String elements, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyModifyBoardElement(sp, pageNo, elements, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The idList ArrayList is one object given to each listener in turn.
	 */
	@Override
	public void notifyDelBoardElement(final SubPage sp, final int pageNo, final ArrayList<String> idList, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyDelBoardElement(sp, pageNo, idList, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Coordinates and page number are ints copied when posted; every call posts its own Runnable.
	 */
	@Override
	public void notifyMouseHotSpot(final SubPage sp, final int pageNo, final int xpos, final int ypos, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMouseHotSpot(sp, pageNo, xpos, ypos, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * pos1 and pos2 are forwarded as raw ints with no conversion.
	 */
	@Override
	public void notifyBoardCurPageNo(final SubPage sp, final int pageNo, final int pos1, final int pos2, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyBoardCurPageNo(sp, pageNo, pos1, pos2, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The background image id and element string are forwarded unparsed.
	 */
	@Override
	public void notifyInitBoardPageDat(final SubPage sp, final int pageNo, final String bkImgID, final String elements, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyInitBoardPageDat(sp, pageNo, bkImgID, elements, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The SubPageInfo reference is shared among listeners, like the lists above.
	 */
	@Override
	public void notifyCreateBoard(final SubPageInfo info, final String operatorID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyCreateBoard(info, operatorID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * videoDevId is a short, copied when the Runnable is created.
	 */
	@Override
	public void defVideoChanged(final String userID, final short videoDevId) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.defVideoChanged(userID, videoDevId);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The mode enum is forwarded as is; nothing here keeps the current mode.
	 */
	@Override
	public void notifyVideoWallMode(final VIDEO_WALL_MODE mode) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyVideoWallMode(mode);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Only the user id is passed; no main-video state is stored in this class.
	 */
	@Override
	public void notifyMainVideo(final String userID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyMainVideo(userID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The user id is forwarded unchanged, like notifyMainVideo.
	 */
	@Override
	public void notifyAllAudioClose(final String userID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyAllAudioClose(userID);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The error enum goes to each listener; this class takes no other action on it.
	 */
	@Override
	public void recordErr(final CRVIDEOSDK_ERR_DEF err) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.recordErr(err);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * state is a raw int, copied at posting and not converted to RECORD_STATE here.
	 */
	@Override
	public void recordStateChanged(final int state) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.recordStateChanged(state);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * err is an int forwarded as is.
	 */
	@Override
	public void cancelUploadRecordFileErr(final int err) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.cancelUploadRecordFileErr(err);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The path string and state enum are passed through; updates for one path arrive in posting
	 * order.
	 */
	@Override
	public void notifyRecordFileStateChanged(final String recordFilePath, final RECORD_FILE_STATE processingState) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyRecordFileStateChanged(recordFilePath, processingState);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Success and error events for one file share one queue, so their order is kept for listeners.
	 */
	@Override
	public void uploadRecordFileSuccess(final String recordFilePath, final String httpUrl) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.uploadRecordFileSuccess(recordFilePath, httpUrl);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * percentage is copied per call, and each progress update is dispatched on its own.
	 */
	@Override
	public void notifyRecordFileUploadProgress(final String recordFilePath, final int percentage) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyRecordFileUploadProgress(recordFilePath, percentage);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * err is a raw int, unlike recordErr, which takes an error enum.
	 */
	@Override
	public void uploadRecordFileErr(final String recordFilePath, final int err) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.uploadRecordFileErr(recordFilePath, err);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * State and error enum go together in one call, so a listener sees both from the same moment.
	 */
	@Override
	public void svrRecordStateChanged(final RECORD_STATE state, final CRVIDEOSDK_ERR_DEF err) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.svrRecordStateChanged(state, err);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Takes no arguments; listeners must fetch the new contents themselves.
	 */
	@Override
	public void svrRecContentsChanged() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.svrRecContentsChanged();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The byte array is not copied: every listener receives the same array reference after a queue
	 * delay, and if one listener writes into it, the listeners after it see the change.
	 */
	@Override
	public void notifyAudioPCMData(final int aSide, final byte[] pcmdat) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyAudioPCMData(aSide, pcmdat);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Forwarded like enterMeetingRslt, with the error enum passed through.
	 */
	@Override
	public void stopMeetingRslt(final CRVIDEOSDK_ERR_DEF sdkErr) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.stopMeetingRslt(sdkErr);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The DiskSummary reference is shared by all listeners.
	 */
	@Override
	public void getNetDiskSummaryRslt(final DiskSummary statRs) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.getNetDiskSummaryRslt(statRs);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The list object is shared as in sendAllMarkData; an empty list still triggers every
	 * listener.
	 */
	@Override
	public void getNetDiskFileListRslt(final ArrayList<FileInfo> list) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.getNetDiskFileListRslt(list);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * result is a boolean copied when posted, paired with the file id.
	 */
	@Override
	public void notifyNetDiskFileDeleteRslt(final String fileID, final boolean result) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyNetDiskFileDeleteRslt(fileID, result);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * progress and isUpload are copied per call, so uploads and downloads share one event stream
	 * told apart by the flag.
	 */
	@Override
	public void notifyNetDiskTransforProgress(final String fileID, final int progress, final boolean isUpload) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyNetDiskTransforProgress(fileID, progress, isUpload);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * isSucc is copied; devID is forwarded as given.
	 */
	@Override
	public void openVideoRslt(final String devID, final boolean isSucc) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.openVideoRslt(devID, isSucc);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The error enum and NetDiskDocDir are forwarded together, so a listener can check the error
	 * before reading the directory.
	 */
	@Override
	public void listNetDiskDocFileRslt(final String path, final CRVIDEOSDK_ERR_DEF sdkErr, final NetDiskDocDir fdir) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.listNetDiskDocFileRslt(path, sdkErr, fdir);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Same pass-through as listNetDiskDocFileRslt, keyed by the file path.
	 */
	@Override
	public void getNetDiskDocFilePageInfoRslt(final String filePath, final CRVIDEOSDK_ERR_DEF sdkErr, final NetDiskDocFilePageInfo pageInfo) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.getNetDiskDocFilePageInfoRslt(filePath, sdkErr, pageInfo);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Path and error enum are passed on unchanged.
	 */
	@Override
	public void deleteNetDiskDocFileRslt(final String filePath, final CRVIDEOSDK_ERR_DEF sdkErr) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.deleteNetDiskDocFileRslt(filePath, sdkErr);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * progress is an int copied at posting; each update is a separate dispatch.
	 */
	@Override
	public void notifyNetDiskDocFileTrsfProgress(final String filePath, final int progress) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.notifyNetDiskDocFileTrsfProgress(filePath, progress);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * The MixerOutputInfo reference is shared among listeners.
	 */
	@Override
	public void locMixerOutputInfo(final String mixerID, final String nameOrUrl, final MixerOutputInfo rs) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.locMixerOutputInfo(mixerID, nameOrUrl, rs);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * mixerID lets listeners tell apart events from several local mixers, since all of them go
	 * through this one queue.
	 */
	@Override
	public void locMixerStateChanged(final String mixerID, final MIXER_STATE state) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.locMixerStateChanged(mixerID, state);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Operator id, state and error go in one call, with no mapping here.
	 */
	@Override
	public void svrMixerStateChanged(final String operatorID, final MIXER_STATE state, final CRVIDEOSDK_ERR_DEF err) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.svrMixerStateChanged(operatorID, state, err);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Takes no arguments; listeners must re-read the mixer configuration themselves.
	 */
	@Override
	public void svrMixerCfgChanged() {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.svrMixerCfgChanged();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Last relay in the class; like the rest, it posts one Runnable and calls every listener in
	 * registration order.
	 */
	@Override
	public void svrMixerOutputInfo(final MixerOutputInfo mxInfo) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoCallback callback = it.next();
					try {
						callback.svrMixerOutputInfo(mxInfo);
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
