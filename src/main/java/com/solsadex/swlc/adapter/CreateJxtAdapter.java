/*
 * Lists layer-creation entries by source name only, each with a delete area. A tap removes that
 * entry from the caller's list and redraws, so the caller's list is the edited result.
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
public class CreateJxtAdapter extends BaseAdapter {
	
	/**
	 * Shared with the caller by reference; deletions made here change the caller's list.
	 */
	private List<CreateLayerModle> creaLayerList;
	private Context context;
	ViewHolder holder =null;

	public CreateJxtAdapter(Context context, List<CreateLayerModle> creaLayerList) {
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_create_jxt_list_item, null);
			holder.tv_jxtName = (TextView) convertView.findViewById(R.id.tv_jxtName);
			holder.rl_delete_Jxt = (RelativeLayout) convertView.findViewById(R.id.rl_delete_Jxt);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CreateLayerModle createLModle = creaLayerList.get(position);
		
		holder.tv_jxtName.setText(createLModle.getSourceName());
		
		// The listener is replaced on every bind so that it holds this row's current position.
		holder.rl_delete_Jxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removal by index is followed at once by a redraw, so the remaining rows are
				// rebound with shifted positions before another tap.
				creaLayerList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_jxtName;
		RelativeLayout rl_delete_Jxt;
		
	}

}
