/*
 * Shows a dialog that runs an overlay area statistic between the layer passed to dialogShow and
 * one other vector layer the user picks. dialogShow fills the first spinner with candidate layers.
 * Choosing a layer refills the second spinner with that layer's fields, and choosing a field sets
 * the field name used in the query. The query button starts a worker thread that calls
 * HelloNeon.StatisticsClassifyAreaByField. The thread stores the result in adapterDate and sends
 * message 1, so the handler fills the list on the UI thread. dialogShow must run before the query
 * button does anything, because it registers the button's listener and captures the reference
 * layer.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.DeJiafenxiListAdapter;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PromUtil;

import java.util.ArrayList;
import java.util.List;

public class DieJiafenxiDialog implements View.OnClickListener {

	private Context myContext;
	public Dialog myDialog;

	private NiceSpinner spin_tongji;
	private NiceSpinner spin_tongji_ziduan;

	private List<String> layerStr;
	private List<IVectorLayer> canSelectLayer;
	private List<String> layerZiduanStr;
	private List<ShowFieldInfo> canSelectFileid;

	private RelativeLayout rl_chaxun;
	private ListView lv_Result;
	private TextView tv_back;

	private IMap m_map;
	private DeJiafenxiListAdapter adapter;
	private Handler handler;

	/**
	 * Path of the layer chosen in the first spinner and name of the field chosen in the second;
	 * both are set by the spinner listeners and read by the worker thread.
	 */
	private String jlayeridtStat;
	private String filedStat;

	/**
	 * Reference side of the statistic, taken from the layer passed to dialogShow: its path and its
	 * selected feature ids.
	 */
	private String jlayeridtRef;
	private long[] fidsRef;

	private boolean exit = false;

	/**
	 * Written by the worker thread and read by the handler once message 1 arrives, so the result
	 * is only shown after the thread has assigned it.
	 */
	private StructDef.ClassifyArea[] adapterDate;

	private String mykyytjdmtc = "";
	private String zzjxdjfxqsh = "";

	private IQueding iQueding;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	public DieJiafenxiDialog(Context context) {
		myContext = context;
		myDialog = new Dialog(myContext);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int width = ((int) (DpUtil.getScreenWidth(myContext) * 0.9));

		// myDialog is reassigned to the layout-based dialog, so every findViewById below searches
		// this layout. The width is 90% of the screen, truncated by the int cast, e.g. 1080 px
		// gives 972.
		myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_diejiafenxi, width, LayoutParams.WRAP_CONTENT);
		spin_tongji = (NiceSpinner) myDialog.findViewById(R.id.spin_tongji);
		spin_tongji_ziduan = (NiceSpinner) myDialog.findViewById(R.id.spin_tongji_ziduan);
		rl_chaxun = (RelativeLayout) myDialog.findViewById(R.id.rl_chaxun);
		lv_Result = (ListView) myDialog.findViewById(R.id.lv_Result);

		tv_back = (TextView) myDialog.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		// Message 1 is the only case handled. It closes the loading dialog and swaps in a new
		// adapter only for a non-empty result, so a null or empty result leaves the empty list set
		// before the query.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					PromUtil.dismissLodingDialog();
					if (DieJiafenxiDialog.this.adapterDate != null && DieJiafenxiDialog.this.adapterDate.length > 0) {
						adapter = new DeJiafenxiListAdapter(myContext, adapterDate);
						lv_Result.setAdapter(adapter);
					}
					break;
				default:
					break;
				}
			}
		};

		// Both texts are read once: the toast shown when no layer qualifies and the loading text
		// shown during the query.
		mykyytjdmtc = context.getString(R.string.mykyytjdmtc);
		zzjxdjfxqsh = context.getString(R.string.zzjxdjfxqsh);
	}

	public void dialogShow(IVectorLayer selectLayer) {

		String guijiStr = myContext.getString(R.string.guiji);

		// The map is fetched on every call, so the layer list reflects the layers loaded at the
		// moment the dialog opens.
		m_map = RtsApp.getIMapFragmenty().getIMap();

		layerStr = new ArrayList<String>();
		layerZiduanStr = new ArrayList<String>();
		canSelectFileid = new ArrayList<ShowFieldInfo>();
		canSelectLayer = new ArrayList<IVectorLayer>();

		IVectorLayer[] allLayers = m_map.getVectorLayers();

		jlayeridtRef = selectLayer.GetLayerPath();
		fidsRef = selectLayer.getSelectXbIds();

		if (adapterDate != null) {
			adapterDate = null;
		}
		// Clears results from an earlier run so the list starts empty each time the dialog is
		// shown.
		adapter = new DeJiafenxiListAdapter(myContext, new StructDef.ClassifyArea[0]);
		lv_Result.setAdapter(adapter);

		// 跳过当前图层、轨迹图层以及类型为2、3的图层
		if (allLayers != null && allLayers.length > 0) {
			for (IVectorLayer iVectorLayer : allLayers) {
				if (iVectorLayer != selectLayer) {
					if (!iVectorLayer.GetLayerName().contains(guijiStr)) {
						if (iVectorLayer.getShapType() != 2 && iVectorLayer.getShapType() != 3) {
							String layerName = iVectorLayer.GetLayerName();
							// The shown name drops everything from the last dot; a layer name with
							// no dot is shown whole.
							int dotIndex = layerName.lastIndexOf(".");
							String showName = dotIndex >= 0 ? layerName.substring(0, dotIndex) : layerName;
							layerStr.add(showName);
							canSelectLayer.add(iVectorLayer);
						}
					}
				}
			}
		}

		// With no candidate layer, only the toast appears and the dialog is not shown.
		if (canSelectLayer.size() <= 0) {
			Toast.makeText(myContext, mykyytjdmtc, 3).show();
		} else {
			SpinnerWindow.show(myContext, spin_tongji, layerStr);
			// Both field lists are cleared and refilled in place rather than replaced, so the
			// lists already given to the field spinner keep their identity. A spinner position
			// indexes layerZiduanStr and canSelectFileid alike, and fields of type 9 are skipped
			// in both.
			spin_tongji.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					jlayeridtStat = canSelectLayer.get(position).GetLayerPath();

					ShowFieldInfo[] showFields = canSelectLayer.get(position).getDisplayProperty();
					if (canSelectFileid != null) {
						canSelectFileid.clear();
					}
					if (layerZiduanStr != null) {
						layerZiduanStr.clear();
					}
					if (showFields != null && showFields.length > 0) {
						for (ShowFieldInfo showFieldInfo : showFields) {
							if(showFieldInfo.getNrtsFieldType() != 9){
								canSelectFileid.add(showFieldInfo);
								layerZiduanStr.add(showFieldInfo.getStrFieldMS());
							}
						}
						spin_tongji_ziduan.setSelectedIndex(0);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			spin_tongji.setSelectedIndex(0);

			SpinnerWindow.show(myContext, spin_tongji_ziduan, layerZiduanStr);
			spin_tongji_ziduan.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The query uses the field's name, while the spinner shows its description;
					// the two stay aligned because they were added together.
					filedStat = canSelectFileid.get(position).getStrFieldName();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			spin_tongji_ziduan.setSelectedIndex(0);

			rl_chaxun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clears the previous result before a new query so stale rows are not shown
					// while it runs.
					if (adapterDate != null) {
						adapterDate = null;
						adapter = new DeJiafenxiListAdapter(myContext, new StructDef.ClassifyArea[0]);
						lv_Result.setAdapter(adapter);
					}
					PromUtil.showLodingDialog(myContext, true, zzjxdjfxqsh);
					// The statistic runs off the UI thread; its result goes back through the
					// handler, because only the UI thread may touch the ListView.
					new Thread() {
						@Override
						public void run() {
							// The arguments are the chosen layer path, a one-element array with
							// the chosen field, the reference layer path and its selected feature
							// ids.
							adapterDate = HelloNeon.StatisticsClassifyAreaByField(jlayeridtStat, new String[] { filedStat }, jlayeridtRef, fidsRef);
							handler.sendEmptyMessage(1);
						}
					}.start();
				}
			});

			myDialog.show();
		}
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.tv_back) {
			myDialog.dismiss();
		}
	}

	/**
	 * Callback that can be stored through setIQueding.
	 */
	public interface IQueding {
		void queding(boolean b);
	}
}
