/*
 * Shows a list of string maps as rows that can be ticked; each map must hold a "select" entry
 * ("true" or "false") and a "text" entry. Binding draws the selected or unselected marker from
 * "select" and shows "text". A tap on the row area flips that map's "select" value in place and
 * redraws the list. Rows toggle independently, so several can be selected at once.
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

public class CopyListAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> date_list;
	/**
	 * Holder shared across getView calls; it is only meaningful during the call that set it.
	 */
	ViewHolder holder =null;
	/**
	 * Set during binding to the last bound map whose "select" is "true"; it is never cleared here.
	 */
	private Map<String, String> forwordMap;

	public CopyListAdapter (Context context,List<Map<String, String>> date_list){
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_zhiyu_list_item, null);
			holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			final Map<String, String> map = date_list.get(position);
			
			// "select" must be present in every map, because a missing key makes equals run on
			// null and throw NullPointerException.
			if(map.get("select").equals("true")){
				forwordMap = map;
				holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
			}else{
				holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
			}
			holder.ll_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//点击时切换该项的选中状态
					Map<String, String> clickMap = date_list.get(position);
					// These steps write the opposite of the current value: "true" gives is=true,
					// then is=false, so "false" is stored; any other value ends as "true".
					boolean is = false;
					if(clickMap.get("select").equals("true")){
						is = true;
					}
						is = is ? false : true;
						
						if(is){
							clickMap.put("select", "true");
							
						}else{
							clickMap.put("select", "false");
							
						}
						// A redraw is needed because the marker image is only chosen in getView.
						notifyDataSetChanged();
				}
			});
			holder.tv_zhi_value .setText(map.get("text"));
		
		return convertView;
	}
	
	static class ViewHolder {
		/**选择 */
		RelativeLayout ll_select;
		/**选择前面的点 */
		ImageView iv_select;
		/**指域的名称 */
		TextView tv_zhi_value;
	}

}
