/*
 * Lists pending layer-creation entries as rows with source name, local source name and a type
 * label from getShowType(context). Each row has a delete area that removes its entry straight from
 * the caller's list and redraws. Because the list is shared by reference, the caller sees the
 * removals and does not need a separate callback.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.CreateLayerModle;

import java.util.List;

/**
 * 创建图层集合适配器
 *
 */
public class CreateF2xAdapter extends BaseAdapter {
	
	/**
	 * Held by reference; delete taps change it directly.
	 */
	private List<CreateLayerModle> creaLayerList;
	private Context context;
	ViewHolder holder =null;

	public CreateF2xAdapter(Context context, List<CreateLayerModle> creaLayerList) {
		this.context = context;
		this.creaLayerList = creaLayerList;
	}

	@Override
	public int getCount() {
		return creaLayerList.size();
	}

	@Override
	public Object getItem(int position) {
		return creaLayerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a null convertView causes inflation; a reused view must already carry a ViewHolder
		// tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_create_layer_list_item, null);
			holder.tv_tabName = (TextView) convertView.findViewById(R.id.tv_tabName);
			holder.tv_f2xName = (TextView) convertView.findViewById(R.id.tv_f2xName);
			holder.tv_f2xType = (TextView) convertView.findViewById(R.id.tv_f2xType);
			holder.rl_delete_f2x = (RelativeLayout) convertView.findViewById(R.id.rl_delete_f2x);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CreateLayerModle createLModle = creaLayerList.get(position);
		
		holder.tv_tabName.setText(createLModle.getSourceName());
		holder.tv_f2xName.setText(createLModle.getLocalSourceName());
		holder.tv_f2xType.setText(createLModle.getShowType(context));
		
		holder.rl_delete_f2x.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes by the position captured at bind time. The following
				// notifyDataSetChanged rebinds every row, so the remaining listeners get their new
				// positions before the next tap.
				creaLayerList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_tabName;
		TextView tv_f2xName;
		TextView tv_f2xType;
		RelativeLayout rl_delete_f2x;
		
	}

}
