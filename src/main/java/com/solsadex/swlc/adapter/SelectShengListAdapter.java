/*
 * Backs a list of checkable rows, one per map in the supplied list, where each map holds its
 * checked state as the text "true" or "false" under the key "select". getView draws the check icon
 * from that flag. A row tap flips the flag inside the caller's own map and calls
 * notifyDataSetChanged so the list redraws. The caller therefore reads the selection back from its
 * own list rather than from the adapter.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 省份选择列表适配器
 */

public class SelectShengListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> date_list;
	ViewHolder holder = null;
	static class ViewHolder {
		ImageView iv_select;
		TextView tv_zhi_value;
		LinearLayout ll_item;

	}

 	public SelectShengListAdapter(Context context,
			List<Map<String, String>> date_list) {
		super();
		this.context = context;
		this.date_list = date_list;
		// A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		if (date_list == null) {
			this.date_list = new ArrayList<Map<String, String>>();
		}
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

			convertView = View.inflate(context, R.layout.bs_zhiyu_list_item,
					null);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView
					.findViewById(R.id.tv_zhi_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = date_list.get(position);
		// Every map must have a "select" entry; it is compared as text, so any value other than
		// "true" draws the unchecked icon.
		if (map.get("select").equals("true")) {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
		} else {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
		}
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// The position is captured when the row is bound, and each bind replaces the
					// listener, so a tap always acts on the item currently shown in this row.
					Map<String, String> clickMap = date_list.get(position);
					boolean isChecked = false;
					if (clickMap.get("select").equals("true")) {
						isChecked = true;
					}
					if(isChecked){
						isChecked = false;
					}else{
						isChecked = true;
					}
					if (isChecked) {
						clickMap.put("select", "true");
					} else {
						clickMap.put("select", "false");
					}
					SelectShengListAdapter.this.notifyDataSetChanged();
				
				
			}

		});
			// The label joins the two map values with a tilde, e.g. "A" and "B" become "A~B"; a
			// missing code is printed as "null" through String.valueOf.
			String name = new StringBuilder(String.valueOf(map.get("行政编码"))).append("~")
					.append(map.get("省")).toString();
			holder.tv_zhi_value.setText(name );
		

		return convertView;
	}

}
