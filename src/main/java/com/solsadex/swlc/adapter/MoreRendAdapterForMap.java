/*
 * Lists one row per unique value of a layer's unique-value rendering, with a text label and a
 * color swatch, and lets the user choose a new color for each row. The constructor reads the row
 * count from the layer and, when field info is given, builds a code-to-display-text map for each
 * field, then orders those maps to match the comma-separated field list it was given. getView
 * reads each row's color by position, prefers a color the user already edited, and translates each
 * comma-separated part of the value through the matching map. Tapping a row opens a color picker;
 * the chosen color is stored in the edited-color map, painted on the recorded swatch and handed to
 * the registered listener.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.geodatabase.FileItemIdtValues;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ColorPickerDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类渲染适配器：显示设置map
 *
 */
public class MoreRendAdapterForMap extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Shared by every getView call and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder holder = null;

    /**
     * Fixed when the adapter is built; later changes to the layer's unique values do not change
     * the row count.
     */
    private int size;

    private String layerPath;

    /**
     * User-edited colors keyed by unique value; getView uses these in place of the layer's stored
     * color, and the whole map is passed to the listener after each change.
     */
    private Map<String,StructDef.UniqueValueColor> UniqueValueMap;

    /**
     * Swatch view last bound for each unique value, so a picked color can repaint the visible row
     * without a full refresh.
     */
    private Map<String,View> textViewMap;

    //单属性下拉框显示map
    private Map<String, Map<String, String>> xialaMap;

    /**
     * Comma-separated field descriptions, in the order in which their parts appear inside each
     * unique value.
     */
    private String currentShowStr;

    //单属性下拉框list
    private List<Map<String, String>> xialaList;

    private List<IFieldInfo> dbList;//图层属性值

    public MoreRendAdapterForMap(Context mContext, String m_LayerPath, List<IFieldInfo> m_dbList, String m_currentShowStr) {
        this.mContext = mContext;
        layerPath = m_LayerPath;
        dbList = m_dbList;
        currentShowStr = m_currentShowStr;//单属性显示字段
        // The row count comes from the layer's unique-value rendering, not from the field list.
        size = GeoConversion.GetUniqueValueCount(layerPath,StructDef.RenderType.UNIQUE_RENDER);
        textViewMap = new HashMap<>();
        UniqueValueMap = new HashMap<>();
        // With a null or empty field list, neither lookup structure is created, and every row's
        // label is set to empty text.
        if (dbList != null && dbList.size() > 0) {
            xialaMap = new HashMap<>();
            xialaList = new ArrayList<>();
            String vLyrPath = layerPath;
            int extIndx = vLyrPath.lastIndexOf(".");
            // Replaces the layer file's extension, e.g. "/data/roads.shp" becomes
            // "/data/roads.idt"; a path without a dot makes lastIndexOf return -1, and substring
            // then throws.
            String idtPath = vLyrPath.substring(0, extIndx) + ".idt";
            for (int i = 0; i < dbList.size(); i++) {
                IFieldInfo iFieldInfo = dbList.get(i);
                String key = iFieldInfo.getStrFieldMS();
                // Type-2 fields get their code-to-text map from the .idt file using the field's
                // domain option; other fields get an empty map, so their codes are shown
                // unchanged.
                if (iFieldInfo.getNrtsFieldType() == 2) {
                    String domFldStr = iFieldInfo.getStrDomainOpt();
                    FileItemIdtValues fileItemIdtValues = new FileItemIdtValues();
                    Map<String, String> map = fileItemIdtValues.getShowValueMap(idtPath, domFldStr);
                    xialaMap.put(key, map);
                } else {
                    Map<String, String> mapItem = new HashMap<>();
                    xialaMap.put(key, mapItem);
                }
            }
            String[] showValues = null;
            if(currentShowStr != null) {
                // "类型,等级" splits into two field names, and a single name becomes a one-element
                // array; a null string leaves the ordered list empty.
                if(currentShowStr.contains(",")){
                    showValues = currentShowStr.split(",");
                }else {
                    showValues = new String[]{currentShowStr};
                }
            }
            if(showValues != null) {
                // The list position of each map matches the position of its field in the string,
                // so the i-th map translates the i-th part of a unique value.
                for (String string : showValues) {
                    Map<String, String> mapItem = xialaMap.get(string);
                    xialaList.add(mapItem);
                }
            }
        }
    }

    private IShuxin iShuxin;
    /**
     * Callback that receives the full edited-color map each time the user picks a color.
     */
    public interface IShuxin{
        void onShuxinItemColor(Map<String,StructDef.UniqueValueColor> UniqueValueMap);
    }
    public void setIQueding(IShuxin m_iShuxin){
        iShuxin = m_iShuxin;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; row data is read from the layer by position instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            //寻找布局文件并进行实例化，即从Id值对象找到对应的代表该xml文件的view对象
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.bs_more_render_item_map, null);// 布局xml
            holder.tv_team = (TextView) convertView.findViewById(R.id.tv_team);
            holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.rl_color = (RelativeLayout) convertView.findViewById(R.id.rl_color);
            AutoUtils.autoSize(convertView);
            // 绑定ViewHolder对象
            convertView.setTag(holder);
        } else {
            // 取出ViewHolder对象
            holder = (ViewHolder) convertView.getTag();
        }
        // The color is read from the layer on every bind, by row position.
        StructDef.UniqueValueColor currentColor = GeoConversion.GetUniqueValueColor(layerPath,position,StructDef.RenderType.UNIQUE_RENDER);
        if(currentColor != null){
            String key = currentColor.getUniqueValue();
            // An edited copy replaces the layer's color, so redrawn or recycled rows keep the
            // user's choice.
            if(UniqueValueMap.containsKey(key)){
                // 使用已修改过颜色的值
                currentColor = UniqueValueMap.get(key);
            }
            String showText = currentColor.getUniqueValue();
            StringBuffer sb = new StringBuffer();
            // xialaList is created only when dbList is non-empty; with a null or empty dbList no
            // lookup is done.
            if(xialaList != null && xialaList.size() > 0) {
                String[] values;
                // Example: value "1" with two maps, where the first maps "1" to "森林": the loop
                // builds "森林,," because the missing second part appends an empty string, and
                // trimming leaves "森林,".
                if(showText != null && showText.contains(",")){
                    values = showText.split(",");
                }else {
                    values = new String[]{showText};
                }
                for (int i = 0; i < xialaList.size(); i++) {
                    Map<String, String> map = xialaList.get(i);
                    String key2 = "";
                    if(values.length > i){
                        key2 = values[i];
                        if (map.containsKey(key2)) {
                            key2 = map.get(key2);
                        }
                    }
                    sb.append(key2);
                    sb.append(",");
                }
            }

            // Drops the trailing comma; if nothing was appended the text stays empty.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf(","));
            }
            String uniqueValue = sb.toString();
            holder.tv_team.setText(uniqueValue);
            holder.tv_color.setBackgroundColor(currentColor.getUniqueColor());
        }
        if (currentColor != null) {
            // The entry is overwritten on each bind, so it points at the swatch currently showing
            // this value.
            textViewMap.put(currentColor.getUniqueValue(),holder.tv_color);
        }
        //颜色
        holder.ll_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The color is read again from the layer, so the picker opens with the layer's
                // stored color, and the choice is set on this fresh object.
                final StructDef.UniqueValueColor oneColor = GeoConversion.GetUniqueValueColor(layerPath,position,StructDef.RenderType.UNIQUE_RENDER);

                new ColorPickerDialog(mContext, oneColor.getUniqueColor(), "选择标注颜色", new ColorPickerDialog.OnColorChangedListener() {

                    @Override
                    public void colorChanged(int color) {
                        oneColor.setUniqueColor(color);
                        // Stored under its unique value, replacing any earlier edit for that
                        // value.
                        UniqueValueMap.put(oneColor.getUniqueValue(), oneColor);
                        // This is null if no row has been bound for the value yet; the stored
                        // color is then applied on the next bind.
                        TextView view = (TextView) textViewMap.get(oneColor.getUniqueValue());
                        if(view != null) {
                            view.setBackgroundColor(color);
                        }
                        if(iShuxin != null){
                            iShuxin.onShuxinItemColor(UniqueValueMap);
                        }
                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Returns the live map, so the caller sees later edits as well.
     */
    public Map<String,StructDef.UniqueValueColor> getUniqueValueMap(){
        return UniqueValueMap;
    }

    public class ViewHolder {
        TextView tv_team;//属性值（如森林 草原）
        TextView tv_color;
        LinearLayout ll_item;
        RelativeLayout rl_color;
    }
}
