/*
 * Attribute-identify map tool. A tap counts when its down and up points lie within 9 pixels of
 * each other on both axes. The tap is turned into a map coordinate, and every vector layer whose
 * getCanSelect() is 1 is asked for the feature under it. Each hit is added to the map selection.
 * In multi mode the hit is toggled in the layer's selected-id list; in single mode a new hit is
 * marked as chosen and queued as an id/layer pair. The queued pairs feed a non-cancelable dialog:
 * its spinner lists their layer names and its list shows the picked feature's attribute row. The
 * screen rectangle found during the tap, fshRt, is reused by the dialog listeners for partial
 * redraws.
 */
package com.solsadex.swlc.maptools;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.editortools.IGeoSelectionInfo;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.GeoDbUtil;
import com.example.neonstatic.utils.MyDialog;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.Hello_ShowListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @func:展示属性信息工具
 *
 */
public class ShowInfoL extends AbstractMapToolContext implements
	IMapTouchEventListener
{
	/**
	 * In multi mode a tap toggles ids in the layer's selected list and queues nothing, so no
	 * dialog opens; redraws in the dialog listeners use the full RefreshGeoData instead of a
	 * partial one.
	 */
	boolean m_IsMulti = false;
	/**
	 * Screen point of the last ACTION_DOWN; it stays null until the first press, and ACTION_UP
	 * does nothing while it is null.
	 */
	PointF mdwnTemp=null;
	/**
	 * Screen area around the last tapped feature. It is overwritten for every layer hit, so with
	 * several hits the last layer's box wins; shape types other than 1, 2 and 3 leave it
	 * unchanged.
	 */
	private Rect fshRt = null;// 这个东东要用来局部刷新
	private int default_width;//窗口的宽度
	private int default_height;//窗口高度
		
	public ShowInfoL(Context appCon, IMapView mapView)
	{
		super(appCon, mapView);
		m_ctrCmdType = ControlCmdType.Tool;//设定为工具类型
		DisplayMetrics dm = m_Context.getResources().getDisplayMetrics();
		// The dialog takes 85% of the screen in each direction, truncated to int; a 1080x1920
		// display gives 918x1632.
		default_width = (int) (dm.widthPixels * 0.85); // 宽度
	
		default_height = (int) (dm.heightPixels * 0.85); // 高度
		 
	}

	public String getToolName()
	{
		return ("展示属性");
	}
	
	protected void ToolStateChanged(ToolChangType changType,
			boolean newVal, boolean changed	) {
			
	}

	public void TouchTrigger(MotionEvent _event)
	{
		IVectorLayer[] vectLyrArr = this.m_map.getVectorLayers();
		int action = _event.getAction();
		PointF upTempF = new PointF();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:// 屏幕点按下事件
			mdwnTemp = new PointF();
			mdwnTemp.set(_event.getX(), _event.getY());
			break;
		case MotionEvent.ACTION_MOVE:// 屏幕点移动

			break;
		case MotionEvent.ACTION_UP:// 移动结束
			upTempF.set(_event.getX(), _event.getY());
		
			List<Map<String,Object>> tucengmap = new ArrayList<Map<String,Object>>();
			// The list is rebuilt on every release, so the dialog only ever shows hits from this
			// tap; e.g. down (100,100) and up (106,92) is a tap, while up (110,100) is not.
			if(mdwnTemp!=null&&upTempF!=null){
				
			// 响应点击事件
			if (vectLyrArr != null && Math.abs(mdwnTemp.x - upTempF.x) < 9
					&& Math.abs(mdwnTemp.y - upTempF.y) < 9) /* 误差系数 */
			{
				
				// 响应单击事件
				GEOPOINT currDwnGeopt = HelloNeon.DeviceToGeo((long) upTempF.x,
						(long) upTempF.y);
				
					
				for (int i = 0; i < vectLyrArr.length; i++)
				{
					IVectorLayer perLyr = vectLyrArr[i];
					
					if (perLyr.getCanSelect() == 1)
					{
						DeviceXBInfo deviceXBInfo = HelloNeon.GetSelectedForestXB(
								perLyr.GetLayerPath(), currDwnGeopt.getX(),
								currDwnGeopt.getY());
						//如果选中了小班
						long selId = deviceXBInfo.xbid;
						// An xbid below 0 means no feature was found under the point on this
						// layer.
						if (selId > -1)
						{
							List<DeviceXBInfo> showDevInfo = new ArrayList<DeviceXBInfo>();
							showDevInfo.add(deviceXBInfo);
							IGeoSelectionInfo geoSel = this.m_map.getSelection();
							geoSel.addLayerSelection(perLyr, showDevInfo);
							this.m_map.setSelection(geoSel);
							

							// 用于存放选中的小班的数据id
							List<Long> idLis = new ArrayList<Long>();

							// 目前已经选中的小班ID加入进来
							long[] curSelIds = perLyr.getSelectXbIds();
							// The layer's current selection is copied into a list so it can be
							// searched and edited before being written back.
							if (curSelIds != null)
							{
								for (long perI : curSelIds)
								{
									idLis.add(perI);
								}
							}

							// 如果是多选模式
							if (m_IsMulti)
							{
								// The id is boxed to Long so that remove(Object) drops the
								// matching id, instead of remove(int) treating it as an index.
								if (idLis.contains(selId))// 如果已选择的点击的xbid包含这个id
									idLis.remove((Long) selId);
								else
									idLis.add(selId);
								// 重新获得已选择的ids
								curSelIds = new long[idLis.size()];
								// With existing ids {5,8}, tapping 8 writes back {5}, and tapping
								// 9 writes back {5,8,9}.
								for (int j = 0; j < idLis.size(); j++)
								{
									curSelIds[j] = (long) idLis.get(j);
								}
								perLyr.setSelectXbIds(curSelIds);
							}
							else
							{
							
								// A feature already in the selected list is not queued again, so
								// tapping it adds no dialog entry for that layer.
								if (idLis.contains(selId) == false)
								{
									long[] newSeletIds = new long[1];
									newSeletIds[0] = selId;
									perLyr.setChoosedXbid(newSeletIds);//选择的id
									Map<String,Object> map = new HashMap<String,Object>();
									map.put("id", selId);
									map.put("tc", perLyr);
									tucengmap.add(map);
								
								}
						
							}
								
							int lyrTyNum = perLyr.getShapType();

							// 刷新展示信息所需要的东东
							switch (lyrTyNum)
							{
							case 3:// 点
								// Point features get a fixed 40x40 box centered on their first
								// vertex; vertex (100,200) gives Rect(80,180,120,220).
								fshRt = new Rect((int) deviceXBInfo.x[0] - 20,
										(int) deviceXBInfo.y[0] - 20,
										(int) deviceXBInfo.x[0] + 20,
										(int) deviceXBInfo.y[0] + 20);                    
								break;
							case 1:
							case 2:
								// Shape types 1 and 2 use the bounding box of all vertices, which
								// is null if the vertex arrays are unusable.
								fshRt = getRectByDevCoor(deviceXBInfo.x,
										deviceXBInfo.y);
								break;
							default:
								break;
							}

						} 
						
					}

				}
				
				//显示属性对话框
				if(tucengmap!=null&&tucengmap.size()>0)
				{
					// Opened only when at least one single-mode hit was queued.
					showInfo(tucengmap);

				}
			}
			
		}
	}
}

	/**
	 * Returns the smallest screen rectangle holding every vertex, or null when either array is
	 * null or empty, or the two lengths differ; x {10,50,30} with y {40,5,20} gives
	 * Rect(10,5,50,40).
	 */
	Rect getRectByDevCoor(long[] origX, long[] origY)
	{
		if (origX == null || origY == null || origX.length == 0
				|| origY.length == 0 || origX.length != origY.length)
			return null;

		long left = origX[0], top = origY[0], right = origX[0], bottom = origY[0];

		for (int i = 1; i < origX.length; i++)
		{
			if (origX[i] < left)
			{
				left = origX[i];
			}
			if (origX[i] > right)
			{
				right = origX[i];
			}
			if (origY[i] < top)
			{
				top = origY[i];
			}
			if (origY[i] > bottom)
			{
				bottom = origY[i];
			}
		}

		return new Rect((int) left, (int) top, (int) right, (int) bottom);
	}

	/**
	 * 显示属性对话框
	 * 
	 */

	private void showInfo(final List<Map<String,Object>> tucengmap)
	{
		
		Long rygid = -1l;
		
		
		// m_Context must be an Activity; the cast throws otherwise.
		Activity activity = (Activity) m_Context;
		final Activity ctx = (Activity) m_Context;

		// 自定义布局加载
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.helo_showinfodialog, null); // 加载布局
		TextView view1 = (TextView) view.findViewById(R.id.tv_dialog_title);
		
		Spinner sp_tuceng = (Spinner) view.findViewById(R.id.sp_tuceng);
		final ListView   lv_info  = (ListView) view.findViewById(R.id.lv_info);
		//获取图层名称
		List<String> TcName = new ArrayList<String>();
		// Names are added in list order, so a spinner position indexes the same entry in
		// tucengmap.
		for(Map<String,Object> map:tucengmap)
		{
			IVectorLayer layer = (IVectorLayer)map.get("tc");
			TcName.add(layer.GetLayerName());
			
		}
		sp_tuceng.setAdapter(getSpinnerAdapter(TcName));
		sp_tuceng.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//清空所有图层的选择项
				for(int i=0;i<tucengmap.size();i++)
				{
					// Each layer stored under "tc" must also implement LayerIdentity for this
					// cast. Clearing every listed layer first leaves only the picked feature
					// highlighted.
					LayerIdentity layerqita = (LayerIdentity) tucengmap
							.get(i).get("tc");
					layerqita.clearChoosedId();
					
				}
				Map<String,Object>m = tucengmap.get(arg2);
				long rygid = (Long) m.get("id");
				//图层
				IVectorLayer layer =(IVectorLayer)m.get("tc");
				long[] newSeletIds = new long[1];
				newSeletIds[0] = rygid;
				// 选择属性
				layer.setChoosedXbid(newSeletIds);
				IFeatureClass ifclass=GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer, null);
				// The feature id is narrowed to int for the row lookup; the row's field/value
				// pairs then fill the list.
				IFieldValueSet  fielValu =ifclass.getRowById((int)rygid);
				
				List<IFieldValuePair> list=fielValu.getFieldVlaueSet();
				lv_info.setAdapter(new Hello_ShowListAdapter(m_Context, list));
				
				if (m_IsMulti)
				{
					m_mapV.RefreshGeoData();
				}
				else 
				{
					if (fshRt != null)
					{
						m_mapV.RefreshDataPart(fshRt);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
	
		Button btn_infodialog_yes = (Button) view
				.findViewById(R.id.btn_infodialog_yes);
			
		// 定义Builder
		final MyDialog builder = new MyDialog(m_Context, default_width,
				default_height, view, R.style.myToolsdialog);
		// Back and outside touches do not close the dialog, so the OK button is the only way out
		// and the one place where highlights are cleared.
		builder.setCancelable(false);
		builder.show();
		
		btn_infodialog_yes.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				//清空所有图层的选择项
				for(int i=0;i<tucengmap.size();i++)
				{
					// Chosen ids are cleared on every listed layer before the redraw, so no
					// highlight remains once the dialog closes.
					LayerIdentity layerqita = (LayerIdentity) tucengmap
							.get(i).get("tc");
					layerqita.clearChoosedId();
					
				}
				if (m_IsMulti)
				{
					m_mapV.RefreshGeoData();
				}
				else
				{
					// 单选时局部刷新
					if (fshRt != null)
					{
						m_mapV.RefreshDataPart(fshRt);
					}
				}

				builder.dismiss();
			}
		});
	}
	
	/**
	 * Builds a spinner adapter over the given strings using the platform's stock item and
	 * drop-down layouts.
	 */
	public ArrayAdapter<String> getSpinnerAdapter(List<String> s)  
	    {  
	        ArrayAdapter<String> adapter=new ArrayAdapter<String>(m_Context, android.R.layout.simple_spinner_item,  
	        		s);  
	         
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	        return adapter;  
	    }  
}
