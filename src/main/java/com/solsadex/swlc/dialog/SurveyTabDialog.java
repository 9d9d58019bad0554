/*
 * Edits the field list of a survey table and writes it back as a .tab header file. The constructor
 * builds the window and views once. Each showDialog call then reloads list_data from the given
 * SurveyTabManage into a drag-sortable list driven by a single adapter. Users reorder fields by
 * dragging, tap rows to select them, select all, delete the selected rows after a prompt, and add
 * new fields through TabInfoDialog, whose callback appends to the same list. Confirming runs
 * saveData, which writes the header through HelloNeon.SaveTabInfo into the tab storage folder
 * under the entered name. ConfirmListener is called only after that write succeeds.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.SurveyTab;
import com.solsadex.swlc.a.SurveyTabManage;
import com.solsadex.swlc.adapter.SurveyTabAdapter;
import com.solsadex.swlc.dragListView.DragSortListView;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 调查表设置列表展示的字段
 * 
 *
 */
public class SurveyTabDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	/**
	 * Edits a newly created field; its tabInfo callback puts the result into list_data and
	 * refreshes the list.
	 */
	private TabInfoDialog tabInfoDialog;
	// 调查表名称
	private EditText edt_name_surveyTab;
	private DragSortListView lv_content_surveyTab;
	// 数据集
	private List<SurveyTab> list_data;
	private SurveyTabAdapter surveyTabAdapter;
	/**
	 * Toggled by the select-all row; showDialog does not reset it, so it keeps its state between
	 * shows.
	 */
	private boolean isSelectedTotal;
	private ImageView iv_selectTotal_surveyTab;
	private ConfirmListener confirmListener;
	private SurveyTabManage surveyTabManage;
	/**
	 * True when showDialog opens a new table; saveData then always checks for a name clash and
	 * never moves an old file aside.
	 */
	private boolean createTab = false;

	/**
	 * initSelf must run before initView, since initView looks up views in the content that
	 * initSelf sets on the dialog.
	 */
	public SurveyTabDialog(Context context, ConfirmListener confirmListener) {
		this.context = context;
		this.confirmListener = confirmListener;
		initSelf();
		initView();
		tabInfoDialog = new TabInfoDialog(context, new TabInfoDialog.TabInfoLisenter() {

			@Override
			public void tabInfo(SurveyTab surveyTab) {
				// A field already in the list is not appended again, but the list is refreshed
				// either way.
				if (!list_data.contains(surveyTab)) {
					list_data.add(surveyTab);
				}
				surveyTabAdapter.notifyDataSetChanged();
			}

			@Override
			public void dbInfo(Map<String, String> map_newName) {
			}
		});
	}

	/**
	 * 初始化并显示dialog
	 * 
	 * @param callResult
	 *            调查表
	 * @param m_createTab
	 *            是否为新建调查表
	 */
	public void showDialog(SurveyTabManage callResult, boolean m_createTab) {
		this.createTab = m_createTab;
		this.surveyTabManage = callResult;
		// The list is emptied in place so the adapter, which holds this same list object, shows
		// only the newly loaded fields.
		if (list_data.size() > 0)
			list_data.clear();
		edt_name_surveyTab.setText(callResult.getTabName());
		TabFieldInfo[] tabFieldInfos = callResult.getTabFieldInfo();
		if (tabFieldInfos != null && tabFieldInfos.length > 0) {
			for (TabFieldInfo tabFieldInfo : tabFieldInfos) {
				SurveyTab surveyTab = new SurveyTab();
				// Every loaded field starts unselected and clickable, and all of them carry the
				// table's own path.
				surveyTab.setSelected(false);
				surveyTab.setClickable(true);
				String path = callResult.getPath();
				surveyTab.setTabPath(path);
				surveyTab.setTabFieldInfo(tabFieldInfo);
				list_data.add(surveyTab);
			}
		}
		// The adapter is created only on the first show; later shows rely on it still holding
		// list_data.
		if (surveyTabAdapter == null) {
			surveyTabAdapter = new SurveyTabAdapter(context, list_data);
			lv_content_surveyTab.setAdapter(surveyTabAdapter);
		}
		dialog.show();
	}

	/**
	 * 保存数据
	 * 
	 * @return
	 */
	private boolean saveData() {
		// Stays false when the list is empty, the name is empty, the name clashes with another
		// table, or SaveTabInfo fails.
		boolean flag = false;
		if (list_data != null && list_data.size() > 0) {
			String name = edt_name_surveyTab.getText().toString();
			if (!name.equals("")) {
				// A missing extension is appended, so "roads" becomes "roads.tab"; a name
				// containing ".tab" anywhere is kept as typed.
				if(!name.contains(".tab")){
					name+=".tab";
				}
				String strFilePath = PathFile.getTabStoragePath() + name;
				// A table may not take the file name of another existing table. When editing, the
				// old file is moved aside and removed once the save succeeds, so a rename leaves no stale file.
				String origePath = surveyTabManage.getPath();
				File backFile = null;
				// When an existing table keeps its own file name, this check is skipped, so the
				// table does not clash with itself.
				if (createTab || !name.equals(new File(origePath).getName())) {
					List<String> dictionList = PathFile.getTabNameLsit();
					if (dictionList != null && dictionList.size()>0 && dictionList.contains(name)) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.sz_dcbgxj_yjczxtddcbg),
								3).show();
						return flag;
					}
				}
				if (!createTab) {
					String path = surveyTabManage.getPath();
					File origeFile = new File(path);
					if (origeFile.exists()) {
						// The previous file is moved aside before SaveTabInfo and restored if the
						// save then fails.
						backFile = new File(path + ".bak");
						origeFile.renameTo(backFile);
					}
				}
				// Name and path are set on the manager before writing, so they keep the new values
				// even if the save fails.
				surveyTabManage.setTabName(name);
				surveyTabManage.setPath(strFilePath);
				// Arrays are filled in list order, so the order set by dragging becomes the field
				// order in the file.
				TabFieldInfo[] TabFieldInfoArr = new TabFieldInfo[list_data.size()];
				int nComFieldNum = 0;
				boolean[] IndexFlag = new boolean[list_data.size()];
				for (int i = 0; i < list_data.size(); i++) {
					SurveyTab surveyTab = list_data.get(i);
					TabFieldInfo tabFieldInfo = surveyTab.getTabFieldInfo();
					TabFieldInfoArr[i] = tabFieldInfo;
					int fieldType = tabFieldInfo.FieldType;
					// Fields with FieldType 2 or 13 are counted into nComFieldNum; e.g. types {1,
					// 2, 13, 1} give 2.
					if (fieldType == 2 || fieldType == 13) {
						nComFieldNum++;
					}
					IndexFlag[i] = false;// 不设索引
				}
				surveyTabManage.setTabFieldInfo(TabFieldInfoArr);
				TabHeadInfo headInfoObj = surveyTabManage.getTabHeadInfo();
				// An existing header is reused; a new one is created with a default info name only
				// when the manager has none.
				if (headInfoObj == null) {
					headInfoObj = new TabHeadInfo();
					headInfoObj.strInfoName = "DefTabRTS";
				}
				// The counts are always overwritten from the current list, and no field is flagged
				// as indexed.
				headInfoObj.nTotalFieldNum = list_data.size();
				headInfoObj.nComFieldNum = nComFieldNum;
				headInfoObj.nIndexField = 0;// 索引字段序号
				headInfoObj.lOffset = 0;// 记录文件中记录起始偏移量？
				headInfoObj.IndexFlag = IndexFlag;
				// 创建表头文件
				flag = HelloNeon.SaveTabInfo(strFilePath, headInfoObj,
						TabFieldInfoArr);
				// backFile is set only when editing a table whose file existed. On success the
				// backup is deleted, so after a rename only the new file remains.
				if (backFile != null) {
					if (flag) {
						Utils.deleteFile(backFile.getPath());
					} else {
						backFile.renameTo(new File(origePath));
					}
				}
			}else {
				ToastUtils.showToast(context, context.getResources().getString(R.string.sz_dcbgxj_mcbnwk));
			}
		}
		return flag;
	}

	private void initView() {
		// Created before any listener is attached, so every handler below works on this one list.
		list_data = new ArrayList<SurveyTab>();

		TextView tv_filed_close = (TextView) dialog
				.findViewById(R.id.tv_filed_close);
		TextView tv_filed_sure = (TextView) dialog
				.findViewById(R.id.tv_filed_sure);
		edt_name_surveyTab = (EditText) dialog
				.findViewById(R.id.edt_name_surveyTab);
		Button btn_delete_surveyTab = (Button) dialog
				.findViewById(R.id.btn_delete_surveyTab);
		Button btn_import_surveyTab = (Button) dialog
				.findViewById(R.id.btn_import_surveyTab);
		RelativeLayout rl_selectTotal_surveyTab = (RelativeLayout) dialog
				.findViewById(R.id.rl_selectTotal_surveyTab);
		iv_selectTotal_surveyTab = (ImageView) dialog
				.findViewById(R.id.iv_selectTotal_surveyTab);
		RelativeLayout rl_visibleTotal_surveyTab = (RelativeLayout) dialog
				.findViewById(R.id.rl_visibleTotal_surveyTab);
		ImageView view1 = (ImageView) dialog
				.findViewById(R.id.iv_visibleTotal_surveyTab);
		lv_content_surveyTab = (DragSortListView) dialog
				.findViewById(R.id.lv_content_surveyTab);

		tv_filed_close.setOnClickListener(this);
		tv_filed_sure.setOnClickListener(this);
		btn_delete_surveyTab.setOnClickListener(this);
		btn_import_surveyTab.setOnClickListener(this);
		rl_selectTotal_surveyTab.setOnClickListener(this);
		rl_visibleTotal_surveyTab.setOnClickListener(this);

		lv_content_surveyTab.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Moves the item from index "from" to index "to", e.g. [A, B, C] with drop(0, 2)
				// becomes [B, C, A].
				SurveyTab surveyTab = list_data.get(from);
				list_data.remove(surveyTab);
				list_data.add(to, surveyTab);
				surveyTabAdapter.setData(list_data);
				surveyTabAdapter.notifyDataSetChanged();
			}
		});

		lv_content_surveyTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap flips the row's selection, which the delete button and the select-all row
				// act on.
				SurveyTab surveyTab = list_data.get(position);
				surveyTab.setSelected(!surveyTab.isSelected());
				surveyTabAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initSelf() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_survey_tab);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes();
		p.height = (int) (d.getHeight() * 0.8);
		p.width = (int) (d.getWidth() * 0.9); // 高度设置为屏幕的0.8，宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		dialog.setCanceledOnTouchOutside(false);// 禁止外部取消对话框操作
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filed_close:
			dialog.dismiss();
			break;
		case R.id.tv_filed_sure:
			// Saving an empty list only shows a message; the dialog closes only after a successful
			// save, so the user can change a clashing name and retry.
			if (list_data != null && list_data.size() > 0) {
				boolean flag = saveData();
				if (flag) {
					confirmListener.confirm();
					ToastUtils.showToast(
							context,
							context.getResources().getString(
									R.string.sz_dcbgxj_baocunchenggong));
					dialog.dismiss();
				}
			}else {
				ToastUtils.showToast(context, context.getResources().getString(R.string.sz_dcbgxj_dcbgbnwk));
			}
			break;
		case R.id.btn_delete_surveyTab:
			isDelete();
			break;
		case R.id.btn_import_surveyTab:
			// The new field's path is built from the name box, so a blank name is rejected before
			// TabInfoDialog opens.
			String trim = edt_name_surveyTab.getText().toString().trim();
			if(trim.equals("")){
				ToastUtils.showToast(context, context.getResources().getString(R.string.sz_dcbgxj_qxbjmc));
			}else{
				SurveyTab newSurveyTab = getNewSurveyTab();
				newSurveyTab.setClickable(true);
				tabInfoDialog.showDialog(newSurveyTab, true, list_data);				
			}
			break;
		case R.id.rl_selectTotal_surveyTab:
			// Flipping select-all applies the new state to every row and overrides taps on single
			// rows.
			isSelectedTotal = !isSelectedTotal;
			if (isSelectedTotal) {
				iv_selectTotal_surveyTab
						.setBackgroundResource(R.drawable.bg_select_true);
			} else {
				iv_selectTotal_surveyTab
						.setBackgroundResource(R.drawable.bg_select_false);
			}
			for (SurveyTab surveyTab : list_data) {
				surveyTab.setSelected(isSelectedTotal);
			}
			surveyTabAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 是否删除
	 */
	private void isDelete() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.xitongtishi)
				.setMessage(
						context.getResources().getString(
								R.string.sz_dcbg_shifoushanchu))
				.setPositiveButton(R.string.shi,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Removing through the iterator lets rows be dropped during the
								// loop without a ConcurrentModificationException.
								for (Iterator<SurveyTab> iterator = list_data
										.iterator(); iterator.hasNext();) {
									SurveyTab surveyTab = iterator.next();
									boolean selected = surveyTab.isSelected();
									if (selected) {
										iterator.remove();
									}
								}
								surveyTabAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.fou, new DialogInterface.OnClickListener() {// 取消按钮
							@Override
							public void onClick(DialogInterface dia, int arg1) {
								dia.dismiss();
							}
						}).create().show();
	}

	/**
	 * Called only after saveData reports success and before the dialog closes.
	 */
	public interface ConfirmListener {
		public void confirm();
	}

	/**
	 * 新建表字段数据
	 */
	private SurveyTab getNewSurveyTab() {
		// The default field is named with a localized prefix plus the current row count, e.g. "…3"
		// when 3 fields exist; it is type 1, width 35, 5 decimals, nullable, with empty text
		// settings.
		SurveyTab surveyTab = new SurveyTab();
		TabFieldInfo tabFieldInfo = new TabFieldInfo();
		// 字段名称
		tabFieldInfo.strFieldName = context.getResources().getString(
				R.string.sz_dcbgxj_xinjianziduan)
				+ list_data.size();

		// 字段类型
		tabFieldInfo.FieldType = 1;
		// 是否有选项并限制同其他字段的关联
		tabFieldInfo.ComSelType = 0;
		// 控件类型
		tabFieldInfo.ComInputType = 0;
		// 字段宽度
		tabFieldInfo.nFieldWidth = 35;
		// 字段小数位值
		tabFieldInfo.nFieldDecimal = 5;
		// 字段可输入最大值
		tabFieldInfo.dMaxVal = 0;
		// 字段可输入最小值
		tabFieldInfo.dMinVal = 0;
		// 字段是否可以为空
		tabFieldInfo.bCanBeNull = true;
		// 填写字典目录全名
		tabFieldInfo.strComDir = "";
		// 字段描述
		tabFieldInfo.strFieldMS = "";
		// 字段的外部计算公式
		tabFieldInfo.strEvaluator = "";
		// 字段缺省值
		tabFieldInfo.strDefaultValue = "";
		surveyTab.setSelected(false);
		String name = edt_name_surveyTab.getText().toString();
		if(!name.contains(".tab")){
			name+=".tab";
		}
		String tabPath = PathFile.getTabStoragePath() + name;
		surveyTab.setTabPath(tabPath);
		surveyTab.setTabFieldInfo(tabFieldInfo);
		return surveyTab;
	}
}
