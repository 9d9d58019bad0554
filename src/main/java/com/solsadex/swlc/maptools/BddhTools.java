/*
 * Turns a tap on the map into a Baidu Map driving-navigation intent. An ACTION_DOWN records the
 * screen point, and a matching ACTION_UP close to it counts as a tap. The recorded point is
 * converted from screen to map-plane to geographic coordinates. The intent is built only when
 * GpsInfo has a fix and Baidu Map is installed; otherwise a toast explains why, and the intent
 * goes to myListener.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.a.IMyListener;
import com.solsadex.swlc.utils.OpenMapUtil;
import com.solsadex.swlc.wxposition.GpsInfo;

/**
 * Tap a target on the map and hand a navigation intent for the Baidu Map app to the listener
 * (the counterpart of GddhTools for AMap).
 */
public class BddhTools extends AbstractMapToolContext implements
		IMapTouchEventListener {

	private IMapView mapView;
	/**
	 * Screen point of the latest ACTION_DOWN; an UP before any DOWN is ignored because this is
	 * still null.
	 */
	private POINT upTempF;
	private Context context;
	private IMyListener myListener;

	public BddhTools(Context appCon, IMapView mapView, IMyListener myListener) {
		super(appCon, mapView);
		this.context = appCon;
		this.mapView = mapView;
		this.myListener = myListener;
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action = _event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			long x = (long) _event.getX();
			long y = (long) _event.getY();
			upTempF = new POINT(x, y);

		} else if (action == MotionEvent.ACTION_UP) {
			if (upTempF != null) {
				// Tap tolerance: a DOWN at (100,200) and an UP at (105,209) give 5 and 9, both
				// under 10, so it counts as a tap; a move of 10 pixels on either axis is treated
				// as a drag.
				int desX = (int) Math.abs(upTempF.getX() - _event.getX());
				int desY = (int) Math.abs(upTempF.getY() - _event.getY());
				if(desX<10&desY<10){
					// device to real
					GEOPOINT plane = GeoConversion.DeviceToGeo(upTempF.getX(), upTempF.getY());
					// 设置成北东表示垂直坐标系统
					plane.switchXY();
					GEOPOINT zongGeo = GeoConversion.Xy2Geo(plane,
							m_map.GetMapCoor());
					// 定位坐标
					if (GpsInfo.getInstance(context).havaLaotion()) {
						double lat = GpsInfo.getInstance(context).getLat();
						double log = GpsInfo.getInstance(context).getLog();
						GEOPOINT qigeo = new GEOPOINT(log, lat);
						// 通知百度地图
						if(OpenMapUtil.isBaiduMapInstalled()){
							openBaiduMap(qigeo, zongGeo);
						}else{
							Toast.makeText(context, "未安装百度地图", Toast.LENGTH_SHORT)
							.show();
						}
						
					} else {
						Toast.makeText(context, "当前没有定位", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		}

	}

	/**
	 * The URI writes the point's Y before its X after "latlng:", in WGS84.
	 */
	private void openBaiduMap(GEOPOINT qigeo, GEOPOINT zongGeo) {
		// Only the destination goes into the URI; Baidu Map starts from its own position.
		String uri = "baidumap://map/direction?destination=latlng:" + zongGeo.getY() + ","
				+ zongGeo.getX() + "|name:终点&coord_type=wgs84&mode=driving&src=SoilThridxm";
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// Binding the intent to the Baidu package keeps other map apps from answering this VIEW
		// intent.
		intent.setPackage(OpenMapUtil.PN_BAIDU_MAP);
		intent.setData(Uri.parse(uri));
		// The intent is only built here; starting it is left to the listener.
		myListener.addItem(intent);
	}

	/**
	 * 获取地图导航
	 */
	@Override
	public String getToolName() {
		return "百度导航";
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
	}

}
