/*
 * Shows a full-screen dialog for exporting coordinates. The user picks a file type, a coordinate
 * format and the xiaoshuwei value, edits a file name, and the file is written through ExcelUtils.
 * The constructor caches the screen size and the label strings, and dialogShow must run before any
 * click, since it creates the dialog and binds its views. Choosing a file type fills the name
 * field with a date-stamped default, and each edit of the name recomputes the path shown below it.
 * On save the name, format and xiaoshuwei are read into fields and objectN records the type; if
 * the target file exists, dgShow asks for confirmation before exportFile runs.
 */
package com.solsadex.swlc.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.ExcelUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * (导出坐标对话框：格式、精度、文件名、导出)
 */
public class ExportXYDialog implements View.OnClickListener {
	private Context myContext;
	private ExcelUtils excelUtils;
	private Dialog dialog;
	private Button bt_dialog_back;
	private Button bt_dialog_save;
	private EditText et_rename;
	private TextView et_path;
	private TextView tv_dialog_title;
	/**
	 * Built in dialogShow from excelwenjian and txtwenjian, in the same order as the
	 * sp_export_type entries, so a spinner position indexes it directly.
	 */
	String[] exportTypeStr = null;
	/**
	 * Label of the chosen file type; compared with excelwenjian and txtwenjian to pick both the
	 * displayed path and the writer.
	 */
	String type ="";
	String fileName ="";
    /**
     * Starts at 3; dialogShow and the format listener set it to 3 or 8, and save may replace it
     * with the number chosen in sp_setXsw.
     */
    private int xiaoshuwei=3;
	private NiceSpinner sp_setXsw,sp_export_type;
	private NiceSpinner sp_set_zbType;
	private RelativeLayout rl_xiaoshuweiSet;
	private String zuoBiaoType = "";
	/**
	 * Entries of sp_set_zbType; the format listener reads it by position, so its order must match
	 * what SpinnerWindow.show received.
	 */
	String[] exportType =null;
	/**
	 * Parsed with Integer.parseInt on save, so every entry must stay a plain integer.
	 */
	String[] exportXswStr= {"3","2","1","0"};
	/**
	 * 0 for the Excel writer, 1 for the text writer; it is set in onClick before dgShow, so a
	 * confirmed overwrite exports the type chosen at save time.
	 */
	int objectN = 0;
	BaseDialog baseDialog;
	private int width,height;
	/**
	 * The label strings are loaded once here, so the spinners and the equals checks in the
	 * listeners compare the same values.
	 */
	public ExportXYDialog(Context context) {
		this.myContext = context;
		excelUtils = new ExcelUtils(myContext);
		baseDialog = new BaseDialog(myContext);
		width = DpUtil.getScreenWidth(myContext)  ;
		height = DpUtil.getScreenHeight(myContext) ;
		pingmianzuobiao = myContext.getString(R.string.pingmianzuobiao);
		du = myContext.getString(R.string.hanzidu);
		dufen = myContext.getString(R.string.dufen);
		dufenmiao = myContext.getString(R.string.dufenmiao);
		excelwenjian = myContext.getString(R.string.excelwenjian);
		txtwenjian = myContext.getString(R.string.txtwenjian);
		zuobiao = myContext.getString(R.string.zuobiao);
	}

	private String pingmianzuobiao ;
	private String du ;
	private String dufen ;
	private String dufenmiao ;
	private	String excelwenjian ;
	private	String txtwenjian;
	private String zuobiao ;

	public void dialogShow() {
		View view = View.inflate(myContext, R.layout.bs_dialog_excel_rename, null);
		dialog = new AlertDialog.Builder(myContext, R.style.remind_dialog)
				.create();

		exportTypeStr = new String[] {excelwenjian,txtwenjian};
		// Excel is the default type; the loop at the end of dialogShow selects the spinner entry
		// that matches it.
		type=excelwenjian;
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		// 居中显示
		window.setGravity(Gravity.CENTER);
		//设置布局文件
		window.setContentView(view);
		// Width and height are the full screen size taken in the constructor.
		window.setLayout(width, height);
		//允许弹出输入法
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Views are looked up only after window.setContentView, because dialog.findViewById
		// searches the window's content.
		rl_xiaoshuweiSet = (RelativeLayout) dialog.findViewById(R.id.rl_xiaoshuweiSet);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		et_rename = (EditText) dialog.findViewById(R.id.et_rename);
		et_path = (TextView) dialog.findViewById(R.id.et_path);

		sp_export_type = (NiceSpinner)dialog.findViewById(R.id.sp_export_type);

		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);

		String title=myContext.getString(R.string.zuobiaodaochu);//坐标导出
		tv_dialog_title.setText(title);

		sp_set_zbType = (NiceSpinner) dialog.findViewById(R.id.sp_set_zbType);
		sp_setXsw = (NiceSpinner) dialog.findViewById(R.id.sp_setXsw);

		SpinnerWindow.show(myContext,sp_setXsw,exportXswStr);
		SpinnerWindow.show(myContext,sp_export_type,exportTypeStr);
		// In project mode the pingmianzuobiao option comes first, the xiaoshuwei row is shown and
		// the value starts at 3; otherwise only the three angle formats are offered, the row is
		// hidden and the value is 8.
		if (HelloNeon.GetMapCoor().isProject()){
			rl_xiaoshuweiSet.setVisibility(View.VISIBLE);
			xiaoshuwei = 3;
			exportType =new String[] {pingmianzuobiao,dufenmiao, dufen, du};

		} else {
			rl_xiaoshuweiSet.setVisibility(View.GONE);
			xiaoshuwei = 8;
			exportType =new String[] {dufenmiao, dufen, du};
		}
        SpinnerWindow.show(myContext,sp_set_zbType,exportType);

		sp_set_zbType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tagStr = exportType[position];
				// For example, picking pingmianzuobiao shows the row and resets the value to 3,
				// and any other format hides it and sets 8. In project mode, onClick later
				// replaces this value with the sp_setXsw text whatever format is chosen.
				if (pingmianzuobiao.equals(tagStr)) {
					rl_xiaoshuweiSet.setVisibility(View.VISIBLE);
					xiaoshuwei = 3;
				} else {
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
			public void onItemSelected(AdapterView<?> parent, View itemView,
									   int position, long id) {
				// type is assigned before setText, so the afterTextChanged fired by setText builds
				// the path for the newly chosen type.
				type=exportTypeStr[position];

				if ( type. equals(excelwenjian)) {
					et_rename.setText(getName());
				} else {
					et_rename.setText(getName());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		et_rename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Neither branch runs if type matches neither label, which leaves the old path in
				// place.
				if ( type. equals(excelwenjian)) {
					et_path.setText(excelUtils.getExcelXYFilePath(s.toString()));
				} else if (type.equals(txtwenjian)){
					et_path.setText(excelUtils.getTxtFilePath(s.toString()));
				}
			}
		});
		// At this point type is excelwenjian, so index 0 is selected.
		for (int i = 0; i < exportTypeStr.length; i++) {
			if (exportTypeStr[i].equals(type)) {
				sp_export_type.setSelectedIndex(i);
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String getName() {
		// 以当前日期生成文件名
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String dataStr = sDateFormat.format(curDate);
		String fileName = zuobiao + "-"  + dataStr;// 文件名
		return fileName;
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_dialog_back) {

				dialog.dismiss();
		} else if (id == R.id.bt_dialog_save) {

				// An empty name only shows a toast, and the dialog stays open.
				fileName = et_rename.getText().toString();

                // The format is passed on as the spinner's displayed text, not as an index.
                zuoBiaoType = sp_set_zbType.getText().toString();
				if (HelloNeon.GetMapCoor().isProject()){
					String xiaoshuweiStr=sp_setXsw.getText().toString();
					// The number is parsed only when the text is non-empty, because parseInt would
					// throw on an empty string.
					if (!"".equals(xiaoshuweiStr) && xiaoshuweiStr != null ) {
						xiaoshuwei=Integer.parseInt(xiaoshuweiStr);
					}
				}

				if (fileName.equals("")) {
					String tishi=myContext.getString(R.string.mmbnwk);
					Toast.makeText(myContext, tishi, Toast.LENGTH_SHORT).show();
				} else {
					if (type. equals(excelwenjian)) {
						objectN =0;
						// The existence check uses the same path builder as the path displayed
						// while typing.
						File fileExcel = new File(excelUtils.getExcelXYFilePath(fileName));
						if (fileExcel.exists()) {
							// 存在重复文件名
                             dgShow();
						} else {
                           exportFile();
						}
					} else {
                        objectN=1;
                        File fileF2x = new File(excelUtils.getTxtFilePath(fileName));
                        if (fileF2x.exists()){
                            dgShow();
                        } else {
                            exportFile();
                        }

					}
				}
		}
	}
    /**
     * Asks before overwriting. Confirming runs exportFile with the fields set in onClick;
     * cancelling does nothing and leaves the export dialog open.
     */
    public void dgShow(){
        AlertDialog.Builder builder = new AlertDialog.Builder((myContext));
        builder.setTitle(myContext.getString(R.string.tishi)) ;
        builder.setMessage(myContext.getString(R.string.wjyjczqdfgm)) ;
        builder.setPositiveButton(myContext.getString(R.string.queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                exportFile();
            }

        });
        builder.setNegativeButton(myContext.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });
        builder.create().show();
    }
    private void exportFile(){
        // The export dialog is dismissed only after the writer call returns; any objectN other
        // than 0 or 1 writes nothing and keeps it open.
        switch (objectN ) {

            case 0: // 导出Excel文件
                excelUtils.exportJdExcel( fileName,12,xiaoshuwei,zuoBiaoType);
                dialog.dismiss();
                break;
            case 1: // 导出txt文件
                excelUtils.writeJDTxtToFile(fileName,12,xiaoshuwei,zuoBiaoType);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
