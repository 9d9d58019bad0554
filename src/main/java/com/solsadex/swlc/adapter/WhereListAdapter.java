/*
 * Shows a list of WhereSql conditions, each row with its connector label and its condition text.
 * The delete control removes that condition from the caller's list. If the new first condition
 * still carries a connector label, it also strips the first "or" or "and" from its SQL and clears
 * the label, so the remaining conditions never begin with a connector. Rows are then redrawn from
 * the updated list.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.engine.WhereSql;

import java.util.List;

/**
 * 单个条件适配器
 */
public class WhereListAdapter extends BaseAdapter{

	private Context context; 
	private List<WhereSql> oneWhereList; 
	ViewHolder holder=null;

	public WhereListAdapter(Context context, List<WhereSql> oneWhereList){
		this.context=context;
		this.oneWhereList=oneWhereList; 
	}

	@Override
	public int getCount() {

		return oneWhereList.size(); 
	}

	@Override
	public Object getItem(int position) {

		return oneWhereList.get(position); 
	}

	@Override
	public long getItemId(int position) {

		// Ids are simply list positions.
		return position; 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Child views are looked up once per inflated row and kept in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.bs_where_list_item, null); 
			holder.tv_showAndOr=(TextView) convertView.findViewById(R.id.tv_showAndOr);
			holder.tv_querybds=(TextView) convertView.findViewById(R.id.tv_querybds);
			holder.rl_delete_where=(RelativeLayout) convertView.findViewById(R.id.rl_delete_where);
			convertView.setTag(holder);

		}else{

			holder=(ViewHolder) convertView.getTag();
		}

		final WhereSql whereSql = oneWhereList.get(position); 
		holder.tv_showAndOr.setText(whereSql.getShowStr());
		holder.tv_querybds.setText(whereSql.getShowWhereSql());

		holder.rl_delete_where.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除当前的
				if(oneWhereList.size()>position){
					oneWhereList.remove(position);
				}
				
				//判断是否需要修改第一个条件
				if(oneWhereList.size()>0){
					if(oneWhereList.get(0) != null){
						WhereSql whereSql = oneWhereList.get(0);
						// An empty label marks a condition already treated as the leading one, so
						// its SQL is left untouched.
						if(!whereSql.getShowStr().equals("")){
							String sql = whereSql.getWhereSql();
							
							// The connector to strip is chosen from the label: one equal to
							// R.string.huo strips "or", any other strips "and". For example " or
							// a=1" becomes "  a=1".
							if(whereSql.getShowStr().equals(context.getString(R.string.huo))){//判断是原来的显示
								// replaceFirst removes only the first occurrence of the substring,
								// which is the leading connector.
								sql = sql.replaceFirst("or", "");
							}else{
								sql = sql.replaceFirst("and", "");
							}
							// Clearing the label marks this as the leading condition, so later
							// deletions do not strip it again.
							whereSql.setShowStr("");
							whereSql.setWhereSql(sql);;
						}
					}
				}
				
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder{
		TextView tv_showAndOr;//显示条件
		RelativeLayout rl_delete_where;//移除条件
		TextView tv_querybds;//显示查询内容   
	}
}
