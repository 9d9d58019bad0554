/*
 * Shows one row per map, using the map's "showName" value. A tap on the row forwards that row's
 * map to ISelectItem.OnSelectItem, and a tap on the tv_caozuo text forwards it to OnUpdate. Both
 * callbacks always receive 0 as the position, so a receiver must identify the entry by the map
 * itself.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器
 */
public class XllbListAdapter extends BaseAdapter{

	ViewHolder holder=null;
	private List<LinkedHashMap<String, String>> date_list;
	private Context context;

	/**
	 * Optional; while it is null, both taps are ignored.
	 */
	private ISelectItem selectItem;
	
	public XllbListAdapter(Context context, List<LinkedHashMap<String, String>> date_list) {
		this.context = context;
		this.date_list = date_list;
	}
	
	/**
	 * Callback for the two row actions; each receives the map bound to the tapped row.
	 */
	public interface ISelectItem{
		//选中
		void OnSelectItem(int iposition,Map<String,String> item);
		//修改
		void OnUpdate(int iposition,Map<String,String> item);
	}
	
	public void setISelectItem(ISelectItem iSelectItem){
		this.selectItem = iSelectItem;
	}

	@Override
	public int getCount() {
		return date_list.size();
	}

	@Override
	public Object getItem(int position) {
		return date_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Child views are looked up once per inflated row and kept in its tag for reuse.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.xllb_list_item, null);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.tv_caozuo = (TextView) convertView.findViewById(R.id.tv_caozuo);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

			convertView.setTag(holder);
		}else{

			holder=(ViewHolder) convertView.getTag();

		}
		
		// Captured per bind so each listener forwards the map of the row it was attached to, even
		// after the view is recycled and rebound.
		final Map<String, String> map = date_list.get(position);
		String value = map.get("showName");
		holder.tv_value.setText(value);
		
		//选中事件
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectItem != null){
					// The position argument is always 0 here, not the row index.
					selectItem.OnSelectItem(0, map);
				}
			}
		});
		
		//修改
		holder.tv_caozuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectItem != null){
					// Also passes 0 as the position; only the map identifies the row to edit.
					selectItem.OnUpdate(0, map);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder{
		RelativeLayout rl_item;//条目
		TextView tv_value;//名称
		TextView tv_caozuo;//修改
	}

}
