/*
 * Shows a floating panel above the map for buffering a line the user has drawn. The user types a
 * distance and picks the left side, both sides or the right side, and the result replaces the
 * editor's buffer point list. The constructor inflates the panel and prepares its window
 * parameters once. showNodeDaochuWindow places and adds the panel, stops the editor from taking
 * new points and hides the given toolbar; dissMissDaochuWindow undoes these steps. haveShow
 * records whether the panel is attached, so a second dismiss does nothing, and judgeNumber limits
 * the distance text as it is typed.
 */
package com.solsadex.swlc.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HuanchongCmEngine {

	private View view;

    private Context context;

    private IVectorLayer selectLayer;
    
    // 记录GeoEditor
 	private IGeometryEditor m_geoEditor;
    
    private XbGeoInfo geoXbinfo;

    private IMapView iMapView;
    
    private ImageButton ib_finish;

 	// 对地图的一些操作的放大 、 缩小等
 	private IMap iMap;

 	private LinearLayout ll_three;
 	private dRECT oneExtent;

 	private DecimalFormat df = new DecimalFormat("0.00000000");
 	private DecimalFormat pmdf = new DecimalFormat("0.000");

    private boolean haveShow = false;

 	private WindowManager.LayoutParams windowParams;
 	private WindowManager windowManager;
 	private View dingeiPosition;
 	private int default_height;
 	private int default_width;
 	
 	private TextView tv_hccm_close;
 	private TextView tv_hccm_queding;
 	
 	
 	private RadioGroup rg_huanchong;
 	private RadioButton rb_zuoce_hc;
 	private RadioButton rb_liangce_hc;
 	private RadioButton rb_youce_hc;
 	private EditText et_hcjl;
	
	public HuanchongCmEngine(Context m_context){
		this.context = m_context;
		
		haveShow = false;
		
		// The screen size is read once here and is later used to size and center the panel.
		default_height = DpUtil.getScreenHeight(context);
		default_width = DpUtil.getScreenWidth(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.bs_include_hccm, null, true);

		windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// With an application window and top-left gravity, the x and y set later are offsets from
		// the screen's top-left corner; adjustResize lets the window shrink when the soft keyboard
		// opens.
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		windowParams.token = view.getWindowToken();

		view.setFocusableInTouchMode(true);
		
		
		
		tv_hccm_close = (TextView) view.findViewById(R.id.tv_hccm_close);
		tv_hccm_queding = (TextView) view.findViewById(R.id.tv_hccm_queding);
		
		rg_huanchong = (RadioGroup) view.findViewById(R.id.rg_huanchong);
		rb_zuoce_hc = (RadioButton) view.findViewById(R.id.rb_zuoce_hc);
		rb_liangce_hc = (RadioButton) view.findViewById(R.id.rb_liangce_hc);
		rb_youce_hc = (RadioButton) view.findViewById(R.id.rb_youce_hc);
		
		et_hcjl = (EditText) view.findViewById(R.id.et_hcjl);
		
		et_hcjl.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 判断最多输入10位数字，3位小数点
				judgeNumber(s, et_hcjl);
			}
		});
		
	}
	
	
	/**
	 * 显示当前设置窗口
	 */
	public void showNodeDaochuWindow(final IMapView iMapView, IVectorLayer selectLayer, View ll_change_mapradio, LinearLayout m_ll_three, ImageButton ib_finish) {
		
		// The finish button is turned on while the panel is open; dissMissDaochuWindow decides
		// whether it stays on.
		this.ib_finish = ib_finish;
		// 让完成可点击
		ib_finish.setBackgroundResource(R.drawable.map_ej_selector_finish);
		ib_finish.setEnabled(true);
		
		this.selectLayer = selectLayer;
		haveShow = true;
		this.iMapView = iMapView;
		iMap = iMapView.getMap();
		this.ll_three = m_ll_three;
		m_geoEditor = iMapView.getGeoEditor();
		//设置为MapView的Touch事件为非响应状态
		m_geoEditor.setCanAddPoint(false);
		dingeiPosition = ll_change_mapradio;

		// The panel sits just above the anchor view. It is 80% of the screen width, its height is
		// 198 of every 1024 screen pixels, and it is centered horizontally. On a 1080x1920 screen
		// that gives 864 by 371 at x 108, with y 371 above the anchor's top edge.
		int[] location = new int[2];
		dingeiPosition.getLocationOnScreen(location);
		int i1 = location[0];
		int y = location[1];
		
		int view_width = (int) (default_width*0.8);
		int view_height = (int) (default_height/1024f*198);
		int x_start = (default_width - view_width)/2;
		
		windowParams.x = x_start;
		windowParams.y = y - view_height;
		windowParams.width = view_width;
		windowParams.height = view_height;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the map below.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// The window manager rejects a view that is already added, so each show needs a dismiss in
		// between. The click listeners below are set again on each show, replacing the earlier
		// ones.
		windowManager.addView(view, windowParams);
		
		tv_hccm_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清除本地的缓冲点
				m_geoEditor.ClearHcLocalPointList();
				dissMissDaochuWindow();
				
			}
		});
		
		
		tv_hccm_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The line to buffer is made of the points the editor has collected, and nothing
				// runs until at least one point exists.
				List<GEOPOINT> localPoint = m_geoEditor.getLocalPointList();
                if(localPoint==null||localPoint.size()<=0)
                {//请先绘制要缓冲的数据
                	Toast.makeText(context, context.getString(R.string.qtjhcsykdsj), 3).show();
                	return;
                }
                GEOPOINT[] m_points = new GEOPOINT[localPoint.size()];
                for (int i = 0; i < localPoint.size(); i++) {
                	m_points[i] = localPoint.get(i);
                }
                // The points are wrapped as a polyline geometry with the fixed id 1 for the native
                // buffer call.
                geoXbinfo = new XbGeoInfo(m_points, StructDef.XB_TYPE.XB_POLYLINE);
                geoXbinfo.nXBID = 1;
                
                //开始做缓冲分析
                String distanceStr = et_hcjl.getText().toString();
                // Empty text and text that does not parse stop with the same prompt. judgeNumber
                // limits length but still allows input such as "." that fails to parse.
                if(distanceStr==null||"".equals(distanceStr))
                {
                	Toast.makeText(context, context.getString(R.string.qsrhcjl), 3).show();
                	return;
                }
                double distance;
                try {
                	distance = Double.parseDouble(distanceStr);
                } catch (NumberFormatException e) {
                	Toast.makeText(context, context.getString(R.string.qsrhcjl), 3).show();
                	return;
                }
                
                //本地缓冲分析
                XbGeoInfo result = null;
                
                // The left side is sent as a negative distance with the last argument true, the
                // right side as the positive distance with the same flag, and both sides with the
                // flag false. For example, 5 becomes -5 for the left side.
                if(rb_zuoce_hc.isChecked())
                {
                	distance = -distance;
                	result = HelloNeon.GeometryBuffer(geoXbinfo, distance, StructDef.EndCapStyle.CAP_FLAT, true);
                }
                
                if(rb_youce_hc.isChecked())
                {
                	result = HelloNeon.GeometryBuffer(geoXbinfo, distance, StructDef.EndCapStyle.CAP_FLAT, true);
                }
                if(rb_liangce_hc.isChecked())
                {
                	result = HelloNeon.GeometryBuffer(geoXbinfo, distance, StructDef.EndCapStyle.CAP_FLAT, false);
                }
                
                // If no side is checked or the native call returns null, the editor's points stay
                // as they were. Otherwise the points of the buffer outline replace the editor's
                // buffer point list.
                if(result!=null)
                {
                	GEOPOINT[] shuzu_result = result.pPoints;
                	List<GEOPOINT> list_result = new ArrayList<GEOPOINT>();
                	for(int i=0;i<shuzu_result.length;i++)
                	{
                		list_result.add(shuzu_result[i]);
                	}
                	m_geoEditor.ClearHcLocalPointList();
                	m_geoEditor.setHcLocalPointList(list_result);
                }
                
                
                
                
			}
		});

		ll_three.setVisibility(View.GONE);

	}
	
	/**
	 * Acts only while the panel is attached. It removes the panel, lets the map take points again
	 * and shows ll_three again.
	 */
	public void dissMissDaochuWindow() {
		if (haveShow) {
			if (windowManager != null) {
				windowManager.removeView(view);
				haveShow = false;
			}
			//设置为MapView的Touch事件为响应状态
			m_geoEditor.setCanAddPoint(true);
			
			// The finish button stays enabled only when the editing layer's shape type is 1 and
			// more than two local points exist. Any other type, two or fewer points, or no editing
			// layer disables it.
			if( m_geoEditor.getEditingLayer() != null ){
				int mytype = m_geoEditor.getEditingLayer().getShapType();
				if( mytype != 1 ||
						m_geoEditor.getLocalPtCut() <= 2 ){
					// 让完成不可点击
					ib_finish.setBackgroundResource(R.drawable.tp_finish_enable_false);
					ib_finish.setEnabled(false);
				}
			}else{
				// 让完成不可点击
				ib_finish.setBackgroundResource(R.drawable.tp_finish_enable_false);
				ib_finish.setEnabled(false);
			}

			ll_three.setVisibility(View.VISIBLE);
			
			
		}
	}
	
	// 判断最多10位有效数字，最多小数点后3位小数
	public void judgeNumber(Editable edt, EditText editText) {

		// Removes the character just before the cursor when the text breaks a limit. Deleting
		// inside afterTextChanged calls the watcher again, so the text is rechecked after each
		// removal.
		String temp = edt.toString();
		int posDot = temp.indexOf(".");
		int index = editText.getSelectionStart();
		// 没有小数点的情况
		if (posDot < 0) {
			// Without a dot the whole text is the integer part, so an 11th digit is removed.
			if (temp.length() > 10) {
				edt.delete(index - 1, index);
				return;
			}
		} else {
			// With a dot, the integer part may hold at most 10 digits and the fraction at most 3.
			// In "12.3456" the dot is at 2 and 7 - 2 - 1 = 4 decimals, so the character before the
			// cursor is removed.
			if (posDot > 10) {
				edt.delete(index - 1, index);
				return;
			}
			if (temp.length() - posDot - 1 > 3) {
				edt.delete(index - 1, index);
				return;
			}
		}
	}
}
