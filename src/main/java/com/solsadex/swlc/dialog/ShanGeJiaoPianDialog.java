/*
 * Shows a dialog that lists raster layers, with a selection flag and an "x,y" offset string for
 * each, and writes the edited offsets back to the layers on save. showDialog stores the layers and
 * the zoom callback, builds the dialog, and then calls initView, initData and setListener.
 * initData builds one row map per layer. The row, select-all, input and clear actions change only
 * those row maps. saveJiaoPian converts each selected row's offset string into layer units and
 * sets it on the matching layer, pairing rows and layers by index. The batch tool pairs them by
 * layer name instead.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ShanGeJiaoPianAdapter;
import com.solsadex.swlc.jiekou.LayerZoom;
import com.solsadex.swlc.maptools.CeliangPylL;
import com.solsadex.swlc.mediaplay.ToastUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.StringUtils;
import com.solsadex.swlc.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 栅格图层批量纠偏
 */
public class ShanGeJiaoPianDialog<V> implements View.OnClickListener {
    private TextView tv_dialog_back, tv_dialog_save;
    private Context mContext;
    private ShanGeJiaoPianAdapter sgListAdapter;

    public IMap m_map;
    public IMapView m_MapView;
    private RelativeLayout rl_all_select;
    private ImageView iv_all_select;
    private Button btn_jiaozhu, shurujiaopian, clearjiaopian;
    /**
     * Holds the state of the select-all toggle. It starts true to match initData, which marks
     * every row selected, and showDialog does not reset it, so it carries over between shows on
     * the same instance.
     */
    private boolean allSelectType = true;
    /**
     * df gives seven decimals for degree offsets and pmdf gives three for metre offsets; the
     * Locale.US symbols keep '.' as the decimal separator, so joining two values with ',' stays
     * splittable and Double.valueOf can parse them.
     */
    private DecimalFormat df = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
    private DecimalFormat pmdf = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    private LayerZoom zoom;
    private ITileMapLoad offiTileMapLoad;
    private ILoadDataAndDraw iLoadDateAndDraw;
    /**
     * Row i of dataList is built from allIRaster[i] in the same order, and saveJiaoPian depends on
     * that pairing.
     */
    private IRasterLayer[] allIRaster;

    private ListView lv_jiaopianList;
    /**
     * Each row has the keys "layName", "select" (the text "true" or "false") and "pianyi" (an
     * "x,y" offset in map units); the listeners edit these rows and save reads them.
     */
    private List<HashMap<String, String>> dataList;
    /**
     * Scratch reference for initData; each loop pass assigns a new HashMap, so rows never share a
     * map.
     */
    private HashMap<String, String> map;

    private YhBaseDialog baseDialog;
    private Dialog dialog;
    /**
     * Screen size taken once in the constructor, used to size the dialog at 90% of the width and
     * 80% of the height.
     */
    private int width;
    private int height;
    private DisplayMetrics display;
    /**
     * Read from the display metrics in showDialog and used only to make the offset popup 75% of
     * the screen width.
     */
    private int default_width;
    private int default_height;

    public ShanGeJiaoPianDialog(Context mContext) {
        this.mContext = mContext;
        baseDialog = new YhBaseDialog(mContext);
        width = DpUtil.getScreenWidth(mContext);
        height = DpUtil.getScreenHeight(mContext);

    }

    /**
     * The order matters: the dialog must exist before initView looks up its views, and
     * lv_jiaopianList must be bound before initData sets its adapter and setListener adds the row
     * handler. Each call rebuilds dataList from the layers, so unsaved edits from an earlier show
     * are dropped.
     */
    public void showDialog(IRasterLayer[] m_allIRaster, LayerZoom zoom) {
        this.zoom = zoom;
        this.allIRaster = m_allIRaster;
        display = mContext.getResources().getDisplayMetrics();
        default_width = display.widthPixels; // 屏幕宽（像素，如：480px）
        default_height = display.heightPixels; // 屏幕高（像素，如：800p）
        //设置自定义dialog界面
        dialog = baseDialog.getDialog(R.layout.dialog_shangejiaopian,
                (int) (width * 0.9), (int) (height * 0.8));
        dialog.setCanceledOnTouchOutside(false);
        initView();
        initData();
        setListener();
        dialog.show();
    }

    private void setListener() {
        lv_jiaopianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> dataMap = dataList.get(position);
                // Tapping a row flips only that row's flag; notifyDataSetChanged redraws the list
                // so the row shows its new state.
                if (dataMap.get("select").equals("true")) {
                    dataMap.put("select", "false");
                } else {
                    dataMap.put("select", "true");
                }
                sgListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_dialog_back = (TextView) dialog.findViewById(R.id.tv_dialog_back);
        tv_dialog_back.setOnClickListener(this);//返回
        tv_dialog_save = (TextView) dialog.findViewById(R.id.tv_dialog_save);
        tv_dialog_save.setOnClickListener(this);

        lv_jiaopianList = dialog.findViewById(R.id.lv_jiaopianList);
        rl_all_select = dialog.findViewById(R.id.rl_all_select);
        rl_all_select.setOnClickListener(this);
        iv_all_select = dialog.findViewById(R.id.iv_all_select);

        btn_jiaozhu = (Button) dialog.findViewById(R.id.ditujiaopian);
        btn_jiaozhu.setOnClickListener(this);
        shurujiaopian = (Button) dialog.findViewById(R.id.shurujiaopian);
        shurujiaopian.setOnClickListener(this);
        clearjiaopian = (Button) dialog.findViewById(R.id.clearjiaopian);
        clearjiaopian.setOnClickListener(this);
        // The select-all icon is drawn from allSelectType, which may still be false from an
        // earlier show.
        if (allSelectType) {
            iv_all_select.setBackgroundResource(R.drawable.bg_select_true);
        } else {
            iv_all_select.setBackgroundResource(R.drawable.bg_select_false);
        }

    }

    private void initData() {
        // m_map has to be set before the loop below, because getPianYiLiang converts each offset
        // against it; saveJiaoPian uses it again.
        m_MapView = RtsApp.getIMapFragmenty().getIMapView();
        m_map = RtsApp.getIMapFragmenty().getIMap();
        dataList = new ArrayList<>();
        // With a null or empty layer array, dataList stays empty and no adapter is attached to the
        // list.
        if (allIRaster != null && allIRaster.length > 0) {
            for (IRasterLayer iRasterLayer : allIRaster) {
                map = new HashMap<>();
                map.put("layName", iRasterLayer.GetLayerName());
                map.put("select", "true");
                // The offset is kept as display text, for example "0.000,0.000", and saveJiaoPian
                // parses it back.
                map.put("pianyi", getPianYiLiang(iRasterLayer));
                dataList.add(map);
            }
            sgListAdapter = new ShanGeJiaoPianAdapter(mContext, dataList);
            lv_jiaopianList.setAdapter(sgListAdapter);
        }

    }

    /**
     * dialog点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_back) {
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_dialog_save) {
            // Save writes the offsets into the layers before closing, while Back closes without
            // touching the layers, so list edits are lost.
            saveJiaoPian();
            dialog.dismiss();
        } else if (v.getId() == R.id.rl_all_select) {
            // The toggle flips the shared flag and then forces every row to match it, overriding
            // single-row taps; for example, with two of three rows selected and the flag true, one
            // tap clears all three.
            if (dataList != null && dataList.size() > 0) {
                if (!allSelectType) {
                    iv_all_select.setBackgroundResource(R.drawable.bg_select_true);
                    allSelectType = true;
                } else {
                    iv_all_select.setBackgroundResource(R.drawable.bg_select_false);
                    allSelectType = false;
                }
                for (HashMap<String, String> data : dataList) {
                    if (allSelectType) {
                        data.put("select", "true");
                    } else {
                        data.put("select", "false");
                    }
                }
                sgListAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.ditujiaopian) {
            // The selected layers go to the zoom callback's batch offset tool as an array in
            // allIRaster order, and this dialog closes; if nothing is selected, a toast is shown
            // and the dialog stays open.
            List<IRasterLayer> layerData = getLayerData();
            if (layerData.size() > 0) {
                IRasterLayer[] dataLayer = new IRasterLayer[layerData.size()];
                for (int i = 0; i < layerData.size(); i++) {
                    dataLayer[i] = layerData.get(i);
                }
                zoom.openOfflineJpToolPiLiang(dataLayer);
                dialog.dismiss();
            } else {
                ToastUtils.showToast(mContext, mContext.getString(R.string.qxzsj));
            }

        } else if (v.getId() == R.id.shurujiaopian) {
            setPianyiLiang();
        } else if (v.getId() == R.id.clearjiaopian) {
            clearPianYi();
        }
    }

    /**
     * For each selected row i, the "x,y" text is split, each part is converted from map distance
     * to layer units with CeliangPylL.MapDisTolayer against m_map, and the results are set as
     * allIRaster[i]'s delta X and Y. Layers in unselected rows keep their current deltas.
     * showDialog must have run first so that allIRaster and dataList exist.
     */
    public void saveJiaoPian() {
        for (int i = 0; i < allIRaster.length; i++) {
            HashMap<String, String> map = dataList.get(i);
            IRasterLayer iRasterLayer = allIRaster[i];
            if (map.get("select") == "true") {
                // split[0] becomes delta X and split[1] becomes delta Y; either fixed-decimal text
                // or Double's own text form, such as "0.0,2.5", parses here.
                String[] split = map.get("pianyi").split(",");
               double xOffset= CeliangPylL.MapDisTolayer(Double.valueOf(split[0]), iRasterLayer, m_map);
               double yOffset= CeliangPylL.MapDisTolayer(Double.valueOf(split[1]), iRasterLayer, m_map);
                iRasterLayer.setDeltaX(xOffset);
                iRasterLayer.setDeltaY(yOffset);
            }
        }
    }

    /**
     * Collects the names of the selected rows, then keeps the layers whose name is in that set, so
     * the result follows allIRaster order; if two layers share a name and either row is selected,
     * both are included.
     */
    private List<IRasterLayer> getLayerData() {
        List<IRasterLayer> saveLayerData = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        for (HashMap<String, String> map : dataList) {
            if (map.get("select").equals("true")) {
                nameList.add(map.get("layName"));
            }
        }
        for (IRasterLayer data : allIRaster) {
            if (nameList.contains(data.GetLayerName())) {
                saveLayerData.add(data);
            }
        }
        return saveLayerData;
    }

    /**
     * Reads the layer's delta X and Y, converts each to map distance with
     * CeliangPylL.LayerToMapDis, and formats both with three decimals on a projected map or seven
     * otherwise. For example, a converted X of 12.3456 on a projected map becomes "12.346".
     */
    private String getPianYiLiang(IRasterLayer iRasterLayer) {
        String pianyiliang;
        if (iRasterLayer != null) {
            // The projected-or-not choice comes from the global HelloNeon map coordinates, the
            // same test used by the input popup and the clear action.
            boolean isProject = HelloNeon.GetMapCoor().isProject();
            Double xOffsetDou = iRasterLayer.getDeltaX();
            Double yOffsetDou = iRasterLayer.getDeltaY();
            xOffsetDou = CeliangPylL.LayerToMapDis(xOffsetDou, iRasterLayer, m_map);
            yOffsetDou = CeliangPylL.LayerToMapDis(yOffsetDou, iRasterLayer, m_map);
            String xOffsetStr;
            String yOffsetStr;
            if (isProject) {
                xOffsetStr = pmdf.format(xOffsetDou);
                yOffsetStr = pmdf.format(yOffsetDou);
            } else {
                xOffsetStr = df.format(xOffsetDou);
                yOffsetStr = df.format(yOffsetDou);
            }
            pianyiliang = xOffsetStr + "," + yOffsetStr;
        } else {
            String offlineHxPy = Utils.getHxPyl(mContext, iRasterLayer.GetLayerPath());
            String offlineZxPy = Utils.getZxPyl(mContext, iRasterLayer.GetLayerPath());
            pianyiliang = offlineHxPy + "," + offlineZxPy;
        }
        return pianyiliang;
    }

    /**
     * 设置偏移量
     */
    private void setPianyiLiang() {
        // Opens a popup to enter one offset pair that is applied to every selected row. Its labels
        // say (m) on a projected map and (°) otherwise, matching the decimals used in
        // getPianYiLiang.
        String dthxpyl = mContext.getString(R.string.dthxpyl);
        String dtzxpyl = mContext.getString(R.string.dtzxpyl);
        boolean isProject = HelloNeon.GetMapCoor().isProject();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pw_onlinemap, null, true);
        EditText et_map_hxpyl = (EditText) layout.findViewById(R.id.et_map_hxpyl);
        EditText et_map_zxpyl = (EditText) layout.findViewById(R.id.et_map_zxpyl);
        TextView tv_map_hxpyl = (TextView) layout.findViewById(R.id.tv_map_hxpyl);
        TextView tv_map_zxpyl = (TextView) layout.findViewById(R.id.tv_map_zxpyl);
        String map_hxpyl_str;
        String map_zxpyl_str;
        if (isProject) {
            map_hxpyl_str = dthxpyl + "(m):";
            map_zxpyl_str = dtzxpyl + "(m):";
        } else {
            map_hxpyl_str = dthxpyl + "(°):";
            map_zxpyl_str = dtzxpyl + "(°):";
        }
        tv_map_hxpyl.setText(map_hxpyl_str);
        tv_map_zxpyl.setText(map_zxpyl_str);
        TextView tv_where = (TextView) layout.findViewById(R.id.tv_where);
        // The pw_onlinemap layout is shared, so its location text and its own tool button are
        // hidden here.
        tv_where.setVisibility(View.GONE);
        Button btn_jiaozhu = (Button) layout.findViewById(R.id.btn_jiaozhu);
        btn_jiaozhu.setVisibility(View.GONE);
        Button btn_yes = (Button) layout.findViewById(R.id.btn_yes);
        Button btn_no = (Button) layout.findViewById(R.id.btn_no);
        if (isProject) {
            // The fields are prefilled with zero, using the same number of decimals as the list
            // display.
            et_map_hxpyl.setText("0.000");
            et_map_zxpyl.setText("0.000");
        } else {
            et_map_hxpyl.setText("0.0000000");
            et_map_zxpyl.setText("0.0000000");
        }
        // Setting a background drawable together with setOutsideTouchable lets a tap outside close
        // the popup, and setFocusable lets the EditText fields take keyboard input.
        final PopupWindow toolsPopupWindow = new PopupWindow(layout, (int) (default_width * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        toolsPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        toolsPopupWindow.setOutsideTouchable(true);
        toolsPopupWindow.setFocusable(true);

        toolsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {


            }
        });
        // shurujiaopian only supplies the window to attach to; the popup is centered on the
        // screen.
        toolsPopupWindow.showAtLocation(shurujiaopian, Gravity.CENTER, 0, 0);
        btn_yes.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                String xString = et_map_hxpyl.getText().toString();
                String yString = et_map_zxpyl.getText().toString();
                if (xString != null && yString != null) {
                    // Each field is checked with Utils.isfuhe, and unless empty with
                    // StringUtils.isnumber, before parsing. On failure a toast names the field,
                    // and the popup stays open for correction.
                    if (!Utils.isfuhe(xString) || !xString.equals("") && !StringUtils.isnumber(xString)) {
                        Toast.makeText(mContext, mContext.getString(R.string.hxpylznbhszh), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!Utils.isfuhe(yString) || !yString.equals("") && !StringUtils.isnumber(yString)) {
                        Toast.makeText(mContext, mContext.getString(R.string.zxpylznbhszh), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double xOffset;
                    // An empty field counts as a zero offset. For example, x "" and y "2.5" are
                    // stored as "0.0,2.5" in Double's text form, not padded to the fixed decimals.
                    if (xString == null || xString.equals("")) {
                        xOffset = 0;
                    } else {
                        xOffset = Double.parseDouble(xString);
                    }
                    double yOffset;
                    if (yString == null || yString.equals("")) {
                        yOffset = 0;
                    } else {
                        yOffset = Double.parseDouble(yString);
                    }

                    // Only selected rows get the new pair; unselected rows keep their previous
                    // offset text.
                    for (HashMap<String, String> map : dataList) {
                        if (map.get("select").equals("true")) {
                            map.put("pianyi", xOffset + "," + yOffset);
                        }
                    }
                    sgListAdapter.notifyDataSetChanged();
                }
                toolsPopupWindow.dismiss();
            }
        });
        // 点击返回选择不做操作
        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toolsPopupWindow.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation first; on confirm, each selected row's offset is set to zero text with
     * the map's decimals, and the layers do not change until save.
     */
    private void clearPianYi() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.qkpyl)
                .setMessage(R.string.nqdyqkzztcdpyl)
                .setNegativeButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pianyiX;
                        String pianyiY;
                        boolean isProject = HelloNeon.GetMapCoor().isProject();
                        if (isProject) {
                            pianyiX = "0.000";
                            pianyiY = "0.000";
                        } else {
                            pianyiX = "0.0000000";
                            pianyiY = "0.0000000";

                        }


                        for (HashMap<String, String> map : dataList) {
                            if (map.get("select").equals("true")) {
                                map.put("pianyi", pianyiX + "," + pianyiY);
                            }
                        }
                        sgListAdapter.notifyDataSetChanged();
                        // This dialog is the DialogInterface parameter, which shadows the field,
                        // so only the confirmation box closes and the batch dialog stays open.
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 判断dialog是否显示。
     */
    public boolean isShowDialog() {
        // Returns false until showDialog has created the dialog at least once.
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }


}
