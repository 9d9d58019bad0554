/*
 * Lists a StructDef.ClassifyArea array, one row per class, with its value and its area followed by
 * a unit label. The unit index is read once, in the constructor, from the "sys_area" system
 * setting and picks a label from areaMesure. A later change to that setting shows up only in a
 * newly built adapter.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

public class DeJiafenxiListAdapter extends BaseAdapter {
	 private Context context;
	 /**
	  * Kept by reference and never null-checked; getCount and getView index it directly.
	  */
	 private StructDef.ClassifyArea[] date_list;
	 
	 ViewHolder holder = null;
	 
	 private String gongqing;
	 private String pingfangmi; 
	 private String mu;  
	 private String pingfanggongli;
	 /**
	  * Index into areaMesure, taken from the "sys_area" setting; it must lie within 0 to 3 or
	  * getView fails when it indexes the array.
	  */
	 private int area;
	 /**
	  * The order must match the setting's numbering: 0 hectares, 1 square metres, 2 mu, 3 square
	  * kilometres.
	  */
	 private String[] areaMesure = null;
	 
	 public DeJiafenxiListAdapter(Context context,StructDef.ClassifyArea[] housearea){
		  this.context=context;
		  date_list=housearea;
		  //从SharedPreferences中读取面积计算单位
		  String forwordAreaType = SharedPrefUtils.getSysSetting(context, "sys_area");
		  // parseInt throws NumberFormatException if the stored setting is missing or not a whole
		  // number.
		  area = Integer.parseInt(forwordAreaType);
		  
		  //预加载面积单位
		  gongqing = context.getString(R.string.gongqing);
		  pingfangmi = context.getString(R.string.pingfangmi);
		  mu = context.getString(R.string.mu);
		  pingfanggongli = context.getString(R.string.pingfanggongli);
		  //按面积单位设置的序号取显示单位
		  areaMesure = new String[]{
				  gongqing,//公顷
				  pingfangmi,//平方米
				  mu,//亩
				  pingfanggongli,//平方公里
				  };
	 }

	@Override
	public int getCount() {
		return date_list.length;
	}

	@Override
	public Object getItem(int position) {
		return date_list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.dejia_fenxi_list_item, null);
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
			holder.tv_key_value = (TextView) convertView.findViewById(R.id.tv_key_value);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		StructDef.ClassifyArea classifyArea = date_list[position];
		String value = classifyArea.getValue();
		holder.tv_key.setText(value);
		// Utils.roundHalfUp is called with 6 as its precision argument.
		double mianji=Utils.roundHalfUp(classifyArea.getArea(), 6);
		// Double-to-string concatenation is used here, so an area of 1.5 with index 1 prints "1.5"
		// followed by the square-metre label. Values of 10 million or more print in exponent form,
		// for example "1.0E7".
		holder.tv_key_value.setText(mianji + areaMesure[area]);
		return convertView;
	}
	
	 static class ViewHolder {
		TextView tv_key;
		TextView tv_key_value;
	}
}
