/*
 * Lists a feature's field-value pairs, one row each with a label and a value. Rows are inflated
 * from helo_showlist_item and reused through a ViewHolder.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.solsadex.swlc.R;

import java.util.List;

/**
 * The attribute rows of a tapped feature: field alias (or name) and its shown value.
 */
public class Hello_ShowListAdapter extends BaseAdapter {

	private Context mContext;
	private List<IFieldValuePair> list;

	public Hello_ShowListAdapter(Context context, List<IFieldValuePair> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.helo_showlist_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps the previous pair's
		// text.
		IFieldValuePair pair = list.get(position);
		String name = pair.getNameMs();
		// The alias is used when present; a null or empty alias falls back to the field's name.
		if (name == null || name.length() == 0) {
			name = pair.getName();
		}
		Object value = pair.getFieldShowValue();
		holder.tv_name.setText(name);
		// Calling toString on a null value would fail, so null is shown as empty text; any other
		// value shows its toString form.
		holder.tv_info.setText(value == null ? "" : value.toString());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_info;
	}
}
