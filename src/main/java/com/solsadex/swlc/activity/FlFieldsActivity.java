/*
 * Shows the fields of the feature class held in DataCountDialogFragment.iFeatureClass as a
 * full-screen, checkable list, and returns the rows the user keeps checked. Each row is a map of
 * "select" ("true"/"false"), "text" (the field description) and "textD" (the field name). Rows
 * whose description is in the "flFields" argument list start checked. Tapping a row toggles its
 * checkbox and writes the new state back into that row's map. Save copies every checked row into
 * the static selectList as "showZd"/"dataZd" maps, calls the OnSaveListener and dismisses; the
 * caller then reads the result through getFlFieldsMap.
 */
package com.solsadex.swlc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.FlFieldAdapter;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类字段选择页面
 * */
public class FlFieldsActivity extends DialogFragment implements OnClickListener {

	/**
	 * Taken in onCreateView; used to size the window and to build the adapter.
	 */
	private Context mContext;

	private Button bt_dialog_back, bt_dialog_save;
	private TextView tv_dialog_title;
	private ListView lv_select;
	/**
	 * Descriptions chosen earlier, from the "flFields" argument; null when the key is absent, in
	 * which case no row starts checked.
	 */
	private List<String> lastFieldsList;
	/**
	 * One map per field, in getFieldInfos order; the save loop reads each row's "select" string
	 * from here, not from the checkboxes.
	 */
	private List<Map<String, String>> dateList;
	/**
	 * Static, so every instance shares it; initView replaces it with an empty list and Save fills
	 * it.
	 */
	private static List<Map<String, String>> selectList; //展示字段

	private FlFieldAdapter fieldAdapter;
	private IFeatureClass featureClass;  //图层对象
	List<IFieldInfo> list;
	/**
	 * Reassigned to a fresh map for each checked row in the save loop, so it ends up holding only
	 * the last one added.
	 */
	Map<String, String> selectMap = null;

	/**
	 * Must be set through setOnSaveListener before Save is pressed, because onClick calls it
	 * without a check.
	 */
	private OnSaveListener listener;

	@Override
	public void onCreate(Bundle savedInstanceStateBundle) {
		super.onCreate(savedInstanceStateBundle);
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getContext();
		// Pan rather than resize on soft input, and size the window to the full screen width and
		// height reported by DpUtil.
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(DpUtil.getScreenWidth(mContext),
				DpUtil.getScreenHeight(mContext));
		View view = inflater.inflate(
				R.layout.bs_activity_select_category_fields, container, false);
		// Needs an arguments bundle; the list it holds sets which rows start checked.
		lastFieldsList=getArguments().getStringArrayList("flFields");
		initView(view);
		return view;
	}

	/**
	 * 初始化页面
	 * */
	private void initView(View view) {
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) view.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) view.findViewById(R.id.bt_dialog_save);
		lv_select = (ListView) view.findViewById(R.id.lv_select);

		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);

		tv_dialog_title.setText(R.string.xzflzd);

		// Both lists are rebuilt each time the view is created, so a reopened dialog starts from
		// the current field list with nothing saved.
		dateList = new ArrayList<Map<String, String>>();
		selectList = new ArrayList<Map<String, String>>();
		// If the feature class is null or has no fields, no adapter is set and the list view stays
		// empty.
		featureClass = DataCountDialogFragment.iFeatureClass;
		if (featureClass != null) {
			list = featureClass.getFieldInfos();
		}
		if (list != null && list.size() > 0) {
			for (IFieldInfo ifield : list) {
				Map<String, String> map = new HashMap<String, String>();
				String dataZd = ifield.getStrFieldName();
				String ziduan = ifield.getStrFieldMS();
				// Matches on the description, not the field name; for example, lastFieldsList
				// ["Area"] and a field whose description is "Area" gives select "true".
				if (lastFieldsList != null&& lastFieldsList.contains(ziduan)) {
					map.put("select", "true");
				} else {
					map.put("select", "false");
				}
				map.put("text", ziduan);
				map.put("textD", dataZd);
				dateList.add(map);
			}
			fieldAdapter = new FlFieldAdapter(mContext, dateList);
			lv_select.setAdapter(fieldAdapter);
		}
		lv_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> selectMap = dateList.get(position);

				// The row's ViewHolder comes from the view tag. Toggling its checkbox, storing the
				// state by position in the adapter's isSelected map and mirroring it into dateList
				// keeps all three in step for the save loop.
				FlFieldAdapter.ViewHolder holder = (FlFieldAdapter.ViewHolder) view.getTag();
				holder.cb_select.toggle();
				fieldAdapter.getIsSelected().put(position,
						holder.cb_select.isChecked());
				if (holder.cb_select.isChecked()) {
					selectMap.put("select", "true");
				} else {
					selectMap.put("select", "false");
				}
				// Redraws the rows so the adapter shows the changed "select" value.
				fieldAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_back:
			dismiss();
			break;
		case R.id.bt_dialog_save:
			if (dateList != null && dateList.size() > 0) {
				for (Map<String, String> m : dateList) {
					String key = m.get("select");
					String field = m.get("text");
					String dataZd = m.get("textD");
					// "select" is always set in initView, so key is never null for these rows.
					if (key.equals("true")) {
						selectMap = new HashMap<String, String>();
						selectMap.put("showZd", field);
						selectMap.put("dataZd", dataZd);
						// Appended, not replaced; the list was emptied when initView ran.
						selectList.add(selectMap);
					}
				}
			}
			listener.onSave();
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the shared static list, so it holds the selection from the most recently saved
	 * instance.
	 */
	public List<Map<String, String>> getFlFieldsMap() {
		return selectList;
	}

	public interface OnSaveListener {
		void onSave();
	}

	public void setOnSaveListener(OnSaveListener l) {
		this.listener = l;
	}
}
