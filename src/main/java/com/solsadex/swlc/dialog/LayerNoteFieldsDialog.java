/*
 * Lets the user tick which fields of a vector layer make up its note, then stores the chosen field
 * names back into the layer's LayerNote. type picks the name set being edited: 0 the field names,
 * 1 the numerator names, 2 the denominator names. It also picks the limit handed to
 * ManagerAdapter, 4 for type 0 and 2 for types 1 and 2. dialogShow turns the layer's display
 * properties into dataList maps and pre-ticks the names already in the chosen set. save reads each
 * map's "select" value, writes the ticked data names into layerNote, and passes the joined display
 * names with type to SelectedZdListener.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayerNoteFieldsDialog {
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private TextView tv_dialog_title;
	private TextView tv_content;
	private ListView lv_checkbox;
	private Dialog dialog;
	private StructDef.LayerNote layerNote;
	/**
	 * Holds the names already stored for the edited set; it is used only to pre-tick rows.
	 */
	private List<String> currentSelecet;
	/**
	 * Each map has the keys dataFields, showFields and select, where select is "true" or "false";
	 * the adapter gets this same list and save reads it.
	 */
	List<Map<String, String>> dataList = null;
	Map<String, String> map = null;

	boolean flagAllSelect = true;
	int index = 0;
	ManagerAdapter adapter;
	YhBaseDialog baseDialog;
	private int type;
	private Context myContext;
	private SelectedZdListener SelectedZdListener;
	private String qingxuanze;
	private String tcdbzzd;
	private String tszdkytj;
	private String gbzzdqazbzzdpldxhsxtj;
	private String xzzdbnwk;
	private int txtSize;
	IVectorLayer iVectorLayer;
	

	/**
	 * The message strings are loaded once here; with a null listener, save does nothing at all.
	 */
	public LayerNoteFieldsDialog(Context con, SelectedZdListener listener){
		myContext=con;
		this.SelectedZdListener = listener;
		baseDialog=new YhBaseDialog(myContext);
		
		qingxuanze=myContext.getString(R.string.qingxuanze);
		tcdbzzd=myContext.getString(R.string.tcdbzzd);
		tszdkytj=myContext.getString(R.string.tszdkytj);
		gbzzdqazbzzdpldxhsxtj=myContext.getString(R.string.gbzzdqazbzzdpldxhsxtj);
		xzzdbnwk=myContext.getString(R.string.xzzdbnwk);
	}
	
	int width;
	int height;

	public void dialogShow(IVectorLayer iVectorLayer,int type_,String title) {
		this.iVectorLayer=iVectorLayer;
		this.type = type_;
		DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
		// For example, a 1080 px wide screen gives 972; the dialog's height wraps its content.
		width = (int) (dm.widthPixels * 0.9);
		height = (int) (dm.heightPixels * 0.78);
		dialog=baseDialog.getDialog(R.layout.bs_dialog_note_fields, width, LayoutParams.WRAP_CONTENT);
		tv_dialog_title=(TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back=(Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save=(Button) dialog.findViewById(R.id.bt_dialog_save);
		tv_content=(TextView) dialog.findViewById(R.id.tv_content);
		
		// The number shown in the prompt is 4 for type 0 and 2 for types 1 and 2; any other type
		// keeps the previous value, which starts at 0.
		if (this.type == 0) {
			txtSize=4;
		}else if (this.type == 1||this.type == 2) {
			txtSize=2;
		}
		
		tv_content.setText(new StringBuilder(qingxuanze).append(iVectorLayer.GetLayerPath())
				.append(tcdbzzd).append("\n").append(tszdkytj).append(txtSize).append(gbzzdqazbzzdpldxhsxtj)
				.toString());

		tv_dialog_title.setText(title);
		bt_dialog_save.setBackgroundResource(R.drawable.selector_cjmb);
		lv_checkbox=(ListView) dialog.findViewById(R.id.lv_checkbox);

		// With a null note nothing is pre-ticked and maxSize stays 0; the same happens for a type
		// other than 0, 1 or 2.
		layerNote = iVectorLayer.getNoteInfo();
		List<String> fieldNames = new ArrayList<String>();
		List<String> fieldNames1 = new ArrayList<String>();
		currentSelecet = new ArrayList<String>();
		int maxSize = 0;
		if (layerNote != null) {
			if (this.type == 0) {
				if (layerNote.getFieldNames() != null) {
					// Arrays.asList gives a fixed-size view of the array, which is enough here
					// because it is only searched with contains.
					currentSelecet = Arrays.asList(layerNote.getFieldNames());
				}
				maxSize = 4;
			} else if (this.type == 1) {
				if (layerNote.getFieldNamesNumerator() != null) {
					currentSelecet = Arrays.asList(layerNote
							.getFieldNamesNumerator());
				}
				if (layerNote.getFieldNamesDenominator() != null) {
					fieldNames1 = Arrays.asList(layerNote
							.getFieldNamesDenominator());
				}
				maxSize = 2;
			} else if (this.type == 2) {
				if (layerNote.getFieldNamesDenominator() != null) {
					currentSelecet = Arrays.asList(layerNote
							.getFieldNamesDenominator());
				}
				if (layerNote.getFieldNamesNumerator() != null) {
					fieldNames1 = Arrays
							.asList(layerNote.getFieldNamesNumerator());
				}
				maxSize = 2;
			}
		}
		dataList = new ArrayList<Map<String, String>>();

		if (iVectorLayer.getDisplayProperty() != null) {
			for (int i = 0; i < iVectorLayer.getDisplayProperty().length; i++) {
				ShowFieldInfo showFieldInfo = iVectorLayer.getDisplayProperty()[i];
				String filedname = showFieldInfo.getStrFieldName();
				int type = showFieldInfo.getNrtsFieldType();
				int inputtype = showFieldInfo.getNrtsInputType();
				// 筛选不可编辑字段 图形、UUID
				if (type == 9 || type == 14 || filedname.equals("UUID")) {
				} else {
					String dataName = showFieldInfo.getStrFieldName();
					String showNames = showFieldInfo.getStrFieldMS();
					map = new HashMap<String, String>();
					map.put("dataFields", dataName);
					map.put("showFields", showNames);
					map.put("select", "false");
					// A stored name with no matching property gets no row, so it is dropped when
					// save rebuilds the set from dataList.
					if (currentSelecet != null && currentSelecet.contains(dataName)) {
						map.put("select", "true");
					}
					dataList.add(map);
				}
				

			}
		}
		adapter = new ManagerAdapter(myContext, dataList, maxSize);
		lv_checkbox.setAdapter(adapter);
		
		bt_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		bt_dialog_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save(LayerNoteFieldsDialog.this.iVectorLayer);
			}
		});
		
		dialog.show();
	}

	/**
	 * Rows are walked in list order: display names are joined with commas and data names go into
	 * an array. For example, ticked rows (A, "Name") and (C, "Area") with an unticked B give
	 * "Name,Area" and ["A","C"]. An empty selection shows a toast and keeps the dialog open.
	 */
	public void save(IVectorLayer iVectorLayer) {
		if (SelectedZdListener != null) {
			List<String> dataNameList = new ArrayList<String>();
			StringBuffer resultSb = new StringBuffer();
			if (null != dataList && dataList.size() > 0) {
				Iterator<Map<String, String>> iter = dataList.iterator();
				while (iter.hasNext()) {
					Map<String, String> m = iter.next();
					// Every map was created with a "select" value in dialogShow, so this get is
					// never null for rows built there.
					boolean flag = m.get("select").equals("true") ? true : false;
					if (flag) {
						String showNames = m.get("showFields");
						String dataName = m.get("dataFields");
						resultSb.append(showNames);
						resultSb.append(",");
						dataNameList.add(dataName);
					}
				}
			}

			if (dataNameList.size() > 0) {
				String resultStr = "";
				// Each ticked row appends a comma, so this removes the trailing one; it still
				// works when a display name itself contains a comma, because the trailing comma is
				// always the last.
				if (resultSb.toString().contains(",")) {
					resultStr = resultSb.deleteCharAt(
							resultSb.toString().lastIndexOf(",")).toString();
				}

				String[] dataNames = new String[dataNameList.size()];
				dataNames = dataNameList.toArray(dataNames);

				// Only the set named by type is replaced; the listener then gets the joined
				// display names, and the dialog closes.
				if (type == 0) {
					layerNote.setFieldNames(dataNames);
				} else if (type == 1) {
					layerNote.setFieldNamesNumerator(dataNames);

				} else if (type == 2) {

					layerNote.setFieldNamesDenominator(dataNames);

				}
				SelectedZdListener.selectedZds(resultStr, type);
				dialog.dismiss();
			}else{
				Toast.makeText(myContext, xzzdbnwk, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Joins with commas and no trailing comma; an empty list gives "" and a null list gives null.
	 */
	private String listToString(List<String> list) {
		if (list != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : list) {
				if (flag) {
					result.append(",");// 分隔符
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
		return null;
	}

	public interface SelectedZdListener {
		public void selectedZds(String zds, int type);
	}
}
