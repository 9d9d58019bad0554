/*
 * Shows a feature's nodes as a list whose rows are string maps with the keys "select", "tv_order",
 * "tv_x_value" and "tv_y_value". getView binds a row and attaches a click handler. The handler
 * flips that row's "select" flag and rebuilds the positions of every selected row. It passes them
 * as an int array to HelloNeon.SetSelectNode, together with the layer path and feature id given to
 * the constructor, then redraws the map inside oneExtent and the list. The "select" flags in
 * date_list are the state shared by drawing and clicking.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NodeListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> date_list;

	/**
	 * Reassigned on every getView call, so it only describes the row being bound at that moment.
	 */
	ViewHolder holder = null;
	/**
	 * Pattern for unprojected coordinates; e.g. 116.4 formats as "116.40000000".
	 */
	private DecimalFormat df = new DecimalFormat("0.00000000");
	private IVectorLayer selectLayer;
	private long selectId;
	private dRECT oneExtent;
	private IMapView iMapView;
	/**
	 * Pattern for projected coordinates; e.g. 500123.4567 formats as "500123.457".
	 */
	private DecimalFormat pmdf = new DecimalFormat("0.000");
	private boolean isProject = false;
	private Map<String, String> forwordMap;
	/**
	 * Cleared and refilled on each click, never patched.
	 */
	private List<Integer> nodeIndexList;
	public NodeListAdapter(Context context,
			List<Map<String, String>> date_list,IVectorLayer selectLayer,long selectId,IMapView iMapView,dRECT oneExtent) {
		super();
		this.context = context;
		this.date_list = date_list;
		this.selectLayer = selectLayer;
		this.selectId = selectId;
		this.iMapView = iMapView;
		this.oneExtent = oneExtent;
		nodeIndexList = new ArrayList<Integer>();
		// Read once here, so formatting follows the coordinate system the map had when the adapter
		// was built.
		isProject = this.iMapView.getMap().GetMapCoor().isProject();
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
			convertView = View.inflate(context, R.layout.bs_node_list_item,
					null);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tv_x_value = (TextView) convertView.findViewById(R.id.tv_x_value);
			holder.tv_y_value = (TextView) convertView.findViewById(R.id.tv_y_value);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = date_list.get(position);
		// Every row map needs a "select" entry, or get returns null and equals throws.
		if(map.get("select").equals("true")){
			forwordMap = map;
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
			convertView.setBackgroundResource(R.color.yellow_textcolor);
		}else{
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
			// Resource 0 clears any highlight a recycled view kept from a selected row.
			convertView.setBackgroundResource(0);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = date_list.get(position);
				boolean isChecked = false;
				if(map.get("select").equals("true")){
					isChecked = true;
				}
				//取反
				isChecked = !isChecked;
				if(isChecked){
					map.put("select", "true");
				}else{
					map.put("select", "false");
				}
				if(nodeIndexList != null){
					nodeIndexList.clear();
				}
				// The selection is recomputed from all rows in list order; e.g. rows 0 and 3
				// flagged "true" give the array {0, 3}.
				for(int i = 0;i<date_list.size();i++){
					Map<String, String> nodeMap = date_list.get(i);
					boolean state = false;
					if(nodeMap.get("select").equals("true")){
						state = true;
					}
					if(state){
						nodeIndexList.add(i);
					}
				}
				int[] arrayIds = new int[nodeIndexList.size()];
				for(int i = 0;i<arrayIds.length;i++){
					arrayIds[i] = nodeIndexList.get(i);
				}
				// The native node selection is set before the extent is redrawn and the list
				// rebinds.
				HelloNeon.SetSelectNode(selectLayer.GetLayerPath(), selectId, arrayIds);
				iMapView.RefreshGeoDataPart(oneExtent);
				notifyDataSetChanged();
			}
		});
		
		String orderStr = map.get("tv_order");
		// Both coordinates must be numeric strings, or parseDouble throws.
		Double tv_x_value = Double.parseDouble(map.get("tv_x_value"));;
		Double tv_y_value = Double.parseDouble(map.get("tv_y_value"));;
		String x_show = "";
		String y_show = "";
		if(isProject){
			x_show = pmdf.format(tv_x_value);
			y_show= pmdf.format(tv_y_value);
		}else{
			x_show = df.format(tv_x_value);
			y_show= df.format(tv_y_value);
		}
		holder.tv_order.setText(orderStr);
		// tv_x_value shows the formatted y value and tv_y_value shows the x value.
		holder.tv_x_value.setText(y_show);
		holder.tv_y_value.setText(x_show);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_select;
		TextView tv_order;
		TextView tv_x_value;
		TextView tv_y_value;
	}
	
}
