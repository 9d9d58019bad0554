/*
 * Binds DownLoadPicService and forwards download requests for a map area to its binder. The
 * constructor starts the bind, but myBinder is filled in only later by onServiceConnected.
 * initHuizhi must supply the map view before ZhiDingDownLoadPic runs, because that method passes
 * both the binder and the view to startDownLoad.
 */
package com.solsadex.swlc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.utils.FastClickUtils;

public class HuizhiPic {
	private Context m_context;
	// 主地图窗口
	public IMapView m_mainMapV;
	// 主地图
	public IMap m_map;// 地图对象
	// 连接后台服务
	private ServiceConnection serviceConnection;
	public  DownLoadPicService.Mybinder myBinder;
	private Handler handler;
    private String url;

	private boolean isload = false;
	private boolean running = true;
	/** 快速点击 */
	private FastClickUtils fast = new FastClickUtils();
	private double m_rate = 4;

	public HuizhiPic (Context context,Handler handler) {
		this.handler = handler;
		this.m_context = context;
		Intent intent = new Intent(m_context,
				DownLoadPicService.class);
		connectToService(intent);



	}

	/**
	 * 接口调用时必须有的方法
	 *
	 * @param view//主地图
	 * @param p//主地图地图对象
	 */
	public void initHuizhi(IMapView view, IMap p) {
		m_mainMapV = view;
		m_map = p;
		// Replaces the default rate of 4 with the view's online picture pixel rate, so view must
		// not be null here.
		m_rate = m_mainMapV.getLoadDataDrawCtrl().getOnLinePicPxRate();

	}

	public DownLoadPicService.Mybinder getMyBinder() {
		return myBinder;
	}

	public void ZhiDingDownLoadPic(dRECT newRect,int zhidingScale){
		// Throws NullPointerException if called before the service connects, since myBinder is
		// still null until onServiceConnected runs.
		myBinder.startDownLoad(handler,newRect,m_mainMapV,false,zhidingScale);
	}


	/**
	 * 绑定下载影像服务
	 */
	private void connectToService(Intent intent) {

		if (serviceConnection == null) {

			serviceConnection = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {

				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {

					myBinder = (DownLoadPicService.Mybinder) service;

				}
			};

			// BIND_AUTO_CREATE creates the service on bind if it is not already running.
			m_context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);

		}
	}

	public void closeConnect() {
		if (serviceConnection != null) {
			m_context.unbindService(serviceConnection);
		    // Clearing the connection makes repeat calls do nothing instead of unbinding twice,
		    // which Android rejects.
		    serviceConnection = null;
		}
	}


}
