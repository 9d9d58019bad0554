/*
 * Lists maps as rows labelled "默认" plus a 1-based number, showing the first four values of each
 * map in its key iteration order across four columns. setData swaps a null list for an empty one,
 * so the count is always defined.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, String>> data;
	
	public DetailAdapter(Context context,List<Map<String, String>> filedmapList) {
		this.context=context;
		setData(filedmapList);
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Map<String, String>> data){
		// Because null becomes an empty list, getCount never throws here. This does not redraw;
		// callers must notify after replacing data.
		this.data=data == null ? new ArrayList<Map<String,String>>() : data;
		
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView tv_peizhi_name;
		TextView tv_filed_one;
		TextView tv_filed_two;
		TextView tv_filed_three;
		TextView tv_filed_four;
		
		public ViewHolder(View v){
			tv_peizhi_name=(TextView) v.findViewById(R.id.tv_peizhi_name);
			tv_filed_one=(TextView) v.findViewById(R.id.tv_filed_one);
			tv_filed_two=(TextView) v.findViewById(R.id.tv_filed_two);
			tv_filed_three=(TextView) v.findViewById(R.id.tv_filed_three);
			tv_filed_four=(TextView) v.findViewById(R.id.tv_filed_four);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bs_select_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are collected in keySet order, which is insertion order for a LinkedHashMap but
		// unspecified for a HashMap. Each map needs at least four entries, or split.get throws
		// IndexOutOfBoundsException; entries past the fourth are not shown.
		if(data.size() > 0){
			Map<String, String> filemap = data.get(position);
			Set<String> keySet = filemap.keySet();
			Iterator<String> iterator = keySet.iterator();
			List<String> split = new ArrayList<String>();
			while (iterator.hasNext()){
				String next = iterator.next();
				String fileName = filemap.get(next);
				split.add(fileName);
			}
			// position + 1 labels the first row "默认1:".
			holder.tv_peizhi_name.setText("默认"+(position+1)+":");
			holder.tv_filed_one.setText(split.get(0));
			holder.tv_filed_two.setText(split.get(1));
			holder.tv_filed_three.setText(split.get(2));
			holder.tv_filed_four.setText(split.get(3));
		}
		
		return convertView;
		
	}
}
