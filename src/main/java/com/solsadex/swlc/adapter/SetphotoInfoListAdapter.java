/*
 * Shows FiledZd entries as rows with a select indicator and a name. Tapping a row flips that
 * entry's select flag and calls notifyDataSetChanged, which redraws every visible row. Selection
 * lives on the FiledZd objects themselves, so the list passed in and this adapter share it. Rows
 * being drawn keep selectlist in step, and getSelectShow rebuilds it from the whole list before
 * handing it out.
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
import com.solsadex.swlc.engine.FiledZd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetphotoInfoListAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Reassigned on every getView call, so it only describes the row being bound during that call.
     */
    ViewHolder holder = null;
    /**
     * The same list object is reused and returned by getSelectShow. Membership checks on it use
     * FiledZd equals.
     */
    private List<FiledZd> selectlist;
    private List<FiledZd> date_list = null;
    private IselectChange iselectChange;

    public SetphotoInfoListAdapter(Context context, List<FiledZd> date_list) {
        this.context = context;
        this.date_list = date_list;
        selectlist = new ArrayList<>();
    }

    public interface IselectChange {
        void onChange(Map<String, Map<String, String>> map);
    }

    public void setIQueding(IselectChange iselectChange) {
        this.iselectChange = iselectChange;
    }

    @Override

    public int getCount() {
        return date_list.size();
    }

    @Override
    public FiledZd getItem(int position) {
        return date_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.bs_zhiyu_list_item, null);
            holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FiledZd zdName = getItem(position);

        boolean isSelect = zdName.isSelect();
        if (isSelect) {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
            // selectlist is synced here while rows are drawn; getSelectShow rebuilds it from every
            // entry, including those that never scrolled into view.
            if (!selectlist.contains(zdName)) {
                selectlist.add(zdName);
            }
        } else {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
            if (selectlist.contains(zdName)) {
                selectlist.remove(zdName);
            }
        }
        // A new listener is set on each bind and replaces the one from the row's previous entry,
        // so a recycled view always toggles the entry it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isSelect = zdName.isSelect();
                zdName.setSelect(!isSelect);
                notifyDataSetChanged();
            }
        });

        holder.tv_zhi_value.setText(zdName.getName());
        return convertView;
    }


    /**
     * Returns the adapter's own selectlist rather than a copy, so a later getSelectShow or getView
     * call changes what the caller holds. For example, with three entries of which the first and
     * third are selected, it returns those two in list order.
     */
    public List<FiledZd> getSelectShow() {
        selectlist.clear();
        for (FiledZd zd : date_list) {
            if (zd.isSelect()) {
                selectlist.add(zd);
            }
        }
        return selectlist;
    }

    static class ViewHolder {
        RelativeLayout ll_select;
        ImageView iv_select;
        TextView tv_zhi_value;
    }
}
