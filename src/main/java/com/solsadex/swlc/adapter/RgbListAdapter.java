/*
 * Lists raster layers, each with a check image and its layer name. Tapping a row flips that
 * layer's own flag through setSelect and redraws the list. The selection lives on the IRasterLayer
 * objects, not in the adapter, so the caller's list carries the result.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.solsadex.swlc.R;

import java.util.List;

public class RgbListAdapter extends BaseAdapter {

	private Context context;
	private List<IRasterLayer> date_list;

	/**
	 * Shared across getView calls and only valid during the current one.
	 */
	ViewHolder holder = null;
	public RgbListAdapter(Context context,
			List<IRasterLayer> iRasterLayer) {
		super();
		this.context = context;
		this.date_list = iRasterLayer;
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
			convertView = View.inflate(context, R.layout.bs_rgb_list_item,
					null);
			holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IRasterLayer iRasterLayer = date_list.get(position);
		// The check image is drawn from the layer's current flag on every bind, so recycled rows
		// never keep an old state.
		if(iRasterLayer.getSelect()){
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
		}else{
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the layer at click time, using the position captured when the row was
				// bound.
				IRasterLayer iRasterMap = date_list.get(position);
				boolean isChecked = iRasterMap.getSelect();
				//取反
				isChecked = !isChecked;
				iRasterMap.setSelect(isChecked);
				// Rebinds the visible rows so the check image shows the flipped flag.
				notifyDataSetChanged();
			}
		});
		
		String showValue = iRasterLayer.GetLayerName();
		holder.tv_zhi_value.setText(showValue);
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout ll_select;
		ImageView iv_select;
		TextView tv_zhi_value;
	}
	
}
