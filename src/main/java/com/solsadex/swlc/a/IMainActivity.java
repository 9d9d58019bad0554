/*
 * Contract implemented by the main screen and stored in RtsApp through setIMainActivity. Code that
 * holds only that static reference can reach the fragments, the map tools engine, the wake lock,
 * the error dialog and the popup window. It can also start camera and video capture, refresh
 * media, restart or exit. getPopuWindow returns the IPopwindow contract.
 */
package com.solsadex.swlc.a;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.error.Throwdialog;
import com.solsadex.swlc.fragment.BaseFragment;

public interface IMainActivity {
	/**
	 * The boolean chooses between the two ways a fragment is brought in, adding or showing it.
	 */
	void inAndOutOtherFragment(BaseFragment fragment, boolean addOrShow);

	PowerManager.WakeLock getWakeLock();

	MaptoolsEngine getMaptoolsEngine();

	// 全局的错误弹框
	Throwdialog getErrorDialog();

	/**
	 * The implementer stores the flag set here, and getLoadMapDate reads it back.
	 */
	void setLoadMapDate(boolean isLoad);

	boolean getLoadMapDate();

	// 弹出对话框接口传递
	IPopwindow getPopuWindow();

	Activity getActivity();

	// 拍照
	void takepicture();

	// 录视频
	void videoGraph(String[] permisstion, String messge);

	/** 更新图片 **/
	void updateMedia();

	/** 图片类型发生改变，更改图片类型 **/
	void updateMediaType();

	// 退出app
	void exitApp(int msg);

	View getBaseView();

	BaseFragment getLayerModelFragment();

	BaseFragment getQueryZiduanFragment();

	BaseFragment getMapFragment();

	BaseFragment getNavigationFragment();

	BaseFragment getTrailsFragment();

	BaseFragment getOfflineMapFragment();

	BaseFragment getProjtMngeFragment();

	BaseFragment getShowZiduanFragment();

	void toFragmen(boolean isMap, int bujuID);

	View getFigaiView();

	void reStart(Context context);

	/** 调用相机 **/
	void photoPicture(String[] permisstion, String messge);

	/** 当activity执行onBack方法时调用的方法 **/
	void onMyBackPressed(int type);
}
