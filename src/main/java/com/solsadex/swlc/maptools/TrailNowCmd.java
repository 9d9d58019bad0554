/*
 * Records the device's live trail as a line feature in the trail layer while the tool is toggled
 * on, and draws it on the map as it grows. Starting a recording creates a NowTrail and registers a
 * point-change callback. The first callback creates the feature and its row in the layer's
 * companion .db table, and later callbacks append vertices to that feature. Stopping writes the
 * end date, point count and length into that row. ToolStateChanged with Using true sets gjlayer
 * and dbPath, which OnClick, the callback and the extent listener all read. A real-time render and
 * an extent listener keep the on-screen path in step with the map view.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.ITrailObj;
import com.solsadex.swlc.utils.NowTrail;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 当前路迹
 */
public class TrailNowCmd extends AbstractMapToolContext implements IMapCommand  {

	/**
	 * 当前路迹渲染
	 */
	class CurrLocation extends BasicPaintRender implements IRealTimeRender {
		public CurrLocation() {
		}

		/**
		 * Joins the trail's device-space points in list order with straight segments, using
		 * m_NowPaint. It returns true only when a path was drawn, which needs at least two points,
		 * so a trail with zero or one point draws nothing and returns false.
		 */
		@Override
		public boolean RealTimeDraw(Canvas cav) {

			if (mNowTrail != null) {
				List<POINT> devPoints = mNowTrail.getDevList();

				if (devPoints != null && devPoints.size() > 1) {
					Path path = new Path();
					POINT firstPoint = devPoints.get(0);
					path.moveTo(firstPoint.getX(), firstPoint.getY());
					for (int i = 1; i < devPoints.size(); i++) {
						POINT onePoint = devPoints.get(i);
						path.lineTo(onePoint.getX(), onePoint.getY());
					}
					cav.drawPath(path, m_NowPaint);
					return true;
				}
			}
			return false;
		}
	}

	private Context context;
	private boolean isUsing = false;
	private Paint m_NowPaint;
	List<GEOPOINT> m_localPointList = new ArrayList<GEOPOINT>();
	volatile List<Point> m_devPointList = new ArrayList<Point>();

	private CurrLocation m_CurrLocatDraw;
	private SimpleDateFormat format ;

	/**
	 * 路迹
	 */
	private NowTrail mNowTrail;
	private long begainTime;
	/**
	 * 已经完成的集合
	 */
	private List<ITrailObj> mHaveFinish;
	/**
	 * Both dates are formatted with "yyyy-MM-dd", so they keep only the day; a recording started
	 * and stopped on the same day stores the same string in both.
	 */
	String qstime = "";
	String jstime = "";

	private IVectorLayer gjlayer;//轨迹层

	/**
	 * Derived in ToolStateChanged from the trail layer path by replacing everything from its last
	 * dot with ".db", e.g. "a/b/track.shp" becomes "a/b/track.db".
	 */
	private String dbPath;
	private String tableName;
	/**
	 * 划线的id
	 */
	protected int hxb = -1;
	private TimerTask addPointTask;
	private Timer addpointTimer;
	
	/**
	 * Counts points appended since the last flush; see the callback for how it is reset.
	 */
	private int times = 0;
	public TrailNowCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		context = appCon;
		initPaint();
		m_CurrLocatDraw = new CurrLocation();
		this.mHaveFinish = new ArrayList<ITrailObj>();
		format = new SimpleDateFormat("yyyy-MM-dd");
		this.m_mapV.addExtentListener(new IExtentChangeListener() {
			
			@Override
			public void ExtentChanged(dRECT newRect) {
				// Only acts while a trail is recording. It refreshes the trail's device points for
				// the new extent, then reads the stored feature hxb and makes its last vertex the
				// trail's start point. If the feature info is missing or has no points, the start
				// point is left as it was.
				if(mNowTrail!=null){
					mNowTrail.updateDev();
				//获取最后一个轨迹点
				XbGeoInfo xbInfo = GeoConversion.GetXbGeoInfo(gjlayer.GetLayerPath(), hxb);
				if(xbInfo==null) return;
				GEOPOINT[] points = xbInfo.pPoints;
				if(points!=null && points.length>0){
				GEOPOINT point = points[points.length-1];
				mNowTrail.setStartPoint(point);
				}
				}
			}
		});
		
	}

	
	
	/**
	 * Called once from the constructor, when gjlayer is still null, so only the stroke style is
	 * set. It is called again in ToolStateChanged after gjlayer is known, to take the layer's
	 * color, outline width and alpha. setAlpha runs after setColor, so the layer alpha overrides
	 * the color's own alpha.
	 */
	private void initPaint() {
		m_NowPaint = new Paint();
		m_NowPaint.setAntiAlias(true);
		m_NowPaint.setStyle(Paint.Style.STROKE);
		m_NowPaint.setStrokeCap(Paint.Cap.ROUND);
		if (gjlayer != null) {
			m_NowPaint.setColor(gjlayer.getSimpleRenderColor());
			m_NowPaint.setStrokeWidth(gjlayer.getOutLineWidth());
			m_NowPaint.setAlpha(gjlayer.getAlpha());
		}
	}

	@Override
	public String getToolName() {
		return "当前轨迹";
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

		if (changType == ToolChangType.Using) {

			if (newVal) { // using
				gjlayer = RtsApp.getIMapFragmenty().getguijilayer();
				String layerpath = gjlayer.GetLayerPath();
				// The layer path must contain a dot: lastIndexOf returns -1 otherwise, and
				// substring(0, -1) throws.
				dbPath = layerpath.substring(0, layerpath.lastIndexOf("."))+ ".db";
				initPaint();
				m_mapV.addRealtimeRender(getToolName(), m_CurrLocatDraw);
			}else {
			    m_mapV.removeRealtimeRender(getToolName());
			}

		}
	}



	@Override
	public void OnClick() {
		// Each click flips between starting and stopping a recording.
		isUsing = !isUsing;
		setUse(isUsing);
		// 我在跑
		if (isUsing) {
			hxb = -1;// 每次开始应该重置
			qstime = format.format(System.currentTimeMillis()); //起始时间
			// 保存信息
			begainTime = new Date().getTime();
			// The device-type setting selects NowTrail mode 702 when it equals the TYPE_IN string
			// and 703 for any other value. A null setting would throw on equals.
			String gpsInOrOut = SharedPrefUtils.getSysSetting(context, "sys_shebiey");
			if (gpsInOrOut.equals(context.getString(R.string.TYPE_IN))) {
				mNowTrail = new NowTrail(702);
			} else {
				mNowTrail = new NowTrail(703);
			}
			
			gjlayer.setVisable((short) 1);//gps当前轨迹 打开轨迹层可见性
			mNowTrail.setIpointChange(new NowTrail.IpointChange() {

				// The method is synchronized on this listener, so point callbacks run one at a
				// time. isUsing is checked so that callbacks arriving after a stop are ignored.
				@Override
				public synchronized void onchange(GEOPOINT planLocat) {
					if (isUsing) { 
								String lyrPathStr = gjlayer.GetLayerPath();
								// For the first point, the whole plane list is copied into arrays
								// and passed to CloseEdge with the y array before the x array. A
								// returned id above -1 means the feature exists; otherwise hxb
								// stays -1 and the next callback tries again.
								if (hxb == -1) {// （第一次添加）划线
									List<GEOPOINT> geoPtLis = mNowTrail
											.getPlaneList();
									int ptCount = geoPtLis.size();
									double[] pointsx = new double[ptCount];
									double[] pointsy = new double[ptCount];

									for (int i = 0; i < ptCount; i++) {
										GEOPOINT perGeoPt = geoPtLis.get(i);
										pointsx[i] = perGeoPt.getX();
										pointsy[i] = perGeoPt.getY();
									}
									StructDef.CreatePolygonMode mode = Utils
											.getHuizhiMode(context);
									hxb = HelloNeon.CloseEdge(lyrPathStr, pointsy,
											pointsx, "", mode, -1L); // 生成画线，坐标需要倒换
									if(hxb>-1){
										HelloNeon.SetVisibleFids(gjlayer.GetLayerPath(),new long[] { hxb });
										// The new row's ID is the current maximum ID plus one,
										// e.g. a maximum of "7" gives 8. An empty or null maximum
										// gives 1. Start and end are both set to qstime until the
										// recording stops.
										String mostidstr = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").getMostValue("ID", null, true);
							    		int id = 1;
							    		if(mostidstr!=null && !mostidstr.equals("")){
											id = Integer.valueOf(mostidstr)+1;
										}
							    		Map<String, String> map = new HashMap<String, String>();
							    		map.put("rygid", hxb+"");
							    		map.put("起始时间", qstime+"");
							    		map.put("结束时间", qstime+"");
							    		map.put("轨迹名称", mNowTrail.getBrithday()+"");
							    		map.put("ID", id+"");
							    		RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").update(map);
									}
								} else {// 非第一次点
									 // Later points are converted to geographic coordinates only
									 // when the map is projected. A point is appended only if it
									 // lies strictly inside (-180,180) by (-90,90); the X and Y of
									 // planLocat are swapped in place just before the append.
									 HelloNeon.SetVisibleFids(gjlayer.GetLayerPath(),new long[] { hxb });
									JNICoorSystems sysCoor = HelloNeon.GetMapCoor();
									GEOPOINT Wgs_rbGeo = null;
									if (sysCoor.isProject()) {
										Wgs_rbGeo = GeoConversion.Xy2Geo(planLocat,sysCoor);
									}else {
										Wgs_rbGeo = planLocat;
									}
									if (Wgs_rbGeo.getX()<180 && Wgs_rbGeo.getX()>-180 && Wgs_rbGeo.getY()<90 && Wgs_rbGeo.getY()>-90) {
										planLocat.switchXY();
									HelloNeon.AppendPointToTrail(lyrPathStr, hxb,
											planLocat);
									// After the 1001st append since the last flush, the end date
									// is written, invalid layer data is cleared and the counter
									// restarts at 0.
									times++;
									if(times>1000){
										Map<String, String> map = new HashMap<String, String>();
							    		map.put("rygid", hxb+"");
							    		map.put("结束时间", format.format(System.currentTimeMillis()));
							    		RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").update(map);
										HelloNeon.ClearVectorLayerInvalidData(lyrPathStr);
										times = 0;
									}
									}
								}

					}

				}

			});

			// 开启手动添加和定位啊

			mNowTrail.startAddPoint(true, context);
			//启动唤醒锁
			RtsApp.getIMainActivity().getWakeLock().acquire();
		}
		// 跑停了
		else {
			// Stops point collection and clears invalid layer data before reading the feature
			// back, so the stored point count and length (rounded to 2 decimals) reflect the
			// cleaned feature. The render is removed only when the feature info exists.
			jstime = format.format(System.currentTimeMillis());// 结束时间  
			mNowTrail.stopAddPoint();
			String lyrPathStr = gjlayer.GetLayerPath();
			HelloNeon.ClearVectorLayerInvalidData(lyrPathStr);
			XbGeoInfo xbInfo = GeoConversion.GetXbGeoInfo(lyrPathStr, hxb);
			
			if(xbInfo!=null){
				int nPoints = xbInfo.nPoints;
				double getXBLength = Utils.roundHalfUp(HelloNeon.GetXBLength(lyrPathStr, hxb),2);
				Map<String, String> map = new HashMap<String, String>();
				map.put("rygid", hxb+"");
				map.put("结束时间", jstime+"");
				map.put("轨迹点数量", nPoints+"");
				map.put("轨迹长度", getXBLength+"");
				map.put("isselect", "false");
				//记录在数据库中
				RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").update(map);
				m_mapV.removeRealtimeRender(getToolName());
		       
			}
			//释放唤醒锁
			RtsApp.getIMainActivity().getWakeLock().release();
			// The wake lock acquired at start is released even when no feature was created.
			// Nulling mNowTrail makes RealTimeDraw and the extent listener skip their work.
			mNowTrail.cleanPoint();
			mNowTrail = null;
		}
		m_mapV.RefreshGeoData();
	}

	/**
	 * Only empties mHaveFinish.
	 */
	public void toTrailFragmen() {
		mHaveFinish.clear();

	}

	/**
	 * The paint set here is replaced again by the next initPaint call made when the tool becomes
	 * Using.
	 */
	public void setpaint(Paint nowPaint) {
		this.m_NowPaint = nowPaint;
	}



}
