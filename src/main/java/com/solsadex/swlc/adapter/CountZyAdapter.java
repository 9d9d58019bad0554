/*
 * Backs a single-choice list of fields: each map's "text" value fills a row, and a map from
 * position to boolean drives that row's radio button. The constructor first clears every position,
 * then checks each row whose text equals checkedText. Callers read or change that map through
 * getIsSelected, and getView shows its state on the next redraw.
 */
package com.solsadex.swlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计值域(统计字段)单选adapter: one row per field ("text"); the row whose text is the domain
 * already chosen starts checked.
 */
public class CountZyAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> list;
	private HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater;

	@SuppressLint("UseSparseArrays")
	public CountZyAdapter(Context context, List<Map<String, String>> list, String checkedText) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		isSelected = new HashMap<Integer, Boolean>();
		// Filling an entry for every index first means getView's unboxing of
		// isSelected.get(position) always finds a value. If several rows share checkedText's text,
		// all of them start checked.
		initDateNew();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("text").equals(checkedText)) {
				isSelected.put(i, true);
			}
		}
	}

	/**
	 * 清空所有选中状态
	 */
	public void initDateNew() {
		// Writes false for each index of the list as it is now; rows added to the list later get
		// no entry.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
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
			convertView = inflater.inflate(R.layout.bs_lv_count_zy_item, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rb_select = (RadioButton) convertView.findViewById(R.id.rb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_text.setText(list.get(position).get("text"));
		// The check state is set on every bind, so a recycled row never keeps another row's radio
		// state.
		holder.rb_select.setChecked(isSelected.get(position));
		return convertView;
	}

	/**
	 * Returns the live map that getView reads, not a copy.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public class ViewHolder {
		public TextView tv_text;
		public RadioButton rb_select;
	}
}
