/*
 * Collects export options for the current layer and writes the chosen records as an Excel file,
 * f2x layer, shapefile or GPX file. dialogShow must be called first: it stores the selected ids,
 * display fields, database path and filter, builds the views and creates the handler. Saving fills
 * datas either from the selection or from a background query, then posts message 2. The handler
 * validates the input, checks whether the target file exists, and calls method either directly or
 * after dgShow's confirmation. The fields type, fileName, datas and objectN carry state between
 * these steps, and the shapefile export reports its progress through message 1.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExportDataDialog implements View.OnClickListener {
	private Dialog dialog;
	private Button bt_dialog_back, bt_dialog_save;
	private EditText et_rename;
	private TextView et_path;
	private RadioGroup radiogroup_export;
	private TextView tv_dialog_title;

	private NiceSpinner sp_export_type;
	/**
	 * The order of these labels matches the spinner positions; onItemSelected maps a position back
	 * to its label, and that label becomes type.
	 */
	String[] exportTypeStr = {
			RtsApp.getContextObject().getString(R.string.excelwenjian),
			RtsApp.getContextObject().getString(R.string.f2xtuceng),
			RtsApp.getContextObject().getString(R.string.shpwenjian),
			RtsApp.getContextObject().getString(R.string.gpxwenjian) };
	/**
	 * The export kind is identified by comparing this localized label, not by an index, in both
	 * the text watcher and the handler.
	 */
	String type = RtsApp.getContextObject().getString(R.string.excelwenjian);// 默认导出类型为excel文件
	String fileName = "";

	private Activity myContext;
	private ExcelUtils excelUtils;
	private ShowFieldInfo[] zdmap;

	private RadioButton rb_export_selected, rb_export_alldatas;
	private String dbPath;
	BaseDialog baseDialog;
	List<Long> selectXbid = new ArrayList<Long>();
	private String where;
	private ProgressDialog progressDialog;
	private Handler handler;
	public ExportDataDialog(Activity context) {
		this.myContext = context;
		excelUtils = new ExcelUtils(myContext);
		baseDialog = new BaseDialog(myContext);
		// The progress dialog is created once and reused; setMax and setProgress are later driven
		// by message 1 during shapefile export.
		progressDialog = new ProgressDialog(myContext);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.daochujindu);
		progressDialog.setProgress(0);
		
		datas = new ArrayList<Long>();

	}

	public void dialogShow(List<Long> selectXbid,ShowFieldInfo[] displayProperty,
			String dbPath, String where) {
		this.selectXbid = selectXbid;
		this.zdmap = displayProperty;
		this.dbPath = dbPath;
		this.where = where;
		dialog = baseDialog.getDialog(R.layout.bs_dialog_excel_rename_data,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		et_rename = (EditText) dialog.findViewById(R.id.et_rename);
		et_path = (TextView) dialog.findViewById(R.id.et_path);
		sp_export_type = (NiceSpinner) dialog
				.findViewById(R.id.sp_export_type);

		rb_export_selected = (RadioButton) dialog
				.findViewById(R.id.rb_export_selected);
		rb_export_alldatas = (RadioButton) dialog
				.findViewById(R.id.rb_export_alldatas);
		radiogroup_export = (RadioGroup) dialog
				.findViewById(R.id.radiogroup_export);

		rb_export_selected.setSelected(true);
		rb_export_alldatas.setSelected(false);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);

		tv_dialog_title.setText(R.string.shujudaochu);

		SpinnerWindow.show(myContext, sp_export_type, exportTypeStr);

		sp_export_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {
						// Picking a kind regenerates the default name, and the text watcher then
						// recomputes the displayed path for that kind.
						type = exportTypeStr[arg2];
						// 默认文件名
						et_rename.setText(getName());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		et_rename.addTextChangedListener(new TextWatcher(){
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
				// Each kind has its own path builder. A label matching none of the four leaves the
				// old path shown.
				if (type.equals(myContext.getString(R.string.excelwenjian))) {
					et_path.setText(excelUtils.getExcelFilePath(s.toString()));
				} else if(type.equals(myContext.getString(R.string.f2xtuceng))){
					et_path.setText(excelUtils.getF2xFilePath(s.toString()));
				}else if(type.equals(myContext.getString(R.string.shpwenjian))){
					et_path.setText(getshpFilePath(s.toString()));
				}else if(type.equals(myContext.getString(R.string.gpxwenjian))){
					et_path.setText(excelUtils.getgpxFilePath(s.toString()));
				}
			}
			
		});

		
		// Preselects the spinner entry that matches the current type. On the first show this is
		// the Excel entry.
		for (int i = 0; i < exportTypeStr.length; i++) {
			if (exportTypeStr[i].equals(type))
				sp_export_type.setSelectedIndex(i);

		}
		
		
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Message 1 carries the current count in arg1 and the total in arg2. When they are
				// equal, for example 250 and 250, the export is done and the dialog is dismissed.
				if (msg.what==1) {
					int curprogress=msg.arg1;
					int allprogress=msg.arg2;
					progressDialog.setProgress(curprogress);
					progressDialog.setMax(allprogress);
					if (Math.abs(curprogress - allprogress)==0) {
						progressDialog.dismiss();
						Toast.makeText(myContext,myContext.getString(R.string.daochuchenggong), Toast.LENGTH_SHORT).show();

					}
				}else if(msg.what==2){
					PromUtil.dismissLodingDialog();
					// Checks run in order: no ids, then an empty name; only then is the target
					// file resolved.
					if (datas.size()<=0) {
						Toast.makeText(myContext,myContext.getString(R.string.wczdsjhsxsjyfsgbqcxcx), Toast.LENGTH_SHORT).show();

					}else if(fileName.equals("")){
						Toast.makeText(myContext,myContext.getString(R.string.mmbnwk), Toast.LENGTH_SHORT).show();

					}else{
						// objectN picks the branch in method: 0 Excel, 1 f2x, 3 GPX, and 2 for the
						// final else, which covers the shapefile label. An existing target file
						// first asks for overwrite confirmation through dgShow.
						if (type.equals(myContext.getString(R.string.excelwenjian))) {
							objectN=0;
							File fileExcel = new File(excelUtils
									.getExcelFilePath(fileName));
							if (fileExcel.exists()) {
								dgShow();
							} else {

								method();
							}
						} else if (type.equals(myContext.getString(R.string.f2xtuceng))) {
							objectN=1;
							File fileF2x = new File(excelUtils.getF2xFilePath(fileName));
							if (fileF2x.exists()) {
								dgShow();
							} else {
								
								method();
							}
						}else if(type.equals(myContext.getString(R.string.gpxwenjian))){
							objectN=3;
							File filegpx=new File(excelUtils.getgpxFilePath(fileName));
							if (filegpx.exists()) {
								dgShow();
							} else {
								
								method();
							}
						} 
						else{
							objectN=2;
							File fileF2x = new File(getshpFilePath(fileName));
							if (fileF2x.exists()) {
								dgShow();
							} else {
								
								method();
							}
						}
					}
					   
				}
			};
		};
		

		// The helper database path is derived from the current layer's file, so it follows
		// whichever layer is current when the dialog opens.
		excelUtils.setDbHelper(getLayerdbpath());

	}

	private String getName() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String dataStr = sDateFormat.format(curDate);
		// The default name is the layer name, a hyphen, then a timestamp in the pattern
		// yyyy-MM-dd-HH-mm-ss.
		return getLayerName() + '-' + dataStr;
	}

	private String getLayerName() {
		String f2xName = RtsApp.getICxFragmenty().getCurrentLayer()
				.GetLayerName();// 获取要导的层名称
		// Drops the last four characters, for example roads.abc becomes roads. The layer name
		// therefore has to be at least four characters long.
		return f2xName.substring(0, f2xName.length() - 4);
	}

	private String getLayerdbpath() {
		String f2xName = RtsApp.getICxFragmenty().getCurrentLayer()
				.GetLayerPath();// 获取要导的层路径
		// Replaces everything from the last dot with .db: /data/roads.abc becomes /data/roads.db.
		return f2xName.substring(0, f2xName.lastIndexOf("."))+".db";
	}

	public String getExcelFilePath(String fileName) {
		// Builds export path + layer name + "/" + fileName + ".xls", with no separator added
		// between the export path and the layer name.
		String excelPth = PathFile.getExportPath() + getLayerName() + "/" + fileName
				+ ".xls";
		return excelPth;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_dialog_back) {
			dialog.dismiss();
		} else if (id == R.id.bt_dialog_save) {
			// fileName is captured at click time, so the handler and method use this value even if
			// the text changes later.
			fileName=et_rename.getText().toString();
	
			int exportType = radiogroup_export.getCheckedRadioButtonId();
			if (exportType ==R.id.rb_export_selected ) {
				// In selected mode the ids are copied and message 2 is queued at once on the main
				// thread.
				datas.clear();
				datas.addAll(selectXbid);
				handler.sendEmptyMessage(2);
			}else if(exportType ==R.id.rb_export_alldatas){
				datas.clear();
				PromUtil.showLodingDialog(myContext, myContext.getString(R.string.dcsjhzqsh));
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						 // Reads only the rygid column of DefTabRTS under the stored filter. A
						 // null or empty result leaves datas empty, which the handler reports.
						 List<ContentValues> query = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath,"DefTabRTS")
								   .getQuery(Arrays.asList("rygid"), where,null);
						    if (query!=null&&query.size()>0) {
								for (ContentValues c : query) {
									datas.add(c.getAsLong("rygid"));
								}
							}
							// Message 2 is sent after datas is filled, so the handler sees the
							// complete list.
							handler.sendEmptyMessage(2);
					}
				}).start();
			}else{
				Toast.makeText(myContext, myContext.getString(R.string.qxzyzdcfs), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 文件存在询问确定取消对话框
	 */
	public void dgShow(){
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle(R.string.tishi);
		builder.setMessage(myContext.getString(R.string.wjyjczqdfgm));
		builder.setPositiveButton(R.string.queding,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						// Only the confirm button continues; cancelling leaves the form open so
						// the name can be changed.
						method();
					}
				});
		builder.setNegativeButton(R.string.quxiao,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						
					}
				});
		builder.create().show();
	}
	
	private List<Long>datas;
	int objectN=0;
	private void method(){	
						switch (objectN) {
						case 0:
							// The form is dismissed before the synchronous Excel write.
							// initcxExcel prepares the workbook and sheet, and the write call
							// fills it from the ids.
							dialog.dismiss();
						    String sheetName =	RtsApp.getICxFragmenty().getCurrentLayer().GetLayerName();
						    excelUtils.initcxExcel(fileName, getLayerName(),sheetName, zdmap,datas);
							excelUtils.writeCXObjListToExcel(datas, fileName, zdmap, myContext);
							break;
						case 1:
							// The native exporters take a primitive long array, so the boxed ids
							// are unboxed one by one.
							long[] xbidsSrc = new long[datas.size()];
							for (int i = 0; i < datas.size(); i++) {
								xbidsSrc[i] = datas.get(i);
							}
							excelUtils.exportF2x(xbidsSrc, fileName);
							dialog.dismiss();
							break;
						case 2:
							  // The shapefile conversion runs on its own thread. This handler and
							  // code 1 are passed in, so progress updates arrive as message 1 on
							  // the main thread.
							  progressDialog.show();
							  new Thread(new Runnable() {
								
								@Override
								public void run() {
									long[] xbidsSrc=new long[datas.size()];
									for (int i = 0; i < datas.size(); i++) {
										xbidsSrc[i]=datas.get(i);	
									}
									String shpfile = getshpFilePath(fileName);
									// The companion file sits beside the shapefile:
									// .../roads/f1.shp gives .../roads/f1.xml, which is filled by
									// copying PathFile.getRmpPath().
									String fujiaXml = shpfile.substring(0, shpfile.lastIndexOf("/"))+"/"+fileName+".xml";
									HelloNeon.TransRYGToShp(RtsApp.getICxFragmenty().getCurrentLayer().GetLayerPath(), shpfile, xbidsSrc, handler, 1);
									Utils.CopyFile(PathFile.getRmpPath(), fujiaXml);
								}
							}).start();
							  // The form closes immediately while the progress dialog stays up
							  // until message 1 reports completion.
							  dialog.dismiss();
							break;
						case 3:
							long[] xbidsgpx=new long[datas.size()];
							for (int i = 0; i < datas.size(); i++) {
								xbidsgpx[i]=datas.get(i);
							}
							excelUtils.exportgpx(xbidsgpx, fileName);
							dialog.dismiss();
							break;
						default:
							break;
						}
	}
	
	
	public String getshpFilePath(String fileName){
    	String layername =RtsApp.getICxFragmenty().getCurrentLayer().GetLayerName();
    	// Unlike getLayerName, this strips from the last dot, so roads.abc with name f1 gives
    	// exportPath + roads/f1.shp.
    	String name= layername.substring(0, layername.lastIndexOf("."));	
    	String shpPath = PathFile.getExportPath()+name+"/"+fileName+".shp";
    	File file=new File(PathFile.getExportPath()+name);
    	// The folder is created as a side effect, including when only the text watcher previews a
    	// path.
    	if (!file.exists()) {
			file.mkdirs();
		}
    	return shpPath;

    }
	public boolean isShowDialog() {
		// Returns false before dialogShow has created the dialog.
		if (dialog != null)
			return dialog.isShowing();
		return false;
	}
}
