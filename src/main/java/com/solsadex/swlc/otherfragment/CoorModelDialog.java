/*
 * Builds a non-cancelable dialog that lists layer template files and opens one for editing. The
 * constructor creates the window, sizes it and looks up its views, so it must run before
 * showDialog. showDialog reads the absolute path of every file in the template storage folder into
 * modelPaths. Tapping an entry parses that file as XML into CreateLayerModle items and opens
 * LayerModelDialog with them. When LayerModelDialog confirms, the folder is read again into the
 * same modelPaths list and the adapter is told to refresh.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.LayerModelAdapter;
import com.solsadex.swlc.dialog.LayerModelDialog;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;

public class CoorModelDialog implements View.OnClickListener{
	private Context context;
	private TextView tv_newModel;
	private List<String> modelPaths;
	private LayerModelAdapter adapter;
	private ListView lv_layerModel;
	private Dialog view;
	private TextView tv_close;
	private LayerModelDialog layerModelDialog;
	private IQueding iQueding;
	public interface IQueding{
		public void queding(List<IFieldInfo> list,String type,String modelName);
	}
	public void setIQueding(IQueding iQueding){
		this.iQueding = iQueding;
	}
	/**
	 * The context must be an Activity, because it is cast to one to reach its WindowManager.
	 */
	public CoorModelDialog(Context mcontext) {
		this.context = mcontext;
		view = new Dialog(context);
		view.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.setContentView(R.layout.bs_activity_layer_model);

		Window dialogWindow = view.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = DpUtil.getScreenHeight(context);
		p.width = DpUtil.getScreenHeight(context);
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		
		view.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 不可取消
		view.setCancelable(false);
		tv_close = (TextView) view.findViewById(R.id.tv_close);
		tv_newModel = (TextView) view.findViewById(R.id.tv_newModel);
		tv_close.setOnClickListener(this);
		tv_newModel.setOnClickListener(this);
		// 展示当前存在的已有的模板
		lv_layerModel = (ListView) view.findViewById(R.id.lv_layerModel);

		// Created once here and reused by every showDialog call on this instance.
		layerModelDialog = new LayerModelDialog(context);
	}
	
	public void showDialog(IVectorLayer layer,String m_showStr) {
		String baseModPath = PathFile.getLayerModelStoragePath();
		// listFiles returns null when the folder is missing or cannot be read. In that case
		// modelPaths stays empty and the list shows nothing.
		File[] files = new File(baseModPath).listFiles();
		modelPaths = new ArrayList<String>();
		if(files!=null&&files.length>0){
			for(File file:files){
				modelPaths.add(file.getAbsolutePath());
			}
		}
	
		adapter = new LayerModelAdapter(context, modelPaths);
		lv_layerModel.setAdapter(adapter);
		adapter.setIgoLayerModel(new LayerModelAdapter.IgoLayerModel() {
			// If the XML cannot be parsed, the DocumentException is only printed. A null result
			// likewise opens no dialog.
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
				// Clears and refills the same list object that was given to LayerModelAdapter,
				// then asks the adapter to redraw, so the new file set appears without building a
				// new adapter.
				if(modelPaths!=null)modelPaths.clear();
				if(files!=null&&files.length>0){
					for(File file:files){
						modelPaths.add(file.getAbsolutePath());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		view.show();
	}

	/**
	 * Either of the two ids dismisses the dialog. Any other view id does nothing here.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_close) {
			view.dismiss();
		} else if (id == R.id.tv_duozhi_queding) {
			view.dismiss();
		}
	}
}
