/*
 * Lists the vector layers of a map view, each with an icon for its layer type, a display name and
 * a check mark on the layer currently being edited. The editing layer is read once in the
 * constructor, so a change of editing layer shows only in a new adapter. Binding a row also clears
 * the chosen ids of that layer, so drawing or scrolling the list changes layer state.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.solsadex.swlc.R;
import com.solsadex.swlc.view.LayerTypeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CurrentLayerAdapter extends BaseAdapter{
	     private Context context; 
	     private List<IVectorLayer> layers;
	     ViewHolder holder=null;
	     private IMapView iMapView;
	     /**
	      * Reused for each bind; it only refers to the row most recently bound.
	      */
	     private IVectorLayer currenrlayer;
	  	 private IMap imap;
	  	 private IGeometryEditor geoEditor;
	  	 private IVectorLayer editLayer;
	    
	     public CurrentLayerAdapter(Context context, List<IVectorLayer> layers, IMapView iMapView){
	       this.context = context;
	       this.layers = layers;
	       this.iMapView=iMapView;
	  		// Map and editor are taken from the map view once; editLayer is a snapshot used for
	  		// the check marks.
	  		imap=iMapView.getMap();
	  		geoEditor=iMapView.getGeoEditor();
	  		//获取编辑图层
	  		editLayer=geoEditor.getEditingLayer();
	  		
	     }  
	    
	     @Override
	     public int getCount() {
	         return layers.size();
	     }
	  
	     @Override
	     public Object getItem(int position) {
	         return layers.get(position);
	     }
	  
	     @Override
	     public long getItemId(int position) {
	         return position;
	     }
	  
	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	      if(convertView==null){
		          holder=new ViewHolder();
		          convertView=View.inflate(context,R.layout.bs_pw_setcurrent_layer_item, null);
		          holder.tv_LayerName=(TextView)convertView.findViewById(R.id.tv_LayerName);
		          holder.iv_duihao=(ImageView)convertView.findViewById(R.id.iv_duihao);
		          holder.tv_layer=(LayerTypeView)convertView.findViewById(R.id.tv_layer);
		          convertView.setTag(holder);
		          AutoUtils.autoSize(convertView); 
	      }else{
		          holder=(ViewHolder)convertView.getTag();
	      } 
	      
	      
	      currenrlayer=layers.get(position);
	      // Runs on every bind, so each layer shown loses its chosen ids whenever its row is
	      // drawn.
	      currenrlayer.clearChoosedId();
	      String LayerName="";
	      if(currenrlayer.GetLayerName()!=null){
		      LayerName=currenrlayer.GetLayerName();
		      // Drops the file extension; a name with no "." is kept whole.
		      if (LayerName.lastIndexOf(".") >= 0) {
		    	  // Example: "roads.shp" becomes "roads", and "a.b.shp" becomes "a.b" because only
		    	  // the last dot counts.
		    	  LayerName = LayerName.substring(0,  LayerName.lastIndexOf("."));
		      }
	      }
	      
	      currenrlayer.getShapType();
	      
	      //显示图层的图标
	      holder.tv_layer.setivlayer(currenrlayer);
	      
	      String showText = LayerName;
	      // Three exact names, compared after the extension is removed, are shown with fixed
	      // display labels; every other name is shown as is.
	      if (LayerName.equals("森林督查调查")) {
	    	  showText = "自查图层（省级）";
	      } else if (LayerName.equals("森林督查底图")) {
	    	  showText = "下发图层（原始）";
	      } else if (LayerName.equals("抽查图层")) {
	    	  showText = "抽查图层（直属院）";
	      }
	      
	      holder.tv_LayerName.setText(showText);
	      // Text colour is set on every bind so recycled views always use the same colour.
	      holder.tv_LayerName.setTextColor(context.getResources().getColor(R.color.white));
	      
	      // The check mark compares full layer names, extensions included. With no editing layer
	      // the visibility is not touched, so the icon keeps its layout default or its recycled
	      // state.
	      if(editLayer!=null){
		      if(currenrlayer.GetLayerName().equals(editLayer.GetLayerName())){
		    	  holder.iv_duihao.setVisibility(View.VISIBLE);
		      }else{
		    	  holder.iv_duihao.setVisibility(View.GONE);
		      }
	      }
	    
	     return convertView;  
	 }  
	    
	 class ViewHolder{  
	         TextView tv_LayerName; 
	         ImageView iv_duihao;
	         LayerTypeView tv_layer;
	       
	 }  
}
