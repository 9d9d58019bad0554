/*
 * Exports a vector layer to a shapefile placed in the export directory, in a subfolder named after
 * the layer without its extension. dialogShow builds the rename dialog, defaults the name to the
 * layer name, keeps the path preview in step with the name, and creates the Handler that drives
 * the progress bar. Save checks the name and asks before overwriting an existing .shp, then method
 * runs the conversion on a background thread that reports to the handler and afterwards copies an
 * xml file next to the shapefile. dialogShow must run before onClick or getshpFilePath, since both
 * use the stored layer and the handler.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出  shp文件   弹框
 */
public class ExportShpDialog implements View.OnClickListener {
	private Context myContext;
	private IVectorLayer layer;
	private TextView tv_dialog_title;
	private EditText et_rename;
	private TextView et_path;
	private Button bt_dialog_back, bt_dialog_save;
	private Dialog dialog;
	private RelativeLayout rl_exshp;
	/**
	 * Created once, not cancellable, with a horizontal bar; it is reused for every export from
	 * this instance.
	 */
	private ProgressDialog progressDialog;
	private String daochujindu,daochushp;

	String fileName = "";
	List<Long> selectXbid = new ArrayList<Long>();
	int objectN = 0;

	BaseDialog baseDialog;



	public ExportShpDialog(Context context) {
		myContext = context;
		baseDialog = new BaseDialog(myContext);
		progressDialog = new ProgressDialog(myContext);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		daochujindu = myContext.getString(R.string.daochujindu);
		daochushp = myContext.getString(R.string.daochushp);
		progressDialog.setTitle(daochujindu);
		progressDialog.setProgress(0);
	}

	public void dialogShow(IVectorLayer layer) {
		//保存图层
		this.layer = layer;
		dialog = baseDialog.getDialog(R.layout.bs_dialog_shap_rename, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
		bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
		et_rename = (EditText) dialog.findViewById(R.id.et_rename);
		et_path = (TextView) dialog.findViewById(R.id.et_path);
		rl_exshp = (RelativeLayout) dialog.findViewById(R.id.rl_exshp);
		rl_exshp.setVisibility(View.GONE);
		bt_dialog_back.setOnClickListener(this);
		bt_dialog_save.setOnClickListener(this);
		tv_dialog_title.setText(daochushp);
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
					et_path.setText(getshpFilePath(s.toString()));
			}

		});
		//获得图层名称,设置默认名  显示
		String layername = layer.GetLayerName();
		// The layer name must contain a '.'; for "parcels.x" the default name is "parcels", and
		// without a dot substring gets -1 and throws.
		String name = layername.substring(0, layername.lastIndexOf("."));
		et_rename.setText(name);
		// Messages with what 1 carry current progress in arg1 and the total in arg2; when they
		// match, for example 50 and 50, the bar closes and a success toast appears.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					int curprogress = msg.arg1;
					int allprogress = msg.arg2;
					progressDialog.setProgress(curprogress);
					progressDialog.setMax(allprogress);
					if (Math.abs(curprogress - allprogress) == 0) {
						progressDialog.dismiss();
						Toast.makeText(myContext, myContext.getString(R.string.daochuchenggong),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.bt_dialog_back) {
			dialog.dismiss();
		} else if (viewId == R.id.bt_dialog_save) {

			fileName = et_rename.getText().toString();
			if (fileName.equals(""))
				Toast.makeText(myContext, myContext.getString(R.string.mmbnwk), Toast.LENGTH_SHORT)
						.show();
			else {
				objectN = 2;
				// Only the .shp file is checked; an existing xml file of the same name does not
				// trigger the overwrite prompt.
				File fileF2x = new File(getshpFilePath(fileName));
				if (fileF2x.exists()) {
					dgShow();
				} else {
					method();
				}
			}
		}
	}

	/**
	 * Confirming runs method; cancelling keeps the rename dialog open for another name.
	 */
	public void dgShow() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				myContext);
		builder.setTitle(myContext.getString(R.string.tishi));
		builder.setMessage(myContext.getString(R.string.wjyjczqdfgm));
		builder.setPositiveButton(myContext.getString(R.string.queding), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				method();
			}

		});
		builder.setNegativeButton(myContext.getString(R.string.quxiao), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}

		});

		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Null until dialogShow assigns it, and it is passed to the conversion so progress messages
	 * reach the progress dialog.
	 */
	private Handler handler;

	private void method() {

		// The progress dialog is shown and the rename dialog closed right away, without waiting
		// for the thread, so progress is reported only through the handler.
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String shpPath = getshpFilePath(fileName);
				// Swaps the .shp file for fileName.xml in the same folder, for example
				// export/parcels/a.shp becomes export/parcels/a.xml; the copy runs after the
				// conversion call returns.
				String fujiaXml = shpPath.substring(0,
						shpPath.lastIndexOf("/")) 
						+ "/" + fileName + ".xml";// 与shp文件同名的附加xml文件
				HelloNeon.TransRYGToShpEx(layer.GetLayerPath(), shpPath,
						null, handler, 1);
				Utils.CopyFile(PathFile.getRmpPath(), fujiaXml);
			}
		}).start();
		dialog.dismiss();
	}

	/***
	 * 获得生成的shp文件格式的路径 判断文件夹是否存在 不存在创建文件夹
	 */
	public String getshpFilePath(String fileName) {
		//获得图层名称
		String layername = layer.GetLayerName();
		String name =layername.substring(0, layername.lastIndexOf("."));

		// Concatenation assumes getExportPath ends with a separator; with name "parcels" and file
		// "a" this gives export path + "parcels/a.shp".
		String shpPath = PathFile.getExportPath() + name + "/" + fileName + ".shp";
		File file = new File(PathFile.getExportPath() + name);
		// The folder is created as a side effect, which also happens on every name edit because
		// afterTextChanged calls this method.
		if (!file.exists())
			file.mkdirs();

		return shpPath;
	}

}
