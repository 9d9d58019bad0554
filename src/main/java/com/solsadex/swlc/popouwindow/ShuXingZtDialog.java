/*
 * Dialog for choosing which attribute fields of a source feature to copy onto target features.
 * There are two entry points: a batch overload that targets the given layer's selected ids, and a
 * single overload that targets selectXbid and afterwards reopens the main form for that feature.
 * Both filter the fields by input-type code into date_list maps with the keys "select", "name",
 * "nameMs" and "value", which SxztListAdapter displays. A select-all toggle rewrites every map.
 * Confirm gathers the names whose select is "true" and passes them to copyValue2id. Any dismissal
 * calls isxPopWindowDissmiss, so that setter must be called before the dialog closes.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ICreatformUtils;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.SxztListAdapter;
import com.solsadex.swlc.dialog.YhBaseDialog;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuXingZtDialog implements View.OnClickListener {
	private Context context;

	private TextView tv_sxzt_close;
	private TextView tv_sxzt_queding;
	private RelativeLayout rl_sxzt_select;
	private ImageView iv_sxzt_select;
	private ListView lv_sxzt_zhiyu;
	private YhBaseDialog basedialog;
	private Dialog shuxingzhantiePopupWindow;
	/**
	 * Holds one map per displayed field and is shared with the adapter. It is cleared and refilled
	 * in place on each show, and rows are read by key on confirm.
	 */
	private List<Map<String,String>> date_list ;
	private SxztListAdapter adapter;
	/**
	 * Keeps its value across shows, so new rows and the toggle icon start from the last choice.
	 */
	private boolean selectAll = true;
	private ICreatformUtils createFormUtils;
	private View showView;
	private int selectXbid;
		
	private int default_width;
	private int default_height;
	
	private IFeatureClass iFeatureClass;
	private IFieldValueSet iFieldValueSet;
	private List<IFieldValuePair> pairList;
	private String ziduan;
	public boolean yincangQuedig = false;	
	private String zhiyuResult;
	/**
	 * True after the layer-based overload and false after the single-feature one; it decides
	 * whether confirm reopens the form.
	 */
	public boolean isPiliang = false;//是否是批量转图
	private IVectorLayer toZhantieLayer;
	
	public void setIsxPopWindowDissmiss(IsxPopWindowDissmiss isxPopWindowDissmiss) {
		this.isxPopWindowDissmiss = isxPopWindowDissmiss;
	}

	public interface IsxPopWindowDissmiss{
		void dismiss();
	}
	private IsxPopWindowDissmiss isxPopWindowDissmiss;
	
	
	public ShuXingZtDialog(Context context) {
		this.context = context;
		basedialog = new YhBaseDialog(context);
		// Built once at full screen size and reused for every show.
		shuxingzhantiePopupWindow = basedialog.getDialog(R.layout.bs_pw_shuxingzhantie, DpUtil.getScreenWidth(context), DpUtil.getScreenHeight(context));
		shuxingzhantiePopupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Forwards every dismissal, from close, from confirm or from the system, to the
				// host callback.
				isxPopWindowDissmiss.dismiss();
			}
		});
		date_list = new ArrayList<Map<String,String>>();
	}
	public void showSxztPopupWindow(View v,IFieldValueSet iFieldValueSet,IVectorLayer toZhantieLayer){
		// initview runs before the fill here; the order does not matter because initview never
		// touches date_list.
		initview();
		isPiliang = true;
		this.toZhantieLayer = toZhantieLayer;
		showView = v;
		this.iFieldValueSet =iFieldValueSet;
		pairList = iFieldValueSet.getFieldVlaueSet();
		if(date_list!=null){
			date_list.clear();
		}
		//根据iFieldInputType区分字段展示；
		for (IFieldValuePair	pair: pairList) {
			// Only the listed input-type codes become rows, and any other code such as 5, 6 or 18
			// is skipped. Each kept field's value must be non-null because toString is called on
			// it.
			int InputType = pair.getFieldInfo().getNrtsInputType();
			if (InputType == 0 || InputType == 1 || InputType == 2 || 	InputType == 3 ||
					InputType == 4 ||InputType == 7 ||InputType == 8 ||InputType == 9 ||
					InputType == 10 ||InputType == 11 ||InputType == 12 ||InputType == 13 ||
					InputType == 14 ||	InputType == 15 ||InputType == 16 ||InputType == 17 ||
					InputType == 19 ||InputType == 20 ||InputType == 25 ||InputType == 26 ||
					InputType == 28 ||InputType == 29 ) {
				Map<String, String> map = new HashMap<String, String>();
				if (selectAll) {
					map.put("select", "true");
				}else {
					map.put("select", "false");
				}
				map.put("name", pair.getName());
				map.put("nameMs", pair.getNameMs());				
				map.put("value", pair.getFieldValue().toString());
				date_list.add(map);			
			}
		}
		// A new adapter is made on each show over the same list instance.
		adapter = new SxztListAdapter(context, date_list);
		lv_sxzt_zhiyu.setAdapter(adapter);
		if(shuxingzhantiePopupWindow!=null){
			shuxingzhantiePopupWindow.show();
		}
	}
	
	/**
	 * Looks up the dialog's views again on each call, rebinds their listeners and sets the toggle
	 * icon from selectAll.
	 */
	private void initview() {
		tv_sxzt_close = (TextView) shuxingzhantiePopupWindow.findViewById(R.id.tv_sxzt_close);
		tv_sxzt_close.setOnClickListener(this);
		tv_sxzt_queding = (TextView) shuxingzhantiePopupWindow.findViewById(R.id.tv_sxzt_queding);
		tv_sxzt_queding.setOnClickListener(this);
		lv_sxzt_zhiyu = (ListView) shuxingzhantiePopupWindow.findViewById(R.id.lv_sxzt_zhiyu);
		rl_sxzt_select = (RelativeLayout) shuxingzhantiePopupWindow.findViewById(R.id.rl_sxzt_select);
		rl_sxzt_select.setOnClickListener(this);
		iv_sxzt_select = (ImageView) shuxingzhantiePopupWindow.findViewById(R.id.iv_sxzt_select);
		if (selectAll) {
			iv_sxzt_select.setBackgroundResource(R.drawable.bg_select_true);
		}else {
			iv_sxzt_select.setBackgroundResource(R.drawable.bg_select_false);
		}
	}

	
	public void showSxztPopupWindow(View v,IFieldValueSet iFieldValueSet,int selectXbid,ICreatformUtils createFormUtils){
		isPiliang = false;
		// Clearing the layer makes confirm target only selectXbid and reopen the form.
		toZhantieLayer = null;
		this.selectXbid = selectXbid;
		showView = v;		
		this.iFieldValueSet =iFieldValueSet;
		this.createFormUtils= createFormUtils; 
		pairList = iFieldValueSet.getFieldVlaueSet();
		if(date_list!=null){
			date_list.clear();
		}
		initview();
		//根据iFieldInputType区分字段展示；
		for (IFieldValuePair	pair: pairList) {
			int InputType = pair.getFieldInfo().getNrtsInputType();
			if (InputType == 0 || InputType == 1 || InputType == 2 || 	InputType == 3 ||
					InputType == 4 ||InputType == 7 ||InputType == 8 ||InputType == 9 ||
					InputType == 10 ||InputType == 11 ||InputType == 12 ||InputType == 13 ||
					InputType == 14 ||	InputType == 15 ||InputType == 16 ||InputType == 17 ||
					InputType == 19 ||InputType == 20 ||InputType == 25 ||InputType == 26 ||
					InputType == 28 ||InputType == 29 ) {
				Map<String, String> map = new HashMap<String, String>();
				if (selectAll) {
					map.put("select", "true");
				}else {
					map.put("select", "false");
				}
				map.put("name", pair.getName());
				map.put("nameMs", pair.getNameMs());				
				map.put("value", pair.getFieldValue().toString());
				date_list.add(map);			
			}
		}
		adapter = new SxztListAdapter(context, date_list);
		lv_sxzt_zhiyu.setAdapter(adapter);
		if(shuxingzhantiePopupWindow!=null){
			shuxingzhantiePopupWindow.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_sxzt_close) {
			if(shuxingzhantiePopupWindow!=null){
				shuxingzhantiePopupWindow.dismiss();
			}
		} else if (id == R.id.tv_sxzt_queding) {
			// When the list is empty, confirm does nothing and the dialog stays open.
			if (date_list!=null&&date_list.size()>0) {	
				List<String> listziduan = new ArrayList<String>();  				
				List<Object> listid = new ArrayList<Object>();
				
				for (Map<String, String> m: date_list) {
					String select = m.get("select");
					// The flag is stored as text, so only the exact string "true" counts as
					// selected.
					if(select.equals("true")){
						String name = m.get("name");
						listziduan.add(name);
					}
				}
				if(toZhantieLayer!=null){
					// Batch mode targets every id currently selected in the layer, each narrowed
					// to int so both branches pass Integer objects.
					long[] selectXbIds = toZhantieLayer.getSelectXbIds();
					for(long sid:selectXbIds){
						listid.add((int)sid);
					}
				}else{
					if(listid!=null)listid.clear();
					listid.add(selectXbid);
				}					
				// Copies the chosen field names from the source row to each target id.
				iFieldValueSet.copyValue2id(listid,listziduan);
				
				Toast.makeText(context, context.getString(R.string.sxztcg), Toast.LENGTH_SHORT).show();
				yincangQuedig = false;
				if(shuxingzhantiePopupWindow!=null){
					// Dismissing here also fires the host callback. In single mode the main form
					// is then closed and reopened for selectXbid so that it shows the copied
					// values.
					shuxingzhantiePopupWindow.dismiss();	
					if (!isPiliang) {
						RtsApp.getIMainActivity().getPopuWindow().dissmissFormDialog();
						RtsApp.getIMainActivity().getPopuWindow().showFormPopupWindow((View) RtsApp.getIMapFragmenty().getIMapView(), 1, selectXbid, false);
					}
				}
			}
		} else if (id == R.id.rl_sxzt_select) {
			// Flipping the toggle rewrites every row, overriding single choices made in the list,
			// and the adapter is refreshed only when rows exist.
			selectAll = !selectAll;
			if (selectAll) {
				iv_sxzt_select.setBackgroundResource(R.drawable.bg_select_true);
			}else {
				iv_sxzt_select.setBackgroundResource(R.drawable.bg_select_false);
			}
			if (date_list!=null&&date_list.size()>0) {
				for (Map<String, String> map: date_list) {
					if (selectAll) {
						map.put("select", "true");
					}else {
						map.put("select", "false");
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
