/*
 * Merges the selected shapes of one layer into one. A selection listener, registered in the
 * constructor, turns the command on or off after each selection change. OnClick gathers selected
 * ids across layers into liststr, and shows a list dialog only when there are at least two.
 * Tapping a row moves a checked, chosen marker and redraws only the area covering the old and new
 * shapes. Confirm calls HelloNeon.ForestCombine on the chosen row's layer, using the index of the
 * chosen id among that layer's selected ids, and wraps the call in editor notifications.
 * myposition, shared by all listeners, is reset to 0 after each dialog.
 */
package com.solsadex.swlc.maptools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.MyDialog;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.Hello_ListAdapter;
import com.solsadex.swlc.adapter.Hello_ListAdapter.Gudoaxbinfo;

import java.util.ArrayList;
import java.util.List;

public class HebingShapeCmd extends AbstractMapToolContext implements
		IMapCommand {
	private int myposition = 0;
	private boolean haveTwoSelectTb = false; // 如果只有一个图斑被选中也不能合并
	private IGeometryEditor geoEditor;
	private List<Gudoaxbinfo> liststr;
	private IVectorLayer[] selectedLayer;
	/**
	 * 85% of the screen width in pixels, truncated, so a 1080-pixel width gives 918.
	 * default_height is a quarter of the screen height, so 1920 gives 480.
	 */
	private int default_width;
	private int default_height;

	public HebingShapeCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		geoEditor = mapView.getGeoEditor();
		m_isEnab = false;
		m_Using = false;
		
		DisplayMetrics display = this.m_Context.getResources().getDisplayMetrics();
		default_width = (int) (display.widthPixels * 0.85);
		default_height = display.heightPixels / 4;
		
		m_map.addMapSelChangedLiser(new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vectLyr,
					long[] oldSelIds, long[] newSelIds) {
				haveTwoSelectTb = false;
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
				// only the first layer with more than one selected shape decides
				for (int i = 0; i < iVectorLayer.length; i++) {
					if (iVectorLayer[i].getSelectXbIds() != null
							&& iVectorLayer[i].getSelectXbIds().length > 1) {
						// Only the first layer with more than one selected id decides. If its
						// shape type is 3 the command stays off, because the loop breaks anyway.
						if (iVectorLayer[i].getShapType() != 3) {
							haveTwoSelectTb = true;
						}
						break;
					} 
				}
				if (geoEditor.getEditLimit() == 1) {// 进入编辑模式里
					boolean allCanEdit = true;
					for (int i = 0; i < iVectorLayer.length; i++) {
						IVectorLayer vcLyr = iVectorLayer[i];
						if (!vcLyr.getCanEdit()) {
							allCanEdit = false;
							break;
						}
					}
					if (allCanEdit) {
						setEnable(haveTwoSelectTb);
					} else {
						setEnable(false);
					}
				} else {
					setEnable(haveTwoSelectTb);
				}
			}
		});
		liststr = new ArrayList<Gudoaxbinfo>();
	}

	@Override
	public void OnClick() {
		selectedLayer = m_map.getSelectedLayer();
		for (IVectorLayer ivec : selectedLayer) {
			long[] selxbids = ivec.getSelectXbIds();
			if (selxbids.length > 0) {

				for (long id : selxbids) {
					liststr.add(new Gudoaxbinfo(id, ivec
							));
				}

			}
		}
		if (liststr != null && liststr.size() > 1) {// 无或只有一个新的图斑没显示

			Context m_Context1 = (Activity) m_Context;
			LayoutInflater inflater = (LayoutInflater) ((Activity) m_Context)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;
			view = inflater.inflate(R.layout.helo_dialog, null);
			TextView tv_dialog_title = (TextView) view
					.findViewById(R.id.tv_dialog_title);
			String title = m_Context.getString(R.string.txhbqxzhbhtxdsx);
			tv_dialog_title.setText(title);
			final ListView lv_xbh = (ListView) view.findViewById(R.id.lv_xbh);
			Button btn_dialog_no = (Button) view.findViewById(R.id.btn_dialog_no);
			Button btn_dialog_yes = (Button) view.findViewById(R.id.btn_dialog_yes);
			final MyDialog builder = new MyDialog(m_Context, view,
					R.style.myToolsdialog);
			builder.setCancelable(false);
			builder.show();
			final Hello_ListAdapter items = new Hello_ListAdapter(m_Context,
					liststr);
			lv_xbh.setAdapter(items);
			lv_xbh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					dRECT forwordExtent = null;
					// The previous row (row 0 on the first tap) is unchecked and its layer's
					// chosen ids are cleared. Its bounds are kept, so the redraw erases the old
					// highlight. Example: with row 0 previously chosen, tapping row 2 redraws
					// bound(row 2) united with bound(row 0).
					Gudoaxbinfo gudoaxbinfo = liststr.get(myposition);
					IVectorLayer tempEditingLyr = gudoaxbinfo.getLayer();
					gudoaxbinfo.setChecked(false);
					tempEditingLyr.clearChoosedId();
					long forwordAttachidx = liststr.get(myposition).getId();
					forwordExtent = GeoConversion.GetXBBound(
							tempEditingLyr.GetLayerPath(), forwordAttachidx);
					myposition = position;
					long attachidx = liststr.get(position).getId();
					tempEditingLyr = liststr.get(position).getLayer();
					liststr.get(position).setChecked(true);
					tempEditingLyr.setChoosedXbid(new long[] { attachidx });
					dRECT extent = GeoConversion.GetXBBound(
							tempEditingLyr.GetLayerPath(), attachidx);
					if (forwordExtent != null) {
						extent.union(forwordExtent);
					}
					m_mapV.RefreshGeoDataPart(extent);
					// Redraws the list so the moved checked flag shows.
					items.notifyDataSetChanged();
				}
			});
			btn_dialog_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					IVectorLayer tempEditingLyr = liststr.get(
							myposition).getLayer();
					
					if (tempEditingLyr.getChoosedXbid().length <= 0) {
						Toast.makeText(m_Context, m_Context.getString(R.string.txhbqxzhbhtxdsx), Toast.LENGTH_SHORT).show();
						return;
					} else {
						String lyrPathStr = tempEditingLyr.GetLayerPath();
						// Uses the layer's own selected ids, not liststr, so shapes selected on
						// other layers never take part in the merge.
						long[] selxbids = tempEditingLyr.getSelectXbIds();
						if (selxbids.length > 1) {
							int resArrSize = selxbids.length + 1;
							long attachId = liststr.get(myposition).getId();
							int reductionIdIndex = 0;
							// Finds where the chosen id sits in selxbids. If it is absent,
							// reductionIdIndex stays 0.
							for (int i=0; i<selxbids.length; i++) {
								long id = selxbids[i];
								if (attachId == id) {
									reductionIdIndex = i;
									break;
								}
							}
							long operRygid = selxbids[reductionIdIndex];	
							// Builds the chosen id followed by every selected id. Example:
							// selxbids [4,7,9] with 7 chosen give index 1 and modifyIds [7,4,7,9].
							// These are sent to the editor with true before ForestCombine(path,
							// [4,7,9], 1) runs.
							int[] modifyIds = new int[resArrSize];
							modifyIds[0] = (int) operRygid;
							for (int i=1; i<resArrSize; i++) {
								modifyIds[i] = (int)selxbids[i-1];
							}
							
							geoEditor.notifiesShapeHasChanged(tempEditingLyr, modifyIds, HebingShapeCmd.this, true, null);
							
							int Result = HelloNeon.ForestCombine(lyrPathStr, selxbids, reductionIdIndex);
							
							tempEditingLyr.clearChoosedId();
							// A positive Result is used as the merged shape's id. The layer is
							// registered, the selection is cleared, undo/redo is updated, and the
							// editor is notified with that single id and false. Otherwise only
							// undo/redo is updated.
							if (Result > 0) {// 需要刷新地图
								int[] uniResIds = { Result };
								geoEditor.addNewOperLayer(lyrPathStr);
								
								
								m_map.clearSelection();	
								geoEditor.updateReUndo();
								
								geoEditor.notifiesShapeHasChanged(tempEditingLyr,
											uniResIds, HebingShapeCmd.this, false, null);
								
							} else {
								geoEditor.updateReUndo();
							}
							builder.dismiss();	
							if (null != liststr) {
								liststr.clear();
							}
							myposition = 0;
						} else {
							// With one or no selected id on the chosen layer nothing is merged.
							// The highlight is cleared and only its bounds are redrawn.
							long choosedId = tempEditingLyr.getChoosedXbid()[0];
							final dRECT extent = GeoConversion.GetXBBound(
									tempEditingLyr.GetLayerPath(), choosedId);
							tempEditingLyr.clearChoosedId();
							m_mapV.RefreshGeoDataPart(extent);
							builder.dismiss();	
							if (null != liststr) {
								liststr.clear();
							}
							myposition = 0;
						}
						
					}								
				}
			});
			btn_dialog_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel closes the dialog and resets the list and index first, then clears
					// and redraws the chosen shape if one is marked.
					IVectorLayer tempEditingLyr = liststr.get(
							myposition).getLayer();	
					
					builder.dismiss();
					if (null != liststr) {
						liststr.clear();
					}
					myposition = 0;	
					if (tempEditingLyr.getChoosedXbid().length <= 0) {
						return;
					} else {
						long choosedId = tempEditingLyr.getChoosedXbid()[0];
						final dRECT extent = GeoConversion.GetXBBound(
								tempEditingLyr.GetLayerPath(), choosedId);
						tempEditingLyr.clearChoosedId();
						m_mapV.RefreshGeoDataPart(extent);
					}
						
				}
			});

		}
	}

	/**
	 * Tool state changes need no handling here.
	 */
	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {
	}

	/**
	 * Display name of the command.
	 */
	@Override
	public String getToolName() {
		return "合并";
	}

}
