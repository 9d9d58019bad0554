/*
 * Shows string maps as selectable name/value rows, reading "nameMs" and "value" for the text and
 * "select" for the indicator. Tapping a row writes the opposite "select" string back into that map
 * and redraws, so the caller's maps carry the selection.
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

import java.util.List;
import java.util.Map;

public class SxztListAdapter extends BaseAdapter {
    private Context context = null;
    ViewHolder holder = null;
    /**
     * Each map must hold a "select" key, because both drawing and clicking call equals on its
     * value.
     */
    private List<Map<String, String>> date_list = null;

    public SxztListAdapter(Context context, List<Map<String, String>> date_list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.bs_pw_shuxingzhantie_list_item, null);
            holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_pair_name = (TextView) convertView.findViewById(R.id.tv_pair_name);
            holder.tv_pair_value = (TextView) convertView.findViewById(R.id.tv_pair_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = date_list.get(position);

        // Only the exact string "true" counts as selected; "false", "TRUE" or any other value
        // shows as unselected.
        if (map.get("select").equals("true")) {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
        } else {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks the map up by position at tap time, so a recycled view toggles the entry
                // it now shows.
                Map<String, String> clickMap = date_list.get(position);
                boolean isSelect = false;
                // Trace: "true" gives isSelect true, which is flipped to false and stored as
                // "false". Any other value is flipped to true and stored as "true", so the toggle
                // also normalises unexpected values.
                if (clickMap.get("select").equals("true")) {
                    isSelect = true;
                }
                if (isSelect) {
                    isSelect = false;
                } else {
                    isSelect = true;
                }
                if (isSelect) {
                    clickMap.put("select", "true");
                } else {
                    clickMap.put("select", "false");
                }
                // Redraws all visible rows so the indicator reflects the new string.
                notifyDataSetChanged();
            }
        });
        holder.tv_pair_name.setText(map.get("nameMs"));
        holder.tv_pair_value.setText(map.get("value"));
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout ll_select;
        ImageView iv_select;
        TextView tv_pair_name;
        TextView tv_pair_value;
    }
}
