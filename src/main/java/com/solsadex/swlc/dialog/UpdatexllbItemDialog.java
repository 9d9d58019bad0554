/*
 * Edits one entry of a dropdown list and carries the rename into the survey database. dialogShow
 * binds the views, fills the edit box with the entry's current showName, keeps that old value and
 * the entry map, and shows the dialog. On confirm, onClick writes the new text into the map and
 * saves it to the entry's table in xbyXl.db. It then updates the DefTabRTS rows whose column named
 * tableName held the old value, dismisses, and notifies the IQueding listener. dialogShow must run
 * before any click, since onClick reads the fields it sets.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PathFile;

import java.util.Map;

/**
 * 更新下拉列表
 */
public class UpdatexllbItemDialog implements OnClickListener {

	public Dialog myDialog;
	private Context myContext;

	private IQueding iQueding;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public UpdatexllbItemDialog(Context context) {
		myContext = context;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int width = DpUtil.getScreenWidth(myContext);
		int height = DpUtil.getScreenHeight(myContext);
		// The dialog actually shown comes from YhBaseDialog and is sized to 70% of screen width
		// and 40% of height, e.g. a 1080x1920 screen gives 756x768.
		myDialog=new YhBaseDialog(myContext).getDialog(R.layout.dialog_update_xllb_item, (int)(width*0.7), (int)(height*0.4));
	}

	private TextView tv_item_title;
	private TextView tv_item_dialog_fanhui;
	private TextView tv_item_dialog_queding;
	private EditText et_item_xialaliebiao;
	private String xldbPath;
	private String shangciValue;
	private Map<String, String> mapItem;
	private String tableName;

	/**
	 * 点击弹出窗口
	 * 
	 * @param tableName
	 * @param mapItem
	 */
	public void dialogShow(String tableName, Map<String, String> mapItem) {

		tv_item_title = (TextView) myDialog.findViewById(R.id.tv_item_title);
		tv_item_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_item_dialog_fanhui);
		tv_item_dialog_queding = (TextView) myDialog.findViewById(R.id.tv_item_dialog_queding);
		et_item_xialaliebiao = (EditText) myDialog.findViewById(R.id.et_item_xialaliebiao);
		tv_item_dialog_fanhui.setOnClickListener(this);
		tv_item_dialog_queding.setOnClickListener(this);

		this.tableName = tableName;

		// The pre-edit value is kept because the survey update below must find rows by the text
		// they held before the rename.
		shangciValue = mapItem.get("showName");
		this.mapItem = mapItem;
		et_item_xialaliebiao.setText(shangciValue);

		xldbPath = PathFile.getMapDatePath() + "xbyXl.db";
		myDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_item_dialog_fanhui:
			myDialog.dismiss();
			break;
		case R.id.tv_item_dialog_queding:
			String value = et_item_xialaliebiao.getText().toString();
			if (!"".equals(value)) {
				// The map passed to dialogShow is changed in place before it is saved.
				mapItem.put("showName", value);
				RtsApp.getSigleDbHelper().GetSigleDbHelper(xldbPath, tableName)
						.update(mapItem);

				ContentValues updateValues = new ContentValues();
				updateValues.put(tableName, value);
				
				String dbPath=PathFile.getMapDatePath() + RtsApp.DC_TYPE+ "调查.db";
				// The column name is double-quoted and the old value single-quoted with inner
				// quotes doubled, e.g. table lx and old value O'Brien give "lx"='O''Brien'.
				String where="\"" + tableName + "\"='" + shangciValue.replace("'", "''") + "'";
				//执行数据库更新
				RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").getDb().updateTableRow("DefTabRTS", updateValues, where,true);
				myDialog.dismiss();
				// The listener receives the WHERE text built above as its first argument, followed
				// by the new value.
				iQueding.queding(where,value);

			} else {
				Toast.makeText(myContext, "", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public interface IQueding {
		public void queding(String tableName,String value);
	}

}
