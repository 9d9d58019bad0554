/*
 * Shows one row per unique-value class of a layer's unique-value rendering, with the class text
 * and its colour swatch. The constructor builds, for each field named in currentShowStr, a map
 * from stored code to display text. For dropdown-type fields these maps come from the layer's .idt
 * file. getView turns each comma-separated unique value into readable text through those maps.
 * Tapping a row opens a colour picker, and the chosen colour goes into UniqueValueMap and onto the
 * row's swatch through textViewMap. It is not written back to the layer here.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ColorPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 多字段条件的GriLayView的适配器 
 */
public class MoreRendAdapter extends BaseAdapter {
	private Context mContext;
	private List<IFieldInfo> dbList;
	private LayoutInflater inflater;
	private String currentShowStr;//当前显示的字段字符串
	private String layerPath;//该图层的路径
	private int size;//条件数目
	private Map<String,View> textViewMap;//唯一值-显示颜色视图
	private Map<String,StructDef.UniqueValueColor> UniqueValueMap;//唯一值-颜色

	private ViewHolder holder = null;
	//下拉的选择框 下拉编码-编码含义
	private Map<String, Map<String, String>> xialaMap;
	private List<Map<String, String>> xialaList;


	public MoreRendAdapter(Context mContext, String layerPath, List<IFieldInfo> m_dbList, String m_currentShowStr) {
		super();
		this.mContext = mContext;
		this.layerPath=layerPath;
		this.dbList=m_dbList;
		// The row count comes from the layer's stored unique-value classes rather than dbList, and
		// getItem simply returns the position.
		this.size=GeoConversion.GetUniqueValueCount(layerPath, StructDef.RenderType.UNIQUE_RENDER);
		this.currentShowStr=m_currentShowStr;
		this.textViewMap=new HashMap<String,View>();
		this.UniqueValueMap=new HashMap<String,StructDef.UniqueValueColor>();
		// With no field list, xialaList stays null, so rows show an empty label and only their
		// colours.
		if(dbList==null||dbList.size()<=0)return;
		xialaMap=new HashMap<>();
		xialaList=new ArrayList<>();
		String vLyrPath=layerPath;
		int extIndx = vLyrPath.lastIndexOf(".");//获取vLyrPath中最后一个"."的位置
		// The domain file sits beside the layer with its extension swapped. For example,
		// "/data/roads.shp" becomes "/data/roads.idt". The layer path must contain a ".".
		String idtPath = vLyrPath.substring(0, extIndx) + ".idt";
		for(int i=0;i<dbList.size();i++){
			IFieldInfo iFieldInfo=dbList.get(i);
			String key=iFieldInfo.getStrFieldMS();
			// Fields of type 2 read their code-to-text map for the domain option from the .idt
			// file. Every other field gets an empty map, so its codes are shown unchanged.
			if(iFieldInfo.getNrtsFieldType()==2){
				String domFldStr=iFieldInfo.getStrDomainOpt();
				FileItemIdtValues fileItemIdtValues=new FileItemIdtValues();
				Map<String, String>  map	=fileItemIdtValues.getShowValueMap(idtPath, domFldStr);
				xialaMap.put(key,map);
			}else{
				Map<String, String> mapItem=new HashMap<>();
				xialaMap.put(key,mapItem);
			}
		}
		String [] showValues=null;
		if(currentShowStr!=null){
			if(currentShowStr.contains(",")){
				showValues=currentShowStr.split(",");
			}else{
				 showValues =new String[1];
				showValues[0]=currentShowStr;
			}
		}
		if(showValues==null)return;
		// The order of xialaList follows the comma order of currentShowStr, matching the order of
		// parts in each unique value. Each name must be a getStrFieldMS key, or a null map is
		// added and getView fails on it.
		for(String string:showValues){
			Map<String, String> mapItem=xialaMap.get(string);
			xialaList.add(mapItem);
		}
	}
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup groupView) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.bs_more_render_item,
					null);
			holder.tv_team = (TextView) convertView.findViewById(R.id.tv_team);
			holder.tv_color = (TextView) convertView
					.findViewById(R.id.tv_color);
			holder.ll_item=(LinearLayout)convertView.findViewById(R.id.ll_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StructDef.UniqueValueColor currentColor=GeoConversion.GetUniqueValueColor(layerPath,position,StructDef.RenderType.UNIQUE_RENDER);
		if(currentColor!=null){
			String key=currentColor.getUniqueValue();
			// A colour already picked in this adapter overrides the stored one, so rebinding a
			// scrolled row keeps the edit.
			if(UniqueValueMap.containsKey(key)){
				currentColor=UniqueValueMap.get(key);
			}
			String showText=currentColor.getUniqueValue();
			StringBuffer sb=new StringBuffer();
			if(xialaList!=null&&xialaList.size()>0){
				String[] values;
				if(showText!=null&&showText.contains(",")){
					 values=showText.split(",");
				}else{
					values=new String[1];
					values[0]=showText;
				}
				// Each part is translated through the map at the same index, and a part with no
				// map entry stays as the raw code. If there are fewer parts than fields, the
				// missing ones are added as empty text. For example, with maps {1→Road} and {} and
				// value "1,3", the text is "Road,3". With value "1" it is "Road,", because only
				// the last comma is removed.
				for(int i=0;i<xialaList.size();i++){
					Map<String, String> map=xialaList.get(i);
					String xl_key="";
					if(values.length>i){
						xl_key=values[i];
						if(map.containsKey(xl_key)){
							String xl_value=map.get(xl_key);//获取下拉编码-编码文本的值
							xl_key=xl_value;
						}
					}
					sb.append(xl_key);
					sb.append(",");
				}
				
			}
		
			// 去掉末尾多余的逗号
			String uniqueValue=sb.length()>0?sb.deleteCharAt(sb.toString().lastIndexOf(",")).toString():"";
			holder.tv_team.setText(uniqueValue);
			holder.tv_color
					.setBackgroundColor(currentColor.getUniqueColor());
		}
		if(currentColor!=null){
			// Keyed by unique value, this keeps the swatch of the row most recently bound for that
			// value, so the picker can recolour it without a full redraw.
			textViewMap.put(currentColor.getUniqueValue(),holder.tv_color);
		}
		
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts from the colour stored in the layer, and the chosen colour is
				// kept on this fresh object.
				final StructDef.UniqueValueColor oneColor=GeoConversion.GetUniqueValueColor(layerPath,position,StructDef.RenderType.UNIQUE_RENDER);
				new ColorPickerDialog(mContext, oneColor.getUniqueColor(),
						"选择标注颜色",new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						oneColor.setUniqueColor(color);
						UniqueValueMap.put(oneColor.getUniqueValue(),oneColor);
						TextView view=(TextView)textViewMap.get(oneColor.getUniqueValue());
						if(view!=null){
							view.setBackgroundColor(color);
						}
					}
				}).show();
			}
		});
		return convertView;
	}
	/**
	 * Holds only the classes whose colour was changed in the picker, keyed by unique value.
	 */
	public Map<String, StructDef.UniqueValueColor> getUniqueValueMap(){
		return UniqueValueMap;
	}
	public  class ViewHolder {
		TextView tv_team;
		TextView tv_color;
		LinearLayout ll_item;
	}
}
