/*
 * Shows a non-cancelable, titleless dialog that lists every entry in the layer-model storage
 * folder, and opens a LayerModelDialog with the models parsed from whichever entry the adapter
 * reports. The constructor builds the window and finds its views once. showDialog then re-reads
 * the folder, attaches a fresh adapter and hooks both callbacks each time the dialog is to appear.
 * When the inner dialog confirms, the folder is read again into the same path list and the adapter
 * is told to redraw, so the rows follow the files on disk.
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

/**
 * 选择图层模板的弹窗
 * 
 */
public class CopyOfCoorModelDialog implements View.OnClickListener {

	private Context context;
	private Dialog view;
	private TextView tv_close, tv_newModel;
	private ListView lv_layerModel;
	/** 存放图层模板的路径的list */
	private List<String> modelPaths;
	private LayerModelAdapter adapter;
	private LayerModelDialog layerModelDialog;
	
	private IQueding iQueding;
	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}
	/**
	 * 作用:构造方法,初始化内部变量
	 * @param mcontext
	 */
	public CopyOfCoorModelDialog(Context mcontext) {
		context = mcontext;
		view = new Dialog(this.context);
		view.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view.setContentView(R.layout.bs_activity_layer_model);
		Window dialogWindow = view.getWindow();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

		// The context is cast to Activity here, so building this dialog from any other kind of
		// Context throws ClassCastException.
		WindowManager m = ((Activity) context).getWindow().getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = DpUtil.getScreenHeight(this.context);

		p.width = DpUtil.getScreenHeight(this.context);

		p.alpha = (float) 0.9; // 透明度
		dialogWindow.setAttributes(p);
		view.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Because the dialog is not cancelable, the back key does not close it; it closes only
		// through the dismiss calls in onClick.
		view.setCancelable(false);
		tv_close = (TextView) view.findViewById(R.id.tv_close);
		tv_newModel = (TextView) view.findViewById(R.id.tv_newModel);
		tv_close.setOnClickListener(this);
		tv_newModel.setOnClickListener(this);
		lv_layerModel = (ListView) view.findViewById(R.id.lv_layerModel);
		// One LayerModelDialog is made per instance and reused by every showDialog call.
		layerModelDialog = new LayerModelDialog(this.context);
	}

	public void showDialog(IVectorLayer layer,String m_showStr) {
		
		// 查询已存在的模板路径
		String baseModPath = PathFile.getLayerModelStoragePath();
		// listFiles returns null when the path is not a readable directory; the null check then
		// leaves an empty list. Every entry, folders included, becomes a row, in the order
		// listFiles returns them.
		File files[] = new File(baseModPath).listFiles();
		modelPaths = new ArrayList<String>();
		if (files != null && files.length > 0) {
			for (File file : files) {
				modelPaths.add(file.getAbsolutePath());
			}
		}

		adapter = new LayerModelAdapter(context, modelPaths);
		lv_layerModel.setAdapter(adapter);
		adapter.setIgoLayerModel(new LayerModelAdapter.IgoLayerModel() {

			@Override
			public void goModle(String path, String name) {
				try {
					// A DocumentException is only printed, and a null result is skipped; in both
					// cases no inner dialog opens.
					List<CreateLayerModle> models = XmlUtils.getMedelByXML(path);
					if (models != null) {
						layerModelDialog.dialogShow(models, name);
					}
				} catch (DocumentException e) {

					e.printStackTrace();
				}
			}
		});
		// Each showDialog call replaces this listener on the shared inner dialog, so only the
		// latest list and adapter are refreshed.
		layerModelDialog.setIQueding(new LayerModelDialog.IQueding() {

			@Override
			public void queding() {
				// 更新列表
				String baseModPath = PathFile.getLayerModelStoragePath();
				File files[] = new File(baseModPath).listFiles();
				// The same list object the adapter holds is cleared and refilled, which is what
				// lets notifyDataSetChanged show the new files; showDialog has already set it
				// before this listener exists.
				if (modelPaths != null)
					modelPaths.clear();
				if (files != null && files.length > 0) {
					for (File file : files) {
						modelPaths.add(file.getAbsolutePath());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		view.show();
	}

	@Override
	public void onClick(View v) {
		// The close case matches tv_close, whose listener is attached in the constructor.
		switch (v.getId()) {
		case R.id.tv_close:
			view.dismiss();
			break;

		case R.id.tv_duozhi_queding:
			view.dismiss();
			break;
		default:
			break;
		}
	}

	public interface IQueding {
		public void queding(List<IFieldInfo> result, String modelName, String showString);
	}

}
