/*
 * Backs a query-result list in two modes. The first constructor shows a plain string array. The
 * second shows one field's value from each result row map. In map mode, when the field's type code
 * is 2 and there are results, it loads a value table from the idt file that shares the layer
 * file's base name, and getView replaces each raw value found in that table with its looked-up
 * text. getCount and getView check data first, so a set array always wins over the maps.
 */
package com.solsadex.swlc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果列表的适配器
 */
public class QueryAdapter extends BaseAdapter{
	
	private String[] data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is synchronized, but reSetDatas clears it and adds to it in two separate steps.
	 */
	private List<LinkedHashMap<String,String>> m_mapList = Collections.synchronizedList(new ArrayList<LinkedHashMap<String,String>>());

    /**
     * Array mode: m_mapList stays empty and rows come from data.
     */
    public QueryAdapter(Context context, String[] data) {
    this.context = context;
    this.data = data;
    inflater = LayoutInflater.from(context);
}
	private String zdm;
	/**
	 * 此处存储当前需要显示的字段信息
	 */
	private ShowFieldInfo currentShowFieldInfo = null;
	private IVectorLayer querlayer;
	
	public QueryAdapter(Activity activity,List<LinkedHashMap<String,String>> mapList,String zdm,ShowFieldInfo currentShowFieldInfo,IVectorLayer querlayer){
		this.context = activity;
		// Copies the rows into this adapter's own list; mapList must not be null.
		reSetDatas(mapList);
		this.zdm = zdm;
		this.currentShowFieldInfo = currentShowFieldInfo;
		this.querlayer = querlayer;
		inflater = LayoutInflater.from(context);
		//如果这个map为ID属性字段，则在idt取出数据显示
		//判断结构的条件为：属性字段类型为ID字段，并且属性查询到的结果不为空
		if(currentShowFieldInfo.getNrtsFieldType() == 2 && mapList.size() > 0){
			//获取idt文件名称
			String vLyrPath = querlayer.GetLayerPath();
			// E.g. "/data/roads.shp" becomes "/data/roads.idt"; a path with no dot gives -1 and
			// substring throws.
			int extIndx = vLyrPath.lastIndexOf(".");
			//同名idt文件
			String idtPath = vLyrPath.substring(0, extIndx) + ".idt";
			//idtkey值所在的字段名称
			String domFldStr = currentShowFieldInfo.getStrDomainOpt();
			// With no domain field name, map stays null and getView shows the raw values.
			if((domFldStr != null) && (!"".equals(domFldStr))){
				FileItemIdtValues idtValues = new FileItemIdtValues();
				map = idtValues.getShowValueMap(idtPath, domFldStr);
			}
		}
	}
	private Map<String,String> map;
	@Override
	public int getCount() {
		if(data != null){
			return data.length;
		}
		else if(m_mapList != null){
			return m_mapList.size();
		}
		return 0;
	}
	@Override
	public String getItem(int position) {
		return data[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View contentview, ViewGroup viewgroup) {
		TextView tv_layername;
		if(contentview == null){
			contentview = inflater.inflate(R.layout.adapter_query_layername, null);
			tv_layername = (TextView) contentview.findViewById(R.id.tv_layername);
			contentview.setTag(tv_layername);
		}
		else{
			tv_layername = (TextView) contentview.getTag();
		}
		String showValue = "";
		if(data != null){
			showValue = data[position];
		}else{
			// The key is the column label of a cast expression; e.g. zdm "NAME" reads "cast(NAME
			// as varchar)".
			showValue = m_mapList.get(position).get("cast(" + zdm + " as varchar)");
			//如果参数ShowFieldInfo不为空，并且当前的查询字段为ID字段，并且存在idt文件
			if(currentShowFieldInfo != null && 
			currentShowFieldInfo.getNrtsFieldType() == 2 &&
			map != null &&
			map.containsKey(showValue)){
				// Values missing from the table are shown as they are.
				showValue = map.get(showValue);
			}
		}
		if(tv_layername != null){
		tv_layername.setText(showValue);
		}
		return contentview;
	}
	/**
	 * Replaces the contents rather than the list reference, and does not call notifyDataSetChanged
	 * itself.
	 */
	public void reSetDatas(List<LinkedHashMap<String, String>> mapList) {
		if(m_mapList != null){
			m_mapList.clear();
		}
		m_mapList.addAll(mapList);
	}
}
