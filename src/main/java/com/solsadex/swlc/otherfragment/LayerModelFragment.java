/*
 * Lists every file in the layer model storage folder and lets the user view or edit one, or create
 * a new one, in LayerModelDialog. Tapping an entry parses its XML into CreateLayerModle objects
 * and opens the dialog with them. The new button opens the dialog with no model. After the dialog
 * confirms, the folder is rescanned into the same list the adapter holds. Closing goes through
 * iMainActivity, which setIMapActivity must supply first.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.adapter.LayerModelAdapter;
import com.solsadex.swlc.dialog.LayerModelDialog;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.fragment.BaseFragment;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;

public class LayerModelFragment extends BaseFragment implements android.view.View.OnClickListener
{
	private TextView tv_close, tv_newModel;

	private ListView lv_layerModel;
	private IMainActivity iMainActivity;
	private Activity activity;
	private List<String> modelPaths;
	private LayerModelAdapter adapter;
	private LayerModelDialog layerModelDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bs_activity_layer_model, container, false);
		activity = getActivity();
		tv_close = (TextView) view.findViewById(R.id.tv_close);
		tv_newModel = (TextView) view.findViewById(R.id.tv_newModel);

		tv_close.setOnClickListener(this);
		tv_newModel.setOnClickListener(this);

		lv_layerModel = (ListView) view.findViewById(R.id.lv_layerModel);

		String baseModPath = PathFile.getLayerModelStoragePath();
		// listFiles returns null if the folder is missing; the check leaves the list empty then,
		// and any entry is added without filtering by type.
		File[] files = new File(baseModPath).listFiles();
		modelPaths = new ArrayList<>();
		if (files != null && files.length > 0) {
			for (File file : files) {
				modelPaths.add(file.getAbsolutePath());
			}
		}
		adapter = new LayerModelAdapter(activity, modelPaths);
		lv_layerModel.setAdapter(adapter);
		layerModelDialog = new LayerModelDialog(activity);
		// 查看,编辑模板
		adapter.setIgoLayerModel(new LayerModelAdapter.IgoLayerModel() {
			@Override
			public void goModle(String path, String name) {
				try {
					// A parse failure is only printed and a null result is skipped; in both cases
					// no dialog opens.
					List<CreateLayerModle> models = XmlUtils.getMedelByXML(path);
					if (models != null) {
						layerModelDialog.dialogShow(models,name);
					}
				} catch (DocumentException e) {
					e.printStackTrace();
				}
			}
		});

		// 模板添加成功,刷新
		layerModelDialog.setIQueding(new LayerModelDialog.IQueding() {
			@Override
			public void queding() {
				String baseModPath = PathFile.getLayerModelStoragePath();
				File[] files = new File(baseModPath).listFiles();
				if (modelPaths != null) {
					// The same list instance the adapter holds is cleared and refilled, which is
					// why notifyDataSetChanged is enough to refresh it.
					modelPaths.clear();
				}
				if (files != null && files.length > 0) {
					for (File file : files) {
						modelPaths.add(file.getAbsolutePath());
					}
				}
				adapter.notifyDataSetChanged();

			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_close) {
			// iMainActivity is set only by setIMapActivity, so it must be called before this
			// click.
			iMainActivity.inAndOutOtherFragment(null, false);

		} else if (id == R.id.tv_newModel) {
			// Null model and name open the dialog for a new model.
			layerModelDialog.dialogShow(null, null);
		}
	}

	@Override
	public void setFragmentValue(Object object) {
		
	}

	@Override
	public Object getFragmentValue() {
		return null;
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void setIMapActivity(IMainActivity IMainActivity) {
		iMainActivity = IMainActivity;
		
	}
}
