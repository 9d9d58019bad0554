/*
 * Lists vector layers with the layer name minus its last extension, a geometry type label, the
 * number of selected features, and a radio button. The radio is checked for the layer held in the
 * static UpdateInfosDialog.showFormLayer. Tapping a row toggles that static field between this
 * row's layer and null, then redraws so every radio follows it. Tapping the detail text opens
 * detailDialog for the row's layer, and only the constructor that takes a DetailDialog sets that
 * field.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.DetailDialog;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;

import java.util.List;

/**
 * 更新属性中图层列表适配器
 */
public class UpdateInfoListAdapter extends BaseAdapter{
	
	private Context context;
	private List<IVectorLayer> layerList;  
	ViewHolder holder=null;
	private DetailDialog detailDialog;
	private List<Long> xbIds; //地图上选择的要素列表
	
	public UpdateInfoListAdapter(Context context,List<IVectorLayer> layerList){
		this.context=context;
		this.layerList=layerList; 
	}
	
	public UpdateInfoListAdapter(Context context,
			List<IVectorLayer> layerList, DetailDialog detailDialog) {
		this.context = context;
		this.layerList = layerList;
		this.detailDialog = detailDialog;
	}
	
	public UpdateInfoListAdapter(Context context,
			List<IVectorLayer> layerList, List<Long> xbIds) {
		this.context = context;
		this.layerList = layerList;
		this.xbIds = xbIds;
	}



	@Override
	public int getCount() { 
		return layerList.size();
	}

	@Override
	public Object getItem(int position) {
		return layerList.get(position);  
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply list positions.
		return position; 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 
		// Child views are looked up once per inflated row and kept in its tag for reuse.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.bs_update_info_list_item, null); 
			holder.rb_select=(RadioButton) convertView.findViewById(R.id.rb_select);
			holder.tv_layer_name=(TextView) convertView.findViewById(R.id.tv_layer_name);
			holder.tv_layer_type=(TextView) convertView.findViewById(R.id.tv_layer_type);
			holder.tv_layer_select_num=(TextView) convertView.findViewById(R.id.tv_layer_select_num);
			holder.tv_layer_select_xiangxi=(TextView) convertView.findViewById(R.id.tv_layer_select_xiangxi);
			convertView.setTag(holder); 
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		IVectorLayer layer=layerList.get(position);
		
		//图层绑定状态
		if (UpdateInfosDialog.showFormLayer != null && UpdateInfosDialog.showFormLayer.GetLayerPath()
				.equals(layer.GetLayerPath())) {
			//设置绑定
			holder.rb_select.setChecked(true);
		} else {
			//设置未绑定
			holder.rb_select.setChecked(false);
		}
		
		//图层名称
		String layername = "";
		if(layer.GetLayerName()!=null){
			layername = layer.GetLayerName();//图层名称
			if(layername.contains(".")){
				// Cuts at the last dot only: "roads.shp" becomes "roads" and "a.b.shp" becomes
				// "a.b".
				layername = layername.substring(0,layername.lastIndexOf("."));
			}
		}
		holder.tv_layer_name.setText(layername);
		
		//图层类型
		switch(layer.getShapType()){
		// Shape type codes 1, 2 and 3 each pick their own string resource; any other code shows
		// R.string.weidingyi.
		case 1:
			holder.tv_layer_type.setText(R.string.miantuceng);
			break;
		case 2:
			holder.tv_layer_type.setText(R.string.xiantuceng);
			break;
		case 3:
			holder.tv_layer_type.setText(R.string.diantuceng);
			break;
		default:
			holder.tv_layer_type.setText(R.string.weidingyi);
			break;
		}
		
		//已选择要素个数
		int selectnum = layer.getSelectXbIds().length;
		holder.tv_layer_select_num.setText(selectnum+"");//显示已选个数
		
		//切换绑定图层
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				IVectorLayer layer = layerList.get(position);
				// Tapping the currently bound layer unbinds it (null), and tapping any other layer
				// binds it instead.
				if (UpdateInfosDialog.showFormLayer != null) {
					if (UpdateInfosDialog.showFormLayer == layer) {
						UpdateInfosDialog.showFormLayer = null;
					} else {
						UpdateInfosDialog.showFormLayer = layer;
					}	
				}else{
					UpdateInfosDialog.showFormLayer = layer;  
				}
				// Redraws every row so only the newly bound layer's radio is checked.
				notifyDataSetChanged(); //刷新列表
			} 
		});
		
		//查看列表
		holder.tv_layer_select_xiangxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {    
				//打开对话框
				IVectorLayer layer = layerList.get(position);
				// Passes null as the second argument of showDialog.
				detailDialog.showDialog(layer, null);
			}
		});
		
		return convertView;
	}

	static class ViewHolder{
		RadioButton rb_select;//是否选择
		TextView tv_layer_name;//图层名称
		TextView tv_layer_type;//图层类型
		TextView tv_layer_select_num;//所选要素个数
		TextView tv_layer_select_xiangxi;//查看列表
	}
	
	
	
}
