/*
 * Shows a full-screen update panel that asks a remote product service for the latest released
 * build of this app and lets the user download it. showPopuWindow displays the panel and starts
 * checkIsupdate, whose background thread fills maplist from the query and posts a message code to
 * textHand. The handler runs on the thread that built this object. It updates the views for codes
 * 2, 3 and 6 and starts a download for code 4 or 7. apkPath is taken from the first list entry in
 * code 3, so a download request only has a package name after an update was found.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.mediaplay.ToastUtils;
import com.rabbitmq.client.ShutdownSignalException;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.rabbit.IRequestCallBack;
import com.solsadex.swlc.rabbit.JNet;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.DownAPKUtil;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新的popupwindow
 * 
 */
public class CheckUpdatePopupWindow extends PopupWindow implements View.OnClickListener {
	private View v;
	/**
	 * The panel is shown through this separately built window, which holds the inflated layout,
	 * not through this object's own PopupWindow state.
	 */
	private PopupWindow checkUpdatePopupWindow;
	private Activity context;
	private int default_height;
	private int default_width;
	private TextView tv_new_apk_version;
	private TextView tv_new_apk_name;
	private TextView tv_new_apk_explain;
	private Button bt_updata;
	private ProgressDialog progressdialog;
	private JNet jnet;
	private TextView tv_fanhui;
	/**
	 * Entries parsed from the last successful query. The query callback thread fills it and the
	 * handler reads it, treating index 0 as the release to offer.
	 */
	private List<ContentValues> maplist = new ArrayList<ContentValues>();
	/**
	 * Package file name from the first entry, set only in message code 3. It is resolved against
	 * the first storage root when downloading.
	 */
	private String apkPath;
	private String appName;

	/**
	 * Message codes: 1 deletes the file whose path is in obj, 2 shows that no update is available,
	 * 3 shows an available update and enables the button, 4 downloads through jnet with a progress
	 * dialog, 5 sets the dialog progress from arg1, 6 shows that the installed version is current,
	 * 7 downloads through DownAPKUtil. Background threads post here so that views are only touched
	 * on the handler's thread.
	 */
	Handler textHand = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String filestr = (String) msg.obj;
				// A null or empty path is skipped, so nothing is deleted.
				if (filestr != null && !filestr.equals("")) {
					File file = new File(filestr);
					if (file.exists()) {
						file.delete();
					}
				}
				break;
			case 2:
				// There is no update to offer, so the button is disabled and greyed, and the
				// installed version name is shown.
				bt_updata.setEnabled(false);
				bt_updata.setBackgroundResource(R.drawable.corners_bg_press);
				bt_updata.setTextColor(CheckUpdatePopupWindow.this.context.getResources().getColor(R.color.gray));
				tv_new_apk_version.setText(CheckUpdatePopupWindow.this.context.getResources()
						.getString(R.string.dqyszxbb)
						+ DownAPKUtil.getAppVersionName(CheckUpdatePopupWindow.this.context));
				tv_new_apk_explain.setText("");
				tv_new_apk_name.setText("");
				break;
			case 3:
				Toast.makeText(CheckUpdatePopupWindow.this.context,
						CheckUpdatePopupWindow.this.context.getResources().getString(R.string.yxbbjygx), 0).show();
				bt_updata.setEnabled(true);
				bt_updata.setTextColor(CheckUpdatePopupWindow.this.context.getResources().getColor(
						R.color.nice_Spinner_color));
				bt_updata.setBackgroundResource(R.drawable.select_corner_bg);
				// Storing packName here is what later tells codes 4 and 7 which file to fetch.
				apkPath = maplist.get(0).getAsString("packName");
				tv_new_apk_version.setText(maplist.get(0).getAsString("productName")
						+ maplist.get(0).getAsString("versionNum"));
				tv_new_apk_explain.setText(maplist.get(0).getAsString("updatecontent"));
				tv_new_apk_name.setText(maplist.get(0).getAsString("productName")
						+ maplist.get(0).getAsString("versionNum")
						+ CheckUpdatePopupWindow.this.context.getResources().getString(R.string.zygxnr));
				break;
			case 4:
				// Without a network the handler returns before any dialog or thread is created.
				boolean connect = NetUtil.checkNet(CheckUpdatePopupWindow.this.context);
				if (!connect) {
					Toast.makeText(CheckUpdatePopupWindow.this.context,
							CheckUpdatePopupWindow.this.context.getResources().getString(R.string.wlwlj), 0).show();
					return;
				} else {
					// Non-cancelable horizontal dialog; only the success or failure callback below
					// closes it.
					progressdialog = new ProgressDialog(CheckUpdatePopupWindow.this.context);
					progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressdialog.setCancelable(false);
					progressdialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String _apkPath = PathFile.getAllSdPaths()[0] + "/" + apkPath;
							File tmpFile = new File(PathFile.getAllSdPaths()[0] + "/" + apkPath);
							// A canonical path check keeps the target inside the storage root. A
							// packName such as ../other.apk resolves outside it, and the download
							// is not started.
							if (!isInsideFolder(new File(PathFile.getAllSdPaths()[0]), tmpFile)) {
								Log.i("Tag", " invalid packName == " + apkPath);
								return;
							}
							// Any earlier file of the same name is removed before the new
							// download.
							if (tmpFile.exists()) {
								tmpFile.delete();
							}
							Log.i("Tag", " _apkPath == " + _apkPath);
							jnet.productDownload(_apkPath, apkPath, new IRequestCallBack<String>() {

								@Override
								public void onSuccess(String result) {
									progressdialog.cancel();
									ToastUtils.showToast(
											CheckUpdatePopupWindow.this.context,
											CheckUpdatePopupWindow.this.context.getResources().getString(
													R.string.azbxzwc));
									installApk(_apkPath);

								}

								@Override
								public void onProgress(String progress) {
									android.os.Message mmes = new android.os.Message();
									Bundle b = new Bundle();
									b.putString("context", "progress");
									// The progress string must parse as an integer; it becomes
									// arg1, and code 5 applies it to the dialog.
									mmes.arg1 = Integer.valueOf(progress);
									mmes.setData(b);
									mmes.what = 5;
									textHand.sendMessage(mmes);
								}

								@Override
								public void onNewMessage(String recv) {

								}

								@Override
								public void onFailure(String errorMessage) {
									progressdialog.cancel();
									ToastUtils.showToast(
											CheckUpdatePopupWindow.this.context,
											CheckUpdatePopupWindow.this.context.getResources().getString(
													R.string.azbxzsb));
									// Posts code 1 with the same path so the handler removes the
									// partly written file.
									String pastr = PathFile.getAllSdPaths()[0] + "/" + apkPath;
									android.os.Message ms = android.os.Message.obtain(textHand, 1, pastr);
									ms.sendToTarget();
								}
							});
						}
					}).start();
					break;
				}

			// Reached only by a code 5 message, because code 4 ends with break or return before
			// it.
			case 5:
				int progress = msg.arg1;
				progressdialog.setProgress(progress);
				break;
			case 6:
				// The first server entry matches the installed version name, so the button stays
				// disabled while that entry's details are shown.
				bt_updata.setEnabled(false);
				bt_updata.setBackgroundResource(R.drawable.corners_bg_press);
				bt_updata.setTextColor(CheckUpdatePopupWindow.this.context.getResources().getColor(R.color.gray));
				tv_new_apk_version.setText(CheckUpdatePopupWindow.this.context.getResources().getString(
						R.string.dqyszxbb)
						+ maplist.get(0).getAsString("productName") + maplist.get(0).getAsString("versionNum"));
				tv_new_apk_explain.setText(maplist.get(0).getAsString("updatecontent"));
				tv_new_apk_name.setText(maplist.get(0).getAsString("productName")
						+ maplist.get(0).getAsString("versionNum")
						+ CheckUpdatePopupWindow.this.context.getResources().getString(R.string.zygxnr));
				break;
			case 7:
				// The local file name is appName, an underscore, today's date as yyyyMMdd, then
				// .apk, so all downloads on the same day reuse one file name.
				String currentTimeInString = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyyMMdd"));
				String apkName = appName + "_" + currentTimeInString + ".apk";
				String fileName = PathFile.getAllSdPaths()[0] + "/" + apkName;
				String apk_Type = SharedPrefUtils.getSysSetting(context, "apk_type");
				Log.i("Tag", "apk_Type == " + apk_Type);
				// When the stored apk_type is 1, today's file is deleted first, and the flag is
				// reset to 0 only if the deletion reports success.
				if (apk_Type.equals("1")) {
					boolean deleteFile = DownAPKUtil.deleteFile(fileName);
					if (deleteFile) {
						SharedPrefUtils.setSysSetting(context, "apk_type", "0");
					}
				}
				DownAPKUtil.download(context, apkPath, apkName);
				break;
			default:
				break;
			}
		};
	};

	public CheckUpdatePopupWindow(Activity context) {
		// Looks up the platform status bar height resource so the content can be padded down below
		// the status bar.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = context.getResources().getDimensionPixelSize(resourceId);
		this.context = context;
		jnet = new JNet();
		jnet.SetIP(Url.getUrl().getQianmian());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		v = inflater.inflate(R.layout.bs_pw_show_check_update, null, true);
		v.setPadding(0, height, 0, 0);
		tv_fanhui = (TextView) v.findViewById(R.id.tv_fanhui);

		tv_new_apk_version = (TextView) v.findViewById(R.id.tv_new_apk_version);
		tv_new_apk_name = (TextView) v.findViewById(R.id.tv_new_apk_name);
		tv_new_apk_explain = (TextView) v.findViewById(R.id.tv_new_apk_explain);
		tv_fanhui.setOnClickListener(this);

		bt_updata = (Button) v.findViewById(R.id.bt_updata);
		// Stays disabled until a query result posts code 3.
		bt_updata.setEnabled(false);
		bt_updata.setOnClickListener(this);
		// Full-screen, focusable window with a transparent background that closes on a touch
		// outside it.
		checkUpdatePopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		checkUpdatePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		checkUpdatePopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		checkUpdatePopupWindow.setOutsideTouchable(true);
		checkUpdatePopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back text closes the panel. The update button re-checks the network and then hands
		// off to code 7, not code 4.
		if (id == R.id.tv_fanhui) {
			dismissNoEditLayerPopupWindow();

		} else if (id == R.id.bt_updata) {
			boolean connectNet = NetUtil.checkNet(context);
			if (!connectNet) {
				ToastUtils.showToast(context, context.getResources().getString(R.string.wlwljqjcwl));
			} else {
				Message mmes = new Message();
				mmes.what = 7;
				textHand.sendMessage(mmes);
			}
		}
	}

	public void showPopuWindow(View view) {
		if (checkUpdatePopupWindow != null) {
			checkUpdatePopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
		// appName must be set before checkIsupdate, because the query's where clause is built from
		// it.
		appName = RtsApp.AppName;
		checkIsupdate();
	}

	/**
	 * Does nothing without a network, leaving the button disabled and the texts as inflated.
	 */
	private void checkIsupdate() {
		boolean connectNet = NetUtil.checkNet(context);
		if (connectNet) {
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() throws ShutdownSignalException {
					// appName is concatenated into the quoted where clause, and only rows flagged
					// as released are requested.
					String whereStr = "where productName = '" + appName + "' and IsRelease = '1'";

					try {
						// The requested column names are joined with ^.
						jnet.queryProduct("ProductManage",
								"productName^productNum^versionNum^releaseDate^packName^updateContent", whereStr, "",
								new IRequestCallBack<String>() {

									@Override
									public void onSuccess(String result) {
										JSONObject obj;
										boolean IsTrue;
										try {
											// Expects a boolean result and a data field whose text
											// is a JSON object; each value in that object is
											// itself JSON text describing one release.
											obj = new JSONObject(result);
											IsTrue = obj.getBoolean("result");

											if (IsTrue) {
												// Cleared only when the service reports success, so
												// a rejected or failed query keeps the previous
												// entries.
												maplist.clear();
												String data = obj.getString("data");
												JSONObject objdata = new JSONObject(data);
												Iterator<String> keys = objdata.keys();
												while (keys.hasNext()) {
													ContentValues map = new ContentValues();
													String key = keys.next();
													String datastr = objdata.getString(key);
													JSONObject dataOB = new JSONObject(datastr);
													map.put("productName", dataOB.getString("productName"));
													map.put("productNum", dataOB.getString("productNum"));
													map.put("versionNum", dataOB.getString("versionNum"));
													map.put("releaseDate", dataOB.getString("releaseDate"));
													// The reply's updateContent is stored under the
													// lowercase key updatecontent, which is the key the
													// handler reads.
													map.put("updatecontent", dataOB.getString("updateContent"));
													map.put("packName", dataOB.getString("packName"));
													maplist.add(map);
												}
												DownAPKUtil.getAppVersionCode(context);
												String nowVersion = DownAPKUtil.getAppVersionName(context);
												// No entries gives code 2; a first entry whose
												// versionNum equals the installed version name gives
												// code 6; any other string, older or newer, gives
												// code 3. For example, installed 1.2 against server
												// 1.3 posts code 3.
												if (maplist.isEmpty()) {
													Message mess = new Message();
													mess.what = 2;
													textHand.sendMessage(mess);
												} else if (nowVersion.equals(maplist.get(0).getAsString("versionNum"))) {
													Message mess = new Message();
													mess.what = 6;
													textHand.sendMessage(mess);
												} else {
													Message mess = new Message();
													mess.obj = maplist;
													mess.what = 3;
													textHand.sendMessage(mess);
												}
											} else {
												Log.i("Tag", "无更新");
												Message mess = new Message();
												mess.what = 2;
												textHand.sendMessage(mess);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Log.i("Tag", "更新JSONException");
											Message mess = new Message();
											mess.what = 2;
											textHand.sendMessage(mess);
										}
									}

									@Override
									public void onProgress(String progress) {

									}

									@Override
									public void onFailure(String errorMessage) {
										Log.i("Tag", "更新onFailure");
										Message mess = new Message();
										mess.what = 2;
										textHand.sendMessage(mess);
									}

									@Override
									public void onNewMessage(String recv) {

									}
								});
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("Tag", "更新Exception");
						Message mess = new Message();
						mess.what = 2;
						textHand.sendMessage(mess);
					}
				}
			});
			th.start();
		}
	}

	/**
	 * Canonical paths resolve .. and symbolic links before comparing. The separator is appended so
	 * that a sibling with a longer name does not match: for base /storage/a the prefix is
	 * /storage/a/, which rejects /storage/ab/x.apk. An IOException while resolving counts as
	 * outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	// 关闭弹出窗口
	private void dismissNoEditLayerPopupWindow() {
		if (checkUpdatePopupWindow != null) {
			checkUpdatePopupWindow.dismiss();
		}
	}

	/**
	 * Sends the file to whatever handles the APK MIME type through ACTION_VIEW with a file Uri, in
	 * a new task; a null path does nothing.
	 */
	public void installApk(String _apkPath) {
		if (_apkPath != null) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(_apkPath)), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
