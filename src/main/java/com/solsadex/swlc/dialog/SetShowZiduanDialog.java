/*
 * Lets the user choose which fields of a vector layer's feature class to show, using a
 * non-cancelable list dialog. showDialog must run before any click: it loads the layer's field
 * infos into list, builds one row map per field with preselection flags, and stores the caller
 * mode in fromWhere. On confirm, udatePzXml rebuilds dbList from the adapter's selection by
 * mapping each row's position back into list. Then fromWhere decides where dbList goes: into
 * detailDialog, or into the query fragment's shared field list and text view.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.SetQueryListAdapterOld;
import com.solsadex.swlc.popouwindow.ShuXingZtDialog;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SetShowZiduanDialog implements View.OnClickListener{

	private Dialog dialog;
	private  Context mcontext;
	private DisplayMetrics display;
	private  int screenWidth,screenHeight;
	private  List<String> pzList;
	private  TextView tv_close,tv_queding;
	private  ListView lv_ziduan;
	private SetQueryListAdapterOld adapter;
	private  BaseDialog baseDialog ;
	/**
	 * Field infos of the current layer, in the order the rows were built, so a row's position
	 * indexes straight into it.
	 */
	private  List<IFieldInfo> list;
	private IFeatureClass iFeatureClass;
	private IVectorLayer mlayer;
	private String forwardXmlPath = "";
	private List<Map<String, String>> date_list;
	/**
	 * Stays -1 until showDialog sets it; onClick only dismisses on confirm for the values 0, 1 and
	 * 2.
	 */
	private int fromWhere = -1;
	/**
	 * Sizes the dialog from the screen metrics: on a 1080x1920 screen it is 918 wide (0.85 × 1080)
	 * and 1824 high (0.95 × 1920), at 0.9 alpha.
	 */
	public SetShowZiduanDialog(Context context,ShuXingZtDialog shuXingZtPopupWindow,
			DetailDialog m_detailDialog,UpdateInfosDialog.IPiLiangCaozuo iPiLiangCaozuo){
		baseDialog = new BaseDialog(context);
		mcontext = context;
		display = context.getResources().getDisplayMetrics();  
		screenWidth = display.widthPixels;  
		screenHeight = display.heightPixels;
		this.shuXingZtPopupWindow = shuXingZtPopupWindow;
		pzList = new ArrayList<String>();
		pzList.add("配置一");
		pzList.add("配置二");
		pzList.add("配置三");
		pzList.add("配置四");
		
		dialog = new Dialog(context);  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.setContentView(R.layout.bs_dialog_detail);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);  
		// Casts the context to Activity, so callers must pass an Activity or this throws
		// ClassCastException.
		WindowManager m = ((Activity) context).getWindow().getWindowManager();   
        m.getDefaultDisplay();  
		WindowManager.LayoutParams p = dialogWindow.getAttributes();  
        p.height = (int) (screenHeight * 0.95);   
        p.width = (int) (screenWidth * 0.85);  
        p.alpha = 0.9f;
        dialogWindow.setAttributes(p);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Back presses and outside touches do not close the dialog; only the two text buttons do.
        dialog.setCancelable(false);
        tv_close = (TextView)dialog.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        tv_queding = (TextView)dialog.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
        lv_ziduan = (ListView)dialog.findViewById(R.id.lv_ziduan);
        date_list = new ArrayList<Map<String, String>>();
        dbList = new ArrayList<IFieldInfo>();
        detailDialog = m_detailDialog;
	}
	/**
	 * detailDialog stays null with this constructor, and onClick dereferences it when fromWhere is
	 * 0 or 1.
	 */
	public SetShowZiduanDialog(Context context){
		baseDialog = new BaseDialog(context);
		mcontext = context;
		display = context.getResources().getDisplayMetrics();  
		screenWidth = display.widthPixels;  
		screenHeight = display.heightPixels;
		pzList = new ArrayList<String>();
		pzList.add("配置一");
		pzList.add("配置二");
		pzList.add("配置三");
		pzList.add("配置四");
		
		dialog = new Dialog(context);  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.setContentView(R.layout.bs_dialog_detail);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);  
		WindowManager m = ((Activity) context).getWindow().getWindowManager();   
        m.getDefaultDisplay();  
		WindowManager.LayoutParams p = dialogWindow.getAttributes();  
        p.height = (int) (screenHeight * 0.95);   
        p.width = (int) (screenWidth * 0.85);  
        p.alpha = 0.9f;
        dialogWindow.setAttributes(p);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setCancelable(false);
        tv_close = (TextView)dialog.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        tv_queding = (TextView)dialog.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
        lv_ziduan = (ListView)dialog.findViewById(R.id.lv_ziduan);
        date_list = new ArrayList<Map<String, String>>();
        dbList = new ArrayList<IFieldInfo>();
	}
	
	private DetailDialog detailDialog;
	/**
	 * m_dbList is the previous selection. Fields are matched to it by their description
	 * (getStrFieldMS), not by their database name.
	 */
	public void showDialog(IVectorLayer layer,int where,List<IFieldInfo> m_dbList){
		if(dbList != null){
			dbList.clear();
		}
		List<String> cuurentSelectList = new ArrayList<String>();
		// A null or empty previous selection falls through to the default case below, which
		// preselects the first fields.
		if(m_dbList != null && m_dbList.size() >0){
			for(IFieldInfo info : m_dbList){
				dbList.add(info);
				cuurentSelectList.add(info.getStrFieldMS());
			}
		}
		fromWhere = where;
		forwardXmlPath = "";
		if(date_list != null){
			date_list.clear();
		}
		mlayer = layer;
		String layerName = layer.GetLayerName();
		layerName.substring(0, layerName.lastIndexOf("."));
		
		iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(layer,
				null);
		list = iFeatureClass.getFieldInfos();
		if (list != null && list.size()>0) {
				for(int i=0;i<list.size();i++){
					Map<String, String> map = new HashMap<String, String>();
					IFieldInfo ifield = list.get(i);
					if(cuurentSelectList.size()>0){
						if(cuurentSelectList.contains(ifield.getStrFieldMS())){
							map.put("select", "true");
						}else{
							map.put("select", "false");
						}
					}else{
						// With no previous selection, indices 0 to 3 are checked. For six fields,
						// rows 0–3 are "true" and rows 4–5 are "false".
						if(i<4){
							map.put("select", "true");
						}else{
							map.put("select", "false");
						}
					}
					
					// Stored as text and parsed back in udatePzXml to find the IFieldInfo in list.
					map.put("position", i+"");
					map.put("sjkText", ifield.getStrFieldName());
					map.put("showText", ifield.getStrFieldMS());
					date_list.add(map);
				}
		}
		// A new adapter is built for each show, so checks from an earlier showing do not carry
		// over.
		adapter = new SetQueryListAdapterOld(mcontext,date_list,mcontext.getString(R.string.baohan));
		lv_ziduan.setAdapter(adapter);
		dialog.show();
	}
	
	/**
	 * When the adapter's selection map is null, this returns before clearing, and dbList keeps the
	 * selection passed into showDialog. Otherwise dbList follows the map's value iteration order,
	 * not the field order.
	 */
	private void udatePzXml(){
		if(adapter != null){
			Map<String, Map<String,String>> map = adapter.getSelectShowMap();
			if(map == null)return;
			if(dbList != null){
				dbList.clear();
			}
			List<Map<String, String>> updates = new ArrayList<Map<String,String>>();
			Iterator<Map<String,String>> it = map.values().iterator();
			while (it.hasNext()) {
				Map<String, String> m = it.next();
				Map<String, String> undapeMap = new HashMap<String, String>();
				undapeMap.put("dbName", m.get("dbName"));
				undapeMap.put("showName", m.get("showName"));
				updates.add(undapeMap);
				int position = Integer.parseInt(m.get("position"));

				dbList.add(list.get(position));
			}
		}
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name. Returns 0 when the resource id
	 * is not found.
	 */
	public int getStatusBarHeight() {  
	      int result = 0;  
	      int resourceId = mcontext.getResources().getIdentifier("status_bar_height", "dimen", "android");  
	      if (resourceId > 0) {  
	          result = mcontext.getResources().getDimensionPixelSize(resourceId);  
	      }  
	      return result;  
	  } 
	
	private  ShuXingZtDialog shuXingZtPopupWindow;
	private List<IFieldInfo> dbList;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_queding) {
			// Runs before the mode switch so dbList holds the current checks when it is handed on.
			udatePzXml();
			if (fromWhere == 0) {
				dialog.dismiss();
				// Mode 0 opens the detail dialog with the chosen fields; mode 1 updates the one
				// already open.
				detailDialog.showDialog(mlayer, dbList);
			} else if (fromWhere == 1) {
				dialog.dismiss();
				detailDialog.unpateDate(mlayer, dbList);
			} else if(fromWhere == 2){
				// With no fields chosen in mode 2, the fragment's list and text stay unchanged and
				// the dialog just closes.
				if (dbList != null && dbList.size() > 0) {
					StringBuffer cxShowStr = new StringBuffer();
					if(RtsApp.getICxFragmenty().getQueryziduanList() != null){
						RtsApp.getICxFragmenty().getQueryziduanList().clear();
					}
					for (IFieldInfo iFieldInfo : dbList) {
						RtsApp.getICxFragmenty().getQueryziduanList().add(iFieldInfo);
						cxShowStr.append(iFieldInfo.getStrFieldMS());
						cxShowStr.append(",");
					}
					if(cxShowStr.toString().contains(",")){
						// Drops the trailing comma, so "Name" and "Area" become "Name,Area".
						RtsApp.getICxFragmenty().getTextView().
						setText(cxShowStr.deleteCharAt(cxShowStr.length() - 1)
								.toString());
					}else{
						Toast.makeText(mcontext, mcontext.getString(R.string.qxzzd), Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
		} else if (id == R.id.tv_close) {
			// Closing also recomputes dbList from the checks, but it does not forward them
			// anywhere.
			udatePzXml();
			dialog.dismiss();
		}
	}

}
