/*
 * Shows a checkable list of text rows, each a string map with the keys "select" and "text".
 * Tapping a row flips its "select" value between "true" and "false" in that same map, then calls
 * notifyDataSetChanged so getView redraws the check image. The list is changed in place, so
 * whoever passed it in sees the new flags.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.List;
import java.util.Map;

public class PeopleListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> date_list;

	/**
	 * Shared across getView calls and only valid during the current one.
	 */
	ViewHolder holder = null;
	private ISelectItem selectItem;
	private Map<String, String> forwordMap;
	/**
	 * Callback that takes a row position and its map; setISelectItem stores it.
	 */
	public interface ISelectItem{
		void OnSelectItem(int position,Map<String, String> map);
	}
	public void setISelectItem(ISelectItem selectItem){
		this.selectItem = selectItem;
	}
	public PeopleListAdapter(Context context,
			List<Map<String, String>> date_list) {
		super();
		this.context = context;
		this.date_list = date_list;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.people_list_item,
					null);
			holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = date_list.get(position);
		// A row map without "select" makes get return null and equals throw.
		if(map.get("select").equals("true")){
			forwordMap = map;
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
		}else{
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the map at click time, using the position captured when the row was bound.
				Map<String, String> map = date_list.get(position);
				boolean isChecked = false;
				if(map.get("select").equals("true")){
					isChecked = true;
				}
				//取反
				isChecked = !isChecked;
				if(isChecked){
					map.put("select", "true");
				}else{
					map.put("select", "false");
				}
				// Rebinds every visible row, so the check images match the updated flags.
				notifyDataSetChanged();
			}
		});
		
		// A missing "text" key gives null, which setText shows as empty.
		String showValue = map.get("text");
		holder.tv_info.setText(showValue);
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout ll_select;
		ImageView iv_select;
		TextView tv_info;
	}
	
}
