/*
 * Lets the user pick which fields of a vector layer are displayed. The layer must be passed in
 * with setFragmentValue before onCreateView; if it is missing, no rows are built and confirm does
 * nothing. Rows come from all of the layer's fields, and a row starts selected when its name
 * matches one of the currently shown fields. On confirm, the selected fields are written to the
 * layer as its display property, the layer's cached database entry is removed, and the screen
 * closes.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.SetShowListAdapter;
import com.solsadex.swlc.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 选择显示字段
 */
public class ShowZiduanFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_close;
	private TextView tv_queding;
	private ListView lv_ziduan;
	private List<IFieldInfo> allList;
	private List<IFieldInfo> showList;

	private Activity activity;
	private IFeatureClass iFeatureClass;
	private SetShowListAdapter setShowListAdapter;
	private List<Map<String, String>> date_list;
	private boolean isSelectall=false;
	private IVectorLayer iVectorLayer;
	private IMainActivity iMainActivity;
	// 中间的fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.bs_activity_kejianziduan,
				container, false);
		activity=getActivity();
		date_list=new ArrayList<Map<String,String>>();
		tv_close=(TextView)view.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		tv_queding=(TextView)view.findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);
		lv_ziduan=(ListView)view.findViewById(R.id.lv_ziduan);
		// 获取此项目中所有诗句层的ifeature
		if(iVectorLayer!=null){
			// Gets the feature class for the layer through the shared database helper;
			// getFieldInfos gives the shown fields and getAllFieldInfos gives every field.
			iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(iVectorLayer);
			showList=iFeatureClass.getFieldInfos();
			List<String> showNameList=new ArrayList<>();
			for(IFieldInfo iFieldInfo:showList){
				showNameList.add(iFieldInfo.getStrFieldName());
			}
			allList = iFeatureClass.getAllFieldInfos();
			if(allList!=null&&allList.size()>0){
				for (int i = 0; i < allList.size(); i++) {
					Map<String, String> map=new HashMap<String, String>();
					IFieldInfo ifield=allList.get(i);
					int type=ifield.getNrtsFieldType();
					// Matching is done on field names, not on object identity, because the shown
					// and full lists are fetched with separate calls.
					if(showList!=null&&showNameList.contains(ifield.getStrFieldName())){
						map.put("select","true");
					}else{
						map.put("select","false");
					}
					map.put("position",i+"");
					map.put("sjkText", ifield.getStrFieldName());
					map.put("showText",ifield.getStrFieldMS());
					// Fields whose type code is exactly 9 get the "isFengefu" flag set to "true";
					// every other type gets "false".
					if (type==9){
						map.put("isFengefu","true");
					}else {
						map.put("isFengefu","false");
					}
					date_list.add(map);
				}
				// The adapter is created only when the layer has at least one field; otherwise the
				// list has no adapter.
				setShowListAdapter=new SetShowListAdapter(activity,date_list,iVectorLayer.GetLayerPath());
				lv_ziduan.setAdapter(setShowListAdapter);
			}
		}

		return view;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_close) {
			RtsApp.getIMainActivity().inAndOutOtherFragment(null, false);
		} else if (id == R.id.tv_queding) {
			if(date_list!=null&&date_list.size()>0){
				StringBuffer showText=new StringBuffer();
				List<IFieldInfo> currentShowList = new ArrayList<>();
				for (Map<String, String> m : date_list) {
					String key=m.get("select");
					String s=m.get("text");
					int position=Integer.parseInt(m.get("position"));
					//判断进行了选择的
					if(key.equals("true")){
						// Each row's "position" value indexes allList, so allList must keep the
						// order it had when the rows were built.
						currentShowList.add(allList.get(position));
					}
				}
				if(currentShowList.size()>0){
					ShowFieldInfo[] result=new ShowFieldInfo[currentShowList.size()];
					for (int i=0;i<currentShowList.size();i++){
						// Each selected field is cast to ShowFieldInfo; a field of any other class
						// throws ClassCastException here.
						result[i]=(ShowFieldInfo) currentShowList.get(i);
					}
					iVectorLayer.setDisplayProperty(result);
					// Removes the cached entry for this layer path after the display change, so
					// the next lookup builds a new one.
					GeoDbUtil.getIGeoDbHelper().removeDbMap(iVectorLayer.GetLayerPath());
				}
				// Closes even when no field is selected; the layer's display property then stays
				// unchanged.
				RtsApp.getIMainActivity().inAndOutOtherFragment(null, false);

			}
		}
	}

	@Override
	public void setFragmentValue(Object object) {
		// Must receive an IVectorLayer before onCreateView runs; any other type throws
		// ClassCastException here.
		iVectorLayer=(IVectorLayer) object;
	}

	@Override
	public Object getFragmentValue() {
		return null;
	}
	
	@Override
	public void setIMapActivity(IMainActivity iMainActivity) {
		this.iMainActivity=iMainActivity;
		
	}
	@Override
	public void onBack() {
		
	}

}
