/*
 * List adapter for field rows that can be ticked, with at most maxSelect rows ticked at once. Each
 * row map needs "select" ("true" or "false"), "dataFields" as its key and "showFields" as its
 * label. getView draws a row and records its key in selectSizeMap while the row is ticked. A tap
 * flips the row's "select" value in the shared list and calls notifyDataSetChanged. Ticking one
 * more row than maxSelect allows shows a toast and leaves the row unchanged.
 */
package com.solsadex.swlc.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ManagerAdapter extends BaseAdapter {
    /**
     * A single holder field reused on every getView call; each call reassigns it, either to a new
     * holder or to the one tagged on the recycled view.
     */
    ViewHolder holder = null;
    List<Map<String, String>> fieldsList = null;
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Default limit, replaced by the constructor's selectzise.
     */
    private int maxSelect = 4;
    /**
     * Maps each ticked row's "dataFields" to "1"; only its size is used, as the count compared
     * with maxSelect.
     */
    private Map<String, String> selectSizeMap;// 已选中的字段
    private String zdznx;
    private String gzd;

    public ManagerAdapter(Context context, List<Map<String, String>> dataList, int selectzise) {
        mContext = context;
        this.fieldsList = dataList;
        this.inflater = LayoutInflater.from(this.mContext);
        this.maxSelect = selectzise;
        selectSizeMap = new HashMap<String, String>();
        // Loads the two toast fragments once, so clicks don't repeat the lookup.
        this.zdznx = mContext.getString(R.string.zdznx);
        this.gzd = mContext.getString(R.string.gzd);
    }

    public int getCount() {
        return fieldsList.size();
    }

    public Object getItem(int position) {
        return fieldsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no view to recycle; a recycled view brings back
        // its holder through the tag.
        if (convertView == null) {
            // 获取自定义布局文件的视图
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bs_lv_note_fields_item_biaozhu, null);

            holder.tv_fieldsName = (TextView) convertView.findViewById(R.id.tv_fieldsName);
            holder.ll_item_biaozhu = (LinearLayout) convertView.findViewById(R.id.ll_item_biaozhu);
            holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            // 设置标记
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map<String, String> map = fieldsList.get(position);
        // Every row must contain "select", because equals is called on its value directly.
        boolean check = (map.get("select").equals("true")) ? true : false;
        String key = map.get("dataFields");
        if (check) {
            // Adding or removing the key as rows are drawn keeps selectSizeMap's size in line with
            // the ticked rows that have been drawn.
            if (!selectSizeMap.containsKey(key)) {
                selectSizeMap.put(key, "1");
            }
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
            convertView.setBackgroundResource(R.color.yellow_textcolor);
        } else {
            if (selectSizeMap.containsKey(key)) {
                selectSizeMap.remove(key);
            }
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
            convertView.setBackgroundResource(0);
        }

        holder.tv_fieldsName.setText(map.get("showFields"));
        holder.ll_item_biaozhu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Reads the row again at click time, so the toggle starts from its current value.
                Map<String, String> curentmap = fieldsList.get(position);
                boolean check = (curentmap.get("select").equals("true")) ? true : false;
                check = (check) ? false : true;

                if (check) {
                    // Example: with maxSelect 4 and four keys recorded, 4 + 1 > 4 triggers the
                    // toast and the row stays unticked; unticking is never blocked.
                    if (selectSizeMap.size() + 1 > maxSelect) {
                        Toast.makeText(mContext, zdznx + maxSelect + gzd, 3).show();
                        return;
                    }
                    curentmap.put("select", "true");
                } else {
                    curentmap.put("select", "false");
                }
                // Redrawing runs getView again, which adds or removes this row's key in
                // selectSizeMap.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
