/*
 * Runs a panel that lists the vertices of the first selected feature in a vector layer, lets the
 * user tick some or all of them, and passes the ticked ones to an ExportSelectJdDialog.
 * showNodeDaochuWindow must run before any button is used, because it sets iMapView, selectLayer,
 * selectId, oneExtent and date_list, which the click handlers and dissMissDaochuWindow read. Each
 * vertex row is a string map with the keys "select", "tv_order", "tv_x_value" and "tv_y_value".
 * That same list is handed to NodeListAdapter, so edits made here show up in the list view. The
 * select-all handler also pushes the chosen vertex indices to HelloNeon and redraws only the
 * feature's extent.
 */
package com.solsadex.swlc.engine;

import android.content.Context;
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
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.NodeListAdapter;
import com.solsadex.swlc.dialog.ExportSelectJdDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeDaochuEngine {
	
	private View view;
	private TextView tv_nodedaochu_close;
	private TextView tv_nodeDaochu_queding;
	private ListView lv_node_list;
	private ImageView iv_all_select;
	private RelativeLayout ll_all_select;
	private TextView tv_x;
	private TextView tv_y;
	private View in_node_daochu;
	/**
	 * All views are looked up inside the include view passed to the constructor, not in an
	 * activity layout.
	 */
	private Context context;
	
	private IMapView iMapView;
	private IMap iMap;
	private IVectorLayer selectLayer;
	private List<Map<String, String>> date_list;
	private DecimalFormat df = new DecimalFormat("0.00000000");
	private DecimalFormat pmdf = new DecimalFormat("0.000");
	private ExportSelectJdDialog exportJdDialog ;
	/**
	 * These five labels are read from string resources once, in the constructor, and reused on
	 * every show.
	 */
	private String qxzydcdsj;
	private String jingdu;
	private String weidu;
	private String xzuobiao;
	private String yzuobiao;
	
	/**
	 * Toggled by the select-all row and reset to false on every show, so the first click after
	 * opening always selects every row.
	 */
	private boolean selectAll = false;
	/**
	 * The first id from selectLayer.getSelectXbIds(); it is narrowed to int when passed to the
	 * export dialog.
	 */
	private long selectId;
	/**
	 * Set only while the panel is visible, so dismissing before any show does nothing and cannot
	 * touch the still-null selectLayer or iMapView.
	 */
	private boolean haveShow = false;
	/**
	 * Bounding rectangle of the selected feature; map redraws after selection changes are limited
	 * to this area.
	 */
	private dRECT oneExtent;
	
	//ListView的Adapter
	private NodeListAdapter nodeListAdapter;

	public NodeDaochuEngine(Context m_context,View include) {
		this.view = include;
		this.context = m_context;
		haveShow = false;
		tv_nodedaochu_close = (TextView) view.findViewById(R.id.tv_nodedaochu_close);
		tv_nodeDaochu_queding = (TextView) view.findViewById(R.id.tv_nodeDaochu_queding);
		ll_all_select = (RelativeLayout) view.findViewById(R.id.ll_all_select);
		iv_all_select = (ImageView) view.findViewById(R.id.iv_all_select);
		tv_x = (TextView)view.findViewById(R.id.tv_x);
		tv_y = (TextView)view.findViewById(R.id.tv_y);
		in_node_daochu = view.findViewById(R.id.in_node_daochu);
		lv_node_list = (ListView) view.findViewById(R.id.lv_node_list);
		exportJdDialog = new ExportSelectJdDialog(context);
		qxzydcdsj = context.getString(R.string.qxzydcdsj);
		jingdu = context.getString(R.string.jingdu);
		weidu = context.getString(R.string.weidu);
		xzuobiao = context.getString(R.string.xzuibiao);
		yzuobiao = context.getString(R.string.yzuibiao);
		
		/**
		 * 关闭弹出框
		 */
		tv_nodedaochu_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissMissDaochuWindow();
			}
		});
		
		/**
		 * 将选中的节点信息导出
		 */
		tv_nodeDaochu_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选中的数据
				Map<String,GEOPOINT> exportDate = new LinkedHashMap<String,GEOPOINT>();
				// Gathers the rows whose "select" value is "true". The LinkedHashMap keeps list
				// order, and keys are the unique 1-based order numbers, so no row overwrites
				// another.
				if(date_list!=null && date_list.size()>0){
					for(int i=0;i<date_list.size();i++){
						Map<String, String> oneMap = date_list.get(i);
						String selectStr = oneMap.get("select");
						if(selectStr.equals("true")){
							//被选中的点
							double y_Double = Double.parseDouble(oneMap.get("tv_y_value"));
							double x_Double = Double.parseDouble(oneMap.get("tv_x_value"));
							String order = oneMap.get("tv_order");
							GEOPOINT oneGeo = null;
							oneGeo = new GEOPOINT(y_Double,x_Double);
							exportDate.put(order, oneGeo);
						}
					}
				}
				
				// With nothing ticked, the qxzydcdsj message is shown instead of the dialog.
				if(exportDate!=null && exportDate.size()>0){
					exportJdDialog.dialogShow((int)selectId, exportDate, selectLayer.GetLayerPath());
				}else{
					Toast.makeText(context, qxzydcdsj, 3).show();
				}
			}
		});
		ll_all_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll = !selectAll;
				// When selecting all, the array holds every row index; for three rows it is {0, 1,
				// 2}. When clearing, an empty array is sent.
				int[] nodeDaoAdd_indexArr;
				if(selectAll){
					nodeDaoAdd_indexArr = new int[date_list.size()];
				}else{
					nodeDaoAdd_indexArr = new int[0];
				}
				if(date_list!=null && date_list.size()>0){
					for(int i=0;i<date_list.size();i++){
						Map<String, String> oneMap = date_list.get(i);
						String select = "false";
						if(selectAll){
							select = "true";
							nodeDaoAdd_indexArr[i] = i;
						}
						oneMap.put("select", select);
					}
					// The native node selection is set first, then only the feature's extent is
					// redrawn, then the adapter is refreshed so the row ticks match the map.
					HelloNeon.SetSelectNode(selectLayer.GetLayerPath(),selectId, nodeDaoAdd_indexArr);
					iMapView.RefreshGeoDataPart(oneExtent);
					if(nodeListAdapter!=null){
						nodeListAdapter.notifyDataSetChanged();
					}
				}
				// The icon follows the new state even when the list is empty.
				if(selectAll){
					iv_all_select.setBackgroundResource(R.drawable.bg_select_true);
				}else{
					iv_all_select.setBackgroundResource(R.drawable.bg_select_false);
				}
			}
		});
	}
	
	/**
	 * 显示弹出框
	 */
	public void showNodeDaochuWindow(IMapView iMapView,IVectorLayer selectLayer){
		selectAll = false;
		haveShow = true;
		this.iMapView = iMapView;
		this.iMap = iMapView.getMap();
		this.selectLayer = selectLayer;
		date_list = new ArrayList<Map<String,String>>();
		// At least one feature must be selected; only the first selected id is used.
		long[] selectXbIds = selectLayer.getSelectXbIds();
		selectId = selectXbIds[0];
		oneExtent = GeoConversion.GetXBBound(selectLayer.GetLayerPath(), selectId);
		
		// Turns on drawing of vertex index labels; dissMissDaochuWindow turns it off again.
		HelloNeon.SetIsShowSelectFeatureNodeIndex(true);
		
		//获取一个要素的点集合
		XbGeoInfo xbinfo = GeoConversion.GetXbGeoInfo(
				selectLayer.GetLayerPath(),selectId);
		GEOPOINT[] pPoints = xbinfo.pPoints;
		boolean isReverse = xbinfo.GetIsReverse();
		
		if(pPoints!=null && pPoints.length>0){
			// Column headers show x/y for a projected map coordinate system and longitude/latitude
			// otherwise.
			boolean project = iMap.GetMapCoor().isProject();
			if(project){
				tv_x.setText(xzuobiao);
				tv_y.setText(yzuobiao);
			}else{
				tv_x.setText(jingdu);
				tv_y.setText(weidu);
			}
			// Arrays.asList is backed by pPoints, so the reverse also reorders xbinfo.pPoints in
			// place. Order numbers are then given after the reversal.
			List<GEOPOINT> pointList = Arrays.asList(pPoints);
			if(isReverse){//这个要素的点集合是否是反向的
				Collections.reverse(pointList);
			}
			for(int i=0;i<pointList.size();i++){
				GEOPOINT geoPoint = pointList.get(i);
				Map<String,String> oneMap = new HashMap<String, String>();
				oneMap.put("select", "false");
				// Order numbers are 1-based, so the first shown vertex is "1"; they become the
				// export map keys.
				oneMap.put("tv_order", (i+1)+"");
				// Coordinates are stored as default double strings and parsed back with
				// Double.parseDouble on export.
				String x_Str = geoPoint.getX()+"";
				String y_Str = geoPoint.getY()+"";
				
				oneMap.put("tv_x_value", x_Str);
				oneMap.put("tv_y_value", y_Str);
				date_list.add(oneMap);
			}
		}
			
		// A new adapter is built on each show, over the fresh date_list and the same feature and
		// extent.
		nodeListAdapter = new NodeListAdapter(context,date_list,selectLayer,selectId,iMapView,oneExtent);
		lv_node_list.setAdapter(nodeListAdapter);
		in_node_daochu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏导出节点数据的窗口
	 */
	public void dissMissDaochuWindow(){
		if(haveShow){
			in_node_daochu.setVisibility(View.GONE);
			HelloNeon.SetIsShowSelectFeatureNodeIndex(false);
			// The feature's bound is fetched again and redrawn, so the index labels disappear from
			// the map.
			dRECT oneExtent = GeoConversion.GetXBBound(selectLayer.GetLayerPath(),selectId);
			iMapView.RefreshGeoDataPart(oneExtent);
			haveShow = false;
		}
	}
}
