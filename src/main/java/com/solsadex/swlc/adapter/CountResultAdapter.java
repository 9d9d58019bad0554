/*
 * Turns aggregated query results into rows of label, value and percentage. The constructor fixes
 * how rows are read: tvFields says whether results are grouped, tv_value says whether a count or a
 * summed quantity is shown, and zyDataStr with type picks the summed column. In grouped mode the
 * label joins the values of the zdList columns with "+". In ungrouped mode the label comes from
 * "allName". An empty result list only triggers a toast.
 */
package com.solsadex.swlc.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;

import java.util.List;

public class CountResultAdapter extends BaseAdapter {
	private Context context;
	private List<ContentValues> countList;
	private List<String> zdList;
	private LayoutInflater inflater = null;
	private ViewHolder holder = null;
	private String tv_value;
	private String tvFields;
	/**面积总和的值*/
	private String zyDataStr;
	private int type=0;
	private String wflzd;
	private String mrzdsl;

	/**
	 * The column keys read later are built from these arguments, so they must match the column
	 * names of the result rows.
	 */
	public CountResultAdapter(Context context,  
			List<ContentValues> cxResultL,  
			List<String> zdNameList, 
			String tvFields,
			String tv_value,/**拿到的是地块数量、面积、长度的值*/ 
			String zyDataStr, 
			int type) {
		this.context = context;
		this.countList= cxResultL;
		this.zdList = zdNameList;
		this.tv_value = tv_value;
		this.tvFields = tvFields;
		this.zyDataStr = zyDataStr;
		this.type = type;
		// 获得LayoutInflater对象
		inflater = LayoutInflater.from(context);
		// The toast is the only reaction to an empty list; the adapter is still built and shows no
		// rows.
		if(countList==null||countList.size()<=0){
			Toast.makeText(context, context.getString(R.string.myfhtjdjl), Toast.LENGTH_SHORT).show();
		} 
		// Both strings are compared with equals against tvFields and tv_value, so callers must
		// pass exactly these localized resource strings.
		wflzd = context.getString(R.string.wflzd);
		mrzdsl = context.getString(R.string.mrzdsl);
	}

	@Override
	public int getCount() {

		return countList.size();
	}

	@Override
	public Object getItem(int position) {
		return countList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View contenView, ViewGroup parent) {
		// convertView为ListView对象的Item对象
		if (contenView == null) {
			holder = new ViewHolder();
			contenView = inflater.inflate(R.layout.bs_lv_count_result_item, null);
			// 初始化控件
			holder.tv_fieldZh = (TextView) contenView.findViewById(R.id.tv_fieldZh);
			holder.tv_ljValue = (TextView) contenView.findViewById(R.id.tv_ljValue);
			holder.tv_ratio = (TextView) contenView.findViewById(R.id.tv_ratio);
			
			contenView.setTag(holder);
		} else {
			holder = (ViewHolder) contenView.getTag();
		}
		ContentValues map = countList.get(position);
		String zdStr = "";
		String zdValueStr ="";
		String zdRatio = "";
		/**分类时的拼接和赋值*/
		if(!tvFields.equals(wflzd)){
			// Example: zdList ["a","b"] and a row with a=X and b=Y gives "X+Y". A missing column
			// is concatenated as "null".
			for(int i = 0 ;i<zdList.size();i++){
				if(zdStr != ""&&zdStr.length()!=0){
					zdStr = zdStr + "+" +map.get(zdList.get(i));
				}else{
					zdStr = zdStr +map.get(zdList.get(i));
				}
			}
		// Count mode reads the column literally named "count(*)", which is the aggregate
		// expression used as a result key.
		if(tv_value.equals(mrzdsl)){
			zdValueStr = map.getAsString("count(*)");
			zdRatio = map.getAsString("ratio")+"%" ;
		}else{
			// Types 3 to 6 read "sum(<zyDataStr>)"; for example, zyDataStr "area" reads the key
			// "sum(area)". In grouped mode any other type shows "0" and "0%".
			if(type>=3&&type<=6){
				zdValueStr = map.getAsString("sum("+zyDataStr+")");
				zdRatio = map.getAsString("ratio")+"%" ;
			}else{
				zdValueStr = "0";
				zdRatio = "0"+"%" ;
			}
		}
		/**不分类时赋值*/
		}else{
			if(tv_value.equals(mrzdsl)){
				zdValueStr = map.getAsString("count(*)");
			}else{
				if(type>=3&&type<=6){
					zdValueStr = map.getAsString("sum("+zyDataStr+")");
				}else{
					// For types outside 3 to 6, ungrouped mode reads a precomputed "ljValue"
					// column.
					zdValueStr = map.getAsString("ljValue");
				}
			}
			zdStr = map.getAsString("allName");
			// The ratio is appended with "%" as stored, so a row without "ratio" shows "null%".
			zdRatio = map.getAsString("ratio")+"%";
		}
		
		// A label equal to this literal is replaced by the localized resource text.
		if("全部".equals(zdStr)){
			zdStr = context.getString(R.string.quanbu);
		}
		
		holder.tv_fieldZh.setText(zdStr);
		holder.tv_ljValue.setText(zdValueStr);
		holder.tv_ratio.setText(zdRatio);
		
		return contenView;
	}

	class ViewHolder {
		/**指域的名称 */
		TextView tv_fieldZh;
		/**面数量、面积、长度的值  */
		TextView tv_ljValue;
		/**对应的比列*/
		TextView tv_ratio;
		
	}

}
