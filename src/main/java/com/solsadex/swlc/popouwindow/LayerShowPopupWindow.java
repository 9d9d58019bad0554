/*
 * Shows a centred popup that lets the user manage map layers in three lists: editable vector
 * layers, vector and raster layers whose extents overlap the current view, and offline tile maps
 * found on disk that overlap the view. The constructor inflates the layout, sets up the inner
 * PopupWindow and builds the offline map templates. Each call to showLayerShowPopupWindow rebuilds
 * every list and adapter from the map view passed in. Row clicks change layer visibility, editing,
 * selection, rendering or the offline tile background, then push the change to the map and redraw.
 * Dismissing through the back button also writes the vector layers' state back to the map.
 */
package com.solsadex.swlc.popouwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webdownmap.GMapType;
import com.example.neonstatic.webmap.BackGroundType;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.example.neonstatic.webmap.TileMapInfoCls;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.CurrentLayerAdapter;
import com.solsadex.swlc.dialog.LayerRenderDialog;
import com.solsadex.swlc.dialog.RGBSettingDialog;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.OfflineUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.view.LayerTypeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 图层展示
 */
public class LayerShowPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Screen width and height in pixels, read once in the constructor; only the width is used, to
     * size the popup.
     */
    private int default_width;
    private int default_height;

    private Activity context;
    private IMapView m_IMapView;
    private IMap m_map;
    /**
     * The window that is actually shown and dismissed; it is separate from this object, which is
     * itself a PopupWindow.
     */
    private PopupWindow layerShowPopupWindow;
    private ListView lv_info;
    private OfflineMapAdapter offlineMapAdapter;
    private CurrentLayerAdapter adapter;
    private View showView;
    private ILoadDataAndDraw iLoadDateAndDraw;
    /**
     * Editable vector layers shown in lv_all_canEditLayer, rebuilt on each show; item clicks look
     * up their layer here by position.
     */
    private List<IVectorLayer> listVectorLayer;
    private ISelectLayer istartZbhd;//回调方法
    /**
     * Names of layer files whose edit button is shown (canEditList) or hidden with editing forced
     * off (canSeeList). Each ManagerAdapter constructor clears and refills both, so they always
     * match the latest adapter built.
     */
    private List<String> canEditList;
    private List<String> canSeeList;
    private ITileMapLoad offiTileMapLoad;
    private ManagerAdapter iVectorAdapter;
    private ManagerAdapter iRasterAdapter;
    /**
     * Layers whose data rectangle overlaps the current view extent, filled on each show and
     * cleared first so earlier shows leave no entries behind.
     */
    private List<ILayerInterface> iVectorList;
    private List<ILayerInterface> iRasterList;
    private ListView lv_all_canEditLayer;
    private ListView lv_iVector;
    private ListView lv_iRaster;
    private IGeometryEditor geoEditor;
    private LayerRenderDialog renderDialog;
    private RGBSettingDialog rgbSettingDialog;
    /**
     * Row index of the vector layer last opened in the render dialog, read later by the dialog's
     * colour callback.
     */
    private int mPosition;
    private FastClickUtils fastClickUtils;

    private List<OfflineMap> offlineMapList;
    private ListView lv_downloadDitu;
    /**
     * Offline map templates keyed by display name. A LinkedHashMap keeps insertion order, so the
     * candidate list and its rows follow the order used in initDownMap.
     */
    private Map<String, OfflineMap> all_map;
    /**
     * Root folder of the offline maps, set by initDownMap; it is also the key used to store and
     * read the currently loaded map path.
     */
    private String path;
    /**
     * The offline map row currently marked as loading, or null when none is. The offline adapter
     * sets it while binding and changes it on clicks.
     */
    private OfflineMap currentOfMap;

    /**
     * @param: @param context
     * @param: @param m_pIMapView
     * @todo:构造
     */
    public LayerShowPopupWindow(Activity context, IMapView m_pIMapView) {
        // The width must be known before the inner window is created, because the window is sized
        // from it.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        default_width = dm.widthPixels;//装置宽度
        default_height = dm.heightPixels;//装置高度
        this.context = context;
        this.m_IMapView = m_pIMapView;
        m_map = m_IMapView.getMap();
        geoEditor = m_IMapView.getGeoEditor();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.bs_pw_show_layer, null, true);
        TextView tv_fanhui = (TextView) view.findViewById(R.id.tv_fanhui);

        tv_fanhui.setOnClickListener(this);
        lv_all_canEditLayer = (ListView) view.findViewById(R.id.lv_all_canEditLayer);
        lv_iVector = (ListView) view.findViewById(R.id.lv_iVector);
        lv_iRaster = (ListView) view.findViewById(R.id.lv_iRaster);
        lv_downloadDitu = (ListView) view.findViewById(R.id.lv_downloadDitu);

        // 80% of the screen width with height wrapping the content; for example, a 1080 px wide
        // screen gives a window 864 px wide.
        layerShowPopupWindow = new PopupWindow(view, (int) (default_width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background together with focusable true lets the window take key and
        // touch input. Outside touches do not dismiss it, so it closes only through its own
        // buttons or an item pick.
        layerShowPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        layerShowPopupWindow.setFocusable(true);
        layerShowPopupWindow.setOutsideTouchable(false);

        layerShowPopupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
            }
        });

        // The lists are created once here and only cleared later, so the adapters built on each
        // show can hold them.
        iVectorList = new ArrayList<>();
        iRasterList = new ArrayList<>();
        if (m_pIMapView != null) {
            iLoadDateAndDraw = m_pIMapView.getLoadDataDrawCtrl();
        }
        if (iLoadDateAndDraw != null) {
            offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
        }
        // Builds the offline map templates now so that all_map is filled before the first call to
        // showLayerShowPopupWindow reads it.
        initDownMap();
        fastClickUtils = new FastClickUtils();
    }

    /**
     * @param: @param istartZbhd
     */
    public void setISelectLayer(ISelectLayer istartZbhd) {
        // The callback is optional; the item click in the editable list checks it for null before
        // calling it.
        this.istartZbhd = istartZbhd;
    }

    /**
     * @param: @param v
     * @todo:显示
     */
    public void showLayerShowPopupWindow(View v, IMapView m_pIMapView) {
        // The map view and map are replaced on each show, so every click handler afterwards works
        // on the view passed in most recently.
        this.m_IMapView = m_pIMapView;
        m_map = m_pIMapView.getMap();
        this.showView = v;
        IVectorLayer iVectorLayer[] = m_map.getVectorLayers();

        // Keeps only editable layers and drops names that contain the literal in the first check
        // or end in Track.f2x. For example, an editable layer named a.f2x is kept, while an
        // editable aTrack.f2x is dropped.
        listVectorLayer = new ArrayList();
        for (int i = 0; i < iVectorLayer.length; i++) {
            IVectorLayer ivlayer = iVectorLayer[i];
            if (ivlayer.getCanEdit()) {
                if (!ivlayer.GetLayerName().contains("轨迹")) {
                    if (!ivlayer.GetLayerName().endsWith("Track.f2x")) {
                        listVectorLayer.add(ivlayer);
                    }
                }
            }
        }

        // A new adapter is built on each show so the list reflects the layers' current state.
        adapter = new CurrentLayerAdapter(context, listVectorLayer, m_pIMapView);
        lv_all_canEditLayer.setAdapter(adapter);

        double popwheight = 0.25 * default_height / 4.0 * (listVectorLayer.size() + 1);
        if (popwheight > 0.75 * default_height) {
            popwheight = 0.75 * default_height;
        }

        //选择编辑图层
        lv_all_canEditLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a layer makes it editable and visible, sets it as the editor's editing
                // layer by its path, tells the listener, and closes the popup.
                IVectorLayer Interface = listVectorLayer.get(position);
                Interface.setCanEdit(true);
                Interface.setVisable((short) 1);
                String lyrName = Interface.GetLayerPath();
                geoEditor.setEditingLayer(lyrName);
                adapter.notifyDataSetChanged();

                if (istartZbhd != null) {
                    istartZbhd.OnSelectLayer(Interface);
                }
                layerShowPopupWindow.dismiss();
            }
        });
        /**
         * 1.初始化
         */

        iVectorList.clear();
        // The current view extent is read once and used to filter both the vector and the raster
        // lists.
        dRECT screeRect = m_pIMapView.GetCurrentExtent();
        String guiji = context.getString(R.string.guiji);
        for (IVectorLayer ive : iVectorLayer) {
            dRECT layerRect = ive.GetDataRect();
            // A data rectangle with all four edges at zero is skipped as a layer with no data
            // extent; the raster loop below has no such check.
            if (layerRect.getLeft() == 0 && layerRect.getRight() == 0) {
                if (layerRect.getTop() == 0 && layerRect.getBottom() == 0) {
                    continue;
                }
            }
            // A non-null result from IsIntersect counts as an overlap. Overlapping layers whose
            // name contains the guiji string resource are left out.
            if (screeRect.IsIntersect(layerRect) != null) {
                if (!ive.GetLayerName().contains(guiji)) {
                    iVectorList.add(ive);
                }
            }
        }
        iVectorAdapter = new ManagerAdapter(context, iVectorList);
        lv_iVector.setAdapter(iVectorAdapter);

        iRasterList.clear();
        // Raster layers are kept when their rectangle overlaps the view extent; nothing is
        // filtered by name.
        IRasterLayer iRasterLayer[] = m_map.getRasterLayers();
        for (IRasterLayer ira : iRasterLayer) {
            dRECT layerRect = ira.GetDataRect();
            if (screeRect.IsIntersect(layerRect) != null) {
                iRasterList.add(ira);
            }
        }
        iRasterAdapter = new ManagerAdapter(context, iRasterList);
        lv_iRaster.setAdapter(iRasterAdapter);
        /**
         * 2.初始化
         */
        offlineMapList = getCanLoadMaptypeList();
        // A row is marked as loading only if its save path equals the stored path of the map
        // loaded now; every other row is cleared. The stored value does not change inside the
        // loop.
        for (OfflineMap OfMap : offlineMapList) {
            String currentLoadOfflineMap = Utils.getCurrentLoadOfflineMap(context, path);
            if (currentLoadOfflineMap.equals(OfMap.getSavePath())) {
                OfMap.setLoading(true);
            } else {
                OfMap.setLoading(false);
            }
        }
        // Binding rows of this adapter can set currentOfMap to the row that is marked as loading.
        offlineMapAdapter = new OfflineMapAdapter(context, offlineMapList);
        lv_downloadDitu.setAdapter(offlineMapAdapter);
        // Shown only after every list has been filled, centred over the given view.
        if (layerShowPopupWindow != null) {
            layerShowPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * @todo:隐藏
     */
    public void dismissNoEditLayerPopupWindow() {
        // The write-back step runs only when the overlapping vector list has entries. It is safe
        // to cast each entry to IVectorLayer because showLayerShowPopupWindow adds only vector
        // layers to that list.
        if (layerShowPopupWindow != null) {
            if (iVectorList != null && iVectorList.size() > 0) {
                List<IVectorLayer> iVectorLayerList = new ArrayList<>();
                IVectorLayer iVectorLayerSz[] = new IVectorLayer[iVectorList.size()];
                for (ILayerInterface iVectorLayer : iVectorList) {
                    IVectorLayer layer = (IVectorLayer) iVectorLayer;
                    iVectorLayerList.add(layer);
                }
                // toArray fills the presized array, which is then passed as one batch to the map's
                // UpdateVecLyrIdt.
                iVectorLayerList.toArray(iVectorLayerSz);
                m_map.UpdateVecLyrIdt(iVectorLayerSz);
            }
            // Clearing currentOfMap means the next bind sets it again from the loading flags, not
            // from a row left over from this session.
            currentOfMap = null;
            layerShowPopupWindow.dismiss();
            // Redraws the map after the window closes, so changes made in the popup appear.
            m_IMapView.RefreshGeoData();
        }
    }

    /**
     * 初始化地图
     */
    private void initDownMap() {
        // The root folder is created if it is missing, so the existence checks later test each
        // map's subfolder and not the root.
        path = PathFile.getOfflineMapPath();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Clearing an existing map, rather than making a new one, keeps the same instance if this
        // is called again.
        if (all_map != null) {
            all_map.clear();
        } else {
            // Seven templates follow. Each has a save path of root, display name and slash, plus a
            // type code, a display name and a value from GMapType.exportByType.
            // getCanLoadMaptypeList passes that value on through getHouzhui.
            all_map = new LinkedHashMap<>();
        }
        all_map.put("谷歌卫星图无偏移", new OfflineMap(path + "谷歌卫星图无偏移/", "GTNF", "谷歌卫星图无偏移", GMapType.exportByType(GMapType.RemoteSensingNoOffset)));
        all_map.put("谷歌混合卫星图", new OfflineMap(path + "谷歌混合卫星图/", "GT", "谷歌混合卫星图", GMapType.exportByType(GMapType.LabRSImage)));
        all_map.put("OPENCYCLE等高线图", new OfflineMap(path + "OPENCYCLE等高线图/", "OC", "OPENCYCLE等高线图", GMapType.exportByType(GMapType.OpenCycOutdoor)));
        all_map.put("谷歌卫星图", new OfflineMap(path + "谷歌卫星图/", "GT", "谷歌卫星图", GMapType.exportByType(GMapType.RemoteSensing)));
        all_map.put("谷歌路线图", new OfflineMap(path + "谷歌路线图/", "GT", "谷歌路线图", GMapType.exportByType(GMapType.RoadMap)));
        all_map.put("天地图影像", new OfflineMap(path + "天地图影像/", "TianDT", "天地图影像", GMapType.exportByType(GMapType.TianDiTu)));
        all_map.put("ArcGISOnline影像", new OfflineMap(path + "ArcGISOnline影像/", "ESRI", "ArcGISOnline影像", GMapType.exportByType(GMapType.ArcGISOnline)));
    }

    /**
     * 获取可以加载的地图类型
     *
     * @return
     */
    private List<OfflineMap> getCanLoadMaptypeList() {
        // The view extent is read once; each candidate map folder is tested against it.
        dRECT screeRect = m_IMapView.GetCurrentExtent();
        List<OfflineMap> list = new ArrayList<>();
        if (all_map != null && all_map.size() > 0) {
            Collection<OfflineMap> values = all_map.values();
            Iterator<OfflineMap> iterator = values.iterator();
            while (iterator.hasNext()) {
                OfflineMap offlineMap = iterator.next();
                // A template's folder counts only if it exists. Its direct children are the
                // candidate map folders.
                File file = new File(offlineMap.getSavePath());
                if (file.exists()) {
                    File file1 = new File(offlineMap.getSavePath());
                    File[] listFiles = file1.listFiles();
                    // listFiles gives null for a plain file and an empty array for an empty
                    // folder, so both checks are needed before looping.
                    if (listFiles != null && listFiles.length > 0) {
                        for (File file2 : listFiles) {
                            File[] listFiles2 = file2.listFiles();
                            // A child is used only if it is itself a non-empty folder. For
                            // example, if the folder holds A with tiles and an empty B, only A is
                            // checked.
                            if (listFiles2 != null && listFiles2.length > 0) {
                                // The new entry's save path is the child's absolute path plus a
                                // slash. The type code, display name and getHouzhui value come
                                // from the template, and the child's name is passed between them.
                                OfflineMap offlineMap2 = new OfflineMap(file2.getAbsolutePath() + "/", offlineMap.getMaptype(), offlineMap.getShowname(), file2.getName(), offlineMap.getHouzhui());

                                // Utils.getConfigRect reads the map's extent from its folder in
                                // longitude and latitude. When the map's coordinate system is
                                // projected, the extent is converted so it can be compared with
                                // the view.
                                dRECT offlineDre = Utils.getConfigRect(offlineMap2.getSavePath());
                                JNICoorSystems jniCorSys = m_map.GetMapCoor();
                                if (jniCorSys.isProject()) {
                                    if (offlineDre != null) {
                                        offlineDre = GeoConversion.LongLatiRectToProRect(offlineDre, jniCorSys);
                                    }
                                }
                                // Folders without a readable extent are skipped, as are maps whose
                                // extent misses the view.
                                if (offlineDre != null) {
                                    if (screeRect.IsIntersect(offlineDre) != null) {
                                        list.add(offlineMap2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 选择图层接口
     */
    public interface ISelectLayer {
        /**
         * Called with the layer the user picked from the editable list, just before the popup
         * closes.
         */
        void OnSelectLayer(IVectorLayer Interface);
    }

    /**
     * Binds offline map rows. Clicking the show button works like a radio choice across rows, and
     * clicking the zoom button moves the view to the map's extent.
     */
    public class OfflineMapAdapter extends BaseAdapter {
        ViewHolder holder = null;
        private Context context;
        private List<OfflineMap> offLinelist;
        private String whereStr;

        public OfflineMapAdapter(Context context, List<OfflineMap> offLinelist) {
            this.context = context;
            this.offLinelist = offLinelist;
            whereStr = Utils.getCurrentLoadOfflineMap(context, path);
        }

        @Override
        public int getCount() {
            return offLinelist.size();
        }

        @Override
        public Object getItem(int position) {
            return offLinelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through the tag. The editor button is made
            // invisible, keeping its space, and the select button is removed, because offline maps
            // have neither.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.bs_layer_show_item, null);
                holder.tv_layerType = (TextView) convertView.findViewById(R.id.tv_layerType);
                holder.iv_layerShow = (ImageView) convertView.findViewById(R.id.iv_layerShow);
                holder.rl_layerShow = (RelativeLayout) convertView.findViewById(R.id.rl_layerShow);
                holder.rl_layerEditor = (RelativeLayout) convertView.findViewById(R.id.rl_layerEditor);
                holder.rl_layerEditor.setVisibility(View.INVISIBLE);
                holder.rl_layerselect = (RelativeLayout) convertView.findViewById(R.id.rl_layerselect);
                holder.rl_layerselect.setVisibility(View.GONE);
                holder.rl_layerZoom = (RelativeLayout) convertView.findViewById(R.id.rl_layerZoom);

                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OfflineMap offlineMap = offLinelist.get(position);
            String parentName = offlineMap.getParentName();
            String showname = offlineMap.getShowname();
            // The label is the parent name and the display name joined by a tilde.
            holder.tv_layerType.setText(parentName + "~" + showname);

            boolean loading = offlineMap.isLoading();
            // Binding a loading row also records it as currentOfMap, so the click handler knows
            // which map to unload when another is chosen.
            if (loading) {
                holder.iv_layerShow.setBackgroundResource(R.drawable.layer_show);
                currentOfMap = offlineMap;
            } else {
                holder.iv_layerShow.setBackgroundResource(R.drawable.layer_no_show);
            }
            // Clicking the loaded row unloads it and clears currentOfMap. Clicking any other row
            // unloads the previous one and loads the clicked one, so at most one row is marked
            // through these clicks.
            holder.rl_layerShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfflineMap offline = offLinelist.get(position);
                    // The check for an unloaded row equal to currentOfMap re-marks it as loading
                    // without changing currentOfMap.
                    if (offline == currentOfMap && currentOfMap != null) {
                        boolean loading = offline.isLoading();
                        if (loading) {
                            offline.setLoading(false);
                            currentOfMap = null;
                        } else {
                            offline.setLoading(true);
                        }
                    } else {
                        // For example, with row 0 loaded, clicking row 2 clears row 0's flag, sets
                        // row 2's flag, and makes row 2 current.
                        if (currentOfMap != null) {
                            currentOfMap.setLoading(false);
                        }
                        offline.setLoading(true);
                        currentOfMap = offline;
                    }
                    notifyDataSetChanged();
                    // With a current map, the background switches to its tiles and its path is
                    // stored. With none, the background becomes plain white and the stored path is
                    // cleared; either way the map is redrawn.
                    if (currentOfMap != null) {
                        String currentLoadOfflineMap = Utils.getCurrentLoadOfflineMap(context, path);
                        offlineSwitch(currentOfMap);
                        Utils.setCurrentLoadOfflineMap(context, path, currentOfMap.getSavePath());
                    } else {
                        // The draw controller is fetched again from the map view before the
                        // background is changed.
                        if (m_IMapView != null) {
                            iLoadDateAndDraw = m_IMapView.getLoadDataDrawCtrl();
                            iLoadDateAndDraw.setBackGroundType(BackGroundType.WhiteColor);
                            Utils.setCurrentLoadOfflineMap(context, path, "");
                        }
                    }
                    m_IMapView.RefreshGeoData();
                }
            });

            // The zoom runs only for a path containing a slash that exists on disk. The extent
            // from the map's config is converted to projected coordinates when the map's system is
            // projected.
            holder.rl_layerZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfflineMap offline = offLinelist.get(position);
                    String savePath = offline.getSavePath();
                    if (savePath.contains("/")) {
                        File file = new File(savePath);
                        if (file.exists()) {
                            dRECT configRect = Utils.getConfigRect(savePath);
                            JNICoorSystems jniCorSys = m_map.GetMapCoor();
                            if (jniCorSys.isProject()) {
                                configRect = GeoConversion.LongLatiRectToProRect(configRect, m_map.GetMapCoor());
                            }
                            m_IMapView.ZoomToExtent(configRect);
                        }
                    }
                }

            });
            return convertView;
        }
    }

    /**
     * 离线地图切换
     * @param offline
     */
    public void offlineSwitch(OfflineMap offline) {
        // One fixed display name means no offline map, and only sets a white background.
        if (offline.getShowname().equals("没有加载离线地图")) {
            iLoadDateAndDraw.setBackGroundType(BackGroundType.WhiteColor);
        } else {
            String savePath = offline.getSavePath();
            // The primary config file name is tried first, then the second name. If neither exists
            // under the folder, the background and tile source are left as they are.
            File configF = new File(savePath + TileMapInfoCls.M_ConfigName);
            if (!configF.exists()) {
                configF = new File(savePath + TileMapInfoCls.M_ConfigName2);
            }
            // The draw controller and tile loader are fetched again from the current map view
            // before they are used.
            if (configF.exists()) {
                if (m_IMapView != null) {
                    iLoadDateAndDraw = m_IMapView.getLoadDataDrawCtrl();
                }
                if (iLoadDateAndDraw != null) {
                    offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
                }
                // The order matters: first the background mode switches to offline tiles, then the
                // tile loader is pointed at the map's folder, and only then does
                // OfflineUtils.setCorrectDb configure the loader for that folder.
                iLoadDateAndDraw.setBackGroundType(BackGroundType.OfflineMap);
                offiTileMapLoad.setMapTopDic(savePath);
                OfflineUtils.setCorrectDb(context, offiTileMapLoad, savePath);
            }
        }
    }


    /**
     * Binds layer rows with buttons for visibility, editing, selection, zoom and rendering. Raster
     * and vector layers share one row layout, and some buttons are hidden for rasters.
     */
    private class ManagerAdapter extends BaseAdapter {
        ViewHolder holder = null;
        private Context context;
        private List<ILayerInterface> layers;
        private IVectorLayer editLayer;
        private ILayerInterface currenrlayer;

        /**
         * 通用管理 适配器
         *
         * @param context
         * @param layers
         */
        public ManagerAdapter(Context context, List<ILayerInterface> layers) {
            this.context = context;
            this.layers = layers;
            // These lists belong to the outer class, not to this adapter, so building the raster
            // adapter after the vector one rebuilds the same lists.
            canEditList = new ArrayList<>();
            canSeeList = new ArrayList<>();
            // For the first DC_TYPE, the four base layer files are editable, and the role decides
            // the rest. Level 0 sees three more layers read-only. Level 1 with a type below 6 can
            // edit two of them and sees the base map read-only. Any other level or type adds the
            // same pair only when the type is 6. For example, level 1 with type 6 fails the first
            // test, so it lands in the type 6 branch.
            if (RtsApp.DC_TYPE.equals("森林督查")) {
                canEditList.add("点图层.f2x");
                canEditList.add("线图层.f2x");
                canEditList.add("面图层.f2x");
                canEditList.add("区划面图层.f2x");
                int roleLevel = Url.getUrl().getRoleLevel();
                int roleType = Url.getUrl().getRoleType();
                if (roleLevel == 0) {
                    canSeeList.add("抽查图层.f2x");
                    canSeeList.add("森林督查底图.f2x");
                    canSeeList.add("森林督查调查.f2x");
                } else if (roleLevel == 1 && roleType < 6) {
                    canEditList.add("抽查图层.f2x");
                    canEditList.add("森林督查调查.f2x");
                    canSeeList.add("森林督查底图.f2x");
                } else {
                    if (roleType == 6) {
                        canSeeList.add("森林督查底图.f2x");
                        canEditList.add("森林督查调查.f2x");
                    }
                }
            } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
                // The other two DC_TYPE values make their own layer and the three base geometry
                // layers editable, with none read-only. Any other value leaves both lists empty.
                canEditList.add("退耕还林.f2x");
                canEditList.add("点图层.f2x");
                canEditList.add("线图层.f2x");
                canEditList.add("面图层.f2x");
            } else if (RtsApp.DC_TYPE.equals("自然保护地")) {
                canEditList.add("自然保护地.f2x");
                canEditList.add("点图层.f2x");
                canEditList.add("线图层.f2x");
                canEditList.add("面图层.f2x");
            }
        }

        @Override
        public int getCount() {
            return layers.size();
        }

        @Override
        public Object getItem(int position) {
            return layers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.bs_layer_show_item, null);
                holder.tv_layerType = (TextView) convertView.findViewById(R.id.tv_layerType);
                holder.iv_layerShow = (ImageView) convertView.findViewById(R.id.iv_layerShow);
                holder.rl_layerShow = (RelativeLayout) convertView.findViewById(R.id.rl_layerShow);
                holder.iv_layerEditor = (ImageView) convertView.findViewById(R.id.iv_layerEditor);
                holder.rl_layerEditor = (RelativeLayout) convertView.findViewById(R.id.rl_layerEditor);
                holder.rl_layerZoom = (RelativeLayout) convertView.findViewById(R.id.rl_layerZoom);
                holder.tv_layer = (LayerTypeView) convertView.findViewById(R.id.tv_layer);

                holder.iv_layerselect = (ImageView) convertView.findViewById(R.id.iv_layerselect);
                holder.rl_layerselect = (RelativeLayout) convertView.findViewById(R.id.rl_layerselect);
                holder.rl_layer = (RelativeLayout) convertView.findViewById(R.id.rl_layer);

                convertView.setTag(holder);

                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind also stores the row's layer in currenrlayer; the render click handler
            // reads that field.
            this.currenrlayer = layers.get(position);
            IVectorLayer iVectorLayer = null;
            boolean isIVector = true;
            // Raster rows show their name followed by the shangeyingxiang string resource and hide
            // the render row.
            if (currenrlayer instanceof IRasterLayer) {
                IRasterLayer iRasterLayer = (IRasterLayer) currenrlayer;
                isIVector = false;
                holder.tv_layerType.setText(iRasterLayer.GetLayerName() + context.getString(R.string.shangeyingxiang));
                holder.rl_layer.setVisibility(View.GONE);
            } else if (currenrlayer instanceof IVectorLayer) {
                String LayerName = "";
                if (currenrlayer.GetLayerName() != null) {
                    LayerName = currenrlayer.GetLayerName();
                    // Strips the extension after the last dot, so a.b.f2x becomes a.b. Three
                    // stripped names are then replaced by display labels.
                    if (LayerName.contains(".")) {
                        LayerName = LayerName.substring(0, LayerName.lastIndexOf("."));
                    }
                }
                iVectorLayer = (IVectorLayer) currenrlayer;
                isIVector = true;
                if (LayerName.equals("森林督查调查")) {
                    LayerName = "自查图层（省级）";
                } else if (LayerName.equals("森林督查底图")) {
                    LayerName = "下发图层（原始）";
                } else if (LayerName.equals("抽查图层")) {
                    LayerName = "抽查图层（直属院）";
                }
                holder.tv_layerType.setText(LayerName);
                holder.tv_layer.setivlayer(iVectorLayer);
                holder.rl_layer.setVisibility(View.VISIBLE);
            }
            // The zoom button is shown only for visible layers, where visibility is 1.
            if (currenrlayer.getLayerVisable() == 1) {
                holder.iv_layerShow.setBackgroundResource(R.drawable.layer_show);
                holder.rl_layerZoom.setVisibility(View.VISIBLE);
            } else {
                holder.iv_layerShow.setBackgroundResource(R.drawable.layer_no_show);
                holder.rl_layerZoom.setVisibility(View.GONE);
            }
            // Toggles visibility. Hiding a vector layer also turns off editing and selection,
            // clears its selection, and unsets it as the editing layer if it is the current one.
            // Any value other than 0 counts as visible and becomes 0.
            holder.rl_layerShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ILayerInterface Interface = layers.get(position);
                    if (Interface.getLayerVisable() == 0) {
                        Interface.setVisable((short) 1);
                    } else {
                        Interface.setVisable((short) 0);
                        if (Interface instanceof IVectorLayer) {
                            IVectorLayer iVectorLayer = (IVectorLayer) Interface;
                            iVectorLayer.setCanEdit(false);
                            iVectorLayer.setCanSelect(0);
                            iVectorLayer.clearSelection();
                            IGeometryEditor geoeditor = RtsApp.getIMapFragmenty().getIMapView().getGeoEditor();
                            IVectorLayer editingLayer = geoeditor.getEditingLayer();
                            if (Interface.equals(editingLayer)) {
                                geoeditor.setEditingLayer(null);
                            }
                        }

                    }
                    // The changed layer alone is sent to the map in a one-element array; the call
                    // used depends on its type. Then the map is redrawn and the row rebound.
                    if (Interface instanceof IVectorLayer) {
                        IVectorLayer iVectorLayerSz[] = new IVectorLayer[1];
                        iVectorLayerSz[0] = (IVectorLayer) Interface;
                        m_map.UpdateVecLyrIdt(iVectorLayerSz);
                    } else if (Interface instanceof IRasterLayer) {
                        IRasterLayer iRasterLayerSz[] = new IRasterLayer[1];
                        iRasterLayerSz[0] = (IRasterLayer) Interface;
                        m_map.UpdateRstLyrIdt(iRasterLayerSz);
                    }
                    m_IMapView.RefreshGeoData();
                    notifyDataSetChanged();
                }
            });
            // Rasters get invisible edit and select buttons, which keep the row's layout. Vector
            // rows show both, with icons chosen from the edit flag and from a select flag of 1.
            if (!isIVector) {
                holder.rl_layerEditor.setVisibility(View.INVISIBLE);
                holder.rl_layerselect.setVisibility(View.INVISIBLE);
            } else {
                holder.rl_layerEditor.setVisibility(View.VISIBLE);
                holder.rl_layerselect.setVisibility(View.VISIBLE);
                if (iVectorLayer.getCanEdit()) {
                    holder.iv_layerEditor.setBackgroundResource(R.drawable.layer_editer);
                    editLayer = (IVectorLayer) layers.get(position);
                } else {
                    holder.iv_layerEditor.setBackgroundResource(R.drawable.layer_no_editer);
                }
                if (iVectorLayer.getCanSelect() == 1) {
                    holder.iv_layerselect.setBackgroundResource(R.drawable.layer_can_selectr);
                } else {
                    holder.iv_layerselect.setBackgroundResource(R.drawable.layer_no_selectr);
                }
            }
            // The lists hold full file names with extension, so they are compared with
            // GetLayerName and not with the stripped label. A read-only name hides the edit button
            // and turns editing off on every bind.
            if (isIVector) {
                if (canEditList.contains(iVectorLayer.GetLayerName())) {
                    holder.rl_layerEditor.setVisibility(View.VISIBLE);
                }
                if (canSeeList.contains(iVectorLayer.GetLayerName())) {
                    holder.rl_layerEditor.setVisibility(View.INVISIBLE);
                    iVectorLayer.setCanEdit(false);
                }
            }
            // Switching editing off also unsets the editor's editing layer if it is this one.
            // Switching it on also makes the layer visible.
            holder.rl_layerEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IGeometryEditor geoeditor = RtsApp.getIMapFragmenty().getIMapView().getGeoEditor();
                    IVectorLayer iVectorLayer = (IVectorLayer) layers.get(position);
                    IVectorLayer editingLayer = geoeditor.getEditingLayer();
                    if (iVectorLayer.getCanEdit()) {
                        if (iVectorLayer.equals(editingLayer)) {
                            geoeditor.setEditingLayer(null);
                        }
                        iVectorLayer.setCanEdit(false);
                    } else {
                        iVectorLayer.setCanEdit(true);
                        iVectorLayer.setVisable((short) 1);
                    }

                    // 修改选择状态,反选，再选
                    if (iVectorLayer.getSelectXbIds() != null) {
                        // The selection ids are written back only when the array is non-null and
                        // non-empty.
                        if (iVectorLayer.getSelectXbIds().length > 0) {
                            iVectorLayer.setSelectXbIds(iVectorLayer.getSelectXbIds());
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // Toggles selection between 0 and 1; any other value is left as it is.
            holder.rl_layerselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ILayerInterface layerInterface = layers.get(position);
                    if (layerInterface instanceof IVectorLayer) {
                        IVectorLayer iVectorLayer = (IVectorLayer) layerInterface;
                        int canSelect = iVectorLayer.getCanSelect();
                        // After the toggle, the row is rebound so the select icon matches the new
                        // value.
                        if (canSelect == 0) {
                            iVectorLayer.setCanSelect(1);
                        } else if (canSelect == 1) {
                            iVectorLayer.setCanSelect(0);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // A vector layer is zoomed to only when HelloNeon.GetEdgeCnt reports more than zero
            // for its path; otherwise a toast is shown. Raster layers are zoomed to directly.
            holder.rl_layerZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ILayerInterface Interface = layers.get(position);
                    if (Interface != null) {
                        if (Interface instanceof IVectorLayer) {
                            int edgeCnt = HelloNeon.GetEdgeCnt(Interface.GetLayerPath());
                            if (edgeCnt > 0) {
                                dRECT dwDRect = Interface.GetDataRect();
                                m_IMapView.ZoomToExtent(dwDRect);
                            } else {
                                Toast.makeText(context, "当前图层没有小班数据", 1000).show();
                            }
                        } else {
                            dRECT dwDRect = Interface.GetDataRect();
                            m_IMapView.ZoomToExtent(dwDRect);
                        }
                    }
                }
            });
            //渲染
            holder.rl_layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The debounce key includes the position, so quick taps are ignored per row
                    // without blocking other rows.
                    if (fastClickUtils.isFastClick("rl_layerRender" + position)) {
                        return;
                    }
                    // The raster dialog is created once, reused, and opened only if it is not
                    // showing. When it finishes, the map is redrawn with RefreshGeoData(0).
                    if (currenrlayer instanceof IRasterLayer) {
                        if (rgbSettingDialog == null) {
                            rgbSettingDialog = new RGBSettingDialog(context);
                        }
                        if (!rgbSettingDialog.isShowDialog()) {
                            rgbSettingDialog.showDialog((IRasterLayer) layers.get(position), new RGBSettingDialog.SelectListener() {
                                @Override
                                public void onFinish() {
                                    m_IMapView.RefreshGeoData(0);
                                }
                            });
                        }
                    } else {
                        IVectorLayer layer = (IVectorLayer) layers.get(position);
                        if (layer != null) {
                            // The position is saved in a field because the colour callback runs
                            // after this click returns.
                            mPosition = position;
                            if (renderDialog == null) {
                                renderDialog = new LayerRenderDialog(context);
                            }
                            // The callback is set again on each click on the shared dialog, so it
                            // always refers to the adapter that opened it.
                            renderDialog.setOnlayerColor(new LayerRenderDialog.UpdateLayerColor() {
                                @Override
                                public void setColor(IVectorLayer layer2) {
                                    // The outline and note colours are converted with
                                    // HelloNeon.WinToAndColor before they are stored, so the row
                                    // shows the converted values.
                                    int WinToAndColor = HelloNeon.WinToAndColor(layer2.getOutLineColor());
                                    layer2.setOutLineColor(WinToAndColor);
                                    int WinToAndColor2 = HelloNeon.WinToAndColor(layer2.getNoteColor());
                                    layer2.setNoteColor(WinToAndColor2);

                                    // The updated layer replaces the entry at the saved position,
                                    // and the list is rebound.
                                    layers.set(mPosition, layer2);
                                    notifyDataSetChanged();
                                }
                            });
                            if (!renderDialog.isShowDialog()) {
                                renderDialog.dialogShow(layer);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Only the back button is handled here; it runs the dismiss routine, which writes the layers
     * back to the map and redraws.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_fanhui) {
            dismissNoEditLayerPopupWindow();
        }
    }


    /**
     * Holds one row's views, found once at inflate time and then reused from the view tag. Both
     * adapters inflate the same row layout and fill different subsets of these fields.
     */
    static class ViewHolder {
        LayerTypeView tv_layer;
        TextView tv_layerType;
        ImageView iv_layerShow;
        RelativeLayout rl_layerShow;
        RelativeLayout rl_layerEditor, rl_layerZoom;
        ImageView iv_layerEditor;
        ImageView iv_layerZoom;
        RelativeLayout rl_layerselect;
        ImageView iv_layerselect;
        RelativeLayout rl_layer;//渲染图层

    }
}
