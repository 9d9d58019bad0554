/*
 * Lists ExistOffLineMap entries, one row each, showing the entry's parent name, map name and level
 * from its getters. Rows are inflated once, scaled by AutoUtils, and reused through the view tag.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ExistOffLineMap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ExistMapAdapter extends BaseAdapter{

	private Context context;


	/**
	 * Public, so callers can change the list directly; they must then call notifyDataSetChanged
	 * before the view reflects it.
	 */
	public List<ExistOffLineMap> datas;

	/**
	 * Reassigned on every bind, so it refers only to the row bound most recently.
	 */
	public ExistMapHolder holder;
	public ExistMapAdapter(Context context,List<ExistOffLineMap> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null ){
			holder = new ExistMapHolder();
			convertView = View.inflate(context, R.layout.item_existmap, null);
			holder.tv_existmap_type = (TextView) convertView.findViewById(R.id.tv_existmap_type);
			holder.tv_existmap_name = (TextView) convertView.findViewById(R.id.tv_existmap_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
			// Scaling is applied only when a view is first inflated, so recycled rows are not
			// scaled twice.
			AutoUtils.autoSize(convertView);
		}else{
			holder = (ExistMapHolder) convertView.getTag();
		}
		ExistOffLineMap existOffLineMap = datas.get(position);
		//存在离线地图的上级名称
		holder.tv_existmap_type.setText(existOffLineMap.getParentName());
		//存在离线地图中的地图名称
		holder.tv_existmap_name.setText(existOffLineMap.getMapName());
		//存在离线地图中的地图级别
		holder.tv_level.setText(existOffLineMap.getLevel());
		return convertView;
	}
	
	static class ExistMapHolder{
		
		public TextView tv_existmap_type;
		public TextView tv_existmap_name;
		public TextView tv_level;
	}
}
