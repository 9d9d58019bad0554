/*
 * Lists a project's layers with each layer's name, type label and size. The layer type code picks
 * one of three localized labels loaded once in the constructor: 1 gives miantuceng, 2 gives
 * xiantuceng and 3 gives diantuceng.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.Project;

import java.util.List;

public class ProjectItemAdapter extends BaseAdapter {

	private Context context;
	private List<Project.layerInfo> layerInfos;

	ViewHolder holder = null;
	private String diantuceng;
	private String xiantuceng;
	private String miantuceng;
	public ProjectItemAdapter(Context context,
			List<Project.layerInfo> layerInfos) {
		super();
		this.context = context;
		this.layerInfos = layerInfos;
		// Resolved once from the Context so every row reuses the same three strings.
		diantuceng = context.getString(R.string.diantuceng);
		xiantuceng = context.getString(R.string.xiantuceng);
		miantuceng = context.getString(R.string.miantuceng);
	}

	@Override
	public int getCount() {
		return layerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return layerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_project_item_list_item,
					null);
			holder.tv_layerName = (TextView) convertView.findViewById(R.id.tv_layerName);
			holder.tv_layerType = (TextView) convertView.findViewById(R.id.tv_layerType);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Project.layerInfo layerinInfo = layerInfos.get(position);

		holder.tv_layerName.setText(layerinInfo.getLayerName());
		int layerType = layerinInfo.getLayerType();
		// Stays empty for any code other than 1, 2 or 3, so unknown types show a blank label.
		String typeName = "";
		switch(layerType){
			case 1:
				typeName = miantuceng;
				break;
			case 2:
				typeName = xiantuceng;
				break;
			case 3:
				typeName = diantuceng;
				break;
		}
		holder.tv_layerType.setText(typeName);
		// Concatenating with "" turns the size into its decimal text; e.g. 42 becomes "42".
		holder.tv_size.setText(layerinInfo.getSize() + "");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_layerName;
		TextView tv_layerType;
		TextView tv_size;
	}

}
