/*
 * Binds each layer of the map's layer list to one row of a layer-management list and turns row
 * taps into layer changes. These changes cover visibility, editability, selectability, order,
 * deletion, rendering, zoom, export, attribute viewing, raster background filtering, display level
 * and raster offset. The constructor reads the shared map view, map and geometry editor from
 * RtsApp. It also fixes which layer file names are editable or read-only, based on RtsApp.DC_TYPE
 * and the user's role from Url. getView rebuilds every listener on each bind, so each listener
 * captures that row's position. After any change, notifyDataSetChanged forces the rows to be
 * rebound, which keeps those captured positions in step with the list.
 */
package com.solsadex.swlc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.dialog.ExportShpDialog;
import com.solsadex.swlc.dialog.LayerCreartDialog;
import com.solsadex.swlc.dialog.LayerRenderDialog;
import com.solsadex.swlc.dialog.RGBSettingDialog;
import com.solsadex.swlc.dialog.ShangeShowLevelDialog;
import com.solsadex.swlc.engine.MyFragmentManager;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.maptools.CeliangPylL;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.XmlUtils;
import com.solsadex.swlc.view.LayerTypeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Row adapter over a mutable list of ILayerInterface. The list is edited in place by the move and
 * delete buttons, so the caller's list sees the same reordering and removals.
 */
public class ManagerAdapter extends BaseAdapter {

    private Context context;
    public List<ILayerInterface> layers;
    /**
     * Holds the most recently bound row's holder. Listeners that read this field see the last
     * bound row, not necessarily their own.
     */
    ViewHolder holder = null;

    /**
     * Offset format for geographic maps, with seven decimals: 0.0001 is shown as "0.0001000".
     */
    private DecimalFormat df = new DecimalFormat("0.0000000");
    /**
     * Offset format for projected maps, with three decimals: 12.5 is shown as "12.500".
     */
    private DecimalFormat pmdf = new DecimalFormat("0.000");
    public IMapView m_MapView;
    public IMap m_map;
    private IGeometryEditor geoEditor;

    private FastClickUtils fastClickUtils;

    /**
     * Row index handed to the offset dialog. It is later passed to openOfflineJpTool when the
     * calibration button is pressed.
     */
    private int m_index = -1;
    /**
     * Row of the vector layer whose render dialog was opened last. The colour callback writes the
     * updated layer back at this index.
     */
    private int mPosition;

    private DisplayMetrics display;
    /**
     * Screen size in pixels, captured once in the constructor. It is used to size the render
     * swatch of raster rows and the offset popup.
     */
    private int default_width;
    private int default_height;

    private LayerZoom zoom;
    private ILayerInterface currenrlayer;
    private RGBSettingDialog rgbSettingDialog;
    private IVectorLayer editLayer;
    private ExportShpDialog exportShpDialog;
    /**
     * Layer names, including the ".f2x" extension, whose rows keep the edit button and hide the
     * delete button.
     */
    private List<String> canEditList;
    /**
     * Layer names, including the extension, that are forced read-only on every bind and lose both
     * the edit and delete buttons.
     */
    private List<String> canSeeList;
    private List<ILayerInterface> AllIVectorList;
    private LayerCreartDialog layerCreartDialog;
    private ShangeShowLevelDialog shangeShowLevelDialog;
    private LayerRenderDialog renderDialog;

    /**
     * Caches the display size and the shared map objects. It then fills the editable and read-only
     * name lists for the current survey type. Any other DC_TYPE value leaves both lists empty, so
     * every vector layer keeps its normal edit and delete buttons.
     */
    public ManagerAdapter(Context context, List<ILayerInterface> layers) {
        super();
        this.context = context;
        this.layers = layers;

        display = context.getResources().getDisplayMetrics();
        default_width = display.widthPixels;
        default_height = display.heightPixels;

        m_MapView = RtsApp.getIMapFragmenty().getIMapView();
        m_map = RtsApp.getIMapFragmenty().getIMap();
        // The geometry editor is taken only when a map view exists. Listeners that release the
        // editing layer rely on it being set.
        if(m_MapView != null){
            geoEditor = m_MapView.getGeoEditor();
        }

        fastClickUtils = new FastClickUtils();

        AllIVectorList = new ArrayList<ILayerInterface>();
        canEditList = new ArrayList<String>();
        canSeeList = new ArrayList<String>();

        // 按调查类型固定可编辑图层和只读图层
        if (RtsApp.DC_TYPE.equals("森林督查")) {
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
            canEditList.add("区划面图层.f2x");

            // Role checks apply only to this survey type. Level 0 gets three read-only layers.
            // Level 1 with a type below 6 gets two more editable layers and one read-only layer.
            // Type 6 in any other case gets one of each. Any other combination adds nothing beyond
            // the four base layers.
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
            } else if (roleType == 6) {
                canSeeList.add("森林督查底图.f2x");
                canEditList.add("森林督查调查.f2x");
            }

        } else if (RtsApp.DC_TYPE.equals("退耕还林")) {
            canEditList.add("退耕还林.f2x");
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");
        } else if (RtsApp.DC_TYPE.equals("自然保护地")) {
            canEditList.add("自然保护地.f2x");
            canEditList.add("点图层.f2x");
            canEditList.add("线图层.f2x");
            canEditList.add("面图层.f2x");

            canSeeList.add("自然保护区界限.f2x");
            canSeeList.add("自然公园界限.f2x");
        }

    }

    /**
     * Must be called before zoom, calibration or offset taps, because those listeners call methods
     * on this object.
     */
    public void setLayerZoom(LayerZoom zoom) {
        this.zoom = zoom;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the rows to
     * reflect it.
     */
    public void setData(List<ILayerInterface> iVectorList) {
        this.layers = iVectorList;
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
        // Ids are list positions, so a layer's id changes when it is moved or a layer above it is
        // deleted.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();

            // The Chinese layout is used only when the configured locale equals Locale.CHINA.
            // Every other locale gets the default layout.
            if (LocalManageUtil.getSetLanguageLocale(context).equals(Locale.CHINA)) {
                convertView = View.inflate(context, R.layout.bs_fg_layer_item_china, null);
            } else {
                convertView = View.inflate(context, R.layout.bs_fg_layer_item, null);
            }

            holder.tv_layerType = (TextView) convertView.findViewById(R.id.tv_layerType);
            holder.iv_layerShow = (ImageView) convertView.findViewById(R.id.iv_layerShow);
            holder.iv_layerEditor = (ImageView) convertView.findViewById(R.id.iv_layerEditor);
            holder.iv_layerMoveup = (ImageView) convertView.findViewById(R.id.iv_layerMoveup);
            holder.iv_layerMovedown = (ImageView) convertView.findViewById(R.id.iv_layerMovedown);
            holder.iv_layerDelete = (ImageView) convertView.findViewById(R.id.iv_layerDelete);
            holder.iv_layerselect = (ImageView) convertView.findViewById(R.id.iv_layerselect);
            holder.tv_layerRender = (LayerTypeView) convertView.findViewById(R.id.tv_layerRender);
            holder.iv_layerZoom = (ImageView) convertView.findViewById(R.id.iv_layerZoom);
            holder.iv_irast_guolv = (ImageView) convertView.findViewById(R.id.iv_irast_guolv);

            holder.rl_layerEditor = (RelativeLayout) convertView.findViewById(R.id.rl_layerEditor);
            holder.rl_layerMoveup = (RelativeLayout) convertView.findViewById(R.id.rl_layerMoveup);
            holder.rl_layerMovedown = (RelativeLayout) convertView.findViewById(R.id.rl_layerMovedown);
            holder.rl_layerShow = (RelativeLayout) convertView.findViewById(R.id.rl_layerShow);
            holder.rl_layerDelete = (RelativeLayout) convertView.findViewById(R.id.rl_layerDelete);
            holder.rl_layerRender = (RelativeLayout) convertView.findViewById(R.id.rl_layerRender);
            holder.rl_layerselect = (RelativeLayout) convertView.findViewById(R.id.rl_layerselect);
            holder.rl_layerZoom = (RelativeLayout) convertView.findViewById(R.id.rl_layerZoom);
            holder.rl_daochu_shp = (RelativeLayout) convertView.findViewById(R.id.rl_daochu_shp);
            holder.rl_setPianyi = (RelativeLayout) convertView.findViewById(R.id.rl_setPianyi);
            holder.rl_see_shuxing = (RelativeLayout) convertView.findViewById(R.id.rl_see_shuxing);
            holder.rl_irast_guolv = (RelativeLayout) convertView.findViewById(R.id.rl_irast_guolv);
            holder.iv_see_shuxing = (ImageView) convertView.findViewById(R.id.iv_see_shuxing);
            holder.rl_setShowLevel = (RelativeLayout) convertView.findViewById(R.id.rl_setShowLevel);

            holder.tv_layerType_coos = (TextView) convertView.findViewById(R.id.tv_layerType_coos);

            // The holder is stored on the view so a recycled row skips the lookups. Auto-sizing
            // runs only for freshly inflated rows, because recycled ones were already scaled.
            convertView.setTag(holder);

            AutoUtils.autoSize(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        currenrlayer = layers.get(position);
        IVectorLayer iVectorLayer = null;
        boolean isIVector = true;

        String showName = null;
        String coorName = null;
        // The coordinate system is read from the layer's file path. Its display name is shown
        // under the layer name only when it is non-empty.
        JNICoorSystems layerCoorT = HelloNeon.GetLayerCoor(currenrlayer.GetLayerPath());
        coorName = HelloNeon.GetCoorObjNormalName(layerCoorT);

        if (currenrlayer instanceof IRasterLayer) {
            IRasterLayer iRasterLayer = (IRasterLayer) currenrlayer;
            isIVector = false;

            showName = iRasterLayer.GetLayerName();
            if(coorName != null && !"".equals(coorName)){
                holder.tv_layerType_coos.setText(coorName);
                holder.tv_layerType_coos.setVisibility(View.VISIBLE);
                holder.tv_layerType_coos.setMovementMethod(ScrollingMovementMethod.getInstance());
                // Horizontal scrolling lets a long coordinate system name be dragged sideways
                // instead of wrapping.
                holder.tv_layerType_coos.setHorizontallyScrolling(true);
            } else {
                holder.tv_layerType_coos.setVisibility(View.GONE);
            }

            holder.tv_layerType.setText(showName);


            holder.rl_layerRender.setVisibility(View.INVISIBLE);
            holder.rl_layerRender.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams p = holder.tv_layerRender.getLayoutParams();
            // Shrinks the render swatch to a fixed share of the screen. On a 1080 × 1920 screen
            // this gives 45 × 46 pixels.
            int widthPx = (int) (default_width * 0.041666666666666664);
            int heightPx = (int) (default_height * 0.0244140625);
            p.width = widthPx;
            p.height = heightPx;
            holder.tv_layerRender.setLayoutParams(p);
            holder.tv_layerRender.setBackgroundResource(R.drawable.shange_rgb_setting);
            holder.rl_see_shuxing.setVisibility(View.GONE);

            // The background-filter toggle is offered only when the raster reports at least one
            // band.
            int count  = HelloNeon.GetRasterBandCount(iRasterLayer.GetLayerPath());

            if(count >= 1){
                holder.rl_irast_guolv.setVisibility(View.VISIBLE);
            } else {
                holder.rl_irast_guolv.setVisibility(View.GONE);
            }
            if(iRasterLayer.getIsFilterBkgrd()){//true 为去背景
                holder.iv_irast_guolv.setBackgroundResource(R.drawable.bg_select_true);
            } else{
                holder.iv_irast_guolv.setBackgroundResource(R.drawable.bg_select_false);
            }

        } else if (currenrlayer instanceof IVectorLayer) {
            String LayerName = "";
            if (currenrlayer.GetLayerName() != null) {
                LayerName = currenrlayer.GetLayerName();
                // Cuts at the last dot only, so "a.b.f2x" is shown as "a.b", and a name without a
                // dot is shown unchanged.
                if (LayerName.contains(".")) {
                    LayerName = LayerName.substring(0, LayerName.lastIndexOf("."));
                }
            }
            iVectorLayer = (IVectorLayer) currenrlayer;
            isIVector = true;

            showName = LayerName;
            // Three survey layers get fixed display labels. The lookup lists still match on the
            // raw layer name with its extension.
            if (LayerName.equals("森林督查调查")) {
                showName = "自查图层（省级）";
            } else if (LayerName.equals("森林督查底图")) {
                showName = "下发图层（原始）";
            } else if (LayerName.equals("抽查图层")) {
                showName = "抽查图层（直属院）";
            }

            if(coorName != null && !"".equals(coorName)){
                holder.tv_layerType_coos.setText(coorName);
                holder.tv_layerType_coos.setVisibility(View.VISIBLE);
                holder.tv_layerType_coos.setMovementMethod(ScrollingMovementMethod.getInstance());
                holder.tv_layerType_coos.setHorizontallyScrolling(true);
            } else {
                holder.tv_layerType_coos.setVisibility(View.GONE);
            }

            holder.tv_layerType.setText(showName);

            holder.tv_layerRender.setivlayer(iVectorLayer);

            holder.rl_layerRender.setVisibility(View.VISIBLE);
            holder.rl_see_shuxing.setVisibility(View.VISIBLE);
            holder.rl_irast_guolv.setVisibility(View.GONE);


        }

        // Only the value 1 counts as visible here. The toggle below treats 0 as hidden and any
        // other value as visible.
        if (currenrlayer.getLayerVisable() == 1) {
            holder.iv_layerShow.setBackgroundResource(R.drawable.layer_show);
        } else {
            holder.iv_layerShow.setBackgroundResource(R.drawable.layer_no_show);
        }

        holder.rl_layerShow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ILayerInterface Interface = layers.get(position);
                // Hiding a vector layer also turns off editing and selection and clears its
                // selection. If it was the editor's current layer, the editor is released, so
                // nothing stays editable while hidden.
                if (Interface.getLayerVisable() == 0) {
                    Interface.setVisable((short) 1);
                } else {
                    Interface.setVisable((short) 0);
                    if (Interface instanceof IVectorLayer) {
                        IVectorLayer iVectorLayer = (IVectorLayer) Interface;
                        iVectorLayer.setCanEdit(false);
                        iVectorLayer.setCanSelect(0);
                        iVectorLayer.clearSelection();

                        IVectorLayer editingLayer = geoEditor.getEditingLayer();
                        if (Interface.equals(editingLayer)) {
                            geoEditor.setEditingLayer(null);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        if (isIVector == true) {
            holder.rl_layerEditor.setVisibility(View.VISIBLE);
            holder.rl_layerselect.setVisibility(View.VISIBLE);
            holder.rl_daochu_shp.setVisibility(View.VISIBLE);
            holder.rl_setPianyi.setVisibility(View.INVISIBLE);
            holder.rl_setShowLevel.setVisibility(View.GONE);

            // The edit and select icons reflect the layer's own flags as they are at bind time.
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

        } else {
            holder.rl_layerEditor.setVisibility(View.GONE);
            holder.rl_layerselect.setVisibility(View.INVISIBLE);
            holder.rl_daochu_shp.setVisibility(View.INVISIBLE);
            holder.rl_see_shuxing.setVisibility(View.INVISIBLE);
            holder.rl_setPianyi.setVisibility(View.VISIBLE);
            holder.rl_setShowLevel.setVisibility(View.VISIBLE);
        }

        // Delete is shown by default, then hidden for layers in either name list. The read-only
        // check runs second, so a name in both lists ends up read-only with no edit button.
        holder.rl_layerDelete.setVisibility(View.VISIBLE);
        if (isIVector) {
            if (canEditList.contains(iVectorLayer.GetLayerName())) {
                holder.rl_layerEditor.setVisibility(View.VISIBLE);
                holder.rl_layerDelete.setVisibility(View.INVISIBLE);
            }
            if (canSeeList.contains(iVectorLayer.GetLayerName())) {
                holder.rl_layerEditor.setVisibility(View.INVISIBLE);
                // Runs on every bind, so a read-only layer loses edit mode again even if it was
                // turned on elsewhere.
                iVectorLayer.setCanEdit(false);
                holder.rl_layerDelete.setVisibility(View.INVISIBLE);
            }
        }
        holder.rl_layerEditor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Turning editing off releases the editor if this layer is being edited. Turning
                // it on is allowed only while the layer is selectable; otherwise the tap changes
                // nothing but the refresh.
                IVectorLayer Interface = (IVectorLayer) layers.get(position);
                IVectorLayer editingLayer = geoEditor.getEditingLayer();
                if (Interface.getCanEdit()) {

                    if (Interface.equals(editingLayer)) {
                        geoEditor.setEditingLayer(null);
                    }

                    Interface.setCanEdit(false);

                } else {
                    if (Interface.getCanSelect() == 1) {
                        Interface.setCanEdit(true);
                    }
                }
                notifyDataSetChanged();
            }
        });

        holder.rl_layerselect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ILayerInterface layerInterface = layers.get(position);
                if (layerInterface instanceof IVectorLayer) {

                    IVectorLayer iVectorLayer = (IVectorLayer) layerInterface;
                    int canselect = iVectorLayer.getCanSelect();
                    // Selection can be enabled only while the layer is visible. A value other than
                    // 0 or 1 is left unchanged.
                    if (canselect == 0) {
                        if (iVectorLayer.getLayerVisable() == 1) {

                            iVectorLayer.setCanSelect(1);

                        }
                    } else if (canselect == 1) {
                        iVectorLayer.setCanSelect(0);
                    }

                }

                notifyDataSetChanged();
            }
        });

        holder.rl_daochu_shp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fast-click key is the view id, which every row shares. A rapid second tap on
                // any row's export button is therefore ignored. A single dialog instance is
                // created once and reused for all rows.
                if (!fastClickUtils.isFastClick(v.getId() + "")) {

                    ILayerInterface layerInterface = layers.get(position);
                    if (layerInterface instanceof IVectorLayer) {
                        IVectorLayer layer = (IVectorLayer) layerInterface;
                        if (exportShpDialog == null)
                            exportShpDialog = new ExportShpDialog(context);
                        exportShpDialog.dialogShow(layer);

                    }
                }

            }
        });

        if (position != 0) {
            ILayerInterface topInterface = layers.get(position - 1);
            if (isIVector) {
            } else if (topInterface instanceof IVectorLayer) {
            }
        }
        holder.rl_layerMoveup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // the top layer cannot move further up
                if (position <= 0) {
                    return;
                }
                // Removing and reinserting one slot earlier swaps the layer with the one above it.
                // Tapping B in [A, B, C] gives [B, A, C].
                ILayerInterface zancunInterface = layers.get(position);
                layers.remove(position);
                layers.add(position - 1, zancunInterface);

                notifyDataSetChanged();
            }
        });

        if (position != layers.size() - 1) {
            ILayerInterface bottomInterface = layers.get(position + 1);

            if (isIVector) {
            } else if (bottomInterface instanceof IRasterLayer) {

            }
        }

        holder.rl_layerMovedown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // the bottom layer cannot move further down
                if (position >= layers.size() - 1) {
                    return;
                }
                // The mirror of move-up: tapping A in [A, B, C] gives [B, A, C]. The early return
                // above keeps the last row from indexing past the end.
                ILayerInterface zancunInterface = layers.get(position);
                layers.remove(position);
                layers.add(position + 1, zancunInterface);
                notifyDataSetChanged();
            }
        });

        // The raster or vector flag is frozen here because the delete callback runs after getView
        // has returned. The XML node removal needs to know which kind of layer it was.
        final boolean rastOrVect = isIVector;
        holder.rl_layerDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.xitongtishi))
                        .setMessage(context.getString(R.string.qdycsj))
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.queding),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        // The order of these steps matters. The selection is
                                        // cleared first, then the layer is removed from the map,
                                        // then from the list. After that its node is deleted from
                                        // the project file at PathFile.getRmpPath() by name. Any
                                        // query conditions are cleared before the list is
                                        // refreshed and the "iv_cx" fragment is closed.
                                        ILayerInterface zancunInterface = layers.get(position);
                                        if (zancunInterface instanceof IVectorLayer) {
                                            IVectorLayer layer = (IVectorLayer) zancunInterface;
                                            layer.clearSelection();
                                        }

                                        m_map.RemoveLayer(zancunInterface);
                                        layers.remove(position);

                                        XmlUtils.deleteNode(PathFile.getRmpPath(), rastOrVect, zancunInterface.GetLayerName());
                                        if(RtsApp.getICxFragmenty() != null){
                                            RtsApp.getICxFragmenty().clearCxTiaojian();
                                        }

                                        notifyDataSetChanged();
                                        dialog.dismiss();

                                        MyFragmentManager.getInstance().RemoveFragment("iv_cx",false,null);
                                    }

                                }).setNegativeButton(context.getString(R.string.quxiao), new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });

        holder.rl_layerRender.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The throttle key includes the position, so taps on different rows are throttled
                // separately. Rasters open the shared RGB dialog, which redraws the map when it
                // finishes. Vectors open the shared render dialog.
                if (!fastClickUtils.isFastClick("rl_layerRender" + position)) {
                    if (layers.get(position) instanceof IRasterLayer) {
                        if (rgbSettingDialog == null) {
                            rgbSettingDialog = new RGBSettingDialog(context);
                        }
                        if (!rgbSettingDialog.isShowDialog()) {

                            rgbSettingDialog.showDialog((IRasterLayer) layers.get(position), new RGBSettingDialog.SelectListener() {

                                @Override
                                public void onFinish() {
                                    m_MapView.RefreshGeoData(0);
                                }
                            });
                        }

                    } else {
                        IVectorLayer iVectorLayer = (IVectorLayer) layers.get(position);
                        if (iVectorLayer != null) {
                            mPosition = position;
                            if (renderDialog == null)
                                renderDialog = new LayerRenderDialog(context);
                            // The callback is replaced on each tap and writes back at mPosition,
                            // the row last tapped. It converts the outline and note colours with
                            // WinToAndColor before storing the layer and refreshing the rows.
                            renderDialog.setOnlayerColor(new LayerRenderDialog.UpdateLayerColor() {
                                @Override
                                public void setColor(IVectorLayer layer) {
                                    layer.setOutLineColor(HelloNeon.WinToAndColor(layer.getOutLineColor()));
                                    layer.setNoteColor(HelloNeon.WinToAndColor(layer.getNoteColor()));
                                    layers.set(mPosition,layer);
                                    notifyDataSetChanged();
                                }
                            });
                            if (!renderDialog.isShowDialog()) {
                                renderDialog.dialogShow(iVectorLayer);
                            }
                        }
                    }
                }

            }
        });

        holder.rl_layerZoom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ILayerInterface Interface = layers.get(position);

                // A hidden layer only gets a toast. A visible vector layer zooms only if its file
                // has at least one edge. A raster zooms to its data rectangle directly.
                if (Interface.getLayerVisable() == 0) {
                    Toast.makeText(context, context.getString(R.string.dqtcbkj), 1000).show();

                } else if (Interface.getLayerVisable() == 1) {
                    if (Interface != null) {
                        if (Interface instanceof IVectorLayer) {
                            int edgeCnt = HelloNeon.GetEdgeCnt(Interface.GetLayerPath());
                            if (edgeCnt > 0) {
                                dRECT dwDRect = Interface.GetDataRect();
                                zoom.layerZoom(dwDRect);
                            } else {
                                Toast.makeText(context, context.getString(R.string.dqtcmyxbsj), 1000).show();
                            }
                        } else {
                            dRECT dwDRect = Interface.GetDataRect();
                            zoom.layerZoom(dwDRect);
                        }
                    }
                }
            }
        });

        holder.rl_setShowLevel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reached only from raster rows, since the button is hidden for vectors. The
                // display-level dialog opens only for a visible layer and only if it is not
                // already showing.
                IRasterLayer iRasterLayer = (IRasterLayer)layers.get(position);

                if(iRasterLayer != null) {

                    if (iRasterLayer.getLayerVisable() == 1) {// 图层可见
                        if (shangeShowLevelDialog == null) {
                            shangeShowLevelDialog = new ShangeShowLevelDialog(context);
                        }
                        if (!shangeShowLevelDialog.isShowDialog()) {
                            shangeShowLevelDialog.showDialog(iRasterLayer);
                        }

                    } else {
                        PromUtil.showToast(context, context.getString(R.string.gtcbkj),Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        holder.rl_setPianyi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ILayerInterface zancunInterface = layers.get(position);

                // The offset popup opens only for a visible raster layer. Its path is used as the
                // key for stored offsets, and its name as the title.
                IRasterLayer iRasterLayer = (IRasterLayer) zancunInterface;
                if (iRasterLayer != null) {
                    String showName = iRasterLayer.GetLayerName();
                    String offLineKey = iRasterLayer.GetLayerPath();

                    if (iRasterLayer.getLayerVisable() == 1) {// 图层可见
                        // 调整图层的偏移
                        showSettingMap(holder.rl_setPianyi, offLineKey, showName, iRasterLayer, position);

                    } else {
                        PromUtil.showToast(context, context.getString(R.string.gtcbkj),Toast.LENGTH_SHORT);
                    }
                }

            }
        });

        holder.rl_see_shuxing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reached only from vector rows. The attribute dialog is created once with the
                // context cast to Activity and is opened read-only with false.
                IVectorLayer layerInterface = (IVectorLayer)layers.get(position);
                if (layerInterface != null) {

                    String layerPath = layerInterface.GetLayerPath();

                    if (layerCreartDialog == null) {
                        layerCreartDialog = new LayerCreartDialog((Activity) context);
                    }

                    layerCreartDialog.show(false, layerPath, layerInterface);
                }
            }
        });

        holder.rl_irast_guolv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                IRasterLayer  iRasterLayer = (IRasterLayer)layers.get(position);
                // Flips the background filter flag. Turning it on sets the raster's background
                // value to opaque black. Turning it off does not reset that value. Either way, the
                // raster settings are saved to the project file.
                boolean guolv = iRasterLayer.getIsFilterBkgrd();
                if(guolv){
                    guolv = false;
                }else{
                    guolv = true;
                }

                if (iRasterLayer != null) {
                    iRasterLayer.setIsFilterBkgrd(guolv);
                    if(guolv){
                        int[] colors = Utils.ColorToRGB(0xff000000);
                        HelloNeon.SetRasterBackgroundDataValue(iRasterLayer.GetLayerPath(), colors);
                    }
                    Utils.saveRasterLayer2Rmp();
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Shows a centred popup for editing a raster's horizontal and vertical offset in map units. It
     * prefills the values, then on confirm converts them back to layer units, stores them and
     * saves the project. The calibration button hands off to the zoom target instead. The index is
     * kept in m_index for that hand-off.
     */
    public void showSettingMap(View baseView, final String offlineName, final String ShowName, final IRasterLayer irasterLayer, int index) {

        m_index = index;
        final String dthxpyl = context.getString(R.string.dthxpyl);// 地图横向偏移量
        final String dtzxpyl = context.getString(R.string.dtzxpyl);// 地图纵向偏移量

        // Projected maps label the fields in metres and show three decimals. Geographic maps use
        // degrees and seven decimals.
        boolean isProject = HelloNeon.GetMapCoor().isProject();//true为投影 ， false为地理

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View layout = inflater.inflate(R.layout.pw_onlinemap, null, true);

        final EditText et_map_hxpyl = (EditText) layout.findViewById(R.id.et_map_hxpyl);
        final EditText et_map_zxpyl = (EditText) layout.findViewById(R.id.et_map_zxpyl);

        TextView tv_map_hxpyl = (TextView) layout.findViewById(R.id.tv_map_hxpyl);
        TextView tv_map_zxpyl = (TextView) layout.findViewById(R.id.tv_map_zxpyl);
        String map_hxpyl_str,map_zxpyl_str;
        if(isProject){
            map_hxpyl_str = dthxpyl + "(m):";
            map_zxpyl_str = dtzxpyl + "(m):";
        }  else {
            map_hxpyl_str = dthxpyl + "(°):";
            map_zxpyl_str = dtzxpyl + "(°):";
        }
        tv_map_hxpyl.setText(map_hxpyl_str);
        tv_map_zxpyl.setText(map_zxpyl_str);

        TextView tv_where = (TextView) layout.findViewById(R.id.tv_where);
        Button btn_jiaozhu = (Button) layout.findViewById(R.id.btn_jiaozhu);
        Button btn_yes = (Button) layout.findViewById(R.id.btn_yes);
        Button btn_no = (Button) layout.findViewById(R.id.btn_no);

        if (irasterLayer != null) {
            // The stored deltas are in layer units and are converted to map distances for display.
            // When no raster is given, previously saved strings keyed by offlineName are shown
            // instead.
            Double xOffsetDou = irasterLayer.getDeltaX();
            Double yOffsetDou = irasterLayer.getDeltaY();
            xOffsetDou = CeliangPylL.LayerToMapDis(xOffsetDou, irasterLayer, m_map);
            yOffsetDou = CeliangPylL.LayerToMapDis(yOffsetDou, irasterLayer, m_map);

            String xOffsetStr,yOffsetStr;
            if (isProject) {
                xOffsetStr = pmdf.format(xOffsetDou);
                yOffsetStr = pmdf.format(yOffsetDou);
            } else {
                xOffsetStr = df.format(xOffsetDou);
                yOffsetStr = df.format(yOffsetDou);
            }
            et_map_hxpyl.setText(xOffsetStr);
            et_map_zxpyl.setText(yOffsetStr);

        } else {
            String offlineHxPy = Utils.getHxPyl(context, offlineName);
            String offlineZxPy = Utils.getZxPyl(context, offlineName);

            et_map_hxpyl.setText(offlineHxPy);
            et_map_zxpyl.setText(offlineZxPy);
        }

        tv_where.setText(ShowName);

        // The popup is three quarters of the screen width, so 810 pixels on a 1080-pixel-wide
        // screen. It is focusable so the offset fields can take keyboard input.
        final PopupWindow toolsPopupWindow = new PopupWindow(layout, (int) (default_width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        toolsPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        toolsPopupWindow.setOutsideTouchable(true);
        toolsPopupWindow.setFocusable(true);
        toolsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        toolsPopupWindow.showAtLocation(baseView, Gravity.CENTER, 0, 0);

        btn_jiaozhu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                zoom.openOfflineJpTool(offlineName, irasterLayer, m_index);
                toolsPopupWindow.dismiss();
            }
        });

        btn_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String xString = et_map_hxpyl.getText().toString();
                String yString = et_map_zxpyl.getText().toString();

                if (xString == null || yString == null) {
                    toolsPopupWindow.dismiss();
                    return;
                }

                // Each field is checked with Utils.isfuhe. On failure, a toast is shown and the
                // popup stays open for correction.
                if (!Utils.isfuhe(xString)) {
                    Toast.makeText(context, context.getString(R.string.hxpylznbhszh), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isfuhe(yString)) {
                    Toast.makeText(context, context.getString(R.string.zxpylznbhszh), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    double xOffset = 0.0;
                    double yOffset = 0.0;
                    // An empty field becomes an offset of 0.0. For a raster, the entered map
                    // distances are converted back to layer units before being stored and saved.
                    // Otherwise the raw strings are saved under offlineName.
                    if (xString != null && !xString.equals("")) {
                        xOffset = Double.parseDouble(xString);
                    }
                    if (yString != null && !yString.equals("")) {
                        yOffset = Double.parseDouble(yString);
                    }
                    if (irasterLayer != null) {
                        xOffset = CeliangPylL.MapDisTolayer(xOffset, irasterLayer, m_map);
                        yOffset = CeliangPylL.MapDisTolayer(yOffset, irasterLayer, m_map);
                        irasterLayer.setDeltaX(xOffset);
                        irasterLayer.setDeltaY(yOffset);
                        Utils.saveRasterLayer2Rmp();
                    } else {
                        Utils.setHxPyl(context, xString, offlineName);
                        Utils.setZxPyl(context, yString, offlineName);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                toolsPopupWindow.dismiss();
            }
        });

        btn_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toolsPopupWindow.dismiss();
            }
        });
    }

    /**
     * View references for one row, filled once per inflated view and reused through the view's
     * tag.
     */
    static class ViewHolder {
        TextView tv_layerType;

        ImageView iv_layerShow;
        ImageView iv_layerEditor;
        ImageView iv_layerDelete;
        ImageView iv_layerMoveup;
        ImageView iv_layerMovedown;
        ImageView iv_layerselect;
        ImageView iv_layerZoom;

        ImageView iv_setshangeLevel;
        LayerTypeView tv_layerRender;
        ImageView iv_irast_guolv;

        RelativeLayout rl_layerEditor;
        RelativeLayout rl_layerMoveup;
        RelativeLayout rl_layerMovedown;
        RelativeLayout rl_layerShow;
        RelativeLayout rl_layerDelete;
        RelativeLayout rl_layerRender;
        RelativeLayout rl_layerZoom;
        RelativeLayout rl_layerselect;
        ImageView tv_daochu_shp;
        RelativeLayout rl_daochu_shp;
        RelativeLayout rl_setPianyi;
        RelativeLayout  rl_see_shuxing;
        RelativeLayout  rl_irast_guolv;
        ImageView  iv_see_shuxing;
        RelativeLayout rl_setShowLevel;

        TextView tv_layerType_coos;
    }

}
