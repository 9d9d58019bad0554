/*
 * Subtracts one chosen shape from the other selected shapes on the same layer. A selection
 * listener, registered in the constructor, turns the command on or off after each selection
 * change. OnClick collects every selected id from every selected layer into liststr and shows a
 * dialog that lists them. A row tap marks one shape as chosen. Confirm passes that shape as the
 * subtrahend to HelloNeon.SubtractForest for each other entry on its layer. myposition and liststr
 * are shared by the row listener and both buttons, and both buttons reset them.
 */
package com.solsadex.swlc.maptools;

import android.app.Activity;
import android.content.Context;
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
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.maptools.AbstractMapToolContext;
import com.example.neonstatic.maptools.IMapCommand;
import com.example.neonstatic.utils.MyDialog;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.Hello_ListAdapter;
import com.solsadex.swlc.adapter.Hello_ListAdapter.Gudoaxbinfo;

import java.util.ArrayList;
import java.util.List;

public class GudaoShapeCmd extends AbstractMapToolContext implements
		IMapCommand {
	/**
	 * Index into liststr of the row the user picked. It is -1 after confirm or cancel, which makes
	 * confirm show a toast until a row is tapped again.
	 */
	private int myposition = 0;
	private boolean haveTwoSelectTb = false; // 如果只有一个图斑被选中也不能孤岛
	private IGeometryEditor geoEditor;
	private List<Gudoaxbinfo> liststr;
	private IVectorLayer[] selectedLayer;
	


	public GudaoShapeCmd(Context appCon, IMapView mapView) {
		super(appCon, mapView);
		m_isEnab = false;
		m_Using = false;
		geoEditor = mapView.getGeoEditor();
		m_map.addMapSelChangedLiser(new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vectLyr,
					long[] oldSelIds, long[] newSelIds) {
				haveTwoSelectTb = false;
				IVectorLayer[] iVectorLayer = m_map.getSelectedLayer();
				for (int i = 0; i < iVectorLayer.length; i++) {
					IVectorLayer ivLayer = iVectorLayer[i];
					// Only layers whose getShapType() is 1 can enable the command, and the scan
					// stops at the first such layer with two or more selected ids.
					if (ivLayer.getShapType() == 1) {
						if (ivLayer.getSelectXbIds() != null
								&& iVectorLayer[i].getSelectXbIds().length > 1) {
							haveTwoSelectTb = true;
							break;
						}
					}
				}
				// Edit limit 1 adds a rule: every selected layer must report getCanEdit(), or the
				// command stays off whatever the selection.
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

	/**
	 * Entries are appended to liststr and are not cleared here. The dialog buttons empty it, so
	 * each confirmed or cancelled dialog leaves it empty for the next click.
	 */
	public void OnClick() {
		selectedLayer = m_map.getSelectedLayer();
		for (IVectorLayer ivec : selectedLayer) {
			long[] selxbids = ivec.getSelectXbIds();
			if (selxbids.length > 0) {
				for (long id : selxbids) {
					liststr.add(new Hello_ListAdapter.Gudoaxbinfo(id, ivec));
				}
			}
		}
		// Unlike merging, a single entry is enough to show the dialog.
		if (liststr != null && liststr.size() > 0) {
			LayoutInflater inflater = ((Activity) m_Context).getLayoutInflater();
			View view;
			view = inflater.inflate(R.layout.helo_dialog, null);
			TextView tv_dialog_title = (TextView) view
					.findViewById(R.id.tv_dialog_title);
			String title = m_Context.getString(R.string.xbcjqxzyucjdxb);
			tv_dialog_title.setText(title);
			ListView lv_xbh = (ListView) view.findViewById(R.id.lv_xbh);
			Button btn_dialog_no = (Button) view.findViewById(R.id.btn_dialog_no);
			Button btn_dialog_yes = (Button) view.findViewById(R.id.btn_dialog_yes);
			final MyDialog builder = new MyDialog(m_Context, view,
					R.style.myToolsdialog);
			// The dialog cannot be cancelled, so it closes only through the yes and no buttons,
			// which reset the chosen state and the list.
			builder.setCancelable(false);
			builder.show();
			final Hello_ListAdapter items = new Hello_ListAdapter(m_Context,
					liststr);
			lv_xbh.setAdapter(items);
			lv_xbh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Clears the chosen ids on the previous row's layer before marking the new
					// row, so only one shape is highlighted as chosen at a time. The step is
					// skipped while myposition is -1.
					if (myposition >= 0) {
						IVectorLayer tempEditingLyr = liststr.get(
								myposition).getLayer();
						tempEditingLyr.clearChoosedId();
					}
					myposition = position;
					long attachidx = liststr.get(position).getId();
					IVectorLayer tempEditingLyr = liststr.get(position)
							.getLayer();
					tempEditingLyr.setChoosedXbid(new long[] { attachidx });
					m_mapV.RefreshGeoData();
			
				}
			});
			btn_dialog_yes.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					if (myposition < 0) {
						Toast.makeText(m_Context, m_Context.getString(R.string.xbcjqxzyucjdxb), Toast.LENGTH_SHORT).show();
						return;
					}
					IVectorLayer tempEditingLyr = liststr.get(
							myposition).getLayer();
					// Confirm needs a chosen id still present on the picked row's layer. Otherwise
					// it only shows the prompt.
					if (tempEditingLyr.getChoosedXbid().length > 0 && myposition >= 0) {
						long nSubxbid = liststr.get(myposition).getId(); // 减数的ID
						// Every entry other than the chosen one is subtracted from when it lies
						// on the chosen shape's layer, since both ids are resolved within one
						// layer path.
						for (int i=0; i<liststr.size(); i++) {
							if (i != myposition && liststr.get(i).getLayer() == tempEditingLyr) {
								IVectorLayer handlVcLyr = liststr.get(
										i).getLayer();		
								String lyrPathStr = handlVcLyr
										.GetLayerPath();
								long nSubedxbid = liststr.get(i)
										.getId();
								
								// A positive return counts as a change. The layer path is then
								// registered with the editor, which is notified with the
								// subtrahend id first and the subtracted id second, both cast to
								// int. Example: entries A(5,L), B(9,L), C(3,M) with B picked give
								// SubtractForest(path of L, 5, 9), and C is skipped because it is
								// on layer M.
								if (HelloNeon.SubtractForest(lyrPathStr,
										nSubedxbid, nSubxbid) > 0) {
									geoEditor.addNewOperLayer(lyrPathStr);
									geoEditor.notifiesShapeHasChanged(handlVcLyr, new int[] {
											(int) nSubxbid, (int) nSubedxbid },
											GudaoShapeCmd.this, false, null);
								}
								
							}
						}
						// Runs once after all subtractions: the selection is cleared, undo/redo is
						// updated, the highlight is removed and the map is redrawn.
						m_map.clearSelection();
						geoEditor.updateReUndo();
						IVectorLayer tlyr = liststr.get(myposition).getLayer();
						tlyr.clearChoosedId();
						m_mapV.RefreshGeoData();
						builder.dismiss();					
						if (null != liststr) {
							liststr.clear();
						}
						myposition = -1;
					} else {
						Toast.makeText(m_Context, m_Context.getString(R.string.xbcjqxzyucjdxb), Toast.LENGTH_SHORT).show();
						return;
					}
					
				}
			});
			btn_dialog_no.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Cancel clears the highlight only when a valid row was picked, then always
					// empties the list and closes the dialog.
					if (myposition >= 0 && liststr.size() > myposition) {
						IVectorLayer tempEditingLyr = liststr.get(
								myposition).getLayer();
						tempEditingLyr.clearChoosedId();
						myposition = -1;
						m_mapV.RefreshGeoData();
					}				
					if (null != liststr) {
						liststr.clear();
					}
					builder.dismiss();

				}
			});

		}
	}

	@Override
	protected void ToolStateChanged(ToolChangType changType, boolean newVal,
			boolean changed) {

	}

	@Override
	public String getToolName() {
		return "孤岛";
	}
}
