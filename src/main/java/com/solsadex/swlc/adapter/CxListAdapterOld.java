/*
 * Shows IFieldValueSet records as selectable rows with up to four columns. The number of
 * field/value pairs in a record sets how many columns are filled. Selection is kept on the record
 * itself through getSelected and setSelected, and a click toggles it and redraws. There is no
 * callback and no row background highlight, which sets it apart from CxListAdapter.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CxListAdapterOld extends BaseAdapter {
	private Context context;
	private List<IFieldValueSet> wei_list;

	/**
	 * Reassigned on every bind; it refers to the row being bound only during the current getView
	 * call.
	 */
	private ViewHolder holder = null;

	public CxListAdapterOld(Context context, List<IFieldValueSet> list) {
		this.context = context;
		this.wei_list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and caches the row views once per new view, then reuses them through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_cxfragment_list_item, null);
			holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
			holder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
			holder.tv_three = (TextView) convertView.findViewById(R.id.tv_three);
			holder.tv_four = (TextView) convertView.findViewById(R.id.tv_four);

			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(wei_list != null && wei_list.get(position) != null){
			IFieldValueSet iSet = wei_list.get(position);
			// Each pair's value is shown through toString, so every value in the first four pairs
			// must be non-null.
			List<IFieldValuePair> pairs = iSet.getFieldVlaueSet();
			if(iSet.getSelected()){
				holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
			}else{
				holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
			}
			// Columns past the pair count are hidden; for example, two pairs fill columns one and
			// two and hide three and four. Sizes outside 1 to 4 match no case.
			switch(pairs.size()){
			case 1:
				holder.tv_one.setText(pairs.get(0).getFieldValue().toString());
				holder.tv_two.setVisibility(View.GONE);
				holder.tv_three.setVisibility(View.GONE);
				holder.tv_four.setVisibility(View.GONE);
				break;
			case 2:
				holder.tv_one.setText(pairs.get(0).getFieldValue().toString());
				holder.tv_two.setText(pairs.get(1).getFieldValue().toString());
				holder.tv_three.setVisibility(View.GONE);
				holder.tv_four.setVisibility(View.GONE);
				break;
			case 3:
				holder.tv_one.setText(pairs.get(0).getFieldValue().toString());
				holder.tv_two.setText(pairs.get(1).getFieldValue().toString());
				holder.tv_three.setText(pairs.get(2).getFieldValue().toString());
				holder.tv_four.setVisibility(View.GONE);
				break;
			case 4:
				holder.tv_one.setText(pairs.get(0).getFieldValue().toString());
				holder.tv_two.setText(pairs.get(1).getFieldValue().toString());
				holder.tv_three.setText(pairs.get(2).getFieldValue().toString());
				holder.tv_four.setText(pairs.get(3).getFieldValue().toString());
				break;
			}
			
			// The listener reads the record by position when clicked, not from the one bound here.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is checked against the list's current size, because the list
					// may have shrunk between binding and the click.
					if(wei_list.size() >0 && position < wei_list.size()){
						IFieldValueSet iSet = wei_list.get(position);
						// Toggling the record itself keeps the selection across rebinds, and any
						// holder of the same list can see it.
						iSet.setSelected(!iSet.getSelected());
						notifyDataSetChanged();
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rl_select;
		ImageView iv_select;
		TextView tv_one;
		TextView tv_two;
		TextView tv_three;
		TextView tv_four;
	}
}
