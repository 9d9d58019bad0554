/*
 * Lets the user pick fields from a list of maps keyed "sjkText", "showText", "position" and
 * "select"; queryGuanxi chooses how picking works. When it equals the baohan string resource, the
 * list is multi-select. Ticks are mirrored into selsectMap and selectShowMap keyed by "sjkText",
 * at most four fields can be ticked, the last tick cannot be removed, and the optional
 * IselectChange listener receives the selection map. Any other value makes the list single-select,
 * with forwordMap remembering the last tapped row so its flag can be cleared on the next tap.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兴趣查询中的属性关系设置
 */

public class SetQueryListAdapterOld extends BaseAdapter {

	public interface IselectChange {
		public void onChange(Map<String, Map<String, String>> selectShowMap);
	}

	private IselectChange iselectChange;

	public void setIQueding(IselectChange iselectChange) {
		this.iselectChange = iselectChange;
	}

	private Context context;
	private List<Map<String, String>> date_list;
	ViewHolder holder = null;
	private Map<String, String> selsectMap;
	private Map<String, Map<String, String>> selectShowMap;
	/**
	 * Holds the row map last toggled in single-select mode; it is the caller's own map, so
	 * clearing its flag changes the caller's data.
	 */
	private Map<String, String> forwordMap;
	private String queryGuanxi;

	static class ViewHolder {
		ImageView iv_select;
		TextView tv_zhi_value;
		RelativeLayout ll_select;

	}

	public SetQueryListAdapterOld(Context context,
			List<Map<String, String>> date_list, String queryGuanxi) {
		super();
		this.context = context;
		this.date_list = date_list;
		this.queryGuanxi = queryGuanxi;
		selsectMap = new HashMap<String, String>();
		selectShowMap = new HashMap<String, Map<String, String>>();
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

			convertView = View.inflate(context, R.layout.bs_zhiyu_list_item,
					null);
			holder.ll_select = (RelativeLayout) convertView
					.findViewById(R.id.ll_select);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_zhi_value = (TextView) convertView
					.findViewById(R.id.tv_zhi_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = date_list.get(position);
		// As in the tap handler, binding a ticked row adds it to both selection maps, so
		// preselected rows count toward the limits once drawn.
		if (map.get("select").equals("true")) {
			String dbNamevalue = map.get("sjkText");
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

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Map<String, String> clickMap = date_list.get(position);
				boolean isChecked = false;
				if (clickMap.get("select").equals("true")) {
					isChecked = true;
				}
				// The comparison is against a localized resource string, so queryGuanxi must come
				// from that same resource to select multi-select mode.
				if (queryGuanxi.equals(context.getString(R.string.baohan))) {

					String dbNamevalue = clickMap.get("sjkText");

					if (isChecked) {
						isChecked = false;
					} else {
						isChecked = true;
					}
					if (isChecked) {
						// With three recorded, a fourth tick still passes; with four recorded, the
						// toast shows and the return skips the callback and the redraw.
						if (selsectMap.size() > 3) {
							Toast.makeText(
									context,
									context.getString(R.string.zdznxzsgzd),
									Toast.LENGTH_SHORT).show();
							return;
						}
						clickMap.put("select", "true");
						selsectMap.put(dbNamevalue, "true");
						Map<String, String> showMap = new HashMap<String, String>();
						showMap.put("showName", clickMap.get("showText"));
						showMap.put("dbName", dbNamevalue);
						showMap.put("position", clickMap.get("position"));
						selectShowMap.put(dbNamevalue, showMap);
					} else {
						// Keeps at least one field ticked: with one or none recorded, the untick
						// is refused.
						if (selsectMap.size() <= 1) {
							Toast.makeText(
									context,
									context.getString(R.string.qxzdyygzd),
									Toast.LENGTH_SHORT).show();
							return;
						}
						clickMap.put("select", "false");
						if (selsectMap.containsKey(dbNamevalue)) {
							selsectMap.remove(dbNamevalue);
							selectShowMap.remove(dbNamevalue);
						}
					}
					if(iselectChange!=null)
					iselectChange.onChange(selectShowMap);
				} else {
					// Clearing the previous row first makes a tap on a new row move the tick to
					// it. Tapping the same ticked row clears it here, and the toggle below uses
					// the flag read earlier, so that row ends unticked.
					if (forwordMap != null) {
						forwordMap.put("select", "false");
					}
					if (isChecked) {
						isChecked = false;
					} else {
						isChecked = true;
					}
					if (isChecked) {
						clickMap.put("select", "true");
					} else {
						clickMap.put("select", "false");
					}
					forwordMap = clickMap;
				}

				SetQueryListAdapterOld.this.notifyDataSetChanged();

			}

		});

		holder.tv_zhi_value.setText(map.get("showText"));

		return convertView;
	}

	public Map<String, Map<String, String>> getSelectShowMap() {
		return selectShowMap;
	}

}
