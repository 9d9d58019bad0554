/*
 * Shows a grid of applications and reports the one the user taps. dialogShow turns each raw map
 * into a string map with name, an empty picPath, Code and ApplicationID, and feeds the list to
 * YeWuListAdapter. A tap dismisses the dialog and passes that map to the ISelectItem callback.
 * Taps do nothing until setISelectItem has been called.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.YeWuListAdapter;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMuBanDialog implements OnClickListener {

	/**
	 * 选择业务后回调
	 */
	private ISelectItem selectItem;

	public void setISelectItem(ISelectItem iSelectItem) {
		this.selectItem = iSelectItem;
	}

	/**
	 * 上下文
	 */
	private Context myContext;

	private TextView tv_title; // 查看业务清单
	private GridView gv_content; // 业务列表

	private List<Map<String, String>> date_list;
	private YeWuListAdapter yeWuListAdapter;
	private TextView tv_dialog_fanhui;

	/**
	 * 定义的对话框
	 */
	public Dialog myDialog;

	public SelectMuBanDialog(Context context) {
		myContext = context;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// On a 1080x1920 screen the dialog is 864 px wide and 960 px high.
		int width = (int) (DpUtil.getScreenWidth(myContext) * 0.8);
		int height = (int) (DpUtil.getScreenHeight(myContext) * 0.5);
		myDialog = new YhBaseDialog(myContext).getDialog(
				R.layout.dialog_select_muban, width, height);
		tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
		tv_dialog_fanhui = (TextView) myDialog
				.findViewById(R.id.tv_dialog_fanhui);
		tv_dialog_fanhui.setOnClickListener(SelectMuBanDialog.this);
		gv_content = (GridView) myDialog.findViewById(R.id.gv_content);
	}

	public void dialogShow(List<Map> list) {
		// A new list is built on each show. A null or empty input gives an empty grid.
		date_list = new ArrayList<Map<String, String>>();

		if (list!=null && list.size() > 0) {
			for (Map map : list) {
				Map<String, String> oneMap = new HashMap<String, String>();
				// Each source map must hold ApplicationName, Code and ApplicationID. A missing key
				// makes toString throw.
				oneMap.put("name", map.get("ApplicationName").toString());
				oneMap.put("picPath", "");
				oneMap.put("Code", map.get("Code").toString());
				oneMap.put("ApplicationID", map.get("ApplicationID").toString());
				date_list.add(oneMap);
			}
		}

		yeWuListAdapter = new YeWuListAdapter(myContext, date_list);
		gv_content.setAdapter(yeWuListAdapter);
		gv_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps without a callback and taps past the end of the list.
				if (selectItem != null && date_list.size() > position) {
					// The dialog closes before the callback runs, so the callback may open other
					// windows.
					myDialog.dismiss();
					Map<String, String> oneMap = date_list.get(position);
					selectItem.OnSelectItem(oneMap);
				}
			}
		});
		myDialog.show();
	}

	public interface ISelectItem {
		void OnSelectItem(Map<String, String> itemMap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The return view closes the dialog without calling the callback.
		case R.id.tv_dialog_fanhui:
			myDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
