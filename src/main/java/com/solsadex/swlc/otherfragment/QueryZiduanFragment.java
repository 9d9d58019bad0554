/*
 * Lets the user pick the fields that a query shows, from the current query target's feature class.
 * Each field becomes a map row with its index, database name, description and a "select" flag,
 * which starts true if the field is already in the query screen's list. On confirm, the rows whose
 * flag is "true" replace the contents of that shared list, their names are joined into the query
 * screen's text view, and the screen closes.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.SetQueryListAdapter;
import com.solsadex.swlc.adapter.SetQueryListAdapterOld;
import com.solsadex.swlc.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 查询中显示数据字段信息
 */
public class QueryZiduanFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_close;
	private TextView tv_queding;
	private ListView lv_ziduan;
	private List<IFieldInfo> forwardList;
	private Activity activity;
	private IFeatureClass iFeatureClass;
	private SetQueryListAdapter setQueryListAdapter;
	private List<Map<String, String>> date_list;
	private boolean isSelectall=false;
	private List<IFieldInfo> list;
	// 中间的fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.bs_activity_showziduan,
				container, false);
		activity=getActivity();
		// Holds the query screen's current field list; contains() on it decides which rows start
		// as selected.
		forwardList=RtsApp.getICxFragmenty().getQueryziduanList();
		date_list=new ArrayList<Map<String,String>>();
		tv_close=(TextView)view.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		tv_queding=(TextView)view.findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(this);

		lv_ziduan=(ListView)view.findViewById(R.id.lv_ziduan);
		// 获取此项目中所有诗句层的ifeature
		iFeatureClass=RtsApp.getICxFragmenty().getIFeatureClass();
		list=iFeatureClass.getFieldInfos();
		if(list!=null&&list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map=new HashMap<String, String>();
				IFieldInfo ifield=list.get(i);
				if(forwardList!=null&&forwardList.contains(ifield)){
					map.put("select","true");
				}else{
					map.put("select","false");
				}
				// The stored index points into list, so onClick can map a row back to its
				// IFieldInfo; list must keep the same order between building and confirm.
				map.put("position",i+"");
				map.put("sjkText", ifield.getStrFieldName());
				map.put("showText",ifield.getStrFieldMS());
				date_list.add(map);
			}
			
		}
		// The adapter gets the same map instances as date_list, and onClick reads each row's
		// "select" value from those maps.
		lv_ziduan.setAdapter(new SetQueryListAdapterOld(activity, date_list, activity.getString(R.string.baohan)));
		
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
				if(RtsApp.getICxFragmenty().getQueryziduanList()!=null){
					// The shared list is emptied and then refilled in the loop below, so
					// confirming replaces the previous selection instead of adding to it.
					RtsApp.getICxFragmenty().getQueryziduanList().clear();
				}
				for (Map<String, String> m : date_list) {
					String key=m.get("select");
					String s=m.get("text");
					int position=Integer.parseInt(m.get("position"));
					//判断进行了选择的
					if(key.equals("true")){
						RtsApp.getICxFragmenty().getQueryziduanList().add(list.get(position));
						// Appends each selected IFieldInfo's string form followed by a comma;
						// picking A and C gives "A,C," and the deleteCharAt below trims it to
						// "A,C".
						showText.append(list.get(position));
						showText.append(",");
					}
				}
				if(showText.length()>0){
					RtsApp.getICxFragmenty().getTextView().setText(showText.deleteCharAt(showText.length()-1).toString());
					RtsApp.getIMainActivity().inAndOutOtherFragment(null, false);
				}else{
					// With nothing selected, the shared list stays empty after the clear above, a
					// toast is shown and the screen stays open.
					Toast.makeText(activity,activity.getString(R.string.qxzzd), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void setFragmentValue(Object object) {
		
	}

	@Override
	public Object getFragmentValue() {
		return null;
	}
	
	@Override
	public void setIMapActivity(IMainActivity iMainActivity) {
		
	}
	@Override
	public void onBack() {
		// The back key follows the same path as the close button.
		onClick(tv_close);
		
	}

}
