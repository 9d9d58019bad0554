/*
 * Lists layers from maps holding an IVectorLayer under "tc" and a Boolean under "editLayer". Each
 * row shows the R.string.kbjtc prefix followed by the layer name; both branches of the editLayer
 * test set that same text.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;

import java.util.List;
import java.util.Map;

public class ChooseLayerAdapter extends BaseAdapter {
	private List<Map<String, Object>> tucengList;
	/**
	 * A single holder field, reassigned on every getView call.
	 */
	ViewHolder holder = null;
	private String taskname;
	private Context context;

	public ChooseLayerAdapter(Context context,
			List<Map<String, Object>> tucengList) {
		super();
		this.context = context;
		this.tucengList = tucengList;
	}

	@Override
	public int getCount() {

		return tucengList.size();
	}

	@Override
	public Object getItem(int position) {

		return tucengList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.bs_pw_chooselayer_item, null);
			holder.tv_showItem = (TextView) convertView
					.findViewById(R.id.tv_showItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = tucengList.get(position);
		// The map must hold an IVectorLayer under "tc" and a non-null Boolean under "editLayer";
		// the Boolean is unboxed here.
		IVectorLayer tc = (IVectorLayer) map.get("tc");
		boolean editLayer = (Boolean) map.get("editLayer");
		if (editLayer) {
			holder.tv_showItem.setText(context.getString(R.string.kbjtc)
					+ tc.GetLayerName());
		} else {
			holder.tv_showItem.setText(context.getString(R.string.kbjtc)
					+ tc.GetLayerName());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_showItem;
	}

}
