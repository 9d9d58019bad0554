/*
 * Queries the product table through JNet on a background thread for this app's released record,
 * compares its versionNum with the installed version name, and calls the listener on the UI thread
 * when they differ. Nothing happens when there is no network connection, when the reply reports
 * failure or cannot be parsed, or when the versions match. Only the record under the first key of
 * the returned data object is compared.
 */
package com.solsadex.swlc.utils;

import android.app.Activity;

import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.rabbit.IRequestCallBack;
import com.solsadex.swlc.rabbit.JNet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Asks the update server (RabbitMQ product table, like CheckUpdatePopupWindow) for the released
 * version of this app and tells the listener when it differs from the installed one.
 */
public class GetApkCodeForServer {

	private Activity activity;
	private ImListener listener;

	/** 服务器上有新版本时回调 */
	public interface ImListener {
		void cancle();
	}

	public GetApkCodeForServer(Activity activity) {
		this.activity = activity;
	}

	/** 设置回调并开始查询 */
	public void setOnListeren(ImListener listener) {
		// The listener is stored before the network check. With no connection, the query never
		// starts and the listener is never called.
		this.listener = listener;
		if (!NetUtil.checkNet(activity)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JNet jnet = new JNet();
				jnet.SetIP(Url.getUrl().getQianmian());
				String whereStr = "where productName = '" + RtsApp.AppName + "' and IsRelease = '1'";
				// The field list is caret-separated, and only versionNum is read from the reply.
				jnet.queryProduct("ProductManage", "productName^productNum^versionNum^releaseDate^packName^updateContent",
						whereStr, "", new IRequestCallBack<String>() {
							@Override
							public void onSuccess(String result) {
								try {
									JSONObject obj = new JSONObject(result);
									if (!obj.getBoolean("result")) {
										return;
									}
									JSONObject data = new JSONObject(obj.getString("data"));
									Iterator<String> keys = data.keys();
									if (!keys.hasNext()) {
										return;
									}
									// data maps keys to record JSON strings, and only the first
									// key's record is examined.
									JSONObject first = new JSONObject(data.getString(keys.next()));
									String nowVersion = DownAPKUtil.getAppVersionName(activity);
									// The test is string inequality, not an ordering, so installed
									// 1.3 against server 1.2 still triggers the callback.
									if (!nowVersion.equals(first.getString("versionNum"))) {
										// The callback is posted to the activity's UI thread so
										// the listener can touch views.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												GetApkCodeForServer.this.listener.cancle();
											}
										});
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String error) {
							}

							@Override
							public void onProgress(String progress) {
							}

							@Override
							public void onNewMessage(String message) {
							}
						});
				try {
					jnet.Close();
				} catch (RuntimeException e) {
					// 未连上服务器时没有可关闭的通道
				}
			}
		}).start();
	}
}
