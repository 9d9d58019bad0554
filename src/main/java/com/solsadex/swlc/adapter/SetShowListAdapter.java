/*
 * Lists fields as maps with "sjkText", "showText", "isFengefu" and a "select" flag. A ticked row
 * both shows the field and highlights the whole row. A tap toggles the flag in the caller's map
 * and redraws. The exceptions are the key field named by GeoConversion.GetKeyName for the layer
 * path and separator rows: these only show a toast and keep their state.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;

import java.util.List;
import java.util.Map;

/**
 * 设置字段显示列表适配器
 */

public class SetShowListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> date_list;
	ViewHolder holder = null;
	static class ViewHolder {
		ImageView iv_select;
		TextView tv_zhi_value;
		RelativeLayout ll_select;

	}
	//关键字段
	private String keyString;

 	public SetShowListAdapter(Context context,
			List<Map<String, String>> date_list,String laterPath) {
		super();
		this.context = context;
		this.date_list = date_list;
		// The key name is computed once from laterPath and may be null, a case the tap handler
		// checks for.
		this.keyString = GeoConversion.GetKeyName(laterPath);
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
			holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView
					.findViewById(R.id.tv_zhi_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = date_list.get(position);
		if (map.get("select").equals("true")) {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
			convertView.setBackgroundResource(R.color.yellow_textcolor);
		} else {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
			// Resource 0 removes the highlight; without it, a recycled view could keep the yellow
			// background from a ticked row.
			convertView.setBackgroundResource(0);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					Map<String, String> clickMap = date_list.get(position);
					String sjkText = clickMap.get("sjkText");
					// contains is a substring test, so any field whose "sjkText" appears inside
					// the key string is protected, e.g. key "ID" protects both "ID" and "I".
					if (keyString!= null && keyString.contains(sjkText)) {
						Toast.makeText(context, "关键字段不能隐藏!", 3).show();
					}else if(clickMap.get("isFengefu").equals("true")){
						Toast.makeText(context, "分隔符不能隐藏!", 3).show();
					}else{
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
					SetShowListAdapter.this.notifyDataSetChanged();
					}
				
			}

		});
		holder.tv_zhi_value.setText(map.get("showText"));

		return convertView;
	}

}
