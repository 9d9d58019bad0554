/*
 * Shows a full-screen dialog that lists layer template files and lets the user open an existing
 * one or start a new one. Each call to dialogshow builds the dialog, the adapter and a
 * LayerModelDialog from scratch and reads the template storage folder again. Tapping an entry
 * parses that file's XML and opens LayerModelDialog with the result. The new-model button opens
 * LayerModelDialog with no items and no name. Its confirm callback refills modelPaths from the
 * folder and refreshes the list.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.LayerModelAdapter;
import com.solsadex.swlc.dialog.LayerModelDialog;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;

public class CoorModelFragment implements View.OnClickListener{
	private Context activity;
	private TextView tv_newModel;
	private List<String> modelPaths;
	private LayerModelAdapter adapter;
	private ListView lv_layerModel;
	private Dialog dialog;
	private TextView tv_close;
	private LayerModelDialog layerModelDialog;
	public CoorModelFragment(Context context) {
		this.activity = context;
		
	}

	/**
	 * Every call creates a new Dialog and a new LayerModelDialog, so nothing carries over from an
	 * earlier showing.
	 */
	public void dialogshow() {
		dialog = new Dialog(activity,R.style.Dialog_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bs_activity_layer_model);
		dialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The view lookups come after show, but they depend only on setContentView above.
		dialog.show();
		
		tv_close = (TextView) dialog.findViewById(R.id.tv_close);
		tv_newModel = (TextView) dialog.findViewById(R.id.tv_newModel);
	
		tv_close.setOnClickListener(this);
		tv_newModel.setOnClickListener(this);
	
		// 展示当前存在的已有的模板
		lv_layerModel = (ListView) dialog.findViewById(R.id.lv_layerModel);
		String baseModPath = PathFile.getLayerModelStoragePath();
		// A missing or unreadable folder makes listFiles return null, which leaves the list empty.
		File[] files = new File(baseModPath).listFiles();
		modelPaths = new ArrayList<String>();
		if(files!=null&&files.length>0){
			for(File file:files){
				modelPaths.add(file.getAbsolutePath());
			}
		}
	
		adapter = new LayerModelAdapter(activity, modelPaths);
		lv_layerModel.setAdapter(adapter);
		// Created before both listeners below are registered, because each of them refers to it.
		layerModelDialog = new LayerModelDialog(activity);
		
		adapter.setIgoLayerModel(new LayerModelAdapter.IgoLayerModel() {
			public void goModle(String modelPath, String modelName) {
				try {
					List<CreateLayerModle> list = XmlUtils.getMedelByXML(modelPath);
					if(list!=null){
						layerModelDialog.dialogShow(list, modelName);
					}
				} catch (DocumentException e) {
					e.printStackTrace();
				}
			}

		});

		layerModelDialog.setIQueding(new LayerModelDialog.IQueding() {
			public void queding() {
				String baseModPath = PathFile.getLayerModelStoragePath();
				File[] files = new File(baseModPath).listFiles();
				// The list is refilled in place, so the adapter built above sees the new paths
				// after notifyDataSetChanged.
				if(modelPaths!=null)modelPaths.clear();
				if(files!=null&&files.length>0){
					for(File file:files){
						modelPaths.add(file.getAbsolutePath());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_close) {
			dialog.dismiss();
		} else if (id == R.id.tv_newModel) {
			// Passing null for both the item list and the name asks LayerModelDialog for a blank
			// template.
			layerModelDialog.dialogShow(null,null);
		}
	}
}
