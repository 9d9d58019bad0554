/*
 * Lets the user name a layer template and saves the map's current vector layers as an XML template
 * file. dialogShow builds the dialog and wires its close and confirm views. Confirm checks the
 * name, appends ".xml" and asks before overwriting an existing file. saveLayerModel then copies
 * each layer's .tab and .idt files into the tab storage folder and writes one CreateLayerModle per
 * layer through XmlUtils. dialogShow must run before dissMissDialog, because only dialogShow
 * creates the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图层模板保存
 */
public class SaveModelDialog {

	private IQueding iQueding;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	private Context context;

	private TextView tv_model_close;
	private TextView tv_save_ok;
	private EditText et_model_name;

	private int screenheight;
	private int screenwidth;
	private DisplayMetrics dm;

	private BaseDialog baseDialog;

	private IMap m_IMap;
	private Dialog dialog;
	private IMapView m_IMapView;

	/**
	 * The map is taken from the view once, but its layers are read only when a save runs.
	 */
	public SaveModelDialog(Context context, IMapView iMapView) {
		this.context = context;
		baseDialog = new BaseDialog(context);
		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;

		m_IMapView = iMapView;
		m_IMap = m_IMapView.getMap();
	}

	public void dialogShow() {
		// Each call builds a new dialog sized to its content and binds listeners to the new views.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_save_model,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_model_close = (TextView) dialog.findViewById(R.id.tv_model_close);
		tv_save_ok = (TextView) dialog.findViewById(R.id.tv_save_ok);
		et_model_name = (EditText) dialog.findViewById(R.id.et_model_name);

		tv_model_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissMissDialog();
			}
		});

		tv_save_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String modelNamestr = et_model_name.getText().toString();
				// An empty name shows a toast and leaves the dialog open so the user can type one.
				if (modelNamestr == null || modelNamestr.equals("")) {
					Toast.makeText(context, "模板名称不能为空！", 3)
							.show();
					return;
				}
				// The name "roads" becomes "roads.xml". It is kept in a field so the overwrite
				// prompt's listener saves under the same name.
				modelName = modelNamestr + ".xml";

				// The path is joined by plain concatenation, so the storage path is expected to
				// end with a separator.
				File modelfile = new File(
						PathFile.getLayerModelStoragePath() + modelName);
				if (modelfile.exists()) {
					// Confirming saves and closes both the prompt and this dialog. Cancelling
					// closes only the prompt, so the name can be edited.
					new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("已经存在同名的图层模板,确定要覆盖吗？")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											saveLayerModel(m_IMap, modelName);
											dialog.dismiss();
											dissMissDialog();
										}
									})
							.setNegativeButton(R.string.quxiao,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					// With no name clash, the template is saved and the dialog closes at once.
					saveLayerModel(m_IMap, modelName);
					dissMissDialog();
				}

			}
		});

	}

	public interface IQueding {
		void queding(String roadno);
	}

	private String modelName;

	public void dissMissDialog() {
		dialog.dismiss();
	}

	/**
	 * Builds one model entry per vector layer of the map and writes them all to the template file
	 * named modelName.
	 */
	private void saveLayerModel(IMap m_IMap, String modelName) {
		List<CreateLayerModle> f2xList = new ArrayList<CreateLayerModle>();

		IVectorLayer vl[] = m_IMap.getVectorLayers();
		// A map with no vector layers writes no file at all, even though the caller still closes
		// the dialog.
		if (vl != null && vl.length > 0) {
			for (IVectorLayer iVectorLayer : vl) {
				// The trajectory layer, named by R.string.guiji plus ".f2x", is left out of the
				// template.
				if (iVectorLayer.GetLayerName().equals(
						context.getString(R.string.guiji) + ".f2x")) // 轨迹设备不保存
					continue;
				CreateLayerModle d_model = new CreateLayerModle();
				d_model.setF2x(true);
				d_model.setLayerType(iVectorLayer.getShapType());
				String layerPath = iVectorLayer.GetLayerPath();
				// Keeps the directory including its trailing slash: "/data/roads.f2x" gives
				// "/data/".
				String tabPath = layerPath.substring(0,
						layerPath.lastIndexOf("/") + 1);
				String layerName = iVectorLayer.GetLayerName();
				// Strips the extension: "roads.f2x" gives "roads". A name with no dot makes
				// lastIndexOf return -1, and substring then throws.
				String tabName = layerName.substring(0,
						layerName.lastIndexOf("."));
				// Sidecar files missing from the layer folder are skipped by CopyFile without
				// notice.
				CopyFile(tabPath, PathFile.getTabStoragePath(), tabName + ".tab");
				CopyFile(tabPath, PathFile.getTabStoragePath(), tabName + ".idt");
				// The model points at the copied .tab file, not at the layer's own folder.
				d_model.setSourcePath(PathFile.getTabStoragePath() + tabName
						+ ".tab");
				d_model.setLocalSourceName(tabName);
				f2xList.add(d_model);
			}
			// A write failure is only printed. The user gets no message and the dialog still
			// closes.
			try {
				XmlUtils.createXmlByModles(
						PathFile.getLayerModelStoragePath() + modelName,
						f2xList);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies yuanPath/name to muBiaoPath + name in 1 KB chunks, overwriting any existing target.
	 * It does nothing if the source file is absent.
	 */
	private void CopyFile(String yuanPath, String muBiaoPath, String name) {
		try {
			File yuanFile = new File(yuanPath, name);
			if (yuanFile.exists()) {
				InputStream myInput;
				myInput = new FileInputStream(yuanFile);
				File muBiaoFile = new File(muBiaoPath, name);
				String outFileName = muBiaoPath + name;
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
