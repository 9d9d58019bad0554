/*
 * Fans HTTP file-transfer events out to any number of registered listeners, moving each event onto
 * the thread whose Looper backs mMainHandler. getInstance builds one shared instance lazily.
 * registerCallback and unregisterCallback post their list change to the same Handler, so the
 * listener list is only read and changed on that one thread and needs no lock. Each event method
 * captures its arguments and posts one Runnable that calls every listener in registration order,
 * swallowing exceptions so one failing listener does not stop the rest.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.QualerexHttpFileMgr.QualerexHttpFileMgrCallback;
import com.qualerex.cloudroomvideosdk.model.HTTP_TRANSFER_STATE;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Http文件传输回调分发类，QualerexHttpFileMgrCallback为回调内容
 * 回调函数在MainLooper线程执行
 */
final class HttpFileMgrCallback implements QualerexHttpFileMgrCallback {
	private final static String TAG = "HttpFileMgrCallback";
	
	private static HttpFileMgrCallback mInstance = null;
	private Handler mMainHandler = null;
	private LinkedList<QualerexHttpFileMgrCallback> mCallbacks = null;
	
	private HttpFileMgrCallback() {
		// The no-argument Handler binds to the Looper of the thread running this constructor,
		// which is the first caller of getInstance; a thread without a Looper makes it throw.
		mMainHandler = new Handler();//在UI主线程执行
		mCallbacks = new LinkedList<QualerexHttpFileMgrCallback>();
	}
	
	public static HttpFileMgrCallback getInstance() {
		synchronized (TAG) {
			if (null == mInstance) {
				mInstance = new HttpFileMgrCallback();
			}
		}
		return mInstance;
	}

	public void registerCallback(final QualerexHttpFileMgrCallback callback) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Duplicates are found with equals and skipped, so registering a listener twice
				// still gives one delivery per event.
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

	public void unregisterCallback(final QualerexHttpFileMgrCallback callback) {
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
	public void fileStateChanged(final String fileName, final HTTP_TRANSFER_STATE fileState) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// If a listener registers or unregisters during this loop, the change is only
				// posted, so the list does not change under the iterator.
				Iterator<QualerexHttpFileMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexHttpFileMgrCallback callback = it.next();
					try {
						callback.fileStateChanged(fileName, fileState);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void fileProgress(final String fileName, final int finisedSize, final int totalSize) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexHttpFileMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexHttpFileMgrCallback callback = it.next();
					try {
						callback.fileProgress(fileName, finisedSize, totalSize);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void fileFinished(final String fileName, final int rslt) {
		mMainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Iterator<QualerexHttpFileMgrCallback> it = mCallbacks.iterator();
				while (it.hasNext()) {
					QualerexHttpFileMgrCallback callback = it.next();
					try {
						callback.fileFinished(fileName, rslt);
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
