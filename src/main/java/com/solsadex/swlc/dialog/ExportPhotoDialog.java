/*
 * Exports details of selected photos, hand drawings or screenshots to an Excel sheet whose columns
 * the user picks. dialogShow builds the dialog, fixes the export folder from phototype and wires
 * its listeners. The field list row opens showinfoFiled, a popup that fills selectShow. On save,
 * onClick checks the name and, if the target .xls exists, asks dgShow for confirmation. method
 * then runs setdaochuPhoto on a worker thread, which builds header and row lists and hands them to
 * ExcelUtils. The handler, message 2, closes the loading indicator and the dialog.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.SetphotoInfoListAdapter;
import com.solsadex.swlc.engine.FiledZd;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.media.Medio;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportPhotoDialog implements View.OnClickListener {

	private Context myContext;
	private Dialog dialog;
	private TextView tv_dialog_title, sp_info_filed;
	private Button bt_dialog_back, bt_dialog_save;
	private EditText et_rename;
	private NiceSpinner sp_export_type;
	private TextView et_path;
	private LinearLayout ll_spiner;
	private RelativeLayout rl_exshp;
	private Handler handler;
	private ProgressDialog progressDialog;
	private ExcelUtils excelutils;
	/**
	 * The records to export, replaced on every dialogShow call and read by setdaochuPhoto on the
	 * worker thread.
	 */
	public List<Medio> selectDatas;
	private PopupWindow popupWindow;
	private List<FiledZd> filedZdList;
	/**
	 * Fields chosen in the popup; method refuses to export while it is empty.
	 */
	protected List<FiledZd> selectShow;
	/**
	 * Screen width in pixels, used only to size the field picker popup.
	 */
	private int default_width;
	String[] exportTypeStr = { "Excel文件" };
	String type = "Excel文件";
	String fileName = "";
	List<Long> selectXbid = new ArrayList<Long>();
	int objectN = 0;
	/**
	 * Export subfolder name set from phototype; also part of the path built by getshpFilePath.
	 */
	private String phonefilename;

	public ExportPhotoDialog(Context context) {
		myContext = context;
		progressDialog = new ProgressDialog(myContext);
		progressDialog.setCancelable(false);// 设置进度条是否可以按退回健取消
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
		progressDialog.setTitle("导出进度");// 设置提示框的标题
		progressDialog.setProgress(0);// 当前进度条位置
		// Captured once here, so later screen rotation does not change the popup height.
		default_width = DpUtil.getScreenWidth(myContext);// 总宽度

	}

	@SuppressWarnings("deprecation")
	public void dialogShow(List<Medio> selectDatas, int phototype) {
		dialog = new Dialog(myContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_dialog_photoexcel_rename);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager windowManager = dialogWindow.getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The dialog window is slightly translucent and keeps the screen on while shown.
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog.show();
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		sp_info_filed = (TextView) dialog.findViewById(R.id.sp_info_filed);
		ll_spiner = (LinearLayout) dialog.findViewById(R.id.ll_spiner);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		et_rename = (EditText) dialog.findViewById(R.id.et_rename);
		et_path = (TextView) dialog.findViewById(R.id.et_path);
		rl_exshp = (RelativeLayout) dialog.findViewById(R.id.rl_exshp);
		sp_export_type = (NiceSpinner) dialog.findViewById(R.id.sp_export_type);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);
		ll_spiner.setOnClickListener(this);
		// Only 0, 1 and 2 are handled; any other value leaves phonefilename and the title as they
		// were.
		if (phototype == 0) {
			phonefilename = "照片导出信息";
			tv_dialog_title.setText("照片信息导出");
		} else if (phototype == 1) {
			phonefilename = "手绘图导出信息";
			tv_dialog_title.setText("手绘图信息导出");
		} else if (phototype == 2) {
			phonefilename = "截图导出信息";
			tv_dialog_title.setText("截图信息导出");
		}
		SpinnerWindow.show(myContext, sp_export_type, exportTypeStr);
		filedZdList = new ArrayList<FiledZd>();
		// Recreated on each call, so fields chosen in an earlier session must be picked again
		// before saving.
		selectShow = new ArrayList<FiledZd>();
		this.selectDatas = selectDatas;
		excelutils = new ExcelUtils(myContext);
		getfiledlist();
		sp_export_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				type = exportTypeStr[position];
				if (type.equals("Excel文件")) {
					String basePath = PathFile.getBasePath();
					File file = new File(basePath);
					// The default name is the last segment of the base path plus a timestamp.
					et_rename.setText(getName(file.getName()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		et_rename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// getshpFilePath also creates the export folder, so typing a name is enough to
				// create it.
				et_path.setText(getshpFilePath(s.toString()));
			}
		});
		for (int i = 0; i < exportTypeStr.length; i++) {
			if (exportTypeStr[i].equals(type)) {
				sp_export_type.setSelectedIndex(i);
			}
		}
		// Created on the thread that calls dialogShow, so messages sent from the export thread are
		// handled on that thread and can touch the views.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// Message 1 carries progress in arg1 and the total in arg2, and the progress
				// dialog closes once the two are equal.
				if (msg.what == 1) {
					int curprogress = msg.arg1;
					int allprogress = msg.arg2;
					progressDialog.setProgress(curprogress);
					progressDialog.setMax(allprogress);
					if (Math.abs((curprogress - allprogress)) == 0) {
						progressDialog.dismiss();
						Toast.makeText(myContext, "导出成功", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == 2) {
					PromUtil.dismissLodingDialog();
					Toast.makeText(myContext, "导出成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			};
		};
	}

	@SuppressLint("SimpleDateFormat")
	private String getName(String name) {
		// Builds name-yyyy-MM-dd-HH-mm-ss from the current time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String dataStr = sDateFormat.format(curDate);
		return name + "-" + dataStr;
	}

	/**
	 * Fills the six selectable fields, each using the same text as its display name and its field
	 * name; setdaochuPhoto matches on that text.
	 */
	private void getfiledlist() {
		FiledZd fm = new FiledZd("名称", "名称", false);
		FiledZd fm1 = new FiledZd("时间", "时间", false);
		FiledZd fm2 = new FiledZd("中心点坐标", "中心点坐标", false);
		FiledZd fm3 = new FiledZd("拍照点坐标", "拍照点坐标", false);
		FiledZd fm4 = new FiledZd("高程", "高程", false);
		FiledZd fm5 = new FiledZd("描述", "描述", false);
		filedZdList.add(fm);
		filedZdList.add(fm1);
		filedZdList.add(fm2);
		filedZdList.add(fm3);
		filedZdList.add(fm4);
		filedZdList.add(fm5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_back:
			dialog.dismiss();
			break;
		case R.id.bt_dialog_save:
			fileName = et_rename.getText().toString();
			if (fileName.equals("")) {
				Toast.makeText(myContext, "命名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// objectN is assigned here, but method does not read it.
				objectN = 2;
				File fileF2x = new File(getshpFilePath(fileName));
				if (fileF2x.exists()) {
					dgShow();
				} else {
					method();
				}
			}
			break;
		case R.id.ll_spiner:
			showinfoFiled();
			break;
		default:
			break;
		}
	}

	private void showinfoFiled() {
		LayoutInflater layoutInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.pw_select_showzd, null, true);
		ListView lv_all_canEditLayer = (ListView) layout.findViewById(R.id.lv_all_canEditLayer);
		Button bt_queding = (Button) layout.findViewById(R.id.bt_add_showzd);
		final SetphotoInfoListAdapter adapter = new SetphotoInfoListAdapter(myContext, filedZdList);
		lv_all_canEditLayer.setAdapter(adapter);
		bt_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection comes from the adapter only when this button is pressed; closing
				// the popup any other way keeps the earlier selection.
				selectShow = adapter.getSelectShow();
				if (selectShow.size() > 0) {
					String showzd = "";
					for (int i = 0; i < selectShow.size(); i++) {
						showzd += (selectShow.get(i).getName() + ",");
					}
					// Drops the trailing comma, so selecting 名称 and 时间 shows "名称,时间".
					showzd = showzd.substring(0, showzd.length() - 1);
					sp_info_filed.setText(showzd);
					popupWindow.dismiss();
				} else {
					Toast.makeText(myContext, "请选择要导出的字段", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Integer math: a 1080-pixel width gives 1080 / 12 = 90, times 5 = 450 pixels; with fewer
		// than five fields the popup wraps its content instead.
		int popwheight = default_width / 12 * 5;
		if (filedZdList.size() < 5) {
			popwheight = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		// Matches the field row's width and sits just below it, using window coordinates from
		// getLocationInWindow.
		popupWindow = new PopupWindow(layout, sp_info_filed.getWidth(), popwheight);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 在sp_info_filed正下方弹出
		int[] location = new int[2];
		sp_info_filed.getLocationInWindow(location);
		int location_x = location[0];
		int location_y = location[1] + sp_info_filed.getHeight();
		popupWindow.showAtLocation(sp_info_filed, Gravity.TOP | Gravity.LEFT, location_x, location_y);
	}

	public void dgShow() {

		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle("提示");
		builder.setMessage("文件已存在，确定要覆盖吗？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				method();
			}
		});
		builder.setNegativeButton(R.string.quxiao, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();

	}

	/**
	 * The file is written off the main thread, and completion is reported only through handler
	 * message 2.
	 */
	private void method() {
		if (selectShow.size() > 0) {
			PromUtil.showLodingDialog(myContext, "正在导出照片。。。");
			new Thread(new Runnable() {

				@Override
				public void run() {
					setdaochuPhoto();
					handler.sendEmptyMessage(2);
				}
			}).start();
		} else {
			Toast.makeText(myContext, "请选择照片导出信息", Toast.LENGTH_SHORT).show();
		}
	}

	protected void setdaochuPhoto() {

		// Each coordinate field becomes two header columns, x then y, and a photo column is always
		// added last; header order follows selection order.
		if (selectShow.size() > 0) {
			List<String> selectfiledStr = new ArrayList<String>();
			for (int i = 0; i < selectShow.size(); i++) {
				String filedName = selectShow.get(i).getFiledName();
				if (filedName.equals("中心点坐标")) {
					selectfiledStr.add("中心点横坐标");
					selectfiledStr.add("中心点纵坐标");
				} else if (filedName.equals("拍照点坐标")) {
					selectfiledStr.add("拍照点横坐标");
					selectfiledStr.add("拍照点纵坐标");
				} else {
					selectfiledStr.add(filedName);
				}
			}
			selectfiledStr.add("照片");
			List<List<String>> maplist = new ArrayList<List<String>>();
			// One row per record, with cells added in the fixed order name, time, centre x, centre
			// y, getLog, getLat, altitude, description, then the media path.
			for (int i = 0; i < selectDatas.size(); i++) {
				List<String> cumlist = new ArrayList<String>();
				Medio medio = selectDatas.get(i);
				if (selectfiledStr.contains("名称")) {
					cumlist.add(medio.getName());
				}
				if (selectfiledStr.contains("时间")) {
					cumlist.add(medio.getTime());
				}
				if (selectfiledStr.contains("中心点横坐标")) {
					cumlist.add(medio.getCrentX());
				}
				if (selectfiledStr.contains("中心点纵坐标")) {
					cumlist.add(medio.getCrentY());
				}
				if (selectfiledStr.contains("拍照点横坐标")) {
					cumlist.add(medio.getLog());
				}
				if (selectfiledStr.contains("拍照点纵坐标")) {
					cumlist.add(medio.getLat());
				}
				if (selectfiledStr.contains("高程")) {
					cumlist.add(medio.getAlt());
				}
				if (selectfiledStr.contains("描述")) {
					cumlist.add(medio.getDesc());
				}
				cumlist.add(MediaFileUtils.mediapath + medio.getPath());
				maplist.add(cumlist);
			}
			// Writes to the path shown in et_path rather than recomputing it from fileName.
			excelutils.writePhotoArraysToExcel(maplist, et_path.getText().toString(), selectfiledStr, myContext);
		}

	}

	/**
	 * Produces export path + phonefilename + "/" + name + ".xls", for example 照片导出信息/a.xls under
	 * the export path for name "a" and phototype 0, creating the folder if it is missing.
	 */
	public String getshpFilePath(String fileName) {
		String shpPath = PathFile.getExportPath() + phonefilename + "/" + fileName + ".xls";
		File file = new File(PathFile.getExportPath() + phonefilename + "/");
		if (!file.exists()) {
			file.mkdirs();
		}
		return shpPath;

	}

}
