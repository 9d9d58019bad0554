/*
 * Lets the user choose, for each vector layer of the current map, which display fields are flagged
 * and stored as a comma-joined list in shared preferences under the layer path plus the "拍照字段"
 * suffix. Picking a layer in the spinner reads that stored list and builds maplist, one map per
 * field carrying a "select" flag string, which FiledAdapter shows. Before a new layer is loaded,
 * the previous layer's flags are written back, and the sure button writes the current layer's
 * flags. The select-all row and the row clicks both edit the same maps that savefiled later reads.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.carto.IMap;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照字段选择 dialog
 */
public class PhotoFiledDialog implements View.OnClickListener {
	public Dialog dialog;
	private TextView tv_filed_close;
	private TextView tv_filed_sure;

	private RelativeLayout rl_show_selectfiled;
	private RelativeLayout rl_select_fz_all;
	private ImageView iv_select_fz;
	private ListView ll_select_ziduan;
	private NiceSpinner spin_filed;
	private FiledAdapter adapter;
	private int hei;// 屏幕高度
	private int wid;// 屏幕宽度
	public Context context;

	private IVectorLayer[] vectorLayers;

	private String layerName = "";
	private int cyRate = 0;
	private boolean selectAll = true;
	private List<Map<String, String>> maplist;
	private int lastposition;
	private IMap map;
	public ArrayList<Map<String, String>> selectdata;
	private String[] split = null;

	public PhotoFiledDialog(Context context) {
		super();
		this.context = context;
		this.wid = DpUtil.getScreenWidth(context);
		this.hei = DpUtil.getScreenHeight(context);
		// The map is fetched once here, so every later init lists the layers of this same map.
		map = RtsApp.getIMapFragmenty().getIMap();
	}

	public void showdialog(String layerName) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		dialog.setContentView(R.layout.bs_dialog_photofiled);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 垂直居中
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 设置窗口大小
		p.height = (int) (hei * 0.9);
		p.width = (int) (wid * 0.85);
		p.alpha = 0.9f;
		dialogWindow.setAttributes(p);
		// 弹窗时保持屏幕常亮
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// With a layer name, init runs before show and the spinner row is hidden, so the named
		// layer is fixed. With null, the name field keeps its earlier value and the spinner row is
		// shown.
		if (layerName != null) {
			this.layerName = layerName;
			init();
			rl_show_selectfiled.setVisibility(View.GONE);
			dialog.show();
		} else {
			dialog.show();
			init();
			rl_show_selectfiled.setVisibility(View.VISIBLE);
		}

	}

	private void init() {
		rl_show_selectfiled = (RelativeLayout) dialog.findViewById(R.id.rl_show_selectfiled);
		rl_select_fz_all = (RelativeLayout) dialog.findViewById(R.id.rl_select_fz_all);
		iv_select_fz = (ImageView) dialog.findViewById(R.id.iv_select_fz);
		ll_select_ziduan = (ListView) dialog.findViewById(R.id.ll_select_ziduan);
		spin_filed = (NiceSpinner) dialog.findViewById(R.id.spin_filed);
		tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close);
		tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure);

		tv_filed_close.setOnClickListener(this);
		tv_filed_sure.setOnClickListener(this);

		vectorLayers = map.getVectorLayers();
		// Resetting to -1 makes the first spinner selection skip saving, because no layer's list
		// has been loaded yet.
		lastposition = -1;
		if (vectorLayers != null && vectorLayers.length > 0) {
			String[] layerNames = new String[vectorLayers.length];
			for (int i = 0; i < vectorLayers.length; i++) {
				layerNames[i] = vectorLayers[i].GetLayerName();
				// cyRate takes the index of the last layer whose name matches. If no layer
				// matches, it keeps its previous value, which starts at 0.
				if (layerName != "") {
					if (layerName.equals(layerNames[i])) {
						cyRate = i;
					}
				}
			}

			SpinnerWindow.show(context, spin_filed, layerNames);
			spin_filed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The flags of the layer shown until now must be saved before maplist is
					// replaced and lastposition moves to the new layer.
					if (lastposition != -1) {
						savefiled();
					}
					IVectorLayer iVectorLayer = vectorLayers[position];
					// The key is the layer path plus a fixed suffix; savefiled writes under the
					// same key.
					String ziduanstr = SharedPrefUtils
							.getSysSetting(context, iVectorLayer.GetLayerPath() + "拍照字段");
					// A stored value without a comma resets split, so names from the previous
					// layer never mark fields as selected.
					if (ziduanstr.contains(",")) {
						split = ziduanstr.split(",");
					} else {
						split = null;
					}
					maplist = new ArrayList<Map<String, String>>();
					ShowFieldInfo[] displayProperty = iVectorLayer.getDisplayProperty();
					if (displayProperty != null && displayProperty.length > 0) {
						for (int i = 0; i < displayProperty.length; i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("layerpath", iVectorLayer.GetLayerPath());
							map.put("filedname", displayProperty[i].getStrFieldName());
							map.put("filedMs", displayProperty[i].getStrFieldMS());
							// 遍历比较选中的和获取的字段
							if (split != null && split.length > 0) {
								map.put("select", "false");
								for (int j = 0; j < split.length; j++) {
									if (displayProperty[i].getStrFieldName().equals(split[j])) {
										map.put("select", "true");
										break;
									}
								}
							} else {
								if (displayProperty[i].getStrFieldName().equals(ziduanstr)) {
									map.put("select", "true");
								} else {
									map.put("select", "false");
								}
							}
							maplist.add(map);
						}
						// The adapter holds maplist itself, so flag edits made through it are what
						// savefiled reads.
						adapter = new FiledAdapter(maplist);
						ll_select_ziduan.setAdapter(adapter);
					}
					// lastposition has to be updated last, because savefiled uses it to pick which
					// layer path it writes under.
					lastposition = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			spin_filed.setSelectedIndex(cyRate);
			// split is read right after the index is set, so the select-all icon starts checked
			// only when the last parsed stored value held a comma list.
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
					// This only flips the in-memory flags of the current layer. Nothing is stored
					// until a layer switch or the sure button.
					selectAll = !selectAll;
					for (Map<String, String> m : maplist) {
						m.put("select", selectAll + "");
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
	}

	/**
	 * Example: with fields A, B and C and flags A and C true, this builds "A,C," and cuts it at
	 * the last comma to "A,C". With no field flagged, an empty string is stored.
	 */
	protected void savefiled() {
		// Flags are read from maplist, so fields that were never scrolled into view are saved
		// too when flagged.
		if (lastposition == -1) {
			return;
		}
		List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : maplist) {
			if (Boolean.valueOf(m.get("select"))) {
				selected.add(m);
			}
		}
		if (selected.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selected.size(); i++) {
				Map<String, String> map = selected.get(i);
				sb.append(map.get("filedname") + ",");
			}
			String filedstr = sb.toString();
			String substring = filedstr.substring(0, filedstr.lastIndexOf(","));
			// The index is lastposition, not the spinner's current choice, so the flags land on
			// the layer they were loaded for.
			SharedPrefUtils.setSysSetting(context, vectorLayers[lastposition].GetLayerPath() + "拍照字段", substring);
		} else {
			SharedPrefUtils.setSysSetting(context, vectorLayers[lastposition].GetLayerPath() + "拍照字段", "");
		}
	}

	@Override
	public void onClick(View v) {
		// Closing saves nothing further. Only flags already written on earlier layer switches stay
		// stored.
		if (v.getId() == R.id.tv_filed_close) {
			dialog.dismiss();
		} else if (v.getId() == R.id.tv_filed_sure) {
			savefiled();
			dialog.dismiss();

		}
	}

	/**
	 * Draws one row per field map and toggles its "select" string on click. The constructor resets
	 * the outer selectdata, so that list mirrors only the flagged rows drawn since this layer was
	 * loaded.
	 */
	public class FiledAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, String>> data;

		public FiledAdapter(List<Map<String, String>> maplist) {
			data = maplist;
			inflater = LayoutInflater.from(context);
			selectdata = new ArrayList<Map<String, String>>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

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
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bs_zhiyu_list_item, null);
				viewholder = new ViewHolder();
				viewholder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
				viewholder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			final Map<String, String> map = data.get(position);
			// selectdata is kept in step only for rows that get drawn, so it can differ from the
			// flags in data.
			boolean isselect = Boolean.valueOf(map.get("select"));
			if (isselect) {
				if (!selectdata.contains(map)) {
					selectdata.add(map);
				}
				viewholder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
				convertView.setBackgroundResource(R.color.yellow_textcolor);
			} else {
				if (selectdata.contains(map)) {
					selectdata.remove(map);
				}
				viewholder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
				convertView.setBackgroundResource(0);
			}
			viewholder.tv_zhi_value.setText(map.get("filedMs"));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is toggled in the shared map, and the redraw then recolours the row
					// and updates selectdata.
					boolean isdele = Boolean.valueOf(map.get("select"));
					isdele = !isdele;
					map.put("select", isdele + "");
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_zhi_value;
			ImageView iv_select;
		}
	}
}
