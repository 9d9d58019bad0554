/*
 * Lists the "名称" value of each row map as a tappable name and reports the tapped row's position to
 * an IQueding callback. getItem and getItemId return fixed values, so callers use the position
 * with their own list.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.LinkedHashMap;
import java.util.List;

public class CanshuAdapter extends BaseAdapter {
	private Context context;
	private List<LinkedHashMap<String, String>> data;
	private LayoutInflater inflater;
	/**
	 * Must be set before any name is tapped; the click handler calls it without a check.
	 */
	private IQueding iQueding;
	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public CanshuAdapter(Context context, List<LinkedHashMap<String, String>> data) {
		super();
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		TextView tv_name;
		if (v == null) {
			v = inflater.inflate(R.layout.adapter_canshu, null);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			// The tag holds the TextView itself, since it is the only view a row needs.
			v.setTag(tv_name);
		}else {
			tv_name = (TextView) v.getTag();
		}
		LinkedHashMap<String, String> map = data.get(position);
		String name = map.get("名称");
		tv_name.setText(name);
		// A new listener on each bind captures the current position, so a recycled view reports
		// the row it now shows.
		tv_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iQueding.queding(position);
			}
		});
		return v;
	}

	public interface IQueding {
		void queding(int position);
	}

}
