/*
 * Shows a non-cancelable list of provinces read from the sheng table of sheng.db in the offline
 * map folder, sorted by 行政编码, with a "select" flag added to every row. The same row maps are
 * handed to SelectShengListAdapter, and on OK the MinX/MaxX/MaxY/MinY bounds of every row flagged
 * "true" are combined into one dRECT. That rectangle, with the chosen province names joined by
 * "~", goes to the IQueding callback before the dialog closes.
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

import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.SelectShengListAdapter;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.utils.PathFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 * 按照省选择范围
 */
public class SelectShengDialog implements View.OnClickListener {
	private DisplayMetrics dm;
	private int screenheight;
	private int screenwidth;

	private Context context;
	private Dialog dialog;

	private ListView lv_select_sheng;
	private SelectShengListAdapter selectShengListAdapter;
	/**
	 * Each entry is one sheng table row keyed by column name, plus a "select" key holding "true"
	 * or "false"; onClick reads the flags from this same list object that the adapter received.
	 */
	private List<Map<String, String>> date_list;

	private TextView tv_sele_fanhui;
	private TextView tv_sele_ok;

	/**
	 * Called on OK without a null check, so it must be set before a non-empty selection is
	 * confirmed.
	 */
	private IQueding iQueding;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public SelectShengDialog(Context good_context) {
		this.context = good_context;

		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_select_sheng);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		// The context is cast to Activity here, so a non-Activity context throws
		// ClassCastException.
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Back does not close the dialog; only tv_sele_fanhui or tv_sele_ok dismiss it.
		dialog.setCancelable(false);

		tv_sele_fanhui= (TextView) dialog.findViewById(R.id.tv_sele_fanhui);
		tv_sele_ok= (TextView) dialog.findViewById(R.id.tv_sele_ok);
		lv_select_sheng= (ListView) dialog.findViewById(R.id.lv_select_sheng);
		
		
		tv_sele_fanhui.setOnClickListener(this);
		tv_sele_ok.setOnClickListener(this);
		
		
		IdbHelper idbHelper=RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getOfflineMapPath()+"sheng.db", "sheng");
		idbHelper.setTableName("sheng");
		// The province rows are loaded once per dialog instance, when it is constructed.
		List<LinkedHashMap<String,String>> list=idbHelper.query(null, "", " order by 行政编码");
		date_list=new ArrayList<Map<String,String>>();
		
		// A null or empty result leaves date_list empty, so the list shows no rows and OK just
		// closes.
		if(list!=null&&list.size()>0){
			for(Map<String,String> map:list){
				// Every row starts unselected; the flag is written into the query's own row map.
				map.put("select", "false");
				date_list.add(map);
			}
		}
		
		selectShengListAdapter=new SelectShengListAdapter(good_context, date_list);
		lv_select_sheng.setAdapter(selectShengListAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_sele_fanhui) {
			dismissDialog();
		} else if (id == R.id.tv_sele_ok) {
			String name;
			dRECT drect=null;
			StringBuffer namesb=new StringBuffer();
			if(date_list!=null&&date_list.size()>0){
				for(Map<String,String> map:date_list){
					if(map.get("select").equals("true")){
						// A missing or non-numeric bound column throws here; MinX/MaxX give
						// left/right and MaxY/MinY give top/bottom.
						double left=Double.parseDouble(map.get("MinX"));
						double right=Double.parseDouble(map.get("MaxX"));
						double top=Double.parseDouble(map.get("MaxY"));
						double bottom=Double.parseDouble(map.get("MinY"));
						// The first selected row creates the rectangle and each later one is
						// merged into it with union.
						if(drect!=null){
							drect.union(new dRECT(left,right,top,bottom));
						}else{
							drect=new dRECT(left,right,top,bottom);
						}
						namesb.append(map.get("省"));
						namesb.append("~");
					}
				}
				
				// With nothing selected the toast is shown and the dialog stays open.
				if(drect==null){
					Toast.makeText(context, "请选择至少一个省的范围",3).show();
					return;
				}
				
				// Drops the trailing separator, e.g. "A~B~" becomes "A~B".
				name=namesb.deleteCharAt(namesb.toString().lastIndexOf("~")).toString();
				
				iQueding.queding(drect, name);
			}
			
			// Reached after a successful callback, or directly when date_list is empty.
			dismissDialog();
		}
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface IQueding {
		void queding(dRECT drect,String name);
	}
}
