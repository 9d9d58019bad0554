/*
 * Lists fields, each a map with "sjkText", "showText", "position" and a "select" flag, and lets
 * the user tick them. With isSelectValue true, a tap only rewrites the row's flag. Otherwise a new
 * tick is refused once two fields are recorded, ticked fields are mirrored into selsectMap and
 * selectShowMap keyed by "sjkText", and the IselectChange listener is told through onShowValue and
 * onChange. In that mode, tapping a row's value area makes it the forward target stored in
 * forWordDbStr, which shows its arrow icon. The listener must be set with setIQueding before such
 * taps, because both callbacks are called directly.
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

import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.solsadex.swlc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自由查询中的多字段设置值列表适配器
 */

public class SetDuoZhiListAdapter extends BaseAdapter {

	/**
	 * In the multi-select mode, onShowValue receives the tapped row's map with true whenever a
	 * field is ticked or its value area is tapped. onChange receives the live selection map after
	 * every accepted tick or untick.
	 */
	public interface IselectChange {
		public void onShowValue(
				 Map<String, String> fieldValueMa, boolean showSet);
		public void onChange(Map<String, Map<String, String>> selectShowMap);
	}

	private IselectChange iselectChange;

	public void setIQueding(IselectChange iselectChange) {
		this.iselectChange = iselectChange;
	}

	private Context context;
	private List<Map<String, String>> date_list;
	ViewHolder holder = null;
	/**
	 * Maps the "sjkText" of each recorded field to "true"; its size is what the two-field limit
	 * checks.
	 */
	private Map<String, String> selsectMap;
	/**
	 * Has the same keys as selsectMap, each mapped to "showName", "dbName" and "position" copied
	 * from the row; getSelectShowMap hands out this live map.
	 */
	private Map<String, Map<String, String>> selectShowMap;
	/**
	 * When true, taps only touch the row's "select" flag: no bookkeeping is done and no callbacks
	 * fire.
	 */
	private boolean isSelectValue = false;
	private  String nrtsFieldType;
	private  String idtPath;
	private  String domFldStr;
	//显示跳转图标的字段
	private String forWordDbStr = "";
	
	public void setForWordDbStr(String forWordDbStr) {
		this.forWordDbStr = forWordDbStr;
	}

	static class ViewHolder {
		ImageView iv_select;
		TextView tv_zhi_value;
		RelativeLayout rl_select;
		ImageView iv_duozhi_go;
		RelativeLayout rl_all_value;
	}

	public SetDuoZhiListAdapter(Context context,
			List<Map<String, String>> date_list,String queryGuanxi,boolean isSelectValue,String m_nrtsFieldType,
			String m_idtPath,String m_domFldStr) {
		super();
		this.context = context;
		this.date_list = date_list;
		this.isSelectValue = isSelectValue;
		selsectMap = new HashMap<String, String>();
		selectShowMap = new HashMap<String, Map<String, String>>();
		nrtsFieldType = m_nrtsFieldType;
		idtPath = m_idtPath;
		domFldStr = m_domFldStr;
		// A display-value lookup is loaded only for field type "2" with a non-empty domain field
		// and at least one row. In every other case zhuanhuanMap stays null and labels are shown
		// raw. date_list must be non-null here because size() is called on it.
		if("2".equals(m_nrtsFieldType) && date_list.size() > 0 && m_domFldStr != null && !"".equals(m_domFldStr)){
			FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
			zhuanhuanMap = fileItemIdtValues.getShowValueMap(idtPath, domFldStr);
		}
		
	}
	/**
	 * Leaves type, path and domain field empty, so zhuanhuanMap stays null and labels are never
	 * converted.
	 */
	public SetDuoZhiListAdapter(Context context,
			List<Map<String, String>> date_list,String queryGuanxi,boolean isSelectValue) {
		super();
		this.context = context;
		this.date_list = date_list;
		this.isSelectValue = isSelectValue;
		selsectMap = new HashMap<String, String>();
		selectShowMap = new HashMap<String, Map<String, String>>();
		nrtsFieldType = "";
		idtPath = "";
		domFldStr = "";
	}

	/**
	 * Maps raw "showText" values to display text; it is set only by the longer constructor.
	 */
	private Map<String, String> zhuanhuanMap;
	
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

			convertView = View.inflate(context, R.layout.bs_duozhi_list_item,
					null);
			holder.rl_select = (RelativeLayout) convertView
					.findViewById(R.id.rl_select);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView
					.findViewById(R.id.tv_zhi_value);
			holder.iv_duozhi_go = (ImageView) convertView.findViewById(R.id.iv_duozhi_go);
			holder.rl_all_value = (RelativeLayout) convertView.findViewById(R.id.rl_all_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = date_list.get(position);
		String dbNamevalue = map.get("sjkText");
		// Binding a ticked row also records it in both maps, so rows ticked before the adapter
		// existed count toward the limit once drawn; put on an existing key only replaces that
		// entry.
		if (map.get("select").equals("true")) {
			selsectMap.put(dbNamevalue, "true");
			Map<String, String> showMap = new HashMap<String, String>();
			showMap.put("showName", map.get("showText"));
			showMap.put("dbName", map.get("sjkText"));
			showMap.put("position", map.get("position"));
			selectShowMap.put(dbNamevalue, showMap);
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
		} else {
			holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
		}
		// In select-value mode the arrow icon keeps whatever visibility the inflated layout gave
		// it.
		if(!isSelectValue){
			if(forWordDbStr.equals(dbNamevalue)){
				holder.iv_duozhi_go.setVisibility(View.VISIBLE);
			}else{
				holder.iv_duozhi_go.setVisibility(View.GONE);
			}
		}
		holder.rl_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, String> clickMap = date_list.get(position);
				boolean isChecked = false;
				if (clickMap.get("select").equals("true")) {
					isChecked = true;
				}
				String fieldNameStr = clickMap.get("sjkText");

				if (isChecked) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				if(isSelectValue){
					clickMap.put("select", isChecked+"");
				}else{
				
					if (isChecked) {
						// Blocks a third tick: with two fields recorded, the toast shows, the row
						// stays unticked, and the return also skips onChange and the redraw.
						if(selsectMap.size() > 1){
							Toast.makeText(context, "最多只能显示2个字段!", Toast.LENGTH_SHORT).show();
							return;
						}
						clickMap.put("select", "true");
						
						selsectMap.put(fieldNameStr, "true");
						Map<String, String> showMap = new HashMap<String, String>();
						showMap.put("showName", clickMap.get("showText"));
						showMap.put("dbName", fieldNameStr);
						showMap.put("position", clickMap.get("position"));
						selectShowMap.put(fieldNameStr, showMap);
						iselectChange.onShowValue(clickMap,true);
					} else {
						clickMap.put("select", "false");
						if (selsectMap.containsKey(fieldNameStr)) {
							selsectMap.remove(fieldNameStr);
							selectShowMap.remove(fieldNameStr);
						}
					}
					// Fires after both tick and untick, but not when the limit return above is
					// taken.
					iselectChange.onChange(selectShowMap);
				}
				
				SetDuoZhiListAdapter.this.notifyDataSetChanged();

			}

		});
		holder.rl_all_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> clickMap = date_list.get(position);
				boolean isChecked = false;
				if (clickMap.get("select").equals("true")) {
					isChecked = true;
				}
				String fieldNameStr = clickMap.get("sjkText");
				if(isSelectValue){
					// isChecked is not inverted on this path, so the flag is written back
					// unchanged and the tap only causes a redraw.
					clickMap.put("select", isChecked+"");
				}else{
					// Only one row is the forward target at a time; the redraw shows the arrow on
					// this row and hides it on the row that had it before.
					forWordDbStr = fieldNameStr;
					iselectChange.onShowValue(clickMap,true);
				}
				SetDuoZhiListAdapter.this.notifyDataSetChanged();
			}
		});
		String showValue = map.get("showText");
		// A value with no entry in the lookup becomes null, which TextView displays as empty text.
		if("2".equals(nrtsFieldType) && zhuanhuanMap != null){
			showValue = zhuanhuanMap.get(showValue);
		}
		holder.tv_zhi_value.setText(showValue);

		return convertView;
	}

	public Map<String, Map<String, String>> getSelectShowMap() {
		return selectShowMap;
	}

}
