/*
 * Shows FiledZd items with a tick icon and lets the user tick up to four of them. The tick state
 * lives on each item through isSelect and setSelect. selectlist is only a mirror that getView
 * updates while drawing, adding ticked items and dropping unticked ones. getSelectShow returns
 * that live list. A tap that would add a tick while four items are already in selectlist shows a
 * toast and changes nothing.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.FiledZd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置字段显示列表适配器
 * 
 * @descript : 存放查询字段的adapter
 */

public class SetQueryListAdapter extends BaseAdapter {
	public interface IselectChange {
		public void onChange(Map<String, Map<String, String>> selectShowMap);
	}

	private IselectChange iselectChange;

	public void setIQueding(IselectChange iselectChange) {
		this.iselectChange = iselectChange;
	}

	private Context context;
	private List<FiledZd> date_list;
	/**
	 * It is kept up to date by getView rather than by the click handler. contains and remove use
	 * FiledZd's equals to match items.
	 */
	private List<FiledZd> selectlist;//已选中的字段
	ViewHolder holder = null;
	static class ViewHolder {
		ImageView iv_select;
		TextView tv_zhi_value;
		RelativeLayout ll_select;

	}

 	public SetQueryListAdapter(Context context,
			List<FiledZd> date_list) {
		super();
		this.context = context;
		this.date_list = date_list;
		selectlist = new ArrayList<FiledZd>();
	}

	@Override
	public int getCount() {
		return date_list.size();
	}

	@Override
	public FiledZd getItem(int position) {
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

			convertView = View.inflate(context, R.layout.bs_zhiyu_list_item,
					null);
			holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView
					.findViewById(R.id.tv_zhi_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FiledZd zdName = getItem(position);
		boolean select = zdName.isSelect();
		if (select) {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
			// The contains checks keep each item in the list only once, even though getView runs
			// many times for the same row.
			if(!selectlist.contains(zdName)){
				selectlist.add(zdName);
			}
		} else {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
			if(selectlist.contains(zdName)){
				selectlist.remove(zdName);
			}
		}
		
		// The listener goes on the whole row and is replaced on every bind, so it always acts on
		// the item captured as zdName.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean select = zdName.isSelect();
				if(!select){
					// Only new ticks are limited; unticking in the else branch always goes
					// through.
					if (selectlist.size() == 4) {
						Toast.makeText(context, context.getString(R.string.zdkxssgzd), Toast.LENGTH_SHORT).show();
					}else if(selectlist.size() < 4){
						if(select){
							select = false;
						}else{
							select = true;
						}
						zdName.setSelect(select);
						// The redraw is what brings selectlist in line with the new flag, since
						// that list is rebuilt in getView.
						notifyDataSetChanged();
					}
				}else{
					if(select){
						select = false;
					}else{
						select = true;
					}
					zdName.setSelect(select);
					notifyDataSetChanged();
				}
				
			}
		});

		holder.tv_zhi_value.setText(zdName.getName());
		return convertView;
	}

	public List<FiledZd> getSelectShow() {
		return selectlist;
	}

}
