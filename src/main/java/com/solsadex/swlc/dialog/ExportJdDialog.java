/*
 * Lets the user export coordinates as an Excel file, a plain txt file or a handheld txt file,
 * under a file name that defaults to a prefix plus a timestamp. dialogShow builds the dialog and
 * wires its listeners. The spinner choice sets type and refills the name, and each edit to the
 * name refreshes the path preview. On save, onClick maps type to objectN and, when the Excel or
 * txt target already exists, asks dgShow for confirmation. Then method calls the ExcelUtils writer
 * that matches objectN and closes the dialog.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.ExcelUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportJdDialog implements View.OnClickListener {
	
	private Context myContext;
	private Dialog dialog;
	private TextView tv_dialog_title;
	private Button bt_dialog_back, bt_dialog_save;
	private EditText et_rename;
	private NiceSpinner sp_export_type;
	private TextView et_path;
	BaseDialog baseDialog;
	private ExcelUtils excelUtils;
	/**
	 * The strings are matched literally against type in every branch, so renaming an entry means
	 * changing each comparison too.
	 */
	String[] exportTypeStr = {"手持txt文件","Excel文件","txt文件"};
	/**
	 * Kept across calls to dialogShow, so a reopened dialog starts on the format chosen last time.
	 */
	String type = "手持txt文件";
	String fileName = "";
	/**
	 * Export target chosen on save: 0 is Excel, 1 is txt and 2 is handheld txt; method dispatches
	 * on it.
	 */
	int objectN = 0;
	public ExportJdDialog(Context context) {
		myContext = context;
		excelUtils = new ExcelUtils(myContext);
		baseDialog = new BaseDialog(myContext);
	}

	public void dialogShow() {
		dialog = baseDialog.getDialog(R.layout.bs_dialog_excel_rename,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		et_rename = (EditText) dialog.findViewById(R.id.et_rename);
		et_path = (TextView)dialog.findViewById(R.id.et_path);
		sp_export_type = (NiceSpinner) dialog.findViewById(R.id.sp_export_type);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);
		
		tv_dialog_title.setText("坐标导出");
		SpinnerWindow.show(myContext,sp_export_type, exportTypeStr);
		sp_export_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				// Choosing a format replaces whatever name was typed with a fresh timestamped
				// default; the handheld format uses a different prefix.
				type = exportTypeStr[position];
				if(type.equals("Excel文件")){
					et_rename.setText(getName("坐标"));
				}else if(type.equals("手持txt文件")) {
					et_rename.setText(getName("手持坐标"));
				}else {
					et_rename
							.setText(getName("坐标"));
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
	
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit so the shown path always matches the current name; both
				// txt formats share getTxtFilePath.
				if (type.equals("Excel文件")) {
					et_path.setText(excelUtils.getExcelXYFilePath(s.toString()));
				} else if (type.equals("txt文件")) {
					et_path.setText(excelUtils.getTxtFilePath(s.toString()));
				} else if (type.equals("手持txt文件")) {
					et_path.setText(excelUtils.getTxtFilePath(s.toString()));
				}
			}
		});
		// Puts the spinner on the entry that equals the remembered type.
		for(int i = 0;i<exportTypeStr.length;i++){
			if(exportTypeStr[i].equals(type)){
				sp_export_type.setSelectedIndex(i);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getName(String name) {
		// Builds prefix-yyyy-MM-dd-HH-mm-ss from the current time, for example "坐标-" followed by
		// the hyphen-joined date and time down to seconds.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String dataStr = sDateFormat.format(curDate);
		return name+"-"+dataStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_back:
			dialog.dismiss();
			break;
		case R.id.bt_dialog_save:
			fileName = et_rename.getText().toString();
			// An empty name only shows a toast and leaves the dialog open.
			if(fileName.equals("")){
				Toast.makeText(myContext, "命名不能为空", Toast.LENGTH_SHORT).show();
			}else{
				
				if (type.equals("Excel文件")) {
					// objectN is set before dgShow so the confirm callback, which calls method
					// later, writes the right format.
					objectN = 0;
					File fileExcel = new File(excelUtils.getExcelXYFilePath(fileName));
					if (fileExcel.exists()) {
						dgShow();
					}else{
						method();
					}
					
				} else if (type.equals("txt文件")) {
					objectN = 1;
					File fileF2x = new File(excelUtils.getTxtFilePath(fileName));
					if (fileF2x.exists()) {
						dgShow();
					} else {
						method();
					}
				} else if (type.equals("手持txt文件")) {
					// The handheld txt branch skips the existence check and writes straight away.
					objectN = 2;
					method();
				}
			}
		
			break;
		default:
			break;
		}
	}
	public void dgShow() {

		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle("提示");
		builder.setMessage("文件已存在，确定要覆盖吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						method();
					}
				});
		// Cancel does nothing, so the rename dialog stays open for a different name.
		builder.setNegativeButton(R.string.quxiao,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();

	}
	/**
	 * Each export call runs on the calling thread, and the rename dialog is dismissed only after
	 * it returns; an objectN outside 0 to 2 does nothing.
	 */
	private void method() {
		switch (objectN) {
		case 0:
			excelUtils.exportJdExcel(fileName);
			dialog.dismiss();
			break;
		case 1:
			excelUtils.writeJDTxtToFile(fileName);
			dialog.dismiss();
			break;
		case 2:
			excelUtils.writeJDshouchiTxtToFile(fileName);
			dialog.dismiss();
			break;
		default:
			break;
		}
		
		
	}

}
