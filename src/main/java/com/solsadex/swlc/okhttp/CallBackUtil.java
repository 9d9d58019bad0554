/*
 * Callback base for OkhttpUtil. The network thread hands the raw Response to onSuccess, which
 * converts it there with the subclass's onParseResponse and then posts the result to onResponse on
 * the main thread. Parse failures and network errors both reach onFailure on the main thread
 * through onError. Progress reported from the worker is posted as onProgress. CallBackString reads
 * the body as text, and CallBackFile streams it to a file, reporting progress per chunk.
 */
package com.solsadex.swlc.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求的回调：在工作线程里解析应答，在主线程里交给调用者。
 */
public abstract class CallBackUtil<T> {
	/**
	 * A single main-Looper handler shared by every callback instance.
	 */
	static final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void onProgress(long progress, long total) {
	}

	public abstract void onFailure(Call call, Exception e);

	public abstract void onResponse(T response);

	/** 在工作线程里把应答体转成回调要的类型 */
	abstract T onParseResponse(Call call, Response response) throws Exception;

	void onSuccess(final Call call, Response response) {
		final T result;
		try {
			// This runs on OkHttp's worker thread before the caller closes the response, so the
			// body can still be read here.
			result = onParseResponse(call, response);
		} catch (final Exception e) {
			// A parse failure takes the failure path instead, so onResponse never runs without a
			// result.
			onError(call, e);
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				onResponse(result);
			}
		});
	}

	void onError(final Call call, final Exception e) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(call, e);
			}
		});
	}

	void postProgress(final long progress, final long total) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				onProgress(progress, total);
			}
		});
	}

	/** 应答体作为字符串 */
	public static abstract class CallBackString extends CallBackUtil<String> {
		@Override
		String onParseResponse(Call call, Response response) throws Exception {
			return response.body().string();
		}
	}

	/** 应答体存为 dir/fileName 文件 */
	public static abstract class CallBackFile extends CallBackUtil<File> {
		private final String mDestFileDir;
		private final String mDestFileName;

		public CallBackFile(String destFileDir, String destFileName) {
			mDestFileDir = destFileDir;
			mDestFileName = destFileName;
		}

		@Override
		File onParseResponse(Call call, Response response) throws Exception {
			File dir = new File(mDestFileDir);
			if (!dir.exists()) {
				// If the folder still does not exist, opening the file below throws, and the call
				// ends in onFailure.
				dir.mkdirs();
			}
			File file = new File(dir, mDestFileName);
			// This is -1 when the server sends no length, and that -1 is then passed on as the
			// progress total.
			long total = response.body().contentLength();
			long sum = 0;
			byte[] buf = new byte[8192];
			// try-with-resources closes both streams even when a read or write throws; that
			// exception then turns into onFailure in onSuccess.
			try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
				int len;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					sum += len;
					// One post per chunk read, each up to 8192 bytes, so a 1 MiB body gives at
					// least 128 progress posts.
					postProgress(sum, total);
				}
				fos.flush();
			}
			return file;
		}
	}
}
