/*
 * Shows a full-screen dialog that lists the .tab files in the tab storage folder and lets the user
 * create, import, select and delete them. showDialog rescans the folder through initData and binds
 * a new adapter over the shared list_data. Every later action (the create dialog's confirm
 * callback, an import, a deletion or select-all) changes that same list and then calls
 * notifyDataSetChanged on the adapter. showDialog must therefore run before any button is used,
 * because the adapter and tabStoragePath are only set there.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.SurveyTabManage;
import com.solsadex.swlc.adapter.SurveyTabManageAdapter;
import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SurveyTabManageDialog implements View.OnClickListener{

	private Context context;
	private Dialog dialog;
	private ListView lv_surveyTabManage;
	/**
	 * Rows shown in the list. The adapter is built over this same list object, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private List<SurveyTabManage> list_data;
	/**
	 * Set by initData and reused as the starting folder of the import picker.
	 */
	private String tabStoragePath;
	private SurveyTabManageAdapter surveyTabAdapter;
	private ImageView iv_selectTotal_surveyTabManage;
	private boolean isSelected;
	private SurveyTabDialog surveyTabDialog;
	private List<Integer> list_form;
	private SelectFilePathUtils selectFilePathUtils;

	public SurveyTabManageDialog(Context context) {
		this.context = context;
		// initSelf must run first: it creates the dialog and sets its content view, which initView
		// then searches for its child views.
		initSelf();
		initView();
	}
	
	public void showDialog() {
		initData();
		surveyTabAdapter = new SurveyTabManageAdapter(context,list_data);
		lv_surveyTabManage.setAdapter(surveyTabAdapter);
		dialog.show();
	}

	private void initData() {
		if (list_data.size()>0) {
			list_data.clear();
		}
		tabStoragePath = PathFile.getTabStoragePath();
		File tabs = new File(tabStoragePath);
		if (tabs.exists()) {
			// listFiles returns null when the path cannot be listed, for example when it is not a
			// directory, and an empty array is used instead.
			File[] listFiles = tabs.listFiles() != null ? tabs.listFiles() : new File[0];
			for (File file : listFiles) {
				if (file.isFile()) {
					String name = file.getName();
					//提取文件的后缀名。
					int dotIndex = name.lastIndexOf(".");
					if (dotIndex < 0) {
						continue;
					}
					// The suffix starts at the last dot. "road.tab" gives dotIndex 4 and suffix
					// ".tab". A name with no dot gives -1 and is skipped. "Road.TAB" gives ".TAB",
					// which fails the exact match below and is left out.
					String fileSuffix = name.substring(dotIndex);
					if (fileSuffix!=null&&fileSuffix.equals(".tab")) {
						// Tab files whose names begin with "guiji" are left out even though they
						// carry the suffix.
						if (name.startsWith("guiji")) {
							continue;
						}
						String path = file.getPath();
						TabHeadInfo tabHeadInfo = new TabHeadInfo();
						// The empty head object is passed to GetTabInfo with the path and stored
						// on the row afterwards, so whatever that call writes into it stays with
						// the entry.
						TabFieldInfo[] getTabInfo = HelloNeon.GetTabInfo(path, tabHeadInfo);
						SurveyTabManage surveyTabManage = new SurveyTabManage();
						surveyTabManage.setSelected(false);
						surveyTabManage.setTabFieldInfo(getTabInfo);
						surveyTabManage.setTabName(name);
						surveyTabManage.setPath(file.getPath());
						surveyTabManage.setTabHeadInfo(tabHeadInfo);
						list_data.add(surveyTabManage);
					}
				}
			}
		}
	}

	private void initView() {
		list_data = new ArrayList<>();
		list_form = new ArrayList<>();
		TextView tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close);
		TextView tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure);
		Button btn_new_surveyTabManage = (Button) dialog.findViewById(R.id.btn_new_surveyTabManage);
		Button btn_open_surveyTabManage = (Button) dialog.findViewById(R.id.btn_open_surveyTabManage);
		Button btn_delete_surveyTabManage = (Button) dialog.findViewById(R.id.btn_delete_surveyTabManage);
		RelativeLayout rl_selectTotal_surveyTabManage = (RelativeLayout) dialog.findViewById(R.id.rl_selectTotal_surveyTabManage);
		iv_selectTotal_surveyTabManage= (ImageView) dialog.findViewById(R.id.iv_selectTotal_surveyTabManage);
		lv_surveyTabManage = (ListView) dialog.findViewById(R.id.lv_surveyTabManage);
		
		tv_filed_close.setOnClickListener(this);
		tv_filed_sure.setOnClickListener(this);
		btn_new_surveyTabManage.setOnClickListener(this);
		btn_open_surveyTabManage.setOnClickListener(this);
		btn_delete_surveyTabManage.setOnClickListener(this);
		rl_selectTotal_surveyTabManage.setOnClickListener(this);
		
		
		@SuppressWarnings("unused")
		Activity context2 = (Activity) context;
	}

	private void initSelf() {
		// Window setup: no title bar, content from dialog_survey_tab_manage, attributes sized to
		// the full display width and height, screen kept on while shown, and outside touches do
		// not close it.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_survey_tab_manage);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height = d.getHeight();
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filed_close:
			dialog.dismiss();
			break;
		// Confirm behaves like close; nothing is written here.
		case R.id.tv_filed_sure:
			dialog.dismiss();
			break;
		case R.id.btn_new_surveyTabManage:
			// The create dialog is built once and reused. Its confirm callback rescans the folder
			// and refreshes the adapter, so a newly created table appears in the list.
			if (surveyTabDialog==null) {
				surveyTabDialog = new SurveyTabDialog(context, new SurveyTabDialog.ConfirmListener() {
					@Override
					public void confirm() {
						initData();
						surveyTabAdapter.notifyDataSetChanged();
					}
				});
			}
			SurveyTabManage surveyTabManage = new SurveyTabManage();
			// Each tap passes a fresh, empty SurveyTabManage, so no values carry over from an
			// earlier creation.
			surveyTabDialog.showDialog(surveyTabManage,true);
			break;
		case R.id.btn_open_surveyTabManage:
			_openSurveyTabManage();
			break;
		case R.id.btn_delete_surveyTabManage:
			isDelete();
			break;
		case R.id.rl_selectTotal_surveyTabManage:
			isSelected = !isSelected;
			if (isSelected) {
				iv_selectTotal_surveyTabManage.setBackgroundResource(R.drawable.bg_select_true);
			} else {
				iv_selectTotal_surveyTabManage.setBackgroundResource(R.drawable.bg_select_false);
			}
			for (SurveyTabManage surveyTabMa : list_data) {
				surveyTabMa.setSelected(isSelected);
			}
			surveyTabAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void isDelete() {
		// Deletion asks for confirmation first, and the selected rows are processed only on the
		// positive button.
		final AlertDialog.Builder exitDialog = new AlertDialog.Builder(context);
		exitDialog.setTitle(R.string.xitongtishi).setMessage(context.getString(R.string.sz_dcbg_shifoushanchu))
				.setPositiveButton(R.string.shi, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The iterator's remove is used so that rows can be dropped while walking
						// list_data without a ConcurrentModificationException. Only the .tab file
						// at the row's path is deleted, and the row leaves the list whether or not
						// that file still existed.
						Iterator<SurveyTabManage> it = list_data.iterator();
						while(it.hasNext()){
							SurveyTabManage x = it.next();
							if(x.isSelected()){
								String path = x.getPath();
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
								it.remove();
							}
						}
						surveyTabAdapter.notifyDataSetChanged();
					}
				}).setNegativeButton(R.string.fou, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dia, int which) {
						dia.dismiss();
					}
				}).create().show();
	}
	private void _openSurveyTabManage() {
		// 选择文件并添加到当前表
		ArrayList<String> list = new ArrayList<>();
		// The picker accepts both suffix cases, while initData lists only lower-case ".tab". An
		// imported ".TAB" file is stored with a lower-case suffix so that it shows up in the list.
		String[] split = ".tab,.TAB".split(",");
		for (int i = 0; i < split.length; i++) {
			list.add(split[i]);
		}
		if (selectFilePathUtils==null) {
			selectFilePathUtils = new SelectFilePathUtils(context);
		}
		// Opens the picker titled by sz_dcbg_tjbgsj, filtered to the two suffixes and starting at
		// tabStoragePath. The chosen files come back through onClickFilePath.
		selectFilePathUtils.showDialog(context.getString(R.string.sz_dcbg_tjbgsj), list,tabStoragePath,2,0);
		selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
			@Override
			public void onClickProject(String select) {
			}
			
			@Override
			public void onClickFilePath(List<HashMap<String, String>> list) {
				//添加到当前的表中
				AddTabMath(list);
			}
		});
	}
	/**
	 * @param mn 目标文件列表
	 */
	private void AddTabMath(List<HashMap<String, String>> mn) {
		PromUtil.showLodingDialog(context, context.getString(R.string.sz_dcbg_zzjzsjqsh));
		// Only the first picked entry is imported. Its "path" key locates the source file and its
		// "name" key gives the target file name.
		HashMap<String,String> stringHashMap = mn.get(0);
		// The .tab suffix is matched in any case and replaced by .idt. The paired .idt file is
		// copied next to the .tab.
		String tempIdt= stringHashMap.get("path").replaceAll("(?i)\\.tab$", ".idt");
		// Example: for a picked path ".../Road.TAB" named "Road.TAB", tempIdt becomes
		// ".../Road.idt", tabPath becomes the storage path plus "Road.tab", and idtPath becomes
		// the storage path plus "Road.idt".
		String tabPath =PathFile.getTabStoragePath()+ stringHashMap.get("name").replaceAll("(?i)\\.tab$", ".tab");
		String idtPath = tabPath.replace(".tab", ".idt");
		File mubiaofile = new File(tabPath);
		// An existing target is never overwritten; a different toast is shown instead, and neither
		// file is copied.
		if (!mubiaofile.exists()) {
			Utils.CopyFile(stringHashMap.get("path"), tabPath);
			Utils.CopyFile(tempIdt, idtPath);
			ToastUtils.showToast(context, stringHashMap.get("name")+context.getString(R.string.sz_dcbg_tianjiachenggong));
		}else{
			ToastUtils.showToast(context, stringHashMap.get("name")+context.getString(R.string.sz_dcbg_yjjzgl));
		}
		// The list is rescanned in both branches, and then the loading dialog opened at the start
		// is closed.
		initData();
		surveyTabAdapter.notifyDataSetChanged();
		PromUtil.dismissLodingDialog();
	}
}
