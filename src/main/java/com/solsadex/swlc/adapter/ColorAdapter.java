/*
 * Feeds a drop-down with one plain View per ColorTiao. The drawable from that ColorTiao's getGd
 * becomes the row's background, so the row is the colour ramp itself.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solsadex.swlc.engine.ColorTiao;

import java.util.List;

/**
 * Rows of colour ramps for the ramp drop-down: each row is a strip painted with its ramp.
 */
public class ColorAdapter extends BaseAdapter {

	private Context mContext;
	private List<ColorTiao> mData;

	public ColorAdapter(Context context, List<ColorTiao> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty drop-down instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(mContext);
			// Rows are 30dp tall converted to pixels, for example 60 px at density 2. A recycled
			// row keeps its size and only gets the new background below.
			int height = (int) (30 * mContext.getResources().getDisplayMetrics().density);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		convertView.setBackgroundDrawable(mData.get(position).getGd());
		return convertView;
	}
}
