/*
 * Shows read-only rows built from string maps: a select indicator driven by the "select" value,
 * the "layName" text, and the "pianyi" value in parentheses. No click handling is set here, so
 * selection changes must come from whoever owns the maps, followed by notifyDataSetChanged.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;

public class ShanGeJiaoPianAdapter extends BaseAdapter {
    private Context context = null;
    ViewHolder holder = null;
    private List<HashMap<String, String>> date_list = null;
    /**
     * Holds the map of the row most recently bound, so it is only meaningful inside getView.
     */
    private HashMap<String, String> dataMap;

    public ShanGeJiaoPianAdapter(Context context, List<HashMap<String, String>> date_list) {
        this.context = context;
        this.date_list = date_list;
    }

    @Override

    public int getCount() {
        return date_list.size();
    }

    @Override
    public Object getItem(int position) {
        return date_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.bs_shange_jiaopian_item, null);
            // Applied only when a row is inflated; recycled rows keep the sizes set at that point.
            AutoUtils.autoSize(convertView);
            holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
            holder.panyiliang = (TextView) convertView.findViewById(R.id.panyiliang);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        dataMap = date_list.get(position);

        // Every map needs a "select" key, since equals is called on its value. Anything other than
        // "true" shows as unselected.
        if (dataMap.get("select").equals("true")) {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
        } else {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
        }
        holder.tv_zhi_value.setText(dataMap.get("layName"));
        // A "pianyi" of "5" shows as "(5)", and a missing key gives "(null)" through string
        // concatenation.
        holder.panyiliang.setText("(" + dataMap.get("pianyi") + ")");
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout ll_select;
        ImageView iv_select;
        TextView tv_zhi_value;
        TextView panyiliang;
    }
}
