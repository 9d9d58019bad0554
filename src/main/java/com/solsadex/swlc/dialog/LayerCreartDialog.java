/*
 * Runs a dialog that either creates a new f2x vector layer from a tab template or shows and
 * rewrites the field list of an existing layer's tab file. The constructor builds the window, the
 * click handlers and the field list once. After that, show() must be called to set the mode, layer
 * path and layer, read the template names, bind the views, load the fields and switch the controls
 * for the mode. All field editing (import, drag, select, delete, TabInfoDialog edits) works on one
 * shared list of SurveyTab items, which saveTabData turns back into a tab file. On save, new mode
 * writes the chosen template, creates the layer, adds it to the map and hands it to the IQueding
 * callback. Edit mode rewrites the layer's tab file on a worker thread and refreshes the map layer
 * while mHandler shows, then closes, a loading dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.a.SurveyTab;
import com.solsadex.swlc.adapter.SurveyTabAdapter;
import com.solsadex.swlc.dragListView.DragSortListView;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LayerCreartDialog {
    /**
     * Controls are looked up from myDialog in initView and initTabView, so these fields are only
     * usable after the constructor (tab widgets) and after show() (header widgets).
     */
    private BaseDialog baseDialog;
    public Dialog myDialog;
    private Button bt_dialog_back;
    private Button bt_dialog_save;
    private TextView tv_dialog_title;
    /**
     * Template file names from PathFile.getTabNameLsit(). show() replaces this list, and the
     * spinner's update callback refills it in place. Spinner positions are used directly as
     * indexes into it.
     */
    private List<String> dictionList;
    private EditText et_layername;
    private NiceSpinner sp_layer_type, sp_layer_diction;
    private Button btn_import_layerCreate, btn_delete_layerCreate;
    private ImageView iv_selectTotal_layerCreate;
    private RelativeLayout rl_selectTotal_layerCreate;
    /**
     * Gathers renamed database entries reported by TabInfoDialog and the adapter; showTabView
     * empties it each time the dialog is shown.
     */
    private Map<String, String> map_dbName;
    private SurveyTabAdapter surveyTabAdapter;
    /**
     * The field rows shown in the list, in display order. Position i here is position i in the
     * saved tab file, so drag reordering changes the field order that saveTabData writes.
     */
    private List<SurveyTab> list_data;
    private TabInfoDialog tabInfoDialog;
    /**
     * Select-all toggle state. It flips on each tap and is not reset when the list is reloaded.
     */
    private boolean isSelectedTotal;
    private RelativeLayout ll_create_type;

    private Activity myContext;
    private String layerType;
    /**
     * Path of the existing layer's f2x file in edit mode. Its tab file is found by replacing
     * ".f2x" with ".tab", e.g. "/maps/road.f2x" becomes "/maps/road.tab".
     */
    private String layerpath;
    /**
     * Chooses between the create path and the update path on save, and between template and layer
     * tab files when loading fields.
     */
    private boolean isNewlayer;
    private View view_h;
    private IQueding iQueding;
    /**
     * Map layer refreshed after a save. saveTabData checks it for null, so the refresh step runs
     * only when show() was given a layer.
     */
    private IVectorLayer updateLayer = null;

    private String loadingMessage;
    private String layerNameEmptyMsg;
    private String layerNameInvalidMsg;
    private String fileExistsMsg;
    private String addLayerFailedMsg;
    private String createFailedMsg;
    private String titleNewLayer;
    private String polygonLayerType;
    private String lineLayerType;
    private String pointLayerType;
    private String deleteConfirmMsg;
    private String systemTipTitle;
    private String deleteEditedLayerMsg;
    private String positiveButtonText;
    private String negativeButtonText;
    private String newFieldPrefix;
    private String noTabTemplateMsg;
    private String titleEditLayer;

    private View view_hSelect_layerCreate;

    private String layerName;
    private String layerDiction;


    private int xiugaitype = 3;


    /**
     * The text fields are filled after the views and listeners are built. None of the setup calls
     * read them; they are used only once show() or a click handler runs.
     */
    public LayerCreartDialog(Activity context) {
        myContext = context;
        initSelf();
        initListener();
        initTabView();
        loadingMessage = myContext.getString(R.string.zzxgsjzdqsh);
        layerNameEmptyMsg = myContext.getString(R.string.tcmcbnwk);
        layerNameInvalidMsg = myContext.getString(R.string.tcmcznsrhzszzmxhx);
        fileExistsMsg = myContext.getString(R.string.zgljxyjcztmwj);
        addLayerFailedMsg = myContext.getString(R.string.bncjtmtc);
        createFailedMsg = myContext.getString(R.string.tccjsb);
        titleNewLayer = myContext.getString(R.string.xjcjtc);
        polygonLayerType = myContext.getString(R.string.miantuceng);
        lineLayerType = myContext.getString(R.string.xiantuceng);
        pointLayerType = myContext.getString(R.string.diantuceng);
        deleteConfirmMsg = myContext.getString(R.string.shifoushanchu);
        systemTipTitle = myContext.getString(R.string.xitongtishi);
        deleteEditedLayerMsg = myContext.getString(R.string.dqczdsjztcdsjzdschxyd);
        positiveButtonText = myContext.getString(R.string.shi);
        negativeButtonText = myContext.getString(R.string.fou);
        newFieldPrefix = myContext.getString(R.string.xinjianziduan);
        noTabTemplateMsg = myContext.getString(R.string.dqxtzmydcbgqxxjyg);
        titleEditLayer = myContext.getString(R.string.dqtcxx);
    }

    public void setIQueding(IQueding iQueding) {
        this.iQueding = iQueding;
    }

    private void initSelf() {
        // Not cancelable, so back and outside taps do not close it; it closes only through the
        // buttons or after a successful save.
        myDialog = new Dialog(myContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.bs_dialog_layer_creat);
        myDialog.setCancelable(false);

        //获取窗口对象及参数
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //获取屏幕尺寸
        WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        //设置对话框在屏幕中的尺寸
        params.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(params);
    }

    private View.OnClickListener mClickListener;

    private TextWatcher mTextwatcher;

    private void initListener() {
        //按钮监听
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both header buttons and tells them apart by view id.
                int id = v.getId();
                if (id == R.id.bt_dialog_back) {
                    //取消
                    myDialog.dismiss();
                } else if (id == R.id.bt_dialog_save) {
                    //确定
                    if (!isNewlayer) {
                        // 更新操作
                        final String strFilePath = layerpath.replace(".f2x", ".tab");

                        new Thread() {
                            @Override
                            public void run() {
                                // Message 665 asks mHandler to show the loading dialog and 666 to
                                // close it and the dialog. Both go to the same handler in order,
                                // so the loader always appears before it is closed.
                                mHandler.sendEmptyMessage(665);
                                saveTabData(strFilePath);
                                mHandler.sendEmptyMessage(666);
                            }
                        }.start();
                    } else {
                        // 新建操作
                        String layerName = et_layername.getText().toString();
                        // The name is checked for emptiness and then against larerNamePandun
                        // before any file is touched.
                        if (layerName == null || "".equals(layerName)) {
                            // 图层名不能为空
                            Toast.makeText(myContext, layerNameEmptyMsg, 3).show();
                        } else {
                            if (!larerNamePandun(layerName)) {
                                // 图层名中只允许含有字母,中文,数字
                                Toast.makeText(myContext, layerNameInvalidMsg, 3).show();
                            } else {
                                // The edited field list is first written back into the chosen
                                // template file, so the new layer is built from the fields as they
                                // appear in the list.
                                String strFilePath = PathFile.getTabStoragePath() + sp_layer_diction.getText().toString();
                                saveTabData(strFilePath);
                                String layerDiction = PathFile.getTabStoragePath() + sp_layer_diction.getText().toString();
                                // Layer type is the spinner index plus one, in the order polygon,
                                // line, point, so choosing the line entry passes 2.
                                short layerType = (short) (sp_layer_type.getSelectedIndex() + 1);
                                if (layerName.length() > 0) {
                                    // Target is <map data path><name>.f2x, e.g. name "road" gives
                                    // .../road.f2x. An existing file with that name stops creation
                                    // with a toast.
                                    String dataname = new StringBuilder(String.valueOf(PathFile.getMapDatePath())).append(layerName).append(".f2x").toString();
                                    File f = new File(dataname);
                                    if (f.exists()) {
                                        Toast.makeText(myContext, fileExistsMsg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        LayerIdentity temp = HelloNeon.CreateF2xLayer(dataname, layerDiction, layerType);
                                        if (temp != null) {
                                            // Creation counts as successful only when the returned
                                            // name equals "CreateNewLayer_Success". The name is
                                            // then replaced with the full f2x path before the
                                            // identity is registered.
                                            if (temp.szLayerName.equals("CreateNewLayer_Success")) {
                                                temp.szLayerName = dataname;
                                                temp.setRenderType(StructDef.RenderType.NON_RENDER);
                                                // The template's idt file is copied beside the new
                                                // layer under the layer's name, e.g. template
                                                // "point.tab" gives "point.idt", copied to
                                                // .../road.idt.
                                                String yuanpath = layerDiction.substring(0, layerDiction.lastIndexOf(".")) + ".idt";
                                                String muBiaoPath = PathFile.getMapDatePath() + layerName + ".idt";
                                                Utils.CopyFile(yuanpath, muBiaoPath);
                                                // If the map cannot open the new file, the f2x stays
                                                // on disk, a toast is shown and the dialog stays
                                                // open.
                                                IVectorLayer layer = RtsApp.getIMapFragmenty().getIMap().AddF2x(dataname);
                                                if (layer != null) {
                                                    // Only layers whose shape type is 2 switch to simple
                                                    // rendering; every other new layer keeps the
                                                    // NON_RENDER type set on its identity above.
                                                    layer.setAlpha(250);
                                                    layer.setCanEdit(true);
                                                    if (layer.getShapType() == 2) {
                                                        layer.setRenderType(StructDef.RenderType.SIMPLE_RENDER);
                                                    }
                                                    // The new layer becomes the editor's current layer
                                                    // and is added to the rmp project file, in that
                                                    // order, before its inherited fields are set.
                                                    RtsApp.getIMapFragmenty().getIMapView().getGeoEditor().setEditingLayer(layer.GetLayerPath());
                                                    GeoConversion.AddF2xToRmp(PathFile.getRmpPath(), temp);
                                                    List<String> selfiledStr = new ArrayList<String>();
                                                    ShowFieldInfo showFieldInfo;
                                                    for (int j = 0; j < layer.getAllDisplayProperty().length; j++) {
                                                        showFieldInfo = layer.getAllDisplayProperty()[j];
                                                        String dataName = showFieldInfo.getStrFieldName();
                                                        showFieldInfo.getStrFieldMS();
                                                        int type = showFieldInfo.getNrtsFieldType();
                                                        int inputType = showFieldInfo.getNrtsInputType();
                                                        // Fields of type 9, or with input type 21, 22, 23,
                                                        // 24 or 27, are left out. Every other display field
                                                        // name is passed on as an inherited editing field.
                                                        if (type == 9 || inputType == 21 || inputType == 22
                                                                || inputType == 23 || inputType == 24 || inputType == 27) {

                                                        } else {
                                                            selfiledStr.add(dataName);
                                                        }
                                                    }
                                                    String[] selectFiledStr = selfiledStr.toArray(new String[selfiledStr.size()]);
                                                    //设置继承编辑字段
                                                    HelloNeon.SetInheritedAttributes(layer.GetLayerPath(), selectFiledStr);
                                                    // iQueding must have been set through setIQueding
                                                    // before a new layer is saved, since it receives the
                                                    // new layer here.
                                                    iQueding.queding(layer);
                                                    myDialog.dismiss();
                                                } else {
                                                    Toast.makeText(myContext, addLayerFailedMsg, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(myContext, createFailedMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(myContext, createFailedMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(myContext, layerNameEmptyMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        };
        // Built with empty callbacks and not attached to any view in this code.
        mTextwatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Runs on every show(), rebinding the header views and resetting their listeners and
        // spinner contents.
        ll_create_type = (RelativeLayout) myDialog.findViewById(R.id.ll_create_type);
        view_h = myDialog.findViewById(R.id.view_h);
        view_hSelect_layerCreate = myDialog.findViewById(R.id.view_hSelect_layerCreate);
        tv_dialog_title = (TextView) myDialog.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(titleNewLayer);
        bt_dialog_back = (Button) myDialog.findViewById(R.id.bt_dialog_back);
        bt_dialog_save = (Button) myDialog.findViewById(R.id.bt_dialog_save);
        et_layername = (EditText) myDialog.findViewById(R.id.et_layername);
        et_layername.setText("");
        sp_layer_type = (NiceSpinner) myDialog.findViewById(R.id.sp_layer_type);
        sp_layer_diction = (NiceSpinner) myDialog.findViewById(R.id.sp_layer_diction);
        // Refills dictionList in place instead of replacing it, so the selection listeners below,
        // which read this same list, see the refreshed names.
        sp_layer_diction.setUpdateListlisteren(new NiceSpinner.UpdateListlisteren() {
            @Override
            public void update() {

                // 更新 dictionList
                dictionList.clear();
                dictionList.addAll(PathFile.getTabNameLsit());
            }
        });

        bt_dialog_back.setOnClickListener(mClickListener);
        bt_dialog_save.setOnClickListener(mClickListener);
        // The template spinner is filled only when there are names. Edit mode can reach here with
        // an empty list, in which case the spinner keeps its earlier contents.
        if (dictionList != null && dictionList.size() > 0) {
            SpinnerWindow.show(myContext, sp_layer_diction, dictionList);
        }
        String[] layertypeStrings = {polygonLayerType, lineLayerType, pointLayerType};
        SpinnerWindow.show(myContext, sp_layer_type, layertypeStrings);
        sp_layer_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int point, long id) {
                // Picking a layer type selects the template named "<type label>.tab", e.g.
                // choosing the line label selects the template with that label plus ".tab". If no
                // template matches, the current choice stays.
                String name = layertypeStrings[point] + ".tab";
                for (int i = 0; i < dictionList.size(); i++) {
                    if (name.equals(dictionList.get(i))) {
                        sp_layer_diction.setSelectedIndex(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        sp_layer_type.setSelectedIndex(0);
        sp_layer_diction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int postion, long id) {
                // Choosing a template reloads the field list from it. An empty name is skipped so
                // no blank path is read.
                String tabName = dictionList.get(postion);
                if (!tabName.equals("")) {
                    initData(tabName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 初始化选项卡布局
     */
    private void initTabView() {
        list_data = new ArrayList<>();
        map_dbName = new HashMap<>();
        //属性对话框
        tabInfoDialog = new TabInfoDialog(myContext, new TabInfoDialog.TabInfoLisenter() {
            @Override
            public void tabInfo(SurveyTab surveyTab) {
                // 如果字段不存在，添加
                if (!list_data.contains(surveyTab)) {
                    list_data.add(surveyTab);
                }
                // 否则更新list_data中的
                surveyTabAdapter.notifyDataSetChanged();
            }

            @Override
            public void dbInfo(Map<String, String> map_newName) {
                // If any reported key is missing, the whole reported map is copied in, overwriting
                // values for keys already present. E.g. {a:1} merged with {a:2, b:3} gives {a:2,
                // b:3}, while {a:2} alone changes nothing.
                Iterator<String> iterator = map_newName.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!map_dbName.containsKey(key)) {
                        map_dbName.putAll(map_newName);
                    }
                }
            }
        });
        //导入按钮
        btn_import_layerCreate = (Button) myDialog.findViewById(R.id.btn_import_layerCreate);
        //删除按钮
        btn_delete_layerCreate = (Button) myDialog.findViewById(R.id.btn_delete_layerCreate);
        //全选按钮
        rl_selectTotal_layerCreate = (RelativeLayout) myDialog.findViewById(R.id.rl_selectTotal_layerCreate);
        //全选勾
        iv_selectTotal_layerCreate = (ImageView) myDialog.findViewById(R.id.iv_selectTotal_layerCreate);
        //列表视图
        DragSortListView lv_content_layerCreate = (DragSortListView) myDialog.findViewById(R.id.lv_content_layerCreate);
        //按钮监听
        btn_import_layerCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //导入新的
                SurveyTab surveyTab = getNewSurveyTab();
                surveyTab.setClickable(true);
                tabInfoDialog.showDialog(surveyTab, true, list_data);
            }
        });
        //删除按钮监听
        btn_delete_layerCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDelete();
            }
        });
        //全选按钮监听
        rl_selectTotal_layerCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置改变后的全选状态
                isSelectedTotal = !isSelectedTotal;
                if (isSelectedTotal) {
                    iv_selectTotal_layerCreate.setBackgroundResource(R.drawable.bg_select_true);
                } else {
                    iv_selectTotal_layerCreate.setBackgroundResource(R.drawable.bg_select_false);
                }
                //改变数据
                for (SurveyTab surveyTab : list_data) {
                    surveyTab.setSelected(isSelectedTotal);
                }
                //刷新视图
                surveyTabAdapter.notifyDataSetChanged();
            }
        });
        // The adapter is created once and kept across shows; initData later swaps its data with
        // setData.
        if (surveyTabAdapter == null) {
            surveyTabAdapter = new SurveyTabAdapter(myContext, list_data);
            surveyTabAdapter.setUpdateDBinfoListener(new SurveyTabAdapter.UpdateDBinfoListener() {
                @Override
                public void dbInfo(Map<String, String> map_newName) {
                    // Same merge rule as the TabInfoDialog callback: one new key causes every
                    // reported entry to be copied in.
                    Iterator<String> iterator = map_newName.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (!map_dbName.containsKey(key)) {
                            map_dbName.putAll(map_newName);
                        }
                    }
                }
            });
        }
        //设置适配器
        lv_content_layerCreate.setAdapter(surveyTabAdapter);
        //拖动监听
        lv_content_layerCreate.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // The row is moved rather than swapped, e.g. from 0 to 2 turns [A, B, C] into [B,
                // C, A].
                SurveyTab surveyTab = list_data.get(from);
                list_data.remove(surveyTab);
                list_data.add(to, surveyTab);
                surveyTabAdapter.setData(list_data);
                surveyTabAdapter.notifyDataSetChanged();
            }
        });
        //条目单击监听
        lv_content_layerCreate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //改变选中的状态
                SurveyTab surveyTab = list_data.get(position);
                surveyTab.setSelected(!surveyTab.isSelected());
                surveyTabAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 是否删除当前选中
     */
    private void isDelete() {
        String tihisTitle = deleteConfirmMsg;
        // The warning differs in edit mode because removing rows there changes an existing layer's
        // tab once it is saved.
        if (!isNewlayer) {
            tihisTitle = deleteEditedLayerMsg;
        }
        new AlertDialog
                .Builder(myContext)
                .setTitle(systemTipTitle)
                .setMessage(tihisTitle)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The iterator's remove is used so rows can be dropped while walking the
                        // list. Unselected rows keep their order.
                        Iterator<SurveyTab> iterator = list_data.iterator();
                        while (iterator.hasNext()) {
                            SurveyTab surveyTab = iterator.next();
                            boolean selected = surveyTab.isSelected();
                            if (selected) {
                                iterator.remove();
                            }
                        }
                        surveyTabAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dia, int which) {
                        dia.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 根据文件名字选择数据显示
     *
     * @param tabName
     */
    private void initData(String tabName) {
        // New mode reads the template chosen by name. Edit mode ignores tabName and always reads
        // the layer's own tab file.
        String path = null;
        if (isNewlayer) {
            path = PathFile.getTabStoragePath() + tabName;
        } else {
            path = layerpath.replace(".f2x", ".tab");
        }
        TabHeadInfo tabHeadInfo = new TabHeadInfo();
        // The header object is filled by the native call but only the returned field array is
        // used. Every call clears and rebuilds list_data, dropping unsaved edits.
        TabFieldInfo[] getTabInfo = HelloNeon.GetTabInfo(path, tabHeadInfo);
        list_data.clear();
        for (TabFieldInfo tabFieldInfo : getTabInfo) {
            SurveyTab surveyTab = new SurveyTab();
            surveyTab.setSelected(false);
            // Rows are editable only in new mode.
            surveyTab.setClickable(isNewlayer);
            surveyTab.setTabPath(path);
            surveyTab.setTabFieldInfo(tabFieldInfo);
            list_data.add(surveyTab);
        }
        surveyTabAdapter.setData(list_data);
        surveyTabAdapter.notifyDataSetChanged();
    }

    /**
     * 显示模板信息
     */
    private void showTabView() {
        map_dbName.clear();
        String tabName = sp_layer_diction.getText().toString();
        initData(tabName);
    }

    /**
     * 获取一个新的SurveyTab 作为新增
     *
     * @return
     */
    private SurveyTab getNewSurveyTab() {
        SurveyTab surveyTab;
        TabFieldInfo tabFieldInfo;
        surveyTab = new SurveyTab();
        tabFieldInfo = new TabFieldInfo();
        // The default name is the prefix plus the current row count, e.g. with 4 rows the new
        // field gets the prefix followed by "4".
        tabFieldInfo.strFieldName = newFieldPrefix + list_data.size();
        tabFieldInfo.FieldType = 1;
        tabFieldInfo.ComSelType = 0;
        tabFieldInfo.ComInputType = 0;
        tabFieldInfo.nFieldWidth = 35;
        tabFieldInfo.nFieldDecimal = 5;
        tabFieldInfo.dMaxVal = 0;
        tabFieldInfo.dMinVal = 0;
        tabFieldInfo.bCanBeNull = true;
        tabFieldInfo.strComDir = "";
        tabFieldInfo.strFieldMS = "";
        tabFieldInfo.strEvaluator = "";
        tabFieldInfo.strDefaultValue = "";
        surveyTab.setSelected(false);
        String tabName = sp_layer_diction.getText().toString();
        String path = null;
        // The path uses the same rule as initData, so a new row points at the same tab file as the
        // loaded rows.
        if (isNewlayer) {
            path = PathFile.getTabStoragePath() + tabName;
        } else {
            path = layerpath.replace(".f2x", ".tab");
        }
        surveyTab.setTabPath(path);
        surveyTab.setTabFieldInfo(tabFieldInfo);
        return surveyTab;
    }

    /**
     * 保存模板数据
     */
    private void saveTabData(String strFilePath) {
        // The field array, index flags and header are built from list_data in display order.
        TabFieldInfo[] TabFieldInfoArr = new TabFieldInfo[list_data.size()];
        int nComFieldNum = 0;
        boolean[] IndexFlag = new boolean[list_data.size()];
        for (int i = 0; i < list_data.size(); i++) {
            SurveyTab surveyTab = list_data.get(i);
            TabFieldInfo tabFieldInfo = surveyTab.getTabFieldInfo();
            TabFieldInfoArr[i] = tabFieldInfo;
            int fieldType = tabFieldInfo.FieldType;
            // Fields of type 2 or 13 are counted into nComFieldNum, e.g. types 1, 2, 13, 1, 2 give
            // a total of 5 with 3 counted.
            if (fieldType == 2 || fieldType == 13) {
                nComFieldNum++;
            }
            IndexFlag[i] = false;
        }
        TabHeadInfo headInfoObj = new TabHeadInfo();
        // The header uses a fixed info name, no index field, zero offset and every index flag set
        // to false, regardless of the original file's header.
        headInfoObj.strInfoName = "DefTabRTS";
        headInfoObj.nTotalFieldNum = list_data.size();
        headInfoObj.nComFieldNum = nComFieldNum;
        headInfoObj.nIndexField = 0;
        headInfoObj.lOffset = 0;
        headInfoObj.IndexFlag = IndexFlag;
        HelloNeon.SaveTabInfo(strFilePath, headInfoObj, TabFieldInfoArr);
        // The layer is refreshed only after the tab file is written, so the note, unique render
        // field and field sets below are read from the new file.
        if (updateLayer != null) {
            String layerPath = updateLayer.GetLayerPath();
            StructDef.LayerNote layerNote = HelloNeon.GetLayerNote(layerPath);
            updateLayer.setNoteInfo(layerNote);
            String uniqueRenderField = HelloNeon.GetUniqueRenderField(layerPath);
            updateLayer.setUniqueRenderField(uniqueRenderField);
            ShowFieldInfo[] showFieldInfos = HelloNeon.GetAttriteWriteSet(layerPath);
            updateLayer.setDisplayProperty(showFieldInfos);
            // The tab path is the layer path with its last extension replaced, e.g.
            // "/maps/road.f2x" becomes "/maps/road.tab".
            String tabPath = layerPath.subSequence(0,layerPath.lastIndexOf(".")).toString() + ".tab";
            ShowFieldInfo[] showAllFieldInfos = GeoConversion.GetAllShowFieldInfo(tabPath);
            updateLayer.setAllDisplayProperty(showAllFieldInfos);
            IVectorLayer[] iVectorLayerSz = new IVectorLayer[]{updateLayer};
            // The layer's entry in the database helper is removed before the map reloads the
            // layer.
            GeoDbUtil.getIGeoDbHelper().removeDbMap(updateLayer.GetLayerPath());
            RtsApp.getIMapFragmenty().getIMap().UpdateVecLyrIdt(iVectorLayerSz);
        }
    }

    /**
     * 显示对话框
     *
     * @param isNewlayer 是新建还是修改
     * @param layerpath  图层路径(系统中)
     */
    public void show(boolean isNewlayer, String layerpath, IVectorLayer updateLayer) {
        this.isNewlayer = isNewlayer;
        this.layerpath = layerpath;
        this.updateLayer = updateLayer;

        // The template names are read again on each show, so templates added since the last show
        // are listed.
        dictionList = PathFile.getTabNameLsit();
        if (isNewlayer) {
            //新建
            if (dictionList == null || dictionList.size() <= 0) {
                Toast.makeText(myContext, noTabTemplateMsg, 3).show();
                return;
            }
        } else {
            //修改
            xiugaitype = 3;
        }
        // Null on the first show, because the header views are bound only in initView.
        if (et_layername != null) {
            et_layername.setText("");
        }

        //初始化控件
        if (myDialog != null) {
            // initView must run before showTabView reads the template spinner, and before
            // setViewByIsNewlayer touches the views bound there.
            initView();
            myDialog.show();
            showTabView();
        }
        //根据是否新建设置视图
        setViewByIsNewlayer(isNewlayer);
    }

    /**
     * 根据是否是新建设置视图
     *
     * @param isNewlayer2
     */
    private void setViewByIsNewlayer(boolean isNewlayer2) {
        // Edit mode locks the name and template so the saved tab path stays tied to the existing
        // layer.
        et_layername.setEnabled(isNewlayer2);
        sp_layer_diction.setEnabled(isNewlayer2);
        sp_layer_diction.setClickable(isNewlayer2);
        surveyTabAdapter.setVisible(isNewlayer2);
        // New mode makes the import, delete and select-all controls visible. Edit mode leaves
        // their visibility as it is and only hides the type row.
        if (isNewlayer2) {
            btn_import_layerCreate.setVisibility(View.VISIBLE);
            btn_delete_layerCreate.setVisibility(View.VISIBLE);
            ll_create_type.setVisibility(View.VISIBLE);
            view_h.setVisibility(View.VISIBLE);
            rl_selectTotal_layerCreate.setVisibility(View.VISIBLE);
            view_hSelect_layerCreate.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(titleNewLayer);
        } else {
            tv_dialog_title.setText(titleEditLayer);
            ll_create_type.setVisibility(View.GONE);
            if (layerpath != null && !layerpath.equals("")) {
                // The name box shows the file name with its extension, e.g. "/maps/road.f2x" shows
                // "road.f2x", and the spinner shows "road.tab".
                String tuCenName = layerpath.substring(layerpath.lastIndexOf("/") + 1, layerpath.length());
                et_layername.setText(tuCenName);
                String tabName = tuCenName.replace(".f2x", ".tab");
                sp_layer_diction.setText(tabName);
            }
        }
    }

    /**
     * Receives the layer made by a successful create; edit saves report through RtsApp's list
     * fragment instead.
     */
    public interface IQueding {
        void queding(IVectorLayer iVectorLayer);
    }

    /**
     * 处理更新或修改的消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 665:
                    PromUtil.showLodingDialog(myContext, false, loadingMessage);
                    break;
                case 666:
                    PromUtil.dismissLodingDialog();
                    // The list fragment is refreshed only when RtsApp holds one, and then the
                    // dialog is closed.
                    if (RtsApp.getICxFragmenty() != null) {
                        RtsApp.getICxFragmenty().updatelist(updateLayer);
                    }
                    if (myDialog != null)
                        myDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean larerNamePandun(String name) {
        String regEx = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }
}
