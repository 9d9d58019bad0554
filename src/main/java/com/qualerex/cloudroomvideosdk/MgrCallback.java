/*
 * Fans out login, meeting-creation and call events to any number of registered listeners, always
 * on the thread whose Looper was current when the single instance was built. Every event method,
 * and every register or unregister call, posts a Runnable to the same Handler, so the listener
 * list is only read or changed on that thread and in posting order. A listener registered before
 * an event is posted therefore sees that event, and one unregistered earlier does not. Exceptions
 * thrown by a listener are swallowed so the remaining listeners still run.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.QualerexVideoMgr.QualerexVideoMgrCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 登录、呼叫回调分发类，QualerexVideoMgrCallback为回调内容
 * 回调函数在MainLooper线程执行
 */
final class MgrCallback implements QualerexVideoMgrCallback {
	/**
	 * Used as the lock in getInstance; a string literal is interned, so every caller locks the
	 * same object.
	 */
	private final static String TAG = "MgrCallback";
	
	private static MgrCallback mInstance = null;
	private Handler mMainHandler = null;
	/**
	 * Touched only inside posted Runnables, which is why a plain LinkedList needs no locking.
	 */
	private LinkedList<QualerexVideoMgrCallback> mCallbacks = null;
	
	private MgrCallback() {
		// new Handler() binds to the current thread's Looper, so the first getInstance call, made
		// from QualerexVideoSDK.init, decides where every callback runs; on a thread without a
		// Looper this constructor throws.
		mMainHandler = new Handler();//在UI主线程执行
		mCallbacks = new LinkedList<QualerexVideoMgrCallback>();
	}
	
	public static MgrCallback getInstance() {
		synchronized (TAG) {
			if (null == mInstance) {
				mInstance = new MgrCallback();
			}
		}
		// Read outside the lock; once set, mInstance is never reassigned.
		return mInstance;
	}

	public void registerCallback(final QualerexVideoMgrCallback callback) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// contains uses equals, so registering the same listener twice keeps a single
				// entry.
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

	public void unregisterCallback(final QualerexVideoMgrCallback callback) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Removes the first equal entry; an unknown listener leaves the list
					// unchanged.
					mCallbacks.remove(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void loginSuccess(final String usrID, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Iterates in registration order; the list cannot change mid-loop because changes
				// are posted to this same thread.
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						// The empty catch keeps one failing listener from stopping delivery to the
						// rest.
						callback.loginSuccess(usrID, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void loginFail(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.loginFail(sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void lineOff(final CRVIDEOSDK_ERR_DEF sdkErr) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.lineOff(sdkErr);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void createMeetingSuccess(final MeetInfo meetInfo, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.createMeetingSuccess(meetInfo, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void createMeetingFail(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.createMeetingFail(sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void notifyCallIn(final String callID, final MeetInfo meetInfo, final String callerID, final String param) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.notifyCallIn(callID, meetInfo, callerID, param);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void acceptCallRslt(final String callID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.acceptCallRslt(callID, sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void rejectCallRslt(final String callID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexVideoMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexVideoMgrCallback callback = it.next();
					try {
						callback.rejectCallRslt(callID, sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
