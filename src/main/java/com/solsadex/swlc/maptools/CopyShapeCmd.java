/*
 * Implements a map command that copies the features selected on the map into other visible layers
 * of a compatible shape type, and fills in extra attributes for pasted features in some target
 * layers. The constructor registers a selection listener that enables the command only while
 * features are selected. OnClick checks that the selected shape types can be mixed and builds
 * `listdata`, one map per candidate target layer holding "text", "select" and "path". It then
 * shows a dialog whose list adapter reads and writes those same maps. The confirm handler copies
 * each selected layer's selection to the clipboard, pastes it into every checked target, then
 * refreshes the map.
 */
package com.solsadex.swlc.maptools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.MyDialog;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.CopyListAdapter;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyShapeCmd extends AbstractMapToolContext implements IMapCommand {

	private Context m_Context;
	/**
	 * The editor's edit limit decides whether the layers' selectability also gates enabling.
	 */
	private IGeometryEditor geoEditor;
	/**
	 * Shared by OnClick, the list adapter and the dialog's click handlers: the handlers toggle the
	 * "select" entries and the confirm handler reads them.
	 */
	private List<Map<String, String>> listdata;
	private CopyListAdapter copyListAdapter;
	/**
	 * Set from all vector layers here, but OnClick replaces it with the currently selected layers,
	 * which the confirm handler iterates.
	 */
	private IVectorLayer[] selectedLayer;
	/**
	 * The dialog takes 85% of the screen width and 55% of its height, so a 1080x1920 display gives
	 * 918 by 1056 pixels.
	 */
	private int default_width;
	private int default_height;
	private int myposition=0;
	private boolean selectAll=false;
	private String guiji;
	private String diantuceng;
	private String xiantuceng;
	private String miantuceng;

	public CopyShapeCmd(Context appCon, IMapView mapv) {
		super(appCon, mapv);
		this.geoEditor = mapv.getGeoEditor();
		// The command starts disabled and stays so until the selection listener sees at least one
		// selected feature.
		m_isEnab = false;
		m_Using = false;
		this.m_Context = appCon;
		DisplayMetrics dm = m_Context.getResources().getDisplayMetrics();
		default_width = (int) (dm.widthPixels * 0.85);
		default_height = (int) (dm.heightPixels * 0.55);
		this.m_map.addMapSelChangedLiser(new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vcLyr, long[] oldSelIds,
					long newSelIds[]) {
				int selnumber = 0;

				// Adds up the selected feature ids over all selected layers; layers whose id array
				// is null contribute nothing.
				IVectorLayer[] selLayers = m_map.getSelectedLayer();
				for (int i = 0; i < selLayers.length; i++) {
					if (selLayers[i].getSelectXbIds() != null) {
						selnumber += selLayers[i].getSelectXbIds().length;
					}
				}
				// With edit limit 1, every selected layer must report getCanSelect() == 1,
				// otherwise the command is disabled whatever the selection count.
				if (geoEditor.getEditLimit() == 1) {
					boolean flag = true;
					for (int j = 0; j < selLayers.length; j++) {
						IVectorLayer vcLyr2 = selLayers[j];
						if (vcLyr2.getCanSelect() != 1) {
							flag = false;
							break;
						}
					}
					if (flag) {
						setEnable(selnumber <= 0 ? false : true);
					} else
						setEnable(false);
				} else {
					setEnable(selnumber <= 0 ? false : true);
				}
			}
		});
		listdata = new ArrayList<Map<String, String>>();
		selectedLayer=m_map.getVectorLayers();
		guiji=m_Context.getString(R.string.guiji);
		diantuceng=m_Context.getString(R.string.diantuceng);
		xiantuceng=m_Context.getString(R.string.xiantuceng);
		miantuceng=m_Context.getString(R.string.miantuceng);
	}

	@Override
	public void OnClick() {
		// 0 means no shape type seen yet; it is then fixed by the first selected layer that has
		// features selected.
		int type=0;
		selectedLayer=m_map.getSelectedLayer();
		for (IVectorLayer ivec : selectedLayer) {
			long[] selids = ivec.getSelectXbIds();
			if (selids != null && selids.length > 0) {
				int shapetype = ivec.getShapType();
				if(type==0){
					type=shapetype;
				}
				// Type 3 can only be mixed with 3, and types 1 and 2 with each other. For example,
				// a first selection in a type 2 layer plus one in a type 3 layer shows the toast
				// and aborts.
				if(type==3){
					if(shapetype==2||shapetype==1){
						Toast.makeText(m_Context, m_Context.getString(R.string.wftsfzdxdmtc), 3).show();
						return;
					}
				}else if(type==2||type==1){
					if(shapetype==3){
						Toast.makeText(m_Context, m_Context.getString(R.string.wftsfzdxdmtc), 3).show();
						return;
					}
				}

			}

		}

		// 清空listdata的数据例

		if (listdata != null) {
			listdata.clear();
		}
		IVectorLayer[] fullLays = m_map.getVectorLayers();
		if (fullLays == null || fullLays.length <= 0)
			return;
		String sellayerName = "";
		// Only when exactly one layer is selected is its name excluded from the targets; with
		// several selected layers, none is skipped by name.
		if(selectedLayer!=null&&selectedLayer.length==1){
			sellayerName = selectedLayer[0].GetLayerName();	
		}
		for (IVectorLayer ivec : fullLays) {
			if(ivec.GetLayerName().equals(guiji+".f2x")
					||ivec.GetLayerName().equals(sellayerName)){
				continue;
			}

			int shapetype = ivec.getShapType();
			// Cases 1 and 2 both offer visible layers of type 1 or 2, and case 3 offers visible
			// type 3 layers. If type stayed 0, no case matches, the list stays empty and the toast
			// below is shown.
			switch (type) {
			case 1:
				if(!ivec.IsVisable()){//如果不是可见状态，或者不是同类型的图层，则不添加到listview里
					continue;
				}
				if(shapetype!=2&&shapetype!=1){
					continue;
				}
				Map<String, String> map = new HashMap<String, String>();
				String cengtext = "";
				if (shapetype == 1) {
					cengtext = miantuceng;
				}else if (shapetype == 2) {
					cengtext = xiantuceng;
				}
				// The row text joins the layer name and a type label with "~".
				String showText = ivec.GetLayerName()+ "~"	+ cengtext;
				map.put("text", showText);
				map.put("select", "false");// 默认都没选中
				map.put("path", ivec.GetLayerPath());
				listdata.add(map);
				break;
				
			case 2:
				if(!ivec.IsVisable()){//如果不是可见状态，或者不是同类型的图层，则不添加到listview里
					continue;
				}
				if(shapetype!=2&&shapetype!=1){
					continue;
				}
				Map<String, String> map2 = new HashMap<String, String>();
				String cengtext2 = "";
				if (shapetype == 1) {
					cengtext2 = miantuceng;
				}else if (shapetype == 2) {
					cengtext2 = xiantuceng;
				}
				String showText2 = ivec.GetLayerName()+ "~"	+ cengtext2;
				map2.put("text", showText2);
				map2.put("select", "false");// 默认都没选中
				map2.put("path", ivec.GetLayerPath());
				listdata.add(map2);
				break;

			case 3:
				if(!ivec.IsVisable()){//如果不是可见状态，或者不是同类型的图层，则不添加到listview里
					continue;
				}
				if(shapetype!=3){
					continue;
				}
				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("select", "false");// 默认都没选中
				String showText3 = ivec.GetLayerName()+ "~"	+ diantuceng;
				map3.put("text", showText3);
				map3.put("path", ivec.GetLayerPath());
				listdata.add(map3);
				break;
			}

		}
		// Stops here when no layer qualifies, so the dialog is only built when there is at least
		// one row.
		if (listdata == null || listdata.size() <= 0) {
			Toast.makeText(m_Context, m_Context.getString(R.string.dqgcmykyfzdmbtc), 3)
					.show();
			return;
		}

		// m_Context must be an Activity here, or the cast throws.
		LayoutInflater inflater = 	(LayoutInflater) ( (Activity) m_Context).getSystemService("layout_inflater");
		View layout =inflater.inflate(R.layout.bs_copy_shape_dialog, null);
		final RelativeLayout rl_select=(RelativeLayout) layout.findViewById(R.id.rl_select);
		final ImageView iv_select=(ImageView) layout.findViewById(R.id.iv_select);
		ListView lv_mubiaoLayers=(ListView) layout.findViewById(R.id.lv_mubiaoLayers);
		TextView tv_zb_close=(TextView) layout.findViewById(R.id.tv_zb_close);
		TextView tv_copy_queding=(TextView) layout.findViewById(R.id.tv_copy_queding);

		final MyDialog builder =  new MyDialog(m_Context, default_width, default_height, layout, R.style.myToolsdialog);
		builder.show();
		copyListAdapter=new CopyListAdapter(m_Context, listdata);
		lv_mubiaoLayers.setAdapter(copyListAdapter);
		// Closing clears the shared list and resets myposition, so the next OnClick starts from
		// empty rows.
		tv_zb_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				if(listdata!=null){
					listdata.clear();
				}
				myposition=0;
			}
		});

		rl_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header toggles every row at once: the flag flips, all "select" entries
				// follow it, and the adapter is told to redraw.
				selectAll=!selectAll;
				for (Map<String, String>	map:listdata) {
					if(selectAll){	
						map.put("select", "true");	
					}else{
						map.put("select", "false");
					}
				}
				if(selectAll){
					iv_select.setBackgroundResource(R.drawable.bg_select_true);
				}else{
					iv_select.setBackgroundResource(R.drawable.bg_select_false);
				}
				copyListAdapter.notifyDataSetChanged();
			}
		});

		tv_copy_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Each selected layer is copied separately, and its clipboard content is pasted
				// into every checked target before the next layer overwrites the clipboard.
				for (IVectorLayer vcLayer : selectedLayer) {

					GeoConversion.CopyXB(vcLayer.GetLayerPath()); // 选中对象保存到一个剪贴板
					for (Map<String, String> map : listdata) {

						String selectPath = map.get("path");
						IVectorLayer selectLayer = m_map.getVectLayerByPath(selectPath);
						String isSelect = map.get("select");
						if (isSelect.equals("true")) {
							// Only rows marked "true" are pasted. The returned array is read as
							// pairs, and the element at each odd index is kept.
							long[] selIds = GeoConversion.PasteXB1(selectPath);

							if (selIds != null && selIds.length > 1) {
								// 取奇数位置上的id
								long[] selIds_rygid = new long[selIds.length / 2];
								int rygidindex =0;
								for (int i = 0; i < selIds.length; i++) {
									if(i%2!=0){
										selIds_rygid[rygidindex]=selIds[i];
										rygidindex++;
									}

								}
								for (long rygdi : selIds_rygid) {
									String selectLyrname = selectLayer.GetLayerName();
									// Only target layers whose name contains RtsApp.DC_TYPE get a
									// database row updated. The database file name is the layer
									// name up to its last dot plus ".db", so "abc.xyz" maps to
									// "abc.db" under the map data path.
									if(selectLyrname!=null&&selectLyrname.contains(RtsApp.DC_TYPE)){
										selectLyrname =selectLyrname.substring(0, selectLyrname.lastIndexOf("."));
										String dbPath=PathFile.getMapDatePath()+selectLyrname+".db";
										Map<String, String> maptop = new HashMap<String, String>();
										maptop.put("rygid",String.valueOf(rygdi));
										maptop.put("Uid",Utils.getUUID());
										maptop.put("TIME1","");
										// TIME1 is written empty and TIME2 gets the current time;
										// each pasted id also receives a fresh Uid.
										maptop.put("TIME2",String.valueOf(TimeUtils.getCurrentTimeInLong()));
										
										// The centroid is taken from the pasted feature in the
										// target layer.
										GEOPOINT cengeo=HelloNeon.GetCentroid(selectPath, rygdi);
										// For unprojected map coordinates the centroid's axes are
										// swapped before the region lookup.
										if(!m_map.GetMapCoor().isProject()){
											cengeo.switchXY();
										}
										String[] XIAN=HelloNeon.GetAdministrativeRegionByPosition(PathFile.getJxtStoragePath()+"china/shp/area.shp", cengeo);//按中心点查行政区划，取第一个作为县
										// XIAN is only set when the lookup returns at least one
										// name; otherwise the update goes out without that key.
										if(XIAN!=null&&XIAN.length>0){
											String xian=XIAN[0];
											maptop.put("XIAN", xian);
										}
										
										RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, "DefTabRTS").update(maptop);
									}
									
								}

							}
						}

					}


				}
				// The dialog is closed and the map redrawn only after all copy and paste work
				// above has finished.
				builder.dismiss();
				m_mapV.RefreshGeoData();

			}
		});
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

	}

	@Override
	public String getToolName() {
		return "图形复制";
	}



}
