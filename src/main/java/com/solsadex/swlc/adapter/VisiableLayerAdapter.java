/*
 * Lists map layers so one can be picked as the swipe layer. The row whose layer path equals
 * swipeshowL's current path shows the check image. Tapping a row stores that layer's path in
 * swipeshowL, redraws so the check moves, and then calls the OnquedingListener. Names have their
 * last extension removed, and three exact layer names are shown with fixed replacement labels. The
 * map, geometry editor and editing layer are read from the IMapView once, in the constructor.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.solsadex.swlc.R;
import com.solsadex.swlc.maptools.SwipeshowL;
import com.solsadex.swlc.view.LayerTypeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 图层张页适配
 */
public class VisiableLayerAdapter extends BaseAdapter{

	private Context context;
	private List<ILayerInterface> layers; 
	ViewHolder holder=null;
	private IMapView iMapView;//地图试图
	private IMap imap;//地图
	private IGeometryEditor geoEditor;//地图编辑工具
	private ILayerInterface editLayer;//当前地图中的编辑图层
	private SwipeshowL swipeshowL;
	/**
	 * Set through setOnquedingListeren; a row tap calls it without a null check, so it must be set
	 * before rows can be tapped.
	 */
	private OnquedingListener listeren;
	/**
	 * Overwritten on every getView call, so it holds only the last row bound; the click handler
	 * looks its layer up again by position.
	 */
	private ILayerInterface currenrlayer;//当前访问的图层

	public interface OnquedingListener{
		public void setqueding();
	}

	public VisiableLayerAdapter(Context context,List<ILayerInterface> layerVectorvisiable,
			IMapView iMapView,SwipeshowL swipeshowL){
		this.context=context;
		this.layers=layerVectorvisiable;
		this.iMapView = iMapView;//地图视图
		this.imap = iMapView.getMap();//地图
		this.geoEditor = iMapView.getGeoEditor();
		this.editLayer = geoEditor.getEditingLayer();
		this.swipeshowL = swipeshowL;
	}
	
	public void setOnquedingListeren(OnquedingListener listeren){
		this.listeren = listeren;
	}

	@Override
	public int getCount() {

		return layers.size();
	}

	@Override
	public Object getItem(int position) {

		return  layers.get(position); 
	}

	@Override
	public long getItemId(int position) {

		return position;  
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// View-holder pattern: child views are looked up once per inflated row and kept in its
		// tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.bs_pw_setcurrent_layer_item, null); 
			holder.tv_LayerName=(TextView) convertView.findViewById(R.id.tv_LayerName);
			holder.iv_duihao=(ImageView) convertView.findViewById(R.id.iv_duihao);
			holder.tv_layer=(LayerTypeView) convertView.findViewById(R.id.tv_layer);
			convertView.setTag(holder);

			AutoUtils.autoSize(convertView);

		}else{

			holder=(ViewHolder) convertView.getTag();

		}


		//图层
		currenrlayer = layers.get(position); //当前访问的图层
		String LayerName = "";
		if(currenrlayer.GetLayerName()!=null){
			LayerName = currenrlayer.GetLayerName();//图层名称
			if(LayerName.contains(".")){
				LayerName = LayerName.substring(0,LayerName.lastIndexOf("."));
			}
		}

		//部分图层使用替换的显示名称
		String showText = LayerName;

		// Only exact, extension-stripped matches are renamed; any other name is shown as is.
		if(LayerName.equals("森林督查调查")){
			showText = "自查图层（省级）";
		}else if(LayerName.equals("森林督查底图")){
			showText = "下发图层（原始）";
		}else if(LayerName.equals("抽查图层")){
			showText = "抽查图层（直属院）";
		}

		holder.tv_LayerName.setText(showText);
		// Applied on every bind, so recycled rows always show white text.
		holder.tv_LayerName.setTextColor(context.getResources().getColor(R.color.white));

		//判断是否为当前卷帘图层
		if (currenrlayer.GetLayerPath().equals(swipeshowL.getpath())) {
			holder.iv_duihao.setVisibility(View.VISIBLE);
		} else {
			holder.iv_duihao.setVisibility(View.GONE);
		}   

		//设置卷帘图层
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				// Fetches the layer by the captured position instead of reading the shared field,
				// which by now holds whichever row was bound last.
				ILayerInterface currenrlayer = layers.get(position); //当前访问的图层
				String juanlianPath = currenrlayer.GetLayerPath();
				swipeshowL.setpath(juanlianPath);

				// Redraws so the check image moves to the newly chosen row before the listener
				// runs.
				notifyDataSetChanged();
				listeren.setqueding();


			}
		});

		return convertView;
	}

	class ViewHolder{
		TextView tv_LayerName;
		ImageView iv_duihao;
		LayerTypeView tv_layer;
	}
}
