/*
 * Map tool that reports the coordinates and elevation of a single tapped point. A tap counts only
 * when the finger moves less than 5 pixels between down and up. The tap replaces the geometry
 * editor's points with one point and samples elevation from the DEM tiff files. It then builds a
 * labelled text note whose format depends on whether the map coordinate system is projected. The
 * note goes to the tool manager's handling info and marks the sketch as finishable. SketchGeoDraw
 * marks the point with a circle, and FinishToGetPointInfo clears it when the sketch is finished.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.LatLogUtil;
import com.solsadex.swlc.utils.PathFile;

import java.io.File;
import java.io.FilenameFilter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TyGetPointInfoL extends AbstractMapToolContext implements
		IMapTouchEventListener {

	SketchGeoDraw m_skGeoDraw = null;
	protected String pointNote = "";
	FinishToGetPointInfo m_finishSketch = null;
	IGeometryEditor m_geoEditor;
	protected Paint mTextPaint;
	private Point downPoint;
	/**
	 * Cleared on ACTION_DOWN when two pointers are down, which makes the matching ACTION_UP
	 * ignored.
	 */
	private boolean isgouhui = true;
	
	private Context context;
	
	/**
	 * Resource string used as the folder name, under the base path, that holds the DEM tiff files.
	 */
	private String demgcsj ;
	
	private String jingdu ;
	private String weidu ;
	private String hengzuobiao ;
	private String zongzuobiao ;
	private String gaoceng ;
	
	

	class FinishToGetPointInfo extends AbsEditFinishOper {
		public FinishToGetPointInfo(IGeometryEditor geometryEdit) {
			super(geometryEdit);
		}

		@Override
		public String getName() {

			return getToolName();
		}

		@Override
		public int finishSketchOk(IGeometryEditor sender) {
			notifyFinish(null);
			m_geoEditor.ClearPoints();
			m_finishSketch.updateCanFinish(null);
			m_mapV.getToolManage().notifiesHandlingInfo("");
			return -1;
		}

		@Override
		public boolean canFinish() {
			return true;
		}
	}

	public TyGetPointInfoL(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		m_geoEditor = mapView.getGeoEditor();
		m_finishSketch = new FinishToGetPointInfo(m_geoEditor);
		m_skGeoDraw = new SketchGeoDraw();
		this.context = appCon;
		
		this.demgcsj = context.getString(R.string.demgcsj);
		this.jingdu = context.getString(R.string.jingdu);
		this.weidu = context.getString(R.string.weidu);
		this.hengzuobiao = context.getString(R.string.hengzuobiao);
		this.zongzuobiao = context.getString(R.string.zongzuobiao);
		this.gaoceng = context.getString(R.string.gaoceng);
	}

	/**
	 * When the tool becomes Using, it installs the circle render and this tool's finish operation
	 * and turns off flow sketching. When it stops, the render is removed and the info text
	 * cleared. Points are cleared, and the finish operation is unset, only when changed is true;
	 * the finish operation is unset only if it still belongs to this tool.
	 */
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

		if (changType == ToolChangType.Using) {

			if (newVal) { // using
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);// 绘制界面要素
				m_geoEditor.setFinishOperate(m_finishSketch);
				m_geoEditor.setFlowSketch(false);

			} else {
				m_mapV.removeRealtimeRender(getToolName()); // 清除此名称对应的渲染

				if (changed) // 工具转化
					m_geoEditor.ClearPoints(); // 清除操作坐标
				m_mapV.getToolManage().notifiesHandlingInfo("");
				if (changed) {
					m_mapV.removeRealtimeRender(getToolName());
				}
				if (m_geoEditor.getFinishOperateName().equals(getToolName())
						&& changed) {
					m_geoEditor.setFinishOperate(null);
				}
			}
		}
	}

	/**
	 * Returns null when the base path is null or when File.list gets no directory. Otherwise it
	 * returns the file names ending in ".tif" or ".tiff"; the check is case-sensitive.
	 */
	public String[] getTiffLayer() {
		String[] tifflayer = null;
		if (PathFile.getBasePath() != null) {
			File file = new File(PathFile.getBasePath()+ demgcsj + "/");
			tifflayer = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return (filename.endsWith(".tiff")|| filename.endsWith(".tif"));
				}
			});
		}
		return tifflayer;
	}

	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {

		@Override
		public boolean RealTimeDraw(Canvas canvas) {

			// Draws a 5-pixel circle only when the editor holds exactly one device point, and
			// always returns true.
			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			m_geoEditor.getEditingLayer();
			if (devPtLis != null && devPtLis.size() == 1) {
				Point point = devPtLis.get(devPtLis.size() - 1);
				canvas.drawCircle(point.x, point.y, 5, m_Paint);

			}
			return true;
		}
	}

	@Override
	public String getToolName() {
		return "通用获取坐标";
	}

	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action = _event.getAction();
		PointF upTempF = new PointF();
		switch (action) {

		case MotionEvent.ACTION_DOWN: {
			isgouhui = true;
			int ptCount1 = _event.getPointerCount();
			if (ptCount1 == 2) {
				isgouhui = false;
			}
			downPoint = new Point((int) _event.getX(), (int) _event.getY());
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (isgouhui) {// 如果是离散触屏

				upTempF.set(_event.getX(), _event.getY());

				// Taps need a movement of less than 5 pixels. For example, down at (100,100) and
				// up at (103,104) is exactly 5, so that tap is ignored.
				if (Math.sqrt(Math.pow(downPoint.x - upTempF.x, 2)
						+ Math.pow(downPoint.y - upTempF.y, 2)) < 5) {
					m_geoEditor.ClearPoints();
					pointNote = "";

					Point newDevPt = new Point();
					newDevPt.set((int) _event.getX(), (int) _event.getY());
					m_geoEditor.AddEdgeDrawPoint(newDevPt);
					GEOPOINT dl_geopoint = null;
					try {
						// If the editor produced no local point, get(-1) throws. The catch then
						// breaks out of the switch with no note.
						dl_geopoint = m_geoEditor.getLocalPointList().get(m_geoEditor.getLocalPointList().size()-1);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("TAG", "aaaaaa");
						break;
					}
					JNICoorSystems CoorSystems = m_map.GetMapCoor();// 获取系统坐标
					int point_evevation = 0;
					// Every tiff is sampled, and each non-null result overwrites the last, so the
					// last file that returns a value wins. The elevation stays 0 when there are no
					// files or no values.
					String[] tiffLayer = getTiffLayer();
					if (tiffLayer != null && tiffLayer.length > 0) {
						for (int i = 0; i < tiffLayer.length; i++) {
							String tiff = PathFile.getBasePath() + demgcsj
									+ "/" + tiffLayer[i];
							int[] evevations = HelloNeon.ReadBandPixleValue(
									tiff, dl_geopoint.getX(),
									dl_geopoint.getY());
							if (evevations != null)
								point_evevation = evevations[0];
						}
					}
					

					if (CoorSystems != null) {
						// Geographic branch: the values are rounded to 6 decimals and built into a
						// point with Y and X swapped. GeoWGS842Xy is called on that point, and its
						// X and Y are printed with six decimals under the longitude and latitude
						// labels.
						if (!CoorSystems.isProject()) {// 地理坐标系
							// 经度
							String xxString = jingdu;
							// 纬度
							String yyString = weidu;
							// 横坐标
							String hengzuobiao = this.hengzuobiao;
							// 纵坐标
							String zongzuobiao = this.zongzuobiao;
							// 高程
							String eeString = gaoceng;
							BigDecimal bigDecimalX = new BigDecimal(
									dl_geopoint.getX());
							double proX = bigDecimalX.setScale(6,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							BigDecimal bigDecimalY = new BigDecimal(
									dl_geopoint.getY());
							double proY = bigDecimalY.setScale(6,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							GEOPOINT Geopoint = new GEOPOINT(proY, proX);

							DecimalFormat decimalFormat = new DecimalFormat(
									"##0.000000");
							// 把WGS84转换成平面坐标
							GeoConversion.GeoWGS842Xy(Geopoint,
									m_map.GetMapCoor());

							pointNote = xxString
									+ ":"
									+ decimalFormat.format(Geopoint.getX())
									+ "\n" + yyString + ":"
									+ decimalFormat.format(Geopoint.getY())
									+ "\n" + eeString + ":"
									+ point_evevation;
						} else {
							// 经度
							String xString = jingdu;
							// 纬度
							String yString = weidu;
							// 横坐标
							String xxString = this.hengzuobiao;
							// 纵坐标
							String yyString = this.zongzuobiao;
							// 高程
							String eeString = gaoceng;
							// Projected branch: the values are rounded to 3 decimals. The swapped
							// pair is converted to geographic and formatted as
							// degree-minute-second strings. switchXY is applied to Geopoint before
							// its values are printed with three decimals under the horizontal and
							// vertical labels.
							BigDecimal bigDecimalX = new BigDecimal(
									dl_geopoint.getX());
							double proX = bigDecimalX.setScale(3,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							BigDecimal bigDecimalY = new BigDecimal(
									dl_geopoint.getY());
							double proY = bigDecimalY.setScale(3,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							GEOPOINT Geopoint = new GEOPOINT(proX, proY);

							DecimalFormat decimalFormat = new DecimalFormat(
									"##0.000");
							GEOPOINT Wgs_rbGeo = GeoConversion.Xy2Geo(
									new GEOPOINT(proY, proX), CoorSystems);
							// The note is updated only when the converted point falls within
							// [-180,180] by [-90,90]; otherwise no note is produced for this tap.
							if (Wgs_rbGeo.getX() <= 180
									&& Wgs_rbGeo.getX() >= -180
									&& Wgs_rbGeo.getY() <= 90
									&& Wgs_rbGeo.getY() >= -90) {
								String jdStr = LatLogUtil
										.jdwdToDfm(""
												+ Wgs_rbGeo
														.getX());
								String wdStr = LatLogUtil
										.jdwdToDfm(""
												+ Wgs_rbGeo
														.getY());

								Geopoint.switchXY();// 坐标转换
								pointNote = xString
										+ ":"
										+ jdStr
										+ "\n"
										+ yString
										+ ":"
										+ wdStr
										+ "\n"
										+ xxString
										+ ":"
										+ decimalFormat.format(Geopoint.getX())
										+ "\n" + yyString + ":"
										+ decimalFormat.format(Geopoint.getY())
										+ "\n" + eeString + ":"
										+ point_evevation;
							}
						}
					}

					// pointNote is reset at the start of each tap, so it is reported only when
					// the current tap yields a note.
					if (pointNote != null && !pointNote.equals("")) {
						// The message is the tool name and the note joined by ";". updateCanFinish
						// receives the tapped device point.
						m_mapV.getToolManage().notifiesHandlingInfo(
								getToolName() + ";" + pointNote);

						m_finishSketch.updateCanFinish(newDevPt);// 只要把画出可以完成这一动作结束掉
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
