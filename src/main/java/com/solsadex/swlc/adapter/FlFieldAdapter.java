/*
 * Backs a multi-choice list of fields: each map's "text" value labels a row, and a map from
 * position to boolean drives that row's check box. The map is seeded once from each row's "select"
 * value. Callers then toggle or read it through getIsSelected, and getView reflects it on each
 * bind.
 */
package com.solsadex.swlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类(分组)字段多选adapter: one row per field ("text"), checked when its "select" is "true".
 */
public class FlFieldAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> list;
	private HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater;

	@SuppressLint("UseSparseArrays")
	public FlFieldAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			// Only the exact lower-case string "true" checks a row; a missing key, null or "TRUE"
			// leaves it unchecked. Every index present at this point gets an entry.
			isSelected.put(i, "true".equals(list.get(i).get("select")));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bs_adpter_note_fileds_item, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_text.setText(list.get(position).get("text"));
		// Both views are rebound on every call, so a recycled row never shows an earlier row's
		// text or check state.
		holder.cb_select.setChecked(isSelected.get(position));
		return convertView;
	}

	/**
	 * Returns the same map that getView reads, so changes to it show once the list redraws.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public class ViewHolder {
		public TextView tv_text;
		public CheckBox cb_select;
	}
}
