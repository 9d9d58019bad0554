/*
 * Lists model file paths, each shown as its file name without extension above the full path.
 * Tapping a row passes the path and that name to the IgoLayerModel callback. setIgoLayerModel must
 * be called before any row is tapped, because the click handler calls the callback without
 * checking it.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.List;

public class LayerModelAdapter extends BaseAdapter {
	private Context context;
	private List<String> modelPaths;
	ViewHolder holder = null;
	private IgoLayerModel igoLayerModel;
	/**
	 * Sets the single receiver of row taps; a later call replaces the earlier one.
	 */
	public  void setIgoLayerModel(IgoLayerModel igoLayerModel){
		this.igoLayerModel=igoLayerModel;
	}
	public interface  IgoLayerModel{
		 void goModle(String modelPath,String title);
	}
	public LayerModelAdapter(Context context, List<String> modelPaths) {
		this.context = context;
		this.modelPaths = modelPaths;

	}

	@Override
	public int getCount() {
		return modelPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return modelPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_layer_model_list_item, null);
			holder.tv_modelName = (TextView) convertView.findViewById(R.id.tv_modelName);
			holder.tv_modelpath=(TextView)convertView.findViewById(R.id.tv_modelpath);
			holder.rl_item=(RelativeLayout)convertView.findViewById(R.id.rl_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final String path = modelPaths.get(position);
		// The name runs from just after the last "/" to the last ".". For example,
		// "/sdcard/models/land.mdl" gives "land". A path with no "/" starts at index 0. The last
		// "." must come after the last "/", or substring throws.
		final String modelName = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
		holder.tv_modelName.setText(modelName);
		holder.tv_modelpath.setText(path);
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				igoLayerModel.goModle(path,modelName);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_modelName,tv_modelpath;
		RelativeLayout rl_item;
	}

}
