/*
 * Shows the attribute fields of one feature of a vector layer as a read-only list in a popup
 * placed by a stored display-mode setting. The constructor inflates the layout and builds an inner
 * PopupWindow, and that inner window, not this subclass, is the one shown and dismissed.
 * showNoEditLayerPopupWindow looks up the row by id in the layer's feature class, binds its
 * field-value pairs to the adapter and shows the window. The back text calls
 * dismissNoEditLayerPopupWindow.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.NoEditLayerListAdapter;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.util.List;

public class NoEditLayerPopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity context;
	/**
	 * Display size captured once at construction and used for the split-screen heights.
	 */
	private int default_width;
	private int default_height;
	private PopupWindow noEditLayerPopupWindow;
	private ListView lv_info;
	private NoEditLayerListAdapter adapter;
	private List<IFieldValuePair> date_list;
	private IFeatureClass featCls;
	private IFieldValueSet iFieldValueSet;
	private IstartZbhd istartZbhd;
	private ImageView showView;
	private String zhanshiType;
	public void setIstartZbhd(IstartZbhd istartZbhd) {
		this.istartZbhd = istartZbhd;
	}
	public interface IstartZbhd{
		void startZbhd(List<HzPoint> date_list);
	}
	
	public NoEditLayerPopupWindow(Activity context) {
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		default_width = display.widthPixels;
		default_height = display.heightPixels;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.bs_showinfodialog, null,
	            true); 
	    TextView tv_fanhui = (TextView) v.findViewById(R.id.tv_fanhui);
	    tv_fanhui.setOnClickListener(this);    
	    lv_info = (ListView) v.findViewById(R.id.lv_info);
	    // The height is overwritten by setHeight on each show, while the width stays full screen.
	    noEditLayerPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		noEditLayerPopupWindow.setBackgroundDrawable(new ColorDrawable(0));//设置pop窗口背景为透明
		// The popup is not focusable and ignores outside touches, so it closes only through the
		// back text or dismissNoEditLayerPopupWindow.
		noEditLayerPopupWindow.setFocusable(false);
		noEditLayerPopupWindow.setOutsideTouchable(false);		
		noEditLayerPopupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
	}
	
	public void showNoEditLayerPopupWindow(ImageView v,IVectorLayer updateSelectLayer,int updateSelectXbid){
		//展示方式
		int start_y = 0;
		int start_x = 0;
		int tableHeight = default_height;
		
		//showType_array=["全屏","上屏","下屏"]
		zhanshiType = SharedPrefUtils.getSysSetting(context, "表单展示方式");
		// The full-screen mode is matched against a localized string, while the top and bottom
		// modes are matched against literal Chinese values. Any other value, including null, keeps
		// the full-screen defaults. Example: on a 2000 px tall screen "下屏" gives y=1000 and a
		// height of 1000.
		if(context.getString(R.string.quanping).equals(zhanshiType)){
			start_x = 0;
			start_y = 0;
			tableHeight = default_height;
		}else if("上屏".equals(zhanshiType)){
			start_x = 0;
			start_y = 0;
			tableHeight = default_height/2;
		}else if("下屏".equals(zhanshiType)){
			start_x = 0;
			start_y = default_height/2;
			tableHeight = default_height/2;
		}
		noEditLayerPopupWindow.setHeight(tableHeight);
		
		showView = v;
		// The row is fetched by id from the layer's feature class, and its pairs go to a new
		// adapter on every show.
		featCls = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(updateSelectLayer , null);
		iFieldValueSet =featCls.getRowById(updateSelectXbid);
		date_list = iFieldValueSet.getFieldVlaueSet();
		adapter = new NoEditLayerListAdapter(context,date_list,updateSelectLayer);
		lv_info.setAdapter(adapter);
		
		
		
		if(noEditLayerPopupWindow!=null){
			// The popup is anchored to the main activity's base view, and v is only stored.
			noEditLayerPopupWindow.showAtLocation(RtsApp.getIMainActivity().getBaseView(), Gravity.LEFT | Gravity.TOP,
					start_x, start_y); 
		}
	}
	
	public void dismissNoEditLayerPopupWindow() {
		if(noEditLayerPopupWindow!=null){
			noEditLayerPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_fanhui) {
			dismissNoEditLayerPopupWindow();
		}
	}
}
