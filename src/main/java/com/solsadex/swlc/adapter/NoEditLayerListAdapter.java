/*
 * Shows a feature's field and value pairs read-only: each row holds the field's description and
 * its value. When a layer is given, the constructor loads a code-to-display-text map from the .idt
 * file beside the layer for each type-2 field that has a domain option. getView then shows that
 * field's stored code as its display text; every other field shows the value's string form.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.solsadex.swlc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*不可编辑[可查询属性]*/
public class NoEditLayerListAdapter extends BaseAdapter {
    private Context context;
    private List<IFieldValuePair> date_list;
    private IVectorLayer querlayer;
    /**
     * Code-to-display-text maps keyed by field name, filled only by the constructor that takes a
     * layer.
     */
    private Map<String, Map<String, String>> zhuanhuanMap;

    ViewHolder holder = null;

    /**
     * With no layer, no maps are loaded, so every value is shown in raw form.
     */
    public NoEditLayerListAdapter(Context context, List<IFieldValuePair> date_list) {
        this.context = context;
        this.date_list = date_list;
        zhuanhuanMap = new HashMap<>();
    }

    public NoEditLayerListAdapter(Context context, List<IFieldValuePair> date_list, IVectorLayer querlayer) {
        this.context = context;
        this.date_list = date_list;
        this.querlayer = querlayer;
        zhuanhuanMap = new HashMap<>();
        // For an empty list the layer is never read; for a non-empty list the layer must be given.
        if(date_list.size() > 0) {
            String vLyrPath = querlayer.GetLayerPath();

            int extIndx = vLyrPath.lastIndexOf(".");
            // The layer path must contain a dot; e.g. "/data/plots.shp" gives "/data/plots.idt".
            String idtPath = vLyrPath.substring(0, extIndx) + ".idt";
            for (IFieldValuePair iFieldValuePair : date_list) {
                if (iFieldValuePair.getFieldInfo().getNrtsFieldType() == 2) {
                    String key = iFieldValuePair.getName();
                    String domFldStr = iFieldValuePair.getFieldInfo().getStrDomainOpt();
                    // Fields with a null or empty domain option get no map and are shown in raw
                    // form.
                    if(domFldStr != null && !"".equals(domFldStr)){
                        FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
                        Map<String,String> itemMap = fileItemIdtValues.getShowValueMap(idtPath,domFldStr);
                        zhuanhuanMap.put(key,itemMap);
                    }
                }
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
            convertView = View.inflate(context, R.layout.bs_no_editlayer_item, null);// 布局xml
            holder.tv_zhi_key = (TextView) convertView.findViewById(R.id.tv_zhi_key);
            holder.tv_zhi_value = (TextView) convertView.findViewById(R.id.tv_zhi_value);
            convertView.setTag(holder);
        } else {
            // 取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }
        IFieldValuePair pair = date_list.get(position);
        holder.tv_zhi_key.setText(pair.getNameMs());
        // The field value must be non-null, because its string form is used as the lookup key.
        String showValue = pair.getFieldValue().toString();
        if(pair.getFieldInfo().getNrtsFieldType() == 2){
            if(zhuanhuanMap.containsKey(pair.getName())){
                Map<String,String> itemMap = zhuanhuanMap.get(pair.getName());
              // For a code the map lacks, the lookup gives null, and the value cell is then left
              // with no text.
              showValue = itemMap.get(showValue);
            }
        }
        holder.tv_zhi_value.setText(showValue);

        return convertView;
    }

    static class ViewHolder {
        TextView tv_zhi_key;
        TextView tv_zhi_value;

    }
}
