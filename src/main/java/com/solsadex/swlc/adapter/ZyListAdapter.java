/*
 * Backs a pick list of value rows, each a map with a "text" entry and a "select" flag stored as
 * the string "true" or "false". Clicking a row flips its flag in the shared list and redraws. When
 * the relation string equals the R.string.baohan resource, several rows may be on at once.
 * Otherwise the row held in forwordMap is switched off first, so a click moves the selection. The
 * five-argument constructor can load a lookup map from a ".idt" file beside the layer file, and
 * getView then shows each row's looked-up value instead of its raw text.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.solsadex.swlc.R;

import java.util.List;
import java.util.Map;

public class ZyListAdapter extends BaseAdapter {
    private List<Map<String, String>> date_list;
    /**
     * Null when the three-argument constructor is used, which turns off the display-value lookup
     * in getView.
     */
    private IFieldInfo currentShowFieldInfo = null;
    private IVectorLayer querlayer = null;
    private Map<String, String> zhuanhuanMap;
    private Context context;
    ViewHolder holder = null;
    /**
     * The last row seen as selected, either while drawing or on a click; in single-select mode it
     * is the row cleared before the clicked row is toggled.
     */
    private Map<String, String> forwordMap;
    private String queryGuanxi;

    public ZyListAdapter(Context context, List<Map<String, String>> date_list, String gxi) {
        this.context = context;
        this.date_list = date_list;
        queryGuanxi = gxi;
        currentShowFieldInfo = null;
        querlayer = null;
    }

    public ZyListAdapter(Context context, List<Map<String, String>> date_list, String gxi, IFieldInfo fi,
            IVectorLayer lyr) {
        this.context = context;
        this.date_list = date_list;
        queryGuanxi = gxi;
        this.currentShowFieldInfo = fi;
        this.querlayer = lyr;

        // Only fields of type 2 with at least one row get a lookup map; the .idt path swaps the
        // layer path's extension, so "a/b.shp" becomes "a/b.idt".
        if (fi.getNrtsFieldType() == 2 && date_list.size() > 0) {
            String vLyrPath = lyr.GetLayerPath();
            int extIndx = vLyrPath.lastIndexOf(".");
            String idtPath = vLyrPath.substring(0, extIndx) + ".idt";
            String domFldStr = fi.getStrDomainOpt();
            // With a null or empty domain option, zhuanhuanMap stays null and getView shows the
            // raw text.
            if (domFldStr != null && !"".equals(domFldStr)) {
                FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
                zhuanhuanMap = fileItemIdtValues.getShowValueMap(idtPath, domFldStr);
            }
        }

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
            convertView = View.inflate(context, R.layout.bs_zhiyu_list_item, null);
            holder.ll_select = (RelativeLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> map = date_list.get(position);
        // Each row map needs a "select" entry, since its value is compared directly with the
        // string "true".
        if (map.get("select").equals("true")) {
            // Recording the selected row while drawing lets a later single-select click know which
            // row to clear.
            forwordMap = map;
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
        } else {
            holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The row is read again by position when clicked, so the listener acts on whatever
                // map sits at that position at that moment.
                Map<String, String> clickMap = date_list.get(position);
                boolean isChecked = clickMap.get("select").equals("true");
                if (queryGuanxi.equals(context.getString(R.string.baohan))) {// 包含关系，多选
                    isChecked = !isChecked;
                    if (isChecked) {
                        clickMap.put("select", "true");
                    } else {
                        clickMap.put("select", "false");
                    }
                } else {// 其他关系，单选
                    // isChecked was read before this clearing step. Clicking the already selected
                    // row gives isChecked true, clears it, then flips to false, so the row ends
                    // deselected. Clicking another row clears the old row and sets the clicked one
                    // to true.
                    if (forwordMap != null) {
                        forwordMap.put("select", "false");
                    }
                    isChecked = !isChecked;
                    if (isChecked) {
                        clickMap.put("select", "true");
                    } else {
                        clickMap.put("select", "false");
                    }
                    forwordMap = clickMap;
                }
                // Redrawing re-runs getView for the visible rows, which refreshes the check images
                // and records forwordMap again.
                notifyDataSetChanged();
            }
        });

        String showValue = map.get("text");
        if (currentShowFieldInfo != null && currentShowFieldInfo.getNrtsFieldType() == 2
                && zhuanhuanMap != null) {

            // The raw text is used as the key, and the stored value is shown in its place.
            showValue = zhuanhuanMap.get(showValue);
        }
        holder.tv_zhi_value.setText(showValue);
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout ll_select;
        ImageView iv_select;
        TextView tv_zhi_value;
    }

}
