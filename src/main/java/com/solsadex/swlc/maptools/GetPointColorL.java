/*
 * Lets the user tap the map to read the color of the cached map image under the finger, store it
 * as a system setting and show its R, G and B values through the tool manager. While the tool is
 * in use, it registers a renderer that marks the single sketch point with a small circle, and it
 * installs a finish operation in the geometry editor. TouchTrigger stores the press position on
 * ACTION_DOWN and acts on ACTION_UP only when the finger moved less than 5 pixels and the press
 * did not have two pointers. Finishing the sketch clears the point and the info text.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.editortools.AbsEditFinishOper;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.render.BasicPaintRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

//获取底图颜色
public class GetPointColorL extends AbstractMapToolContext implements IMapTouchEventListener {
	private Context context;
	SketchGeoDraw m_skGeoDraw =null;
	/**
	 * Replaced on each accepted tap by the localized label followed by one line each for R, G and
	 * B.
	 */
	protected String pointNote = "复制底图色值";
	FinishToGetPointInfo m_finishSketch = null;
	IGeometryEditor m_geoEditor;//新版草图管理器
	private String fuzhisezhi;
	
	public GetPointColorL(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		context = appCon;
		m_geoEditor = mapView.getGeoEditor();
		m_finishSketch = new FinishToGetPointInfo(m_geoEditor);
		m_skGeoDraw = new SketchGeoDraw();
		// Read once from the string resources and used as the first line of every color message.
		fuzhisezhi = context.getString(R.string.fuzhisezhi);
	}
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal, boolean changed) {
		if(changType==ToolChangType.Using){
			// On selection the renderer is registered under the tool name and the editor is given
			// this tool's finish operation.
			if (newVal == true) { // 当工具被选中
				m_mapV.addRealtimeRender(getToolName(), m_skGeoDraw);
				m_geoEditor.setFinishOperate(m_finishSketch);
				m_geoEditor.setFlowSketch(false);
			} else {
				// On deselection the renderer is always removed, but points are cleared only when
				// changed is true.
				m_mapV.removeRealtimeRender(getToolName());
				
				if(changed)
					m_geoEditor.ClearPoints();
				
				m_mapV.getToolManage().notifiesHandlingInfo("");
				if(changed)
					m_mapV.removeRealtimeRender(getToolName());
				// The finish operation is released only if the editor still carries this tool's
				// name, so another tool's operation is left in place.
				if (m_geoEditor.getFinishOperateName().equals(getToolName())) {
					if(changed)
						m_geoEditor.setFinishOperate(null);
				}
					
					
			}
		}
	}

	/**获取DEM高程数据目录下的tiff文件
	 * @return
	 */
	public String[] getTiffLayer() {
		String[] tifflayer = null;
		// Returns null when no base path is set; File.list also yields null when the folder is
		// missing or cannot be read.
		if(PathFile.getBasePath()!=null){
			File file = new File(PathFile.getBasePath()+"DEM高程数据/");
			tifflayer = file.list(new FilenameFilter(){
				@Override
				public boolean accept(File dir, String filename) {
					// The suffix test is case-sensitive, so names ending in ".TIF" are not listed.
					return filename.endsWith(".tiff") || filename.endsWith(".tif"); 
				}
			});
		}
		return tifflayer;
   }
	
	@Override
	public String getToolName() {
		return "获取底图颜色";
	}

	@Override
	public void TouchTrigger(MotionEvent event) {
		int action = event.getAction();
		float x , y;
		PointF upTempF=new PointF();//触屏抬起位置
		switch (action)
        {
        case MotionEvent.ACTION_UP:
			if(isgouhui){
				upTempF.set(event.getX(), event.getY());
				// Straight-line distance between press and release, for example press (100,100)
				// and release (103,104) gives exactly 5, which is not below 5, so no color is
				// read.
				double dis=(Math.sqrt(Math.pow((double)(downPoint.x-upTempF.x), 2)+Math.pow((double)(downPoint.y-upTempF.y), 2)));
				if (dis<5) {
					 x = event.getX(); y = event.getY();
					 // The editor is cleared first so the tapped point is its only point, which
					 // matches the renderer's single-point check.
					 m_geoEditor.ClearPoints();
					 Point newDevPt = new Point();
					 newDevPt.set((int)x, (int)y);
					 m_geoEditor.AddEdgeDrawPoint(newDevPt);
					 GEOPOINT geopoint;
					// If the editor produced no local point, the exception exits the switch before
					// any pixel is read.
					try {
						 geopoint = m_geoEditor.getLocalPointList().get(m_geoEditor
								 .getLocalPointList().size() - 1);
					 } catch (Exception e) {
						e.printStackTrace();
						break;
					}
					 
					// The pixel is taken from the cached map picture at the tap position truncated
					// to whole pixels.
					int color = m_mapV.getCachePic().getPixel((int)x, (int)y);
					int[] colors = Utils.ColorToRGB(color);
					// The full packed color int is saved, not the split channels.
					SharedPrefUtils.setIntSysSetting(context, "sys_getFZColor", color);
					pointNote = fuzhisezhi +"\n"+"R:"+colors[0]+"\n"+"G:"+colors[1]+"\n"+"B:"+colors[2];
					if(!(pointNote==null||pointNote.equals(""))){
						m_mapV.getToolManage().notifiesHandlingInfo(getToolName() + ";" + pointNote); // 显示色值信息
						m_finishSketch.updateCanFinish(newDevPt);
					}
					
				}
			}
        	break;
		case MotionEvent.ACTION_DOWN:
        	// Each press re-arms the tap, and a press reporting two pointers disarms it so the
        	// release is ignored.
        	isgouhui = true;
        	if (event.getPointerCount()==2) {
				isgouhui = false;
			}
            downPoint = new Point((int) event.getX(), (int) event.getY());
            break;
		
		default:
			break;
        }
	}

	private Point downPoint;
	private boolean isgouhui = true;
	protected Paint mTextPaint;
	
	// ///////////////////////////////////////////////////////////////////////////////////
	// 绘制实时草图的草图
	// ///////////////////////////////////////////////////////////////////////////////////
	class SketchGeoDraw extends BasicPaintRender implements IRealTimeRender {

		@Override
		public boolean RealTimeDraw(Canvas canvas) {
			// Draws a 5-pixel-radius circle only when the editor holds exactly one draw point, and
			// returns true in every case.
			List<Point> devPtLis = m_geoEditor.getDrawPointList();
			m_geoEditor.getEditingLayer();
			if ( devPtLis==null )
				return true;
			if(devPtLis.size()==1){
			Point point=devPtLis.get(devPtLis.size()-1);
			canvas.drawCircle(point.x, point.y, 5, m_Paint);
			}
			return true;
		}
	}
	//Sketch 上的任务定义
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
			// Notifies with no result, then clears the sketch, resets the finish state and blanks
			// the info text; it always returns -1.
			notifyFinish(null);
			m_geoEditor.ClearPoints(); 
			m_finishSketch.updateCanFinish(null);
			m_mapV.getToolManage().notifiesHandlingInfo("");
			return -1;
		}

		@Override
		public boolean canFinish() {
			// Finishing is allowed at any time, even with an empty sketch.
			return true;
		}
	}

}
