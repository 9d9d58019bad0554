/*
 * Map tool that turns a tap on the map into a pick of one feature for attribute editing.
 * TouchTrigger records the press point on ACTION_DOWN. On an ACTION_UP within 9 pixels of that
 * point, it asks HelloNeon for the feature under the point in each selectable, visible vector
 * layer. A single hit is highlighted and handed straight to the IgoForm callback, while several
 * hits open a popup list where the user picks one. The pick is kept in updateSelectLayer,
 * updateSelectXbid and isEditLayer until "Yes" hands it over, and highlights live in each layer's
 * chosen-id set, which is cleared after the hand-over or when the popup closes.
 */
package com.solsadex.swlc.maptools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapTouchEventListener;
import com.example.neonstatic.utils.ControlCmdType;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ChooseLayerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**对象拾取工具*/
public class UpdateInfoL extends AbstractMapToolContext implements IMapTouchEventListener{
	private Context context;
	PointF mdwnTemp=null;					//按下时的坐标
	private PopupWindow toolsPopupWindow;
	/**
	 * Screen size in pixels, read once in the constructor; the popup width is taken from
	 * default_width.
	 */
	private int default_width;		
	private int default_height;		
	/**
	 * While this is null, a single hit is highlighted and left highlighted, but no form is opened.
	 */
	private IgoForm IgoForm;//进入修改图形属性表接口
	private IVectorLayer updateSelectLayer;//更新属性时选择的图层
	private int updateSelectXbid;//更新属性时选择的小班id
	/**
	 * Set from the same list entry as the two fields above, so the three describe one pick.
	 */
	private boolean isEditLayer=false;//是否是可编辑图层
	private Bitmap xz_bitmap;
	IGeometryEditor m_geoEditor;
	/**
	 * Implemented by the screen that shows attribute data: goForm receives picks from editable
	 * layers and goNoEditLayerForm picks from the others, and the tool clears that layer's
	 * highlight right after either call.
	 */
	public interface IgoForm{
		/**跳转输入属性表界面*/
		void goForm(IVectorLayer layer,int xbid);
		//不可编辑直接进入数据表
		void goNoEditLayerForm(IVectorLayer layer,int xbid);
	}
	/**
	 * Marks this control as a tool, takes the geometry editor from the app's map fragment, and
	 * caches the screen width and height in pixels.
	 */
	public UpdateInfoL(Context _appCon, IMapView _mapV) {
		super(_appCon, _mapV);
		m_ctrCmdType = ControlCmdType.Tool;
		m_geoEditor=RtsApp.getIMapFragmenty().getIMapView().getGeoEditor();
		this.context = _appCon;
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		default_width = display.widthPixels;
		default_height = display.heightPixels;
	}
	@Override
	public String getToolName()
	{
		return "属性";
	}
	@Override
	protected void ToolStateChanged(ToolChangType _changeType, boolean _newVal, boolean _bDataChanged)
	{
	}
	@Override
	public void TouchTrigger(MotionEvent _event) {
		int action = _event.getAction();		//动作类型
		PointF upTempF=new PointF();
		final IVectorLayer[] vectLyrArr=m_map.getVectorLayers();
		switch (action){
        // The press point is kept in a field so the matching ACTION_UP can compare against it;
        // other actions such as MOVE pass through the switch without effect.
        case MotionEvent.ACTION_DOWN:
        	mdwnTemp=new PointF();
        	mdwnTemp.set(_event.getX(), _event.getY());
        	break;
        case MotionEvent.ACTION_UP:
        	upTempF.set(_event.getX(), _event.getY());
        	// Each entry describes one hit: "id" holds the feature id as a Long, "tc" the layer
        	// and "editLayer" a Boolean; the casts below and in the popup depend on these keys and
        	// types.
        	final	List<Map<String, Object>> tucengmap=new ArrayList<>() ;
        	// Only a tap counts: both axes must move less than 9 pixels, so a press at (100,100)
        	// released at (108,105) picks, while a release at (109,100) does nothing. An ACTION_UP
        	// with no earlier press is ignored.
        	if (mdwnTemp!=null
        		&& upTempF!=null
        		&& vectLyrArr!=null
        		&& (Math.abs(mdwnTemp.x-upTempF.x)<9)
        		&& (Math.abs(mdwnTemp.y-upTempF.y)<9))
        	{
			// Screen pixels are converted to map coordinates once, from the release point, and
			// reused for every layer.
			GEOPOINT currDwnGeopt=HelloNeon.DeviceToGeo((long)upTempF.x, (long)upTempF.y );
        	for(int i=0;i<vectLyrArr.length;i++){//循环找出所有被选中的图层对象
        		IVectorLayer perLyr=vectLyrArr[i];
        		//当前不可编辑图层的对象都需要找 把对象的id记录 
        		if(perLyr.getCanSelect()==1&&perLyr.IsVisable()){//是可选图层且如果图层可视
        			int lyrTyNum=perLyr.getShapType();
        			DeviceXBInfo deviceXBInfo = HelloNeon.GetSelectedForestXB(perLyr.GetLayerPath(), currDwnGeopt.getX(), currDwnGeopt.getY());
    				long selId =deviceXBInfo.xbid;
    				// A negative xbid means nothing lies under the point in this layer; each layer
    				// adds at most one entry, so the list length is the number of layers hit.
    				if(selId>-1){//选中后不可编辑图层和可编辑图层都找到
    					Map<String, Object> map=new HashMap<String, Object>();
    					map.put("id",selId);
    					map.put("tc", perLyr);
    					if(perLyr.getCanEdit()){
    						map.put("editLayer", true);
    					}else{
    						map.put("editLayer", false);
    					}
    					tucengmap.add(map);
    					switch(lyrTyNum){
    						case 1:
    						case 2:{	
    							Rect updtRct=getRectByDevCoor(deviceXBInfo.x,deviceXBInfo.y);
    							break;
    						}
    						case 3:{
                            	Rect updtRct=new Rect(
    									(int)deviceXBInfo.x[0]-20,
    									(int)deviceXBInfo.y[0]-20,
    									(int)deviceXBInfo.x[0]+20,
    									(int)deviceXBInfo.y[0]+20
    									);
    							break;
    						}
    					}
    				}
        	   }
        	}
        	if(tucengmap!=null){
        		// Exactly one hit: the feature is marked chosen and the map redrawn so the
        		// highlight shows, then it goes straight to the form callback and the mark is
        		// cleared.
        		if(tucengmap.size()==1){
    				Map<String,Object> map=tucengmap.get(0);
    				updateSelectLayer=(IVectorLayer) map.get("tc");
    				long rygid=(Long) map.get("id");
    				updateSelectXbid=(int)rygid;
    				updateSelectLayer.setChoosedXbid(new long[] {updateSelectXbid});
    				isEditLayer=(boolean) map.get("editLayer");
    				//画图选中效果
    				m_mapV.RefreshGeoData();
    				if(isEditLayer){
    					if(IgoForm!=null){
        					IgoForm.goForm(updateSelectLayer,updateSelectXbid);
        					updateSelectLayer.clearChoosedId();
        				}
    				}else{
    					if(IgoForm!=null){
        					IgoForm.goNoEditLayerForm(updateSelectLayer, updateSelectXbid);
        					updateSelectLayer.clearChoosedId();
        				}
    				}
    			}else if(tucengmap.size()>1){//弹出图层菜单
    				updateSelectLayer=null;
    				showChooseLayerPw(tucengmap);
    			}
        	}
        	}
        	break;
		}
	}
	/**
	 * May be replaced at any time; each later pick uses the callback set at that moment.
	 */
	public void setIgoForm(IgoForm igoForm) {
		IgoForm = igoForm;
	}
	/**选择图层*/
	public void showChooseLayerPw(
			final	List<Map<String, Object>> tucengmap
				
			){
		// Builds a centered popup listing every hit; the adapter gets the same entry maps, so row
		// positions match tucengmap indexes.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.bs_pw_showchoose, null);
		ListView lv_chooselayer=(ListView)layout.findViewById(R.id.lv_chooselayer);
		TextView tv_yes=(TextView)layout.findViewById(R.id.tv_yes);
		TextView tv_no=(TextView)layout.findViewById(R.id.tv_no);
		ChooseLayerAdapter adapter=new ChooseLayerAdapter(context, tucengmap);
		lv_chooselayer.setAdapter(adapter);
		
		// 80% of the cached screen width, e.g. 864 pixels on a 1080-pixel-wide screen; the height
		// follows the content.
		toolsPopupWindow = new PopupWindow(layout, (int) (default_width * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key close it, which runs the dismiss listener.
		toolsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		toolsPopupWindow.setOutsideTouchable(true);
		toolsPopupWindow.setFocusable(true);
		// Every way of closing clears the chosen ids of all listed layers, so no highlight
		// outlives the popup; after "Yes" this runs again on the layer already cleared there.
		toolsPopupWindow.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss() {
				for(int i=0;i<tucengmap.size();i++){
					IVectorLayer layerqita=(IVectorLayer) tucengmap.get(i).get("tc");
					layerqita.clearChoosedId();
				}
			}
		});
		toolsPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		// Tapping a row only previews the pick: it marks that row's feature, unmarks the other
		// listed layers, redraws the map and records the pick for "Yes". Nothing is handed over
		// until "Yes" is tapped.
		lv_chooselayer.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				Map<String,Object> map=tucengmap.get(position);
				long rygid=(Long) map.get("id");
				//修改图层
				updateSelectLayer=(IVectorLayer) map.get("tc");
				updateSelectLayer.setChoosedXbid(new long[] {rygid});
				isEditLayer=(boolean) map.get("editLayer");
				for(int i=0;i<tucengmap.size();i++){
					if(i!=position){
						IVectorLayer layerqita=(IVectorLayer) tucengmap.get(i).get("tc");
						layerqita.clearChoosedId();
					}
				}	
				//修改小班id
				updateSelectXbid=(int)rygid;	
				//画图选中效果
				m_mapV.RefreshGeoData();
			}
				
		});
		tv_yes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// updateSelectLayer is cleared before this popup opens, so "Yes" acts only on a row
				// tapped in this popup. If no row was tapped, "Yes" does nothing and the popup
				// stays open.
				if(updateSelectLayer!=null&&IgoForm!=null){
					if(isEditLayer){
    					IgoForm.goForm(updateSelectLayer,updateSelectXbid);
    					updateSelectLayer.clearChoosedId();
    				}else{
    					IgoForm.goNoEditLayerForm(updateSelectLayer, updateSelectXbid);
    					updateSelectLayer.clearChoosedId();
    				}	
				toolsPopupWindow.dismiss();
				}
			}
			});
		// Closes without handing anything over; the dismiss listener still clears the highlights.
		tv_no.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toolsPopupWindow.dismiss();
			}
			
		});
	}
	
	/**
	 * Returns the bounding rectangle of paired x/y device coordinates, or null when either array
	 * is null or empty or the lengths differ. Example: x {10,30,20} and y {5,15,25} give left 10,
	 * top 5, right 30, bottom 25.
	 */
	Rect getRectByDevCoor(long[] origX,long[] origY)
	{
		if (origX==null || origY==null || origX.length==0 || origY.length==0 || origX.length!=origY.length)
			return null;
		long l=origX[0];
		long t=origY[0];
		long r=origX[0];
		long b=origY[0];
		// Starting from the first vertex means a single point gives a zero-size rectangle at that
		// point.
		for (int i=1; i<origX.length; i++)
		{
			if (origX[i]<l)
				l=origX[i];
			if (origX[i]>r)
				r=origX[i];
			if (origY[i]<t)
				t=origY[i];
			if (origY[i]>b)
				b=origY[i];
		}
		// Values are narrowed to int only here; coordinates outside the int range wrap around.
		return new Rect((int)l, (int)t,(int) r, (int)b);
	}


}
