/*
 * Shows media thumbnails from a media database table on the map, and lets a tap pick the nearest
 * media. Once the map view reports it is initialized, a MediaLocation real-time render is
 * registered. While showStatue is true, each extent change runs initData, which builds a WHERE
 * clause for the visible longitude/latitude box and loads the matching rows into reslutList for
 * RealTimeDraw to paint. TouchTrigger turns a short single-finger tap into geographic coordinates
 * and queries squared distances under the same clause. It sorts them and hands the nearest equally
 * distant media to showChoose, so initData must have set m_extentWhere and DbPath before a tap can
 * find anything.
 */
package com.solsadex.swlc.maptools;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.POINT;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.listener.IExtentChangeListener;
import com.example.neonstatic.listener.IMapViewInitLisenter;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.utils.PathFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class MediaShowL extends AbstractMapToolContext implements
		IMapTouchEventListener {
	/**
	 * Column names of the media table. For each row, the rygid and xianshiweizhi values decide
	 * whether the location pair (log/lat) or the center pair (crentX/crentY) is used, and suoluetu
	 * holds the thumbnail bytes.
	 */
	private static final String firstField = "path";
	private static final String secondField = "lat";
	private static final String thridField = "log";
	private static final String fourtdField = "suoluetu";
	private static final String rygid = "rygid";
	private static final String centerX = "crentX";
	private static final String centerY = "crentY";
	private static final String xianshiweizhi ="xianshiweizhi";
	/**
	 * Stays empty until initData runs, and TouchTrigger skips its query while it is empty.
	 */
	private  String DbPath = "";
	private static final String DbName = "medi.db";
	private static final String tableName = "medio";
	
	public String toolName;
	public String m_extentWhere;
	/**
	 * Prefix of every extent query; the extent clause appended to it starts with " and", so this
	 * must already be a complete condition.
	 */
	public String sqlWhere;
	private String m_extentWhere2;
	/**
	 * Rows for the current extent, read by MediaLocation and cleared when showing is switched off.
	 */
	private List<ContentValues> reslutList;
	public int width;
	public int height;
	/**
	 * When true, basicBitmap is drawn for every row instead of decoding each row's own thumbnail.
	 */
	public boolean showType;
	public boolean showStatue;
	public int MediaType;

	
	public Bitmap basicBitmap;
	public List<String> fieldsList;
	/**
	 * Screen position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap
	 * from a drag.
	 */
	private PointF mdwnTemp;
    
	public MediaShowL(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		m_Using = true;
		m_isEnab = true;
		initToolType();
		initListener();
	}

	/**
	 * Switching off clears the cached rows so the render draws nothing; switching on loads nothing
	 * until the next extent change.
	 */
	public void changeShow(boolean show) {
		this.showStatue = show;
		if (!this.showStatue) {
			if (reslutList != null)
				reslutList.clear();
		}
	}

	public void changeType(boolean type) {
		showType = type;
	}

	public void initToolType() {
		DisplayMetrics display = m_Context.getResources().getDisplayMetrics();
		int default_width = display.widthPixels;
		int default_height = display.heightPixels;
		// Icon size is one fortieth of the smaller screen side, e.g. 1080x1920 gives min(27, 48) =
		// 27 pixels.
		height = width = Math.min(default_width / 40, default_height / 40);
		// Columns fetched by initData as ContentValues for the render.
		fieldsList = new ArrayList<String>();
		fieldsList.add(firstField);
		fieldsList.add(secondField);
		fieldsList.add(thridField);
		fieldsList.add(fourtdField);
		fieldsList.add(rygid);
		fieldsList.add(centerX);
		fieldsList.add(centerY);
		fieldsList.add(centerY);
		fieldsList.add(xianshiweizhi);
	}

	private void initListener() {
		m_mapV.addExtentListener(new IExtentChangeListener() {

			@Override
			public void ExtentChanged(dRECT newRect) {
				// Extent events that arrive before the view reports initialization are ignored.
				if (!m_mapV.HasInitalized())
					return;
				if (showStatue) {
					initData(newRect);
				}
			}
		});
		m_mapV.addViewInitializeLiser(new IMapViewInitLisenter() {

			@Override
			public void hasInitialized() {
				initShowStatue();
				// Registered under toolName, the same key ToolStateChanged uses to remove it.
				m_mapV.addExtentChangedRender(toolName, new MediaLocation());
			}
		});
	}

	/**
	 * Empty hook, called once the map view reports initialization.
	 */
	public void initShowStatue() {

	}

	/**
	 * Synchronized so overlapping extent events cannot interleave their writes to m_extentWhere
	 * and reslutList. While the map is being touched, the clause and path are still updated but
	 * the query is skipped, so a later tap uses the current extent.
	 */
	public synchronized void initData(dRECT newRect) {
		if (m_map == null)
			return;
		JNICoorSystems jniCorSys = m_map.GetMapCoor();
		if (jniCorSys == null)
			return;
		dRECT loglatRt = newRect;
		if (jniCorSys.isProject()) {
			loglatRt = GeoConversion.GetNewGeoExtent(newRect, jniCorSys);
		}
		StringBuffer sql = new StringBuffer();
		// Columns are cast to double for numeric comparison, and the bounds are strict. With left
		// 110, right 111, bottom 30 and top 31, a row at log 110.5, lat 30.5 matches, while one at
		// exactly log 110 does not.
		sql.append(" and ((CAST(").append(thridField)
				.append(" AS  double) > ").append(loglatRt.getLeft())
				.append(" and ").append("CAST(").append(thridField)
				.append(" AS  double) < ").append(loglatRt.getRight())
				.append(" and ").append("CAST(").append(secondField)
				.append(" AS  double) > ").append(loglatRt.getBottom())
				.append(" and ").append("CAST(").append(secondField)
				.append(" AS  double) < ").append(loglatRt.getTop())
				.append(" )");
		sql.append(" or").append("(CAST(").append(centerX)
				.append(" AS  double) > ").append(loglatRt.getLeft())
				.append(" and ").append("CAST(").append(centerX)
				.append(" AS  double) < ").append(loglatRt.getRight())
				.append(" and ").append("CAST(").append(centerY)
				.append(" AS  double) > ").append(loglatRt.getBottom())
				.append(" and ").append("CAST(").append(centerY)
				.append(" AS  double) < ").append(loglatRt.getTop())
				.append(" ))");
		m_extentWhere = sqlWhere + sql.toString();
		DbPath = PathFile.getMideaPath() + DbName;
		if (m_mapV.isTouching())
			return;
		reslutList = RtsApp.getSigleDbHelper()
				.GetSigleDbHelper(DbPath, tableName)
				.getQuery(fieldsList, m_extentWhere, null);
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		if (!showStatue)
			return;
		// Only a single-pointer ACTION_UP within 10 pixels of the down point on both axes counts
		// as a tap; two-pointer ups are ignored.
		boolean isproject = m_map.GetMapCoor().isProject();
		int action = _event.getAction();
		PointF upTempF = new PointF();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mdwnTemp = new PointF();
			mdwnTemp.set(_event.getX(), _event.getY());
			break;
		case MotionEvent.ACTION_UP:
			int ptCount = _event.getPointerCount();
			if (ptCount == 2)
				break;
			if (ptCount == 1) {
				upTempF.set(_event.getX(), _event.getY());
				if (mdwnTemp != null
						&& upTempF != null
						&& Math.abs(mdwnTemp.x - upTempF.x) < 10
						&& Math.abs(mdwnTemp.y - upTempF.y) < 10) {
					GEOPOINT currDwnGeopt = GeoConversion.DeviceToGeo(
							(long) upTempF.x, (long) upTempF.y);
					currDwnGeopt.switchXY();

					if (isproject) {
						currDwnGeopt = HelloNeon.ProjectCoorXYToGeoBLEx(
								currDwnGeopt.cloneNew(), m_map.GetMapCoor(),
								JNICoorSystems.EllipseType.CGCS2000Ellip, null);
					}
					double pointDownX = currDwnGeopt.getX();
					double pointDownY = currDwnGeopt.getY();
					// The distances are computed in SQL as squared coordinate differences with no
					// square root. A tap at (110.5, 30.5) and a row at (110.6, 30.5) give about
					// 0.01.
					String heng = "(" + thridField + " - " + pointDownX + ")";
					String zong = "(" + secondField + " - " + pointDownY + ")";
					String heng2 = "(" + centerX + " - " + pointDownX + ")";
					String zong2 = "(" + centerY + " - " + pointDownY + ")";
					List<String> filedName = new ArrayList<String>(Arrays
							.asList(new String[] {firstField,
									"(" + heng + "*" + heng + "+" + zong + "*"
											+ zong + ") as 定位点距离",
									"(" + heng2 + "*" + heng2 + "+" + zong2
											+ "*" + zong2 + ") as 中心点距离",
											rygid,xianshiweizhi}));
					// No SQL ordering is used, because the distance column to sort on differs per
					// row; sortlist orders the rows in Java instead.
					String ordersql ="";
					if(!"".equals(DbPath)){
						   File f = new File(DbPath);
							if(!f.exists())
								return;
							List<LinkedHashMap<String, String>> result = RtsApp.getSigleDbHelper()
									.GetSigleDbHelper(DbPath, tableName)
								.query(filedName,m_extentWhere,ordersql);
							if(result==null||result.size()<=0)return;
							sortlist(result);
							List<Medio> medias = new ArrayList<Medio>();
							double lastdistance = -1;
							// collect the nearest media within the tap tolerance that share the same distance
							for (int i = 0; i < result.size(); i++) {
							   LinkedHashMap<String, String> reslutValue = result.get(i);
							   double distance ;
							   String rygidvalue = reslutValue.get(rygid);
							   // Rows with a non-empty rygid use the location distance only when
							   // xianshiweizhi is "true" and the center distance otherwise. Rows
							   // without rygid always use the location distance, the same choice
							   // sortlist and RealTimeDraw make.
							   if (rygidvalue!=null&&!rygidvalue.equals("")) {
								   String ischeck =reslutValue.get(xianshiweizhi);
								   if(ischeck!=null&&ischeck.equals("true")){
									   distance =Double.parseDouble(reslutValue.get("定位点距离"));   
								   } else if(ischeck!=null&&ischeck.equals("false")){
									   distance =Double.parseDouble(reslutValue.get("中心点距离")); 
								   }else{
									   distance =Double.parseDouble(reslutValue.get("中心点距离")); 
								   }
								}else{
									distance =Double.parseDouble(reslutValue.get("定位点距离")); 
								}
							   double maxDis; 
							   if(m_map.GetMapCoor().isProject()){
								   // The threshold is squared to match the squared distances. For
								   // example, GetMapRadio() of 1000 on a projected map gives
								   // (1000/100)^2 * 0.5 = 50.
								   maxDis = Math.pow(m_mapV.GetMapRadio()/100, 2)*0.5;    
							   }else{
								   maxDis = Math.pow(m_mapV.GetMapRadio()/20000000, 2)*0.5;  
							   }
							   // The list is sorted ascending, so the loop stops at the first row
							   // that is too far or farther than the first one taken. Only ties
							   // with the nearest row are collected: distances 0.01, 0.01, 0.02
							   // yield two media.
							   if (distance<maxDis&&(lastdistance==-1?true:(lastdistance==distance?true:false))) {
								   String path = reslutValue.get(firstField);
								   Medio medio = new Medio();
								   medio.setPath(path);
								   medias.add(medio);	
								   lastdistance = distance;
								} else{
									break;
								}	
							}		
							if(medias.size()>0){
								showChoose(medias);
							}
						}
					}
			}
			break;
		}
	}
	
	
		/**
		 * Sorts ascending by the same per-row distance column the tap loop chooses; lists of zero
		 * or one rows are left as they are.
		 */
		private void sortlist(List<LinkedHashMap<String, String>> result) {
			if(result!=null&&result.size()>1){
				Collections.sort(result, new Comparator<LinkedHashMap<String, String>>() {
					@Override
					public int compare(LinkedHashMap<String, String> lhs,
							LinkedHashMap<String, String> rhs) {
						double lhsdistance;
						String lhsrygid = lhs.get(rygid);
						double rhsdistance;
						String rhsrygid = rhs.get(rygid);
						if(lhsrygid!=null&&!lhsrygid.equals("")){
							if("true".equals(lhs.get(xianshiweizhi))){
								lhsdistance = Double.parseDouble(lhs.get("定位点距离"));
							}else{
								lhsdistance = Double.parseDouble(lhs.get("中心点距离"));
							}
						}else{
							lhsdistance = Double.parseDouble(lhs.get("定位点距离"));
						}
						if(rhsrygid!=null&&!rhsrygid.equals("")){
							if("true".equals(rhs.get(xianshiweizhi))){
								rhsdistance = Double.parseDouble(rhs.get("定位点距离"));
							}else{
								rhsdistance = Double.parseDouble(rhs.get("中心点距离"));
							}
						}else{
							rhsdistance = Double.parseDouble(rhs.get("定位点距离"));
						}
						if(lhsdistance>rhsdistance){
							return 1;
						}else if(lhsdistance<rhsdistance)
							{return -1;
						}else{
							return 0;
						}
					}
				});
			}
	  }

		@Override
		public String getToolName() {
			return toolName;
		}

		@Override
		protected void ToolStateChanged(ToolChangType changType,
				boolean newVal, boolean changed) {
			// Using and Enable changes keep the render; any other change type removes it by
			// toolName.
			if ((changType == ToolChangType.Using)
					|| (changType == ToolChangType.Enable)) {
			} else {
				m_mapV.removeRealtimeRender(toolName);
			}
		}
	
	/**
	 * Draws each cached row's bitmap centered on its map position. It stops and returns false as
	 * soon as the map is touched, and skips rows whose coordinates or bitmap are missing.
	 */
	class MediaLocation extends BasicPaintRender implements IRealTimeRender {
		@Override
		public boolean RealTimeDraw(Canvas cav) {
			if (reslutList == null || reslutList.size() <= 0||!showStatue)
				return false;
			JNICoorSystems coors = m_map.GetMapCoor();
			boolean isproject = coors.isProject();
			for (ContentValues item : reslutList) {
				if (m_mapV.isTouching())
					return false;
				Double log,lat;
				String rygidvalue = item.getAsString(rygid);
			    if(rygidvalue!=null&&!rygidvalue.equals("")){
			    	String iscorcer = item.getAsString(xianshiweizhi);
					if(iscorcer!=null&&iscorcer.equals("true")){
						log = item.getAsDouble(thridField);
						lat = item.getAsDouble(secondField);
					}else if(iscorcer!=null&&iscorcer.equals("false")){
						log = item.getAsDouble(centerX);
						lat = item.getAsDouble(centerY);
					}else{
						log = item.getAsDouble(centerX);
						lat = item.getAsDouble(centerY);
					}
			    }else{
			    	log = item.getAsDouble(thridField);
					lat = item.getAsDouble(secondField);	
			    }
				byte[] in = item.getAsByteArray(fourtdField);
				Bitmap showBitmap = getShowBitmap(in);
				if (log == null || lat == null || showBitmap == null) {
					continue;
				}
				// The stored coordinates are longitude/latitude, so on a projected map they are
				// converted to the map's projection before Plane2Device, which takes Y before X.
				if (isproject) {
					GEOPOINT forWordCenterPoint = HelloNeon
							.GeoBLToProjectCoorXYEx(new GEOPOINT(log, lat),
									JNICoorSystems.EllipseType.CGCS2000Ellip, coors, null);
					lat = forWordCenterPoint.getY();
					log = forWordCenterPoint.getX();
				}
				POINT itemLocat = GeoConversion.Plane2Device(lat, log);
				// Centering subtracts half the bitmap size using integer division, e.g. a 27-pixel
				// bitmap is shifted by 13.
				cav.drawBitmap(showBitmap,
						(float) itemLocat.getX() - showBitmap.getWidth() / 2,
						(float) itemLocat.getY() - showBitmap.getHeight() / 2,
						null);
			}
			return true;
		}
	}
		
	/**
	 * Does nothing here; since it is public and not final, a subclass can override it to present
	 * the tapped media.
	 */
	public void showChoose(List<Medio> medias){
		
	}
	
	/**
	 * Decodes on every draw call. It returns null when there are no bytes or BitmapFactory cannot
	 * decode them, and with showType set it returns basicBitmap even if that is null; a null
	 * result makes the render skip the row.
	 */
	private Bitmap getShowBitmap(byte[] in) {
		Bitmap showBitmap;
		if (showType) {
			showBitmap = basicBitmap;
		} else if (in == null) {
			showBitmap = null;
		} else {
			showBitmap = BitmapFactory.decodeByteArray(in, 0, in.length);
		}
		return showBitmap;
	}
}
