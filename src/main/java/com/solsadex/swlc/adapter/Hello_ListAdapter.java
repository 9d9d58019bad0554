/*
 * Lists vector features as rows of "layer name--feature id", drawn from Gudoaxbinfo entries that
 * pair a feature id with its IVectorLayer. A highlight colour marks each entry whose checked flag
 * is set. The caller changes the flags on the shared list and then refreshes the adapter, because
 * the adapter itself never toggles them. Rows are reused through a ViewHolder kept in the view
 * tag.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;

import java.util.List;

public class Hello_ListAdapter extends BaseAdapter {

	private Context context;
	private List<Gudoaxbinfo> wei_list;
	ViewHolder holder = null;

	public Hello_ListAdapter(Context context, List<Gudoaxbinfo> wei_list) {
		this.context = context;
		this.wei_list = wei_list;
	}

	@Override
	public int getCount() {
		return wei_list.size();
	}

	@Override
	public Object getItem(int position) {
		return wei_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.helo_list_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gudoaxbinfo hello_list_bean = wei_list.get(position);
		// Both branches set a background, so a recycled row never keeps the highlight of the entry
		// it showed before. The alpha of "#00ffffff" is zero, which makes the row transparent.
		if(hello_list_bean.isChecked()){
			convertView.setBackgroundResource(R.color.yellow_textcolor);
		}else{
			convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
		String layerName=hello_list_bean.getLayer().GetLayerName();
		Long id=hello_list_bean.getId();
		// For example, layer "roads" with id 12 shows "roads--12". Both id and layer must be
		// non-null, or toString and GetLayerName throw here.
		String showStr=layerName+"--"+id.toString();
		holder.tv_title.setText(showStr);

		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
	}
	/**
	 * Row model shared with the caller. The checked flag is false unless the three-argument
	 * constructor or setChecked sets it.
	 */
	public static class Gudoaxbinfo{
		private Long id;
		private IVectorLayer layer;
		private boolean isChecked=false;
		
		public Gudoaxbinfo() {

		}

		public Gudoaxbinfo(Long id, IVectorLayer layer) {
			this.id = id;
			this.layer = layer;
			this.isChecked=false;
		}
		public Gudoaxbinfo(Long id, IVectorLayer layer,boolean isChecked) {
			this.id = id;
			this.layer = layer;
			this.isChecked=isChecked;
		}
		public Long getId() {
			return id;
		}
		public void setId(Long id) {
			this.id = id;
		}
		
		public IVectorLayer getLayer() {
			return layer;
		}

		public void setLayer(IVectorLayer layer) {
			this.layer = layer;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
}
