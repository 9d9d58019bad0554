/*
 * Shows a full-screen dialog that exports a map of GEOPOINT coordinates to a file in one of four
 * formats chosen from a spinner: handheld txt, Excel, txt or GPX. dialogShow fills three spinners
 * and wires listeners: choosing a format builds a timestamped default name and shows or hides the
 * decimal-places and coordinate-type rows, and editing the name recomputes the shown path through
 * ExcelSelectUtils. On save, onClick reads the spinners and name and sets objectN for the format,
 * then either calls method at once or first asks through dgShow whether to overwrite an existing
 * file. method dispatches on objectN to the matching ExcelSelectUtils export and dismisses the
 * dialog.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.ExcelSelectUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 坐标导出   弹框
 */
public class ExportSelectJdDialog implements View.OnClickListener {

	private Context myContext;
	/**
	 * Points given to dialogShow; passed unchanged to the Excel, txt and GPX exports.
	 */
	private Map<String, GEOPOINT> exportDate;
	private TextView tv_dialog_title;
	private ExcelSelectUtils excelUtils;
	private EditText et_rename;
	private TextView et_path;
	private Button bt_dialog_back, bt_dialog_save;
	private int id;
	private NiceSpinner sp_export_type,sp_setXsw,sp_set_zbType;
	private RelativeLayout rl_xiaoshuweiSet,rl_zuoBiaoType;
	private AlertDialog dialog;
	YhBaseDialog baseDialog;
	private String zuobiaodaochu, pingmianzuobiao, dufenmiao,
			dufen, du, excelwenjian,zuobiao,shouchitxtwenjian,shouchizuobiao,
			txtwenjian,gpxwenjian;
	/**
	 * exportXswStr lists the decimal places offered; exportType is rebuilt on each dialogShow
	 * according to the map's coordinate system.
	 */
	String[] exportTypeStr = null,exportXswStr={"3","2","1","0"},exportType=null;
	/**
	 * type starts as the handheld txt label and is kept by the instance, so the loop at the end of
	 * dialogShow reselects the last format used.
	 */
	String type = "", fileName = "";
	private String zuoBiaoType = "";
	/**
	 * xiaoshuwei is 3 for plane coordinates and 8 for latitude/longitude; on save it is replaced
	 * by the sp_setXsw value only when the map is projected.
	 */
	private int width, height, xiaoshuwei = 3;
	private String layerPath = "";
	/**
	 * Format code read by method: 0 Excel, 1 txt, 2 handheld txt, 3 GPX; onClick sets it before
	 * any path reaches method.
	 */
	int objectN = 0;



	public ExportSelectJdDialog(Context context) {
		myContext = context;
		excelUtils = new ExcelSelectUtils(myContext);
		baseDialog = new YhBaseDialog(myContext);
		width = DpUtil.getScreenWidth(myContext);
		height = DpUtil.getScreenHeight(myContext);
		zuobiaodaochu = context.getString(R.string.zuobiaodaochu);
		pingmianzuobiao = context.getString(R.string.pingmianzuobiao);
		dufenmiao = context.getString(R.string.dufenmiao);
		dufen = context.getString(R.string.dufen);
		du = context.getString(R.string.hanzidu);
		excelwenjian = context.getString(R.string.excelwenjian);
		zuobiao = context.getString(R.string.zuobiao);
		shouchitxtwenjian=context.getString(R.string.shouchitxtwenjian);
		shouchizuobiao=context.getString(R.string.shouchizuobiao);
		txtwenjian=context.getString(R.string.txtwenjian);
		gpxwenjian=context.getString(R.string.gpxwenjian);
		// The order of this array fixes the spinner positions that onItemSelected turns back into
		// labels.
		exportTypeStr = new String[] { shouchitxtwenjian,excelwenjian,txtwenjian,gpxwenjian };
		type = shouchitxtwenjian;

	}

	/**
	 * id and exportDate2 are kept for the exports; m_layerPath is passed only to the Excel and txt
	 * writers.
	 */
	public void dialogShow(int id, Map<String, GEOPOINT> exportDate2,String m_layerPath) {
		layerPath =m_layerPath;
		View view = View.inflate(myContext, R.layout.bs_dialog_excel_rename,
				null);
		dialog = new AlertDialog.Builder(myContext, R.style.remind_dialog)
		.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		// Sizes the window to the full screen width and height measured in the constructor.
		window.setLayout(width, height);
		// Clearing FLAG_ALT_FOCUSABLE_IM and requesting a visible soft input lets the name field
		// raise the keyboard inside this AlertDialog.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		this.id = id;
		this.exportDate = exportDate2;
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		et_rename = (EditText) dialog.findViewById(R.id.et_rename);
		rl_zuoBiaoType=((RelativeLayout)dialog.findViewById(R.id.rl_zuoBiaoType));
		et_path = (TextView) dialog.findViewById(R.id.et_path);
		sp_export_type = (NiceSpinner) dialog.findViewById(R.id.sp_export_type);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);
		tv_dialog_title.setText(zuobiaodaochu);
		SpinnerWindow.show(myContext, sp_export_type, exportTypeStr);
		rl_xiaoshuweiSet = (RelativeLayout)dialog.findViewById(R.id.rl_xiaoshuweiSet);
		sp_setXsw = (NiceSpinner)dialog.findViewById(R.id.sp_setXsw);
		SpinnerWindow.show(myContext, sp_setXsw, exportXswStr);
		sp_set_zbType = (NiceSpinner)dialog.findViewById(R.id.sp_set_zbType);
		if (HelloNeon.GetMapCoor().isProject()) {// 如果当前坐标系为平面直角坐标系 ，多导出一项
			rl_xiaoshuweiSet.setVisibility(View.VISIBLE);
			// Plane coordinates default to 3 decimal places; the latitude/longitude branch below
			// uses 8 and hides the decimal row.
			xiaoshuwei = 3;
			exportType =new String[]{pingmianzuobiao,dufenmiao,dufen,du};
		}else{
			rl_xiaoshuweiSet.setVisibility(View.GONE);
			xiaoshuwei = 8;
			exportType =new String[]{dufenmiao,dufen,du};
		}
		SpinnerWindow.show(myContext, sp_set_zbType, exportType);
		sp_set_zbType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes exportType, the same array given to sp_set_zbType, so the two
				// must stay in step.
				String tagStr = exportType[position];//获取选中的坐标类型
				if(pingmianzuobiao.equals(tagStr)){
					//选中平面直角坐标 xiaoshuwei = 3;
					rl_xiaoshuweiSet.setVisibility(View.VISIBLE);
					xiaoshuwei = 3;
				}else{
					//选中经纬度坐标  xiaoshuwei = 8;
					rl_xiaoshuweiSet.setVisibility(View.GONE);
					xiaoshuwei = 8;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_export_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Excel, txt and GPX names use the zuobiao prefix and handheld txt uses
				// shouchizuobiao; setting the text fires afterTextChanged, which refreshes the
				// path.
				type = exportTypeStr[position];
				if(type.equals(excelwenjian)) {
					et_rename.setText(getName(zuobiao));
				}else if(type.equals(shouchitxtwenjian)){
					et_rename.setText(getName(shouchizuobiao));
				}else {
					et_rename.setText(getName(zuobiao));
				}
				//判断文件类型     非excel、txt文件类型时   隐藏 小数位和导出坐标类型 选项
				if(!excelwenjian.equals(type)&&!txtwenjian.equals(type)){
					rl_xiaoshuweiSet.setVisibility(View.GONE);
					rl_zuoBiaoType.setVisibility(View.GONE);
				}else{
					//判断坐标类型   如果是平面直角坐标  显示小数位设置选项     经纬度不显示
					CharSequence text = sp_set_zbType.getText();
					if(dufenmiao.contentEquals(text) || dufen.contentEquals(text) || du.contentEquals(text)){
						rl_xiaoshuweiSet.setVisibility(View.GONE);
					}else{
						rl_xiaoshuweiSet.setVisibility(View.VISIBLE);
					}
					rl_zuoBiaoType.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		et_rename.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both txt formats resolve through getTxtFilePath, so for one name they show the
				// same path; a type matching none of the four leaves the path unchanged.
				if (type.equals(excelwenjian)) {
					et_path.setText(excelUtils.getExcelXYFilePath(s.toString()));
				} else if(type.equals(txtwenjian)){
					et_path.setText(excelUtils.getTxtFilePath(s.toString()));
				}else if(type.equals(shouchitxtwenjian)){
					et_path.setText(excelUtils.getTxtFilePath(s.toString()));
				}else if(type.equals(gpxwenjian)){
					et_path.setText(excelUtils.getgpxFilePath(s.toString()));
				}
			}

		});

		//选中上次导出的文件类型
		for (int i = 0; i < exportTypeStr.length; i++) {
			// Compares labels, so a format kept from an earlier dialogShow is found again even
			// though the spinner was rebuilt.
			if (exportTypeStr[i].equals(type)) {
				sp_export_type.setSelectedIndex(i);
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String getName(String name) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String dataStr = sDateFormat.format(curDate);
		return name + "-" + dataStr;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bt_dialog_back) {
			dialog.dismiss();
		} else if (viewId == R.id.bt_dialog_save) {
			// The coordinate type label is passed as is to the Excel and txt writers.
			zuoBiaoType = sp_set_zbType.getText().toString();
			if (HelloNeon.GetMapCoor().isProject()) {
				// Only read for projected maps; spinner values come from exportXswStr, all digit
				// strings, so parseInt gets a number such as "2" giving 2.
				String xiaoshuweiStr = sp_setXsw.getText().toString();
				if (!"".equals(xiaoshuweiStr )&& xiaoshuweiStr  != null) {
					xiaoshuwei = Integer.parseInt(xiaoshuweiStr);
				}
			}
			fileName = et_rename.getText().toString();
			// An empty name only shows a toast; nothing is exported and the dialog stays open.
			if (fileName.equals(""))
				Toast.makeText(myContext, myContext.getString(R.string.mmbnwk), Toast.LENGTH_SHORT).show();
			else if (type.equals(excelwenjian)) {
				objectN = 0;
				File fileExcel = new File(excelUtils.getExcelXYFilePath(fileName));
				if (fileExcel.exists()) {
					dgShow();
				} else {
					method();
				}

			}
			else if(type.equals(txtwenjian)){
				objectN = 1;
				File fileF2x = new File(excelUtils.getTxtFilePath(fileName));
				if (fileF2x.exists()) {
					dgShow();
				} else {
					method();
				}
			}
			else if(type.equals(shouchitxtwenjian)){
				// Handheld txt skips the existence check and writes straight away, and its writer
				// gets only the file name.
				objectN = 2;
				method();
			}else if(type.equals(gpxwenjian)){
				objectN = 3;
				File fileGpx = new File(excelUtils.getgpxFilePath(fileName));
				if (fileGpx.exists()) {
					dgShow();
				} else {
					method();
				}
			}
		}
	}

	/**
	 * Asks before overwriting: confirming calls method with the objectN already set, and
	 * cancelling leaves the main dialog open so the name can be changed.
	 */
	public void dgShow() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				myContext);
		builder.setTitle(myContext.getString(R.string.tishi));
		builder.setMessage(myContext.getString(R.string.wjyjczqdfgm));
		builder.setPositiveButton(myContext.getString(R.string.queding),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						method();
					}

				});
		builder.setNegativeButton(myContext.getString(R.string.quxiao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}

				});

		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Each known code runs its export and then dismisses the main dialog once that call returns;
	 * any other objectN does nothing.
	 */
	private void method() {
		switch (objectN) {
		case 0:
			excelUtils.exportJdExcel(fileName, id, exportDate,xiaoshuwei,zuoBiaoType,layerPath);
			dialog.dismiss();
			break;
		case 1:
			excelUtils.writeJDTxtToFile(fileName, id, exportDate,xiaoshuwei,zuoBiaoType,layerPath);
			dialog.dismiss();
			break;
		case 2:
			excelUtils.writeJDshouchiTxtToFile(fileName);
			dialog.dismiss();
			break;
		case 3:
			excelUtils.exportgpx(exportDate, fileName);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
