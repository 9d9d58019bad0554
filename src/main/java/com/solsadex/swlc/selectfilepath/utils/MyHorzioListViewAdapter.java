package com.solsadex.swlc.selectfilepath.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.List;

/**
 * The folders of the current path, one button-like row each, for the path bar of the file chooser.
 */
public class MyHorzioListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> list;
	private int itemLayout;

	public MyHorzioListViewAdapter(Context context, List<String> list) {
		this(context, list, R.layout.myhorziolistview_item);
	}

	/** The same rows in another item layout (one with a tv_name). */
	protected MyHorzioListViewAdapter(Context context, List<String> list, int itemLayout) {
		mContext = context;
		this.list = list;
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(itemLayout, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(list.get(position));
		return convertView;
	}
}
