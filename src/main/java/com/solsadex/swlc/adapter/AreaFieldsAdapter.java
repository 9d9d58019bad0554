/*
 * Renders field rows for a list of maps, each carrying "showName", "isselect" and "isenable"
 * strings. A row whose "isselect" is "true" gets a checked box and a yellow background. A row
 * whose "isenable" is "false" hides its checkbox. The isSelected map is kept only for callers to
 * read and replace; getView does not consult it.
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
 * 分区结构字段选择adapter
 * */
public class AreaFieldsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A single holder field, reassigned on every getView call.
	 */
	ViewHolder holder = null;
	List<Map<String, String>> fieldsList = null;
	Map<String, String> map = null;
	/**
	 * Position-to-checked map for callers; rendering uses each row's "isselect" string instead.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater = null;

	@SuppressLint("UseSparseArrays")
	public AreaFieldsAdapter(Context ctx, List<Map<String, String>> list_item) {
		this.mContext = ctx;
		this.fieldsList = list_item;
		inflater = LayoutInflater.from(mContext);
		isSelected = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return fieldsList.size();
	}

	@Override
	public Object getItem(int position) {
		return fieldsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.bs_lv_note_fields_item, null);
			holder.tv_fieldsName = (TextView) convertView
					.findViewById(R.id.tv_fieldsName);
			holder.cb_select = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		map = fieldsList.get(position);
		holder.tv_fieldsName.setText(map.get("showName"));
		String isselect = map.get("isselect");
		String s = map.get("isBx");
		String isenable = map.get("isenable");
		// Both "isenable" and "isselect" must be present; a value other than "true" or "false"
		// leaves whatever state the recycled view had.
		if (isenable.equals("false")) {
			holder.cb_select.setVisibility(View.GONE);
		} else if (isenable.equals("true")) {
			holder.cb_select.setVisibility(View.VISIBLE);
		}
		if (isselect.equals("true")) {
			holder.cb_select.setChecked(true);
			convertView.setBackgroundResource(R.color.yellow_textcolor);
		} else if (isselect.equals("false")) {
			holder.cb_select.setChecked(false);
			// Resource 0 clears the background, which matters because a recycled view may still
			// carry the yellow highlight.
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public class ViewHolder {
		TextView tv_fieldsName;
		public CheckBox cb_select;
	}
}
