/*
 * Fans out queue events to any number of registered QualerexQueueCallback listeners, and
 * implements that same interface itself so the queue can treat it as one receiver. It is a lazily
 * created singleton. Its Handler is bound to the looper of whichever thread first calls
 * getInstance. Listener-list changes and every event delivery are posted to that Handler, so the
 * list is only touched on that one thread and events reach listeners in the order they were
 * posted. A registration posted before an event is therefore in place when that event is
 * delivered.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.QualerexQueue.QualerexQueueCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 排队回调分发类，QualerexQueueCallback为回调内容
 * 回调函数在MainLooper线程执行
 */
final class QueueCallback implements QualerexQueueCallback {
	/**
	 * Besides naming the class, this constant string object is the lock that guards creation of
	 * the singleton.
	 */
	private final static String TAG = "QueueCallback";
	
	private static QueueCallback mInstance = null;
	/**
	 * Handler() with no looper argument binds to the constructing thread's looper, so constructing
	 * on a thread without a looper fails.
	 */
	private Handler mMainHandler = null;
	/**
	 * Only read or changed inside runnables run by mMainHandler, which is why no locking surrounds
	 * it.
	 */
	private LinkedList<QualerexQueueCallback> mCallbacks = null;
	
	private QueueCallback() {		
		mMainHandler = new Handler();//在UI主线程执行
		mCallbacks = new LinkedList<QualerexQueueCallback>();
	}
	
	public static QueueCallback getInstance() {
		// The null check and the creation share one lock, so concurrent first calls build only one
		// instance.
		synchronized (TAG) {
			if (null == mInstance) {
				mInstance = new QueueCallback();
			}
		}
		return mInstance;
	}
	
	public void registerCallback(final QualerexQueueCallback callback) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Registering the same listener twice is ignored, so each event reaches a listener
				// at most once.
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
	 * Removal is deferred like registration, and removing a listener that was never added leaves
	 * the list unchanged. A listener that unregisters from inside a callback is removed only after
	 * the current delivery loop ends, so the loop's iterator is not disturbed.
	 */
	public void unregisterCallback(final QualerexQueueCallback callback) {
		mMainHandler.post(new Runnable() {	
			@Override
			public void run() {
				try {
					mCallbacks.remove(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initQueueDatRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		// Every event method follows this pattern: it captures the arguments as finals, posts them
		// to the handler thread, and calls each listener in registration order.
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						// Exceptions are swallowed per listener, so one failing listener does not
						// stop delivery to the rest.
						callback.initQueueDatRslt(sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void queueStatusChanged(final QueueStatus queStatus) {
		
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.queueStatusChanged(queStatus);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void queuingInfoChanged(final QueuingInfo queuingInfo) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.queuingInfoChanged(queuingInfo);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void startQueuingRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.startQueuingRslt(sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void stopQueuingRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.stopQueuingRslt(sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void startServiceRslt(final int queID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.startServiceRslt(queID, sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void stopServiceRslt(final int queID, final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.stopServiceRslt(queID, sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void responseAssignUserRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.responseAssignUserRslt(sdkErr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void autoAssignUser(final UserInfo usr) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.autoAssignUser(usr);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void reqAssignUserRslt(final CRVIDEOSDK_ERR_DEF sdkErr, final UserInfo usr, final String cookie) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.reqAssignUserRslt(sdkErr, usr, cookie);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void cancelAssignUser(final int queID, final String usrID) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexQueueCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexQueueCallback callback = it.next();
					try {
						callback.cancelAssignUser(queID, usrID);
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
