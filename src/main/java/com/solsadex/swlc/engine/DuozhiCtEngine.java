/*
 * Drives a sliding drawer in which the user picks a visible map layer with unique-value rendering
 * and edits the colors of its render values. Opening the drawer fills the layer spinner. Choosing
 * a layer first writes the previously chosen layer's colors and then loads the new layer's render
 * fields into the list adapter. A color edit applies the colors and redraws the map; closing the
 * drawer also saves the color configuration. Every write runs in saveColorSet on a background
 * thread.
 */
package com.solsadex.swlc.engine;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.MoreRendAdapterForMap;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.view.MultiDirectionSlidingDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多值渲染窗口
 */
public class DuozhiCtEngine {

    private View view;

    private Context context;

    private IFeatureClass iFeatureClass;
    private List<IFieldInfo> list;

    private String dbPath;

    private IMapView iMapView;

    private Handler handler;

    private List<IFieldInfo> dbList;

    private IMap iMap;
    private MoreRendAdapterForMap adapter;

    /**
     * Message code that saveColorSet posts to the handler after redrawing the map, or at once when
     * there is no adapter to save from.
     */
    public static final int sendSaveValueColorConfigFile = 0x15B;

    private List<String> spinList;
    private Map<String, IVectorLayer> layerMap;
    private boolean haveShow = false;
    /**
     * Layer whose fields the list currently shows. It is the layer written on the next selection
     * change, color edit or drawer close, and it is reset to null each time the drawer opens.
     */
    private IVectorLayer forwordLayer = null;

    private MultiDirectionSlidingDrawer multiDirectionSlidingDrawer;
    private ImageView iv_handle;
    private NiceSpinner spin_fuozhiTuceng;
    private ListView lv_moreRender_map;


    public DuozhiCtEngine(Context m_context, View m_view, IMapView m_iMapView, Handler m_handler) {
        this.view = m_view;
        this.context = m_context;
        this.iMapView = m_iMapView;
        this.iMap = iMapView.getMap();
        this.handler = m_handler;
        dbList = new ArrayList<>();
        haveShow = false;

        multiDirectionSlidingDrawer = (MultiDirectionSlidingDrawer) view.findViewById(R.id.drawer);
        iv_handle = (ImageView) view.findViewById(R.id.handle);

        spin_fuozhiTuceng = (NiceSpinner) view.findViewById(R.id.spin_fuozhiTuceng);

        lv_moreRender_map = (ListView) view.findViewById(R.id.lv_moreRender_map);

        spin_fuozhiTuceng = (NiceSpinner) view.findViewById(R.id.spin_fuozhiTuceng);

        // Opening rebuilds the layer list every time, so layers whose visibility or render type
        // changed since the last opening are picked up.
        multiDirectionSlidingDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                iv_handle.setBackgroundResource(R.drawable.rightclose_h);
                showNodeDaochuWindow();
            }
        });
        multiDirectionSlidingDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                iv_handle.setBackgroundResource(R.drawable.rightopen_h);
                // Closing with a layer chosen shows a loading dialog, then applies the colors,
                // writes the config file and refreshes the map.
                if (forwordLayer != null) {
                    PromUtil.showLodingDialog(context, false, "正在保存渲染数据，请稍候...");
                    saveColorSet(forwordLayer, true, iMapView, true);
                }
            }
        });
    }


    /**
     * 查询渲染字段信息
     *
     * @param myLayer
     */

    private void setLayerDuizhiInfo(IVectorLayer myLayer) {
        // Builds the sibling .db path by swapping the extension, so /data/roads.shp becomes
        // /data/roads.db, then reads the layer's field list through the geodatabase helper.
        String layerPath = myLayer.GetLayerPath();
        dbPath = layerPath.substring(0, layerPath.lastIndexOf(".")) + ".db";
        iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(myLayer, null);
        list = iFeatureClass.getFieldInfos();
        // dbList is cleared so that fields from the previously chosen layer do not pile up with
        // the new ones.
        if (dbList != null)
            dbList.clear();

        //获取该图层的渲染字段信息
        StructDef.RenderFieldInfo[] renderFieldInfo = HelloNeon.GetUniqueRenderFields(layerPath, new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));

        // Names of the fields the native engine uses for this layer's unique-value rendering. A
        // null or empty result leaves the list empty, and the adapter is then cleared below.
        List<String> selectList = new ArrayList<>();
        if (renderFieldInfo != null && renderFieldInfo.length > 0) {
            for (StructDef.RenderFieldInfo fieldInfo : renderFieldInfo) {
                String key = fieldInfo._name;
                selectList.add(key);
            }
        }
        String currentShowStr = "";
        // A field goes into dbList only if it is in both the layer's field list and the render
        // fields, kept in field-list order. The map links each such field name to its description.
        if (selectList.size() > 0 && list.size() > 0) {
            StringBuilder showText = new StringBuilder();
            Map<String, String> map = new HashMap<>();
            for (IFieldInfo myInfo : list) {
                String dbName = myInfo.getStrFieldName();
                if (selectList.contains(dbName)) {
                    String key = myInfo.getStrFieldMS();
                    dbList.add(myInfo);
                    map.put(dbName, key);
                }
            }
            // The label follows render-field order instead. For example, fields A and B described
            // as Type and Owner give "Type,Owner" once the trailing comma is removed.
            for (String str : selectList) {
                String key = map.get(str);
                showText.append(key);
                showText.append(",");
            }
            if (showText.toString().contains(",")) {
                currentShowStr = showText.deleteCharAt(showText.toString().lastIndexOf(",")).toString();
            }
        }
        // With no matching fields the previous layer's adapter is dropped and the list is emptied.
        if (dbList != null && dbList.size() > 0) {
            if (adapter != null)
                adapter = null;
            adapter = new MoreRendAdapterForMap(context, myLayer.GetLayerPath(), dbList, currentShowStr);
            // Each color change applies the adapter's colors to the current layer and redraws the
            // map without writing the config file. The config is written only on a layer switch or
            // drawer close.
            adapter.setIQueding(new MoreRendAdapterForMap.IShuxin() {
                @Override
                public void onShuxinItemColor(Map<String, StructDef.UniqueValueColor> UniqueValueMap) {
                    saveColorSet(forwordLayer, false, iMapView, true);
                }
            });
            lv_moreRender_map.setAdapter(adapter);
        } else {
            adapter = null;
            lv_moreRender_map.setAdapter(null);
        }


    }

    /**
     * 显示当前设置窗口
     */
    public void showNodeDaochuWindow() {
        // With forwordLayer cleared, the first selection after opening loads fields without saving
        // anything first.
        forwordLayer=null;
        haveShow = true;
        layerMap = new HashMap<>();
        spinList = new ArrayList<>();
        IVectorLayer[] iVectorLayer =  iMap.getVectorLayers();
        // Only visible layers with unique-value rendering are offered, keyed by layer name without
        // its extension, so roads.shp is listed as roads. spinList and layerMap are filled in the
        // same loop, so spinner positions map to layers.
        for(IVectorLayer ive:iVectorLayer){
            StructDef.RenderType type = ive.getRenderType();
            if (type == StructDef.RenderType.UNIQUE_RENDER&&ive.IsVisable()) {
                String layerName = ive.GetLayerName();
                String key = layerName.substring(0, layerName.lastIndexOf("."));
                layerMap.put(key, ive);
                spinList.add(key);
            }
        }
        if (spinList.size() > 0)
            SpinnerWindow.show(context, spin_fuozhiTuceng, spinList);
        else {
            List<String> linshiList= new ArrayList<>();
            SpinnerWindow.show(context, spin_fuozhiTuceng, linshiList);
        }
        spin_fuozhiTuceng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String currentStr = spinList.get(position);
               IVectorLayer currentLayer = layerMap.get(currentStr);
                // The save must come before setLayerDuizhiInfo, because that call replaces adapter
                // and saveColorSet reads adapter when it is called. In the reverse order, the new
                // layer's colors would be written to the old layer.
                if (forwordLayer != null) {
                    saveColorSet(forwordLayer, true, iMapView, false);
                }
                // Reselecting the same layer saves its colors but keeps the existing adapter and
                // its edits.
                if (forwordLayer == null || currentLayer != forwordLayer) {
                    setLayerDuizhiInfo(currentLayer);
                }
                forwordLayer = currentLayer;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (spinList.size() > 0) {
            lv_moreRender_map.setVisibility(View.VISIBLE);
            spin_fuozhiTuceng.setSelectedIndex(0);
        }else
        lv_moreRender_map.setVisibility(View.GONE);
    }




    /**
     * 保存渲染信息
     * @param layer
     * @param save
     */
    private void saveColorSet(final IVectorLayer layer, final boolean save, final IMapView m_mapView, final boolean shuxin) {
        // adapter is read here on the calling thread, so the worker uses the adapter of the layer
        // being saved even if a later selection replaces the field.
        final MoreRendAdapterForMap layerAdapter = adapter;
        new Thread() {
            @Override
            public void run() {
                // Without an adapter nothing is written, but the message is still posted, whatever
                // the flags.
                if (layerAdapter != null) {
                    Map<String, StructDef.UniqueValueColor> map = layerAdapter.getUniqueValueMap();
                    if (map != null && map.size() > 0) {
                        // Copies the color entries into an array in the map's iteration order and
                        // passes the whole set to the native engine in one call.
                        StructDef.UniqueValueColor[] uniqueValueColors = new StructDef.UniqueValueColor[map.size()];
                        Iterator<StructDef.UniqueValueColor> it = map.values().iterator();
                        int i = 0;
                        while (it.hasNext()) {
                            StructDef.UniqueValueColor color = it.next();
                            uniqueValueColors[i] = color;
                            i++;
                        }
                        HelloNeon.SetUniqueValueColor(layer.GetLayerPath(), uniqueValueColors, new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
                    }
                    // save writes the colors to the layer's config file. It is true on a layer
                    // switch and on drawer close, but not for single color edits.
                    if (save) {
                        HelloNeon.SaveUniqueValueColorConfigFile(layer.GetLayerPath(), new StructDef.RenderStyle(StructDef.RenderType.UNIQUE_RENDER));
                    }
                    // shuxin redraws the map and posts the message. A layer switch passes false,
                    // so nothing is posted then.
                    if (shuxin) {
                        m_mapView.RefreshGeoData();
                        handler.sendEmptyMessage(sendSaveValueColorConfigFile);
                    }
                } else handler.sendEmptyMessage(sendSaveValueColorConfigFile);
            }
        }.start();
    }

}
