/*
 * Renders each row map as a selectable list row with up to four columns, one per FiledZd in the
 * field list set through setshowfiled or updateAdapter. Each map keeps its row's selection as the
 * text "true" or "false" under the key "select". A click reports the map to the IselectData
 * callback, flips that flag and redraws the list. When showHanzi is on, getShowValue turns raw
 * codes into display text through the field's idtMap. The field list must be set before the list
 * draws, and the callback before the first click, because getView and onClick use them without
 * null checks.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.FiledZd;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CxListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One map per row, keyed by field name plus the "select" flag; getView reads these maps, and
	 * onClick changes them in place.
	 */
	private List<LinkedHashMap<String, String>> wei_list;
	private List<FiledZd> showFileList;
	private boolean showHanzi = false;

	/**
	 * Shared across getView calls and reassigned on every bind, so it is valid only inside the
	 * current getView call.
	 */
	ViewHolder holder = null;
	private IselectData iselectdata;

	public CxListAdapter(Context context,
			List<LinkedHashMap<String, String>> list) {
		this.context = context;
		this.wei_list = list;
	}

	public void setIselectData(IselectData iselectDate) {
		this.iselectdata = iselectDate;
	}

	/**
	 * Unlike updateAdapter, this does not redraw; callers must call notifyDataSetChanged
	 * themselves if rows are already showing.
	 */
	public void setshowfiled(List<FiledZd> list) {
		this.showFileList = list;
	}

	/**
	 * Only swaps the reference; getCount reads the new list on the next layout, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void setwei_list(List<LinkedHashMap<String, String>> list) {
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
		// Inflates a row and looks up its views once, then stores the holder in the tag so
		// recycled rows skip the findViewById calls.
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
			final LinkedHashMap<String, String> map = wei_list.get(position);
			String selectStr = map.get("select");
			// Boolean.valueOf gives true only for "true" (any case), so a missing or null "select"
			// entry shows the row as unselected.
			Boolean select = Boolean.valueOf(selectStr); 
			if(select){
				holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
				convertView.setBackgroundResource(R.color.yellow_textcolor);
			}else{
				holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
				// Passing resource 0 clears the background, which is needed because a recycled
				// view may still carry the yellow of a previously selected row.
				convertView.setBackgroundResource(0);
			}
			String oneShowStr,twoShowStr,threeShowStr;
			// Columns are made visible again before the switch, since a recycled row may have had
			// some hidden by a shorter field list.
			holder.tv_two.setVisibility(View.VISIBLE);
			holder.tv_three.setVisibility(View.VISIBLE);
			holder.tv_four.setVisibility(View.VISIBLE);
			// The number of fields decides how many columns are filled and shown; for example,
			// three fields fill columns one to three and hide column four. Sizes outside 1 to 4
			// match no case and leave the views as they were.
			switch(showFileList.size()){
			case 1:
				oneShowStr = getShowValue(showFileList.get(0), map);
				holder.tv_one.setText(oneShowStr);
				holder.tv_two.setVisibility(View.GONE);
				holder.tv_three.setVisibility(View.GONE);
				holder.tv_four.setVisibility(View.GONE);
				break;
			case 2:
				oneShowStr = getShowValue(showFileList.get(0), map);
				holder.tv_one.setText(oneShowStr);
				twoShowStr = getShowValue(showFileList.get(1), map);
				holder.tv_two.setText(twoShowStr);
				holder.tv_three.setVisibility(View.GONE);
				holder.tv_four.setVisibility(View.GONE);
				break;
			case 3:
				oneShowStr = getShowValue(showFileList.get(0), map);
				holder.tv_one.setText(oneShowStr);
				twoShowStr = getShowValue(showFileList.get(1), map);
				holder.tv_two.setText(twoShowStr );
				threeShowStr = getShowValue(showFileList.get(2), map);
				holder.tv_three.setText(threeShowStr);
				holder.tv_four.setVisibility(View.GONE);
				break;
			case 4:
				oneShowStr = getShowValue(showFileList.get(0), map);
				holder.tv_one.setText(oneShowStr);
				twoShowStr = getShowValue(showFileList.get(1), map);
				holder.tv_two.setText(twoShowStr);
				threeShowStr = getShowValue(showFileList.get(2), map);
				holder.tv_three.setText(threeShowStr);
				String fourShowStr = getShowValue(showFileList.get(3), map);
				holder.tv_four.setText(fourShowStr);
				break;
			}
			// The listener is set again on every bind so that it closes over this row's current
			// map rather than a recycled row's map.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String selectStr = map.get("select");
					boolean select = !Boolean.valueOf(selectStr);
					// The callback runs before the flag is flipped, so it still sees the row's
					// previous "select" value.
					iselectdata.setselectData(map);
					map.put("select", select + "");
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	/**
	 * Looks up the raw value by field name and, when showHanzi is on, maps it through idtMap to
	 * the word after the first space. For example, "03" with the entry "03 Oak" gives "Oak".
	 */
	private String getShowValue(FiledZd filedZd,
			LinkedHashMap<String, String> map) {
		String key = filedZd.getFiledName();
		String value = map.get(key);
		if(showHanzi){
			Map<String, String> idtMap = filedZd.getIdtMap();
			if(idtMap != null && value != null){
				// A null value is returned as is; values with no ";" take the
				// single-lookup branch below.
				if(value.contains(";")){
					// Example: "01;03" with entries "01 Pine" and "03 Oak" becomes "Pine;Oak".
					// Codes missing from idtMap, or whose entry has no space, are dropped. The
					// value ";" splits to an empty array and is returned unchanged at the end.
					String[] split = value.split(";");
					if(split.length > 0){
						StringBuffer sb = new StringBuffer();
						for (String string : split) {
							if(idtMap.containsKey(string)){
								String item_value = idtMap.get(string);
								if(item_value != null && item_value.contains(" ")){
									// Only the second space-separated word is kept, so an entry of
									// "01 Red Pine" yields "Red".
									String resultvalue = item_value.split(" ")[1];
									sb.append(resultvalue);
									sb.append(";");
								}
							}
						}	
						// Removes the trailing separator. If no code matched, sb stays empty and
						// the raw value is returned unchanged.
						if(sb.length() > 1){
							value = sb.deleteCharAt(sb.toString().lastIndexOf(";")).toString();
						}
						return value;
					}
				}else if(idtMap.containsKey(value)){
					value = idtMap.get(value);
					if(value != null && value.contains(" ")){
						value = value.split(" ")[1];
					}
				}
			}
		}
		return value;
	}

	public boolean isShowHanzi() {
		return showHanzi;
	}

	/**
	 * Redraws at once so that every visible row switches between raw codes and translated text.
	 */
	public void setShowHanzi(boolean isShowHanzi) {
		this.showHanzi = isShowHanzi;
		notifyDataSetChanged();
	}

	/**
	 * Receives the clicked row's map, the same object the adapter then updates.
	 */
	public interface IselectData {
		public void setselectData(LinkedHashMap<String, String> map);
	}

	public void updateAdapter(List<FiledZd> fileldnames) {
		this.showFileList = fileldnames;
		this.notifyDataSetChanged();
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
