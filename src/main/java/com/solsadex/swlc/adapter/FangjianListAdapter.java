/*
 * Lists room maps that hold "RoomNumber", "CreationTime" and "CreationName", showing each as name,
 * time and room joined by underscores. Tapping a row passes its room number to the ISelectItem
 * listener if one is set. Every map must hold all three keys with non-null values, because each is
 * read through toString.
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
import java.util.Map;

public class FangjianListAdapter extends BaseAdapter {
	 private Context context;
	 /**
	  * Raw Maps read by string key; getView and onClick both index into this list by position.
	  */
	 private List<Map> date_list;
	 ViewHolder holder = null;
	 private ISelectItem selectItem;
	 
	 public FangjianListAdapter(Context context,List<Map> list){
		  this.context=context;
		  date_list=list;
	 }
	 
	 //接口回调
	 public void  setISelectItem(ISelectItem iSelectItem){
		 this.selectItem = iSelectItem;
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
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.fangjian_list_item, null);
			holder.rl_item=(RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.fangjianNum=(TextView) convertView.findViewById(R.id.fangjianNum);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The listener looks up the room number from the list when clicked, so it reflects the map
		// at that position at click time.
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String RoomNumber = date_list.get(position).get("RoomNumber").toString();
				// With no listener set, taps do nothing.
				if(selectItem != null){
					selectItem.OnSelectItem(RoomNumber);
				}
			}
		});
		Map item_map = date_list.get(position);
		String fangjianNum = item_map.get("RoomNumber").toString();
		String CreationTime = item_map.get("CreationTime").toString();
		String CreationName = item_map.get("CreationName").toString();
		// For example, name "A", time "T" and room "101" display as "A_T_101".
		String showStr = CreationName+"_"+CreationTime+"_"+fangjianNum;
		holder.fangjianNum.setText(showStr);
		return convertView;
	}
	
	 static class ViewHolder{
		RelativeLayout rl_item;
		TextView fangjianNum;
	}
	 
	 /**
	  * Receives the tapped row's room number, as taken from its "RoomNumber" entry via toString.
	  */
	 public interface ISelectItem{
		 public void OnSelectItem(String RoomNumber);
	 }
}
