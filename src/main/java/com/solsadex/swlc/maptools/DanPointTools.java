/*
 * Implements a single-tap tool that gathers the tapped location, the current GPS fix and a DEM
 * elevation, then passes them to GpsCountxyzDialog to compute coordinate transformation
 * parameters. ToolStateChanged must run with a true value before any tap, because it creates the
 * dialog and wires its confirm callback. On ACTION_UP, TouchTrigger fills the dialog's jisuanShuju
 * and shows the dialog. The confirm callback saves the resulting offsets in one of two places. If
 * setContentValues was never called, it writes them to gps_pz.xml and applies them through Utils.
 * Otherwise it writes them into the supplied row, which is updated or inserted in sysCoor.db. In
 * both cases it then calls the finish listener.
 */
package com.solsadex.swlc.maptools;

import android.content.ContentValues;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.Toast;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.POINT;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.GpsCountxyzDialog;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class DanPointTools extends AbstractMapToolContext implements IMapTouchEventListener {
	/**
	 * The screen point from ACTION_DOWN, which ACTION_UP converts. A drag therefore still resolves
	 * to where the finger went down.
	 */
	private POINT upTempF;
	private IMapView mapView;
	private Context context;
	private String dbPath="";
	private String tableName="";
	public interface FinishListeren{
		void finish();
	}
	private FinishListeren listeren;
	public void setOnfinishlisteren(FinishListeren listeren2){
		this.listeren=listeren2;
	}
	/**
	 * When set, the confirm callback writes the parameters into this row in the database instead
	 * of into gps_pz.xml.
	 */
	private ContentValues contentValues;
	public void setContentValues(ContentValues contValues){
		this.contentValues=contValues;
	}
	private GpsCountxyzDialog gpsCountxyzDialog;
	/**
	 * Passed to the dialog to choose between spatial (3D) and projected (2D) mode. It is set false
	 * when gps_pz.xml names the projected method.
	 */
	private boolean iskongjian=true;

	private String sancan;
	private String sican;
	private String qican ;
	private String wucan;
	private String touyingxyh;
	private String kongjianxyz;
	private String dqmydwqshcs;
	private String demgcsj;
	private String jingdu;
	private String weidu;
	private String gaocheng1;
	private String xzuobiao;
	private String yzuobiao;
	private String gaocheng2;

	public DanPointTools(Context appCon, IMapView mapv) {
		super(appCon, mapv); 
		this.context=appCon;
		this.mapView=mapv;
		sancan=context.getString(R.string.sancan);
		sican=context.getString(R.string.sican);
		qican=context.getString(R.string.qican);
		wucan=context.getString(R.string.wucan);
		touyingxyh=context.getString(R.string.touyingxyh);
		kongjianxyz=context.getString(R.string.kongjianxyz);
		dqmydwqshcs=context.getString(R.string.dqmydwqshcs);
		demgcsj=context.getString(R.string.demgcsj);
		jingdu=context.getString(R.string.jingdu);
		weidu=context.getString(R.string.weidu);
		gaocheng1=context.getString(R.string.gaocheng1);
		xzuobiao=context.getString(R.string.xzuobiao);
		yzuobiao=context.getString(R.string.yzuobiao);
		gaocheng2=context.getString(R.string.gaocheng2);
	}
	@Override
	public void TouchTrigger(MotionEvent _event) {
		int eventKey = _event.getAction();
		if (eventKey == MotionEvent.ACTION_DOWN) {
			// Screen coordinates are truncated to whole pixels.
			long x = (long) _event.getX();
			long y = (long) _event.getY();
			upTempF = new POINT(x,y);
		} else if (eventKey == MotionEvent.ACTION_UP) {

			GEOPOINT geo =GeoConversion.DeviceToGeo(upTempF.getX(), upTempF.getY());
			geo.switchXY();
			String uuid=Utils.getUUID();
			Map<String, Map<String, String>> jishuanshuju=new HashMap<String, Map<String,String>>();
			Map<String, String> map=new HashMap<String, String>();

			GpsInfo gpsInfo=GpsInfo.getInstance(context);
			double jingdu2=0;
			double weidu2=0;
			int gaocheng=0;
			// Without a fix, the toast is shown, but latitude, longitude and altitude stay 0 and
			// are still put in the map.
			if(gpsInfo.havaLaotion()){
				BigDecimal bb_wd=new BigDecimal(gpsInfo.getLatOrig());
				// Rounds half up to 8 decimals, so 30.123456789 becomes 30.12345679.
				weidu2=bb_wd.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
				BigDecimal bb_jd=new BigDecimal(gpsInfo.getLogOrig());
				jingdu2=bb_jd.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
				gaocheng=gpsInfo.getAltd();
			}else{
				Toast.makeText(context, dqmydwqshcs, Toast.LENGTH_SHORT).show();
			}

			//-----获取高程数据-----
			int earth_evevation=0;
			String[] allDataLayers=getTiffLayer();
			if(allDataLayers!=null&&allDataLayers.length>0){
				int[] pixleValues;
				// Each DEM file is sampled at the geo point and the first band value is taken. A
				// later file that returns values overwrites an earlier one, so the result depends
				// on File.list order.
				for(int i=0;i<allDataLayers.length;i++){
					String path=PathFile.getBasePath()+demgcsj+"/"+allDataLayers[i];
					pixleValues= HelloNeon.ReadBandPixleValue(path, geo.getX(), geo.getY());
					if(pixleValues!=null){
						earth_evevation=pixleValues[0];
					}
				}
			}
			// The projected coordinates are rounded to 4 decimals, so 3512345.678901 becomes
			// 3512345.6789.
			String xx=String.valueOf(Utils.roundHalfUp(geo.getX(),4));
			String yy=String.valueOf(Utils.roundHalfUp(geo.getY(),4));
			map.put(jingdu, String.valueOf(jingdu2));
			map.put(weidu,String.valueOf(weidu2));
			map.put(gaocheng1, String.valueOf(gaocheng));
			map.put(xzuobiao, Utils.toPlainString(xx));//科学计数法转string
			map.put(yzuobiao, Utils.toPlainString(yy));
			map.put(gaocheng2, String.valueOf(earth_evevation));

			// A single entry under a fresh UUID replaces the dialog's previous data.
			jishuanshuju.put(uuid, map);

			gpsCountxyzDialog.jisuanShuju=jishuanshuju;
			String rmppath=Utils.GetRmpPath(context);
			Project project=ProjectUtils.getProjectByRmp(rmppath);
			String zuobiaoxitong=project.getSysCoorName();

			// This local contentValues shadows the field, so reading gps_pz.xml here never changes
			// the row set through setContentValues.
			ContentValues contentValues=GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath()+"gps_pz.xml");
			String gpsfangshi=contentValues.getAsString("GPS_FANGSHI");
			if(touyingxyh.equals(gpsfangshi)){//投影
				iskongjian=false;
			}
			gpsCountxyzDialog.show(0, iskongjian, zuobiaoxitong);

		}
	}

	@Override
	public String getToolName() {
		return Contents.tn_danpoint;
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
		// The block runs on each Using or Enable change to true, and each run replaces the dialog
		// and its callback.
		if(changType == ToolChangType.Using	|| changType == ToolChangType.Enable)
			if (newVal) {
				dbPath=PathFile.getCoorStoragePath()+"sysCoor.db";
				tableName="coor";
				gpsCountxyzDialog=new GpsCountxyzDialog(context);
				gpsCountxyzDialog.setIQueding(new GpsCountxyzDialog.IQueding() {

					@Override
					public void queding(CoorTransMethod reslutTrans,boolean iskongjian) {

						String fangshi;
						CoorTransParas coorTransParas;
						// The dialog's own flag picks the 3D or 2D parameter set and the method
						// label stored with it.
						if(iskongjian){
							fangshi=kongjianxyz;
							coorTransParas=reslutTrans.getParas_3D();
						}else{
							fangshi=touyingxyh;
							coorTransParas=reslutTrans.getParas_2D();
						}

						// The offsets are narrowed to float before being stored.
						float dx=(float) coorTransParas.getDealtaX();
						float dy=(float) coorTransParas.getDealtaY();
						float dz=(float) coorTransParas.getDealtaZ();
						if(contentValues==null){
							Map<String, String> zuobiaozhuanhuan=new HashMap<String, String>();

							zuobiaozhuanhuan.put("GPS_DX", String.valueOf(dx));
							zuobiaozhuanhuan.put("GPS_DY", String.valueOf(dy));
							zuobiaozhuanhuan.put("GPS_DZ", String.valueOf(dz));
							zuobiaozhuanhuan.put("GPS_TYPE",sancan);
							zuobiaozhuanhuan.put("GPS_FANGSHI",fangshi);

							Utils.SetCoordTransParas(reslutTrans);

							GpsXmlUtils.createGpsPzXmlByMap(PathFile.getBasePath()+ "gps_pz.xml",zuobiaozhuanhuan);
							// The computed tap data is cleared only after the XML has been
							// written.
							gpsCountxyzDialog.jisuanShuju.clear();
						}else{
							contentValues.put("DX", dx);
							contentValues.put("DY", dy);
							contentValues.put("DZ", dz);
							contentValues.put("ZHLX", fangshi);
							contentValues.put("ZHFS", sancan);
							// 转义单引号，防止拼接进查询条件时出错
							String idValue=String.valueOf(contentValues.getAsString("id")).replace("'", "''");
							// The row's id is counted in the table: a match is updated in place,
							// otherwise a new row is inserted.
							int count=RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,tableName).querySize("where id='"+idValue+"'");
							if(count>0){
								RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,tableName).update(contentValues);
							}else{
								RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,tableName).insert(contentValues);
							}
						}
						// setOnfinishlisteren must have been called before confirming, since the
						// listener is called without a check.
						listeren.finish();
					}
				});
			}
	}
	/**
	 * Returns only the file names, not full paths, of files ending in ".tif" or ".tiff" (matching
	 * is case-sensitive) in the DEM folder under the base path. It returns null when the base path
	 * is null, or when File.list fails because the folder is missing.
	 */
	public String[] getTiffLayer(){

		String[] alltifflayers=null;
		if(PathFile.getBasePath()!=null){
			File file=new File(PathFile.getBasePath()+demgcsj+"/");
			alltifflayers=file.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if(filename.endsWith(".tiff")||filename.endsWith(".tif")){
						return true;
					}else{
						return false;
					}

				}
			});
		}

		return alltifflayers;

	}
}
