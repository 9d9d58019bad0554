/*
 * Shows one checkable row per display field of the current layer and stores the checked field
 * names in a system setting keyed by the layer path plus a fixed suffix. setCurrentLayer must run
 * before the view is created, because initView reads the layer and its saved setting at once. Each
 * row is a map holding layer path, field name, description and a "select" flag stored as a string.
 * Row clicks and the "all" toggle flip these flags, getView brings selectdata in line with them as
 * rows are drawn, and savedate writes selectdata's names joined by commas.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ICreatformUtils;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FenZuFragment extends Fragment implements View.OnClickListener {

	private View view;
	private DisplayMetrics display;
	private int default_height;
	private int default_width;
	private Activity activity;
	private IVectorLayer currIVectorLayer;

	private ListView ll_select_ziduan;

	private RelativeLayout rl_select_fz_all;
	private ImageView iv_select_fz;

	/** 字段显示数据表的数据，和检索字段，字段值联合显示 */
	private List<Map<String, String>> maplist;
	/** 判断全部按钮的选中状态，true选中，false取消选中 */
	private boolean selectAll = true;

	/** 选中项的数据结合 */
	public ArrayList<Map<String, String>> selectdata;
	private FiledAdapter adapter;

	private ICreatformUtils createFormUtils;

 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bs_dialog_photofiled_fragment, container, false);
		activity = getActivity();
		initView();
		return view;
	}
	
	//设置当前图层和表单工具
	public void setCurrentLayer(
			IVectorLayer iVectorLayer,
			ICreatformUtils createFormUtils) {
		currIVectorLayer = iVectorLayer;
		this.createFormUtils=createFormUtils;
	}
	private void initView() {
		maplist = new ArrayList<Map<String, String>>();

		rl_select_fz_all = (RelativeLayout) view.findViewById(R.id.rl_select_fz_all);
		iv_select_fz = (ImageView) view.findViewById(R.id.iv_select_fz);
		ll_select_ziduan = (ListView) view.findViewById(R.id.ll_select_ziduan);

		// The saved value is a comma-joined list of field names. "A,B" splits into two names and
		// checks rows A and B; "A" has no comma, so split stays null and the else branch below
		// checks only the row whose name equals the whole string.
		String ziduanstr = SharedPrefUtils.getSysSetting(activity,
				currIVectorLayer.GetLayerPath() + "拍照字段");

		String[] split = null;
		if (ziduanstr.contains(",")) {
			split = ziduanstr.split(",");
		}

		ShowFieldInfo[] displayProperty = currIVectorLayer
				.getDisplayProperty();
		if (displayProperty != null && displayProperty.length > 0) {
			for (int i = 0; i < displayProperty.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("layerpath", currIVectorLayer.GetLayerPath());
				map.put("filedname",displayProperty[i].getStrFieldName());
				map.put("filedMs",displayProperty[i].getStrFieldMS());

				if (split != null && split.length > 0) {
					map.put("select", "false");
					for (int j = 0; j < split.length; j++) {

						if (displayProperty[i].getStrFieldName()
								.equals(split[j])) {
							map.put("select", "true");
							break;
						}
					}
				} else {
					if (displayProperty[i].getStrFieldName().equals(
							ziduanstr)) {
						map.put("select", "true");
					} else {
						map.put("select", "false");
					}
				}

				
				maplist.add(map);
			}

			// The adapter, and with it selectdata, exists only when the layer has at least one
			// display field.
			adapter = new FiledAdapter(maplist);
			ll_select_ziduan.setAdapter(adapter);
		}

		// The "all" icon starts checked whenever the saved value contains a comma, even if some
		// rows are unchecked; a single saved name starts it unchecked.
		if (split != null && split.length > 0) {
			selectAll = true;
			iv_select_fz.setBackgroundResource(R.drawable.bg_select_true);
		} else {
			selectAll = false;
			iv_select_fz.setBackgroundResource(R.drawable.bg_select_false);
		}

		rl_select_fz_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every row takes the new state, overriding individual choices; selectdata follows
				// on the next redraw or in savedate.
				selectAll = !selectAll;
				for (Map<String, String> m : maplist) {
					m.put("select", String.valueOf(selectAll));
				}
				if (selectAll) {
					iv_select_fz.setBackgroundResource(R.drawable.bg_select_true);
				} else {
					iv_select_fz.setBackgroundResource(R.drawable.bg_select_false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

	}
   
	/**
	 * selectdata is filled and emptied in getView, and brought in line here with every row's flag
	 * before saving, the way getView would for rows not drawn, so the selection order is kept.
	 */
	public void savedate() {
		if (maplist != null && selectdata != null) {
			for (Map<String, String> m : maplist) {
				if (Boolean.valueOf(m.get("select"))) {
					if (!selectdata.contains(m)) {
						selectdata.add(m);
					}
				} else {
					selectdata.remove(m);
				}
			}
		}
		if (selectdata != null && selectdata.size() > 0) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < selectdata.size(); i++) {
				Map<String, String> map = selectdata.get(i);
				sb.append(map.get("filedname") + ",");
			}

			String filedstr = sb.toString();

			// The trailing comma is cut off, so rows A then B give "A,B," and store "A,B".
			String substring = filedstr.substring(0,
					filedstr.lastIndexOf(","));

			SharedPrefUtils.setSysSetting(activity, currIVectorLayer.GetLayerPath() + "拍照字段", substring);
		} else {
			// With no checked rows, or no adapter so that selectdata is null, an empty string is
			// stored.
			SharedPrefUtils.setSysSetting(activity, currIVectorLayer.GetLayerPath() + "拍照字段", "");
		}

	}
	public class FiledAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, String>> data;

		public FiledAdapter(List<Map<String, String>> maplist) {
			this.data = maplist;
			inflater = LayoutInflater.from(activity);
			// selectdata is recreated with each adapter, so earlier selections are dropped and
			// rebuilt from the flags as rows are drawn.
			selectdata = new ArrayList<Map<String, String>>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * getView reads rows straight from data, so getItem and getItemId carry no row data.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.bs_zhiyu_list_item, null);

				viewholder = new ViewHolder();
				viewholder.tv_zhi_value = (TextView) convertView
						.findViewById(R.id.tv_zhi_value);
				viewholder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			final Map<String, String> map = data.get(position);
			// A row joins selectdata the first time it is drawn as checked, so the saved order
			// follows the order rows were checked and shown, not list order.
			boolean isselect =Boolean.valueOf(map.get("select"));// 是否被选中，true表示选中
			if (isselect) {
				if(!selectdata.contains(map)){

					selectdata.add(map);
				}
				viewholder.iv_select
				.setBackgroundResource(R.drawable.bg_select_true);
				convertView.setBackgroundResource(R.color.yellow_textcolor);
			} else {
				if(selectdata.contains(map)){

					selectdata.remove(map);
				}
				viewholder.iv_select
				.setBackgroundResource(R.drawable.bg_select_false);
				// Recycled row views may still carry the previous row's yellow highlight, so it is
				// cleared for unchecked rows.
				convertView.setBackgroundResource(0);
			}

			 
			String filedMs = map.get("filedMs");

			viewholder.tv_zhi_value.setText(filedMs);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isselect = Boolean.valueOf(map.get("select"));// 是否被选中，true表示选中

					isselect = !isselect;
					map.put("select", String.valueOf(isselect));
					if (isselect) {

						String dbName = map.get("filedname");
						// 获取选中字段的字段值
						String value = createFormUtils.getPairByKey(dbName).getFieldShowValue().toString();

						String filedMs = map.get("filedMs");
						if (value == null || "".equals(value)) {
							Toast.makeText(activity,
									"选中的字段(" + filedMs
									+ ")值为空！", 0).show();

						}
					}

					// The redraw runs getView for visible rows, which is when this row is added to
					// or removed from selectdata.
					FiledAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {
			// 字段显示数据表的数据，和检索字段值显示
			public TextView tv_zhi_value;
			public ImageView iv_select;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

}
