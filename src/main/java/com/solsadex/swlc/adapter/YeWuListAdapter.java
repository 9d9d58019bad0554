/*
 * Binds a list of string maps to list-view rows, each showing the map's "name" text and an icon
 * chosen from the map's "Code". getView inflates a row only when no recycled view is passed in,
 * and caches the row's child views in a ViewHolder tag so later calls skip the lookups. The icon
 * comes from translating the code through RtsApp and matching the result against three fixed type
 * strings.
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
import com.solsadex.swlc.a.RtsApp;

import java.util.List;
import java.util.Map;

public class YeWuListAdapter extends BaseAdapter {
	private List<Map<String, String>> date_list;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries no
	 * state between calls.
	 */
	ViewHolder holder = null;

	public YeWuListAdapter(Context context, List<Map<String, String>> date_list) {
		this.context = context;
		this.date_list = date_list;
	}

	public int getCount() {
		return date_list.size();
	}

	public Object getItem(int position) {

		return date_list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a row only while the list order
		// is unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.yewu_list_item, null);
			holder.rl_item = (LinearLayout) convertView.findViewById(R.id.rl_item);
			holder.iv_yw_pic = (ImageView) convertView.findViewById(R.id.iv_yw_pic);
			holder.tv_yw_name = (TextView) convertView.findViewById(R.id.tv_yw_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = date_list.get(position);
		String showName = map.get("name");
		String Code = map.get("Code");
		// The translated type, not the map's name, decides which icon is drawn.
		String currtType = RtsApp.getStringByCode(Code);
		if (currtType.equals("森林督查")) {
		    holder.iv_yw_pic.setBackgroundResource(R.drawable.sldc);
		} else if (currtType.equals("退耕还林")) {
		    holder.iv_yw_pic.setBackgroundResource(R.drawable.tghl);  
		} else if (currtType.equals("自然保护地")) {
		    holder.iv_yw_pic.setBackgroundResource(R.drawable.zrbhd);
		}else{
		    holder.iv_yw_pic.setClickable(false);
		}
		holder.tv_yw_name.setText(showName);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout rl_item;
		ImageView iv_yw_pic;
		TextView tv_yw_name;
	}
}
