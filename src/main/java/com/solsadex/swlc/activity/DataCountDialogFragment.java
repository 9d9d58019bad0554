/*
 * Shows a full-screen dialog that runs a statistics query on one layer and lists the result.
 * onCreateView fills the range spinner and a parallel layer list, and picking an entry sets
 * currentLayer and iFeatureClass. The category-field and value-field dialogs fill flFieldsList,
 * dataSelectList and zyDataStr through their save callbacks. The operation button builds the row
 * filter and the GROUP BY clause, then calls statistics on a worker thread. The handler then binds
 * the list adapter and builds lvList. The static cxResultL, lvList and iFeatureClass are shared
 * with other screens, and the graph dialog opens only after a run has produced rows.
 */
package com.solsadex.swlc.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.CountResultAdapter;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.PromUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据统计对话面板
 *
 */
public class DataCountDialogFragment extends DialogFragment implements View.OnClickListener {

    public static int REQUESTCODE_FLFIELDS = 10;
    public static int REQUESTCODE_DOMAIN = 11;
    private Button bt_cx_back;
    private Button bt_count_graph;
    private RelativeLayout rl_category_field;
    private RelativeLayout rl_count_domain;
    private NiceSpinner spin_count_range;
    private Button rl_count_operation;
    private TextView tv_category_field;
    private TextView tv_count_domain;
    private ListView lv_count_table;
    FlFieldsActivity fieldsActivity;
    private ArrayList<String> flFieldsList;
    private ArrayList<String> dataSelectList;
    /**
     * Spinner labels, kept index-aligned with iVectorLayerAfter so spinner position i always names
     * iVectorLayerAfter.get(i).
     */
    private ArrayList<String> listspiner;
    /**
     * wflzd and mrzdsl hold resource strings used as marker label texts: the category label shows
     * wflzd while no category field is chosen, and the value label shows mrzdsl for the default
     * statistic; the run compares label text against both to choose the query form.
     */
    private String wflzd;
    private String mrzdsl;
    List<Map<String, String>> intentList;
    private IMap m_map;
    private IVectorLayer[] iVectorLayer;
    private Context mContext;
    /**
     * First spinner entry when query results exist; at run time the spinner text is compared with
     * it to decide whether to filter by rygid.
     */
    String countRangeStr = RtsApp.getContextObject().getString(R.string.dqcxjh);
    private FragmentManager manager;
    List<LinkedHashMap<String, String>> mDatas;
    private List<IVectorLayer> iVectorLayerAfter;
    public static IFeatureClass iFeatureClass;
    private IVectorLayer currentLayer;
    private List<String> cxFieldsL;
    private String whereSql = "";
    /**
     * Raw rows of the last statistics run, assigned on the worker thread and read on the UI thread
     * by the handler and the graph button.
     */
    public static List<ContentValues> cxResultL;
    CountResultAdapter resultAdapter;
    private String tvFields;
    private String tv_value;
    private IFieldInfo ifields;
    private List<IFieldInfo> list;
    /**
     * Field type code of the matched value field; setGraphData treats codes 3 to 6 as having a sum
     * column.
     */
    private int type = 0;
    private int size;
    String sqlWhere;
    private String zyDataStr;
    /**
     * Chart rows built by setGraphData, each holding zdStr, zdValue and zdRatio; DataGraphActivity
     * checks its size before offering the pie chart.
     */
    public static ArrayList<ContentValues> lvList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View view = inflater.inflate(R.layout.bs_activity_data_count, container, false);

        mrzdsl = mContext.getString(R.string.mrzdsl);
        wflzd = mContext.getString(R.string.wflzd);

        fieldsActivity = new FlFieldsActivity();
        m_map = RtsApp.getIMapFragmenty().getIMap();
        iVectorLayer = m_map.getVectorLayers();
        // Rows of the current query result; each is read for its rygid when the query set is the
        // chosen range.
        mDatas = RtsApp.getICxFragmenty().getshowList();
        // Fresh empty lists per view, so the graph button refuses until a run has filled
        // cxResultL.
        cxResultL = new ArrayList<>();
        lvList = new ArrayList<>();
        manager = getChildFragmentManager();
        bt_count_graph = (Button) view.findViewById(R.id.bt_count_graph);
        bt_cx_back = (Button) view.findViewById(R.id.bt_cx_back);
        spin_count_range = (NiceSpinner) view.findViewById(R.id.spin_count_range);
        rl_category_field = (RelativeLayout) view.findViewById(R.id.rl_category_field);
        rl_count_domain = (RelativeLayout) view.findViewById(R.id.rl_count_domain);
        rl_count_operation = (Button) view.findViewById(R.id.rl_count_operation);
        tv_category_field = (TextView) view.findViewById(R.id.tv_category_field);
        tv_count_domain = (TextView) view.findViewById(R.id.tv_count_domain);
        lv_count_table = (ListView) view.findViewById(R.id.lv_count_table);
        bt_cx_back.setOnClickListener(this);
        bt_count_graph.setOnClickListener(this);
        rl_category_field.setOnClickListener(this);
        rl_count_domain.setOnClickListener(this);
        rl_count_operation.setOnClickListener(this);

        intentList = new ArrayList<>();
        iVectorLayerAfter = new ArrayList<>();
        iVectorLayerAfter.clear();
        listspiner = new ArrayList<>();
        listspiner.clear();
        // With query results present, entry 0 is the query set paired with the query fragment's
        // current layer, keeping both lists aligned.
        if (mDatas.size() > 0) {
            listspiner.add(countRangeStr);
            iVectorLayerAfter.add(RtsApp.getICxFragmenty().getCurrentLayer());
        }
        if (iVectorLayer != null && iVectorLayer.length > 0) {
            for (IVectorLayer iVec : iVectorLayer) {
                String guijiName = mContext.getString(R.string.guiji);
                // Layers whose name starts with the guiji string are left out of both lists
                // together.
                if (!iVec.GetLayerName().startsWith(guijiName)) {
                    listspiner.add(iVec.GetLayerName());
                    iVectorLayerAfter.add(iVec);
                }
            }
        } else {
            // Without vector layers the spinner is never wired, so currentLayer stays null and the
            // run button only shows its warning toast.
            return view;
        }
        SpinnerWindow.show(mContext, spin_count_range, listspiner);
        spin_count_range.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Earlier field choices belonged to the previous layer, so both field lists and
                // both labels are reset.
                currentLayer = iVectorLayerAfter.get(i);
                iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(currentLayer);
                flFieldsList = new ArrayList<>();
                dataSelectList = new ArrayList<>();
                tv_count_domain.setText(mrzdsl);
                tv_category_field.setText(wflzd);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the first entry.
        spin_count_range.setSelectedIndex(0);


        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_cx_back) {
            dismiss();
        } else if (id == R.id.bt_count_graph) {

            // The chart needs a finished run with at least one row.
            if (cxResultL.size() > 0 && cxResultL != null) {
                DataGraphActivity dataGraphDialog = new DataGraphActivity();
                dataGraphDialog.show(manager, "DataGraphActivity");

            } else {
                Toast.makeText(mContext, mContext.getString(R.string.qxjxtjcz), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rl_category_field) {
            FlFieldsActivity fieldsActivity = new FlFieldsActivity();
            Bundle flBundle = new Bundle();
            // Passes the current category selection so the dialog can show it.
            flBundle.putStringArrayList("flFields", flFieldsList);
            fieldsActivity.setArguments(flBundle);
            fieldsActivity.show(manager, "FlFieldsActivity");
            fieldsActivity.setOnSaveListener(new FlFieldsActivity.OnSaveListener() {
                @Override
                public void onSave() {
                    // Rebuilds both lists in step: showZd goes into the label and dataZd into the
                    // query columns, so two chosen fields A and B show as "A+B".
                    intentList = fieldsActivity.getFlFieldsMap();
                    flFieldsList = new ArrayList<String>();
                    dataSelectList = new ArrayList<String>();
                    if (intentList != null && intentList.size() > 0) {
                        for (Map<String, String> map : intentList) {
                            String showZd = map.get("showZd");
                            String dataZd = map.get("dataZd");
                            flFieldsList.add(showZd);
                            dataSelectList.add(dataZd);
                        }
                        tv_category_field.setText(listToString(flFieldsList, "+"));
                        // If the current value label equals a chosen category name, it is reset to
                        // mrzdsl, so one field is not both a grouping key and the statistic.
                        if (flFieldsList.contains(tv_count_domain.getText().toString())) {
                            tv_count_domain.setText(mrzdsl);
                        }
                    } else {
                        tv_category_field.setText(wflzd);
                    }

                }
            });

        } else if (id == R.id.rl_count_domain) {
            CountZyActivity countZyActivity = new CountZyActivity();
            Bundle zyBundle = new Bundle();
            // The value dialog gets the chosen category fields and the current value label; on
            // save it returns the display text and the column used later to read "sum(column)".
            zyBundle.putStringArrayList("flFields", flFieldsList);
            zyBundle.putString("tvDomain", tv_count_domain.getText().toString());
            countZyActivity.setArguments(zyBundle);
            countZyActivity.show(manager, "CountZyActivity");

            countZyActivity.setOnSaveListener(new CountZyActivity.OnSaveListener() {
                @Override
                public void onSave(String zyTextStr, String zyData) {
                    tv_count_domain.setText(zyTextStr);
                    zyDataStr = zyData;
                }
            });

        } else if (id == R.id.rl_count_operation) {
            if (iFeatureClass == null || currentLayer == null) {
                Toast.makeText(mContext, mContext.getString(R.string.dqcxjhwnull), Toast.LENGTH_SHORT).show();
            } else {

                // Reopens the handle for the current layer before every run.
                iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(currentLayer);

                // Dismissed in the handler once the results are bound.
                PromUtil.showLodingDialog(mContext, mContext.getString(R.string.zzjzsjqsh));
                tv_value = tv_count_domain.getText().toString();
                tvFields = tv_category_field.getText().toString();
                // Only the query-set entry restricts rows to the query results; a layer entry
                // queries the whole layer with an empty filter.
                if (countRangeStr.equals(spin_count_range.getText().toString())) {
                    sqlWhere = getCxRygid();
                } else {
                    sqlWhere = "";
                }
                // The query runs off the UI thread; results reach the views only through handler
                // message 1.
                new Thread() {
                    @Override
                    public void run() {
                        cxFieldsL = new ArrayList<>();
                        // With dataSelectList ["F1","F2"], cxFieldsL becomes ["F1","F2"] and
                        // whereSql becomes "GROUP BY F1,F2"; with no category, cxFieldsL is null
                        // and nothing is grouped.
                        if (!tvFields.equals(wflzd)) {
                            for (int i = 0; i < dataSelectList.size(); i++) {
                                cxFieldsL.add(dataSelectList.get(i));
                            }
                            whereSql = "GROUP BY " + listToString(dataSelectList, ",");
                        } else {
                            cxFieldsL = null;
                            whereSql = "";
                        }

                        //查询字段类型以及字段其他信息
                        getIFieldsInfo();

                        // The default statistic passes no field info, and its rows are later read
                        // through "count(*)"; otherwise the field matched by getIFieldsInfo is
                        // passed.
                        if (tv_value.equals(mrzdsl)) {  //当前值段为默认值时
                            cxResultL = iFeatureClass.statistics(cxFieldsL, null, sqlWhere, whereSql, null);

                        } else {
                            cxResultL = iFeatureClass.statistics(cxFieldsL, ifields, sqlWhere, whereSql, null);

                        }
                        // type is updated only when a value field was matched.
                        if(ifields !=null){
                            type = ifields.getNrtsFieldType();
                        }
                        handler.sendEmptyMessage(1);
                    }
                }.start();
            }
        }
    }

    /**
     * 根据查询结果的rygid拼接查询条件
     */
    private String getCxRygid() {
        // For rows with rygid 3 and 7 this yields "where rygid in(3,7)". The method is called only
        // when the spinner shows countRangeStr, which exists only if mDatas is non-empty.
        String sqlWhere = "";
        List<String> idList = new ArrayList<>();

        for (LinkedHashMap<String, String> map : mDatas) {
            String rygid = map.get("rygid");
            String trim = rygid;
            idList.add(trim + "");
        }
        sqlWhere = sqlWhere + "where rygid in(" + listToString(idList, ",") + ")";

        return sqlWhere;
    }

    /**
     * 查询字段类型和信息
     */
    private void getIFieldsInfo() {
        // Matches each field's getStrFieldMS against the value label text; with several matches
        // the last one wins.
        list = iFeatureClass.getFieldInfos();
        if (list != null && list.size() > 0) {
            for (IFieldInfo ifield : list) {
                String ziduan = ifield.getStrFieldMS();
                if (tv_value.equals(ziduan)) {
                    ifields = ifield;
                }
            }
        }
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs on that thread's
     * looper and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    //将统计结果放入list中
                    resultAdapter = new CountResultAdapter(mContext, cxResultL, dataSelectList, tvFields, tv_value, zyDataStr, type);
                    lv_count_table.setAdapter(resultAdapter);
                    // Builds lvList from the same cxResultL, so the chart matches the table.
                    setGraphData();
                    //关闭加载框
                    PromUtil.dismissLodingDialog();
                    break;

            }
        }
    };

    /**
     * 将list数组转换成String，中间用fh隔开
     *
     * @param list
     * @param fh   分隔符
     * @return
     */
    private String listToString(List<String> list, String fh) {
        // Joins with the separator: ["a","b","c"] with "+" gives "a+b+c", an empty list gives "",
        // and null gives null.
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : list) {
            if (flag) {
                result.append(fh);
            } else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * list数据源
     */
    void setGraphData() {
        // New list each call, one entry per row of cxResultL.
        lvList = new ArrayList<>();
        String zdVlaueStr;
        String zdAllNameStr;
        String zdStr;
        String zdRatio;
        for (int i = 0; i < cxResultL.size(); i++) {
            ContentValues map;
            // Four cases: default or chosen statistic, each with or without category fields.
            if (tv_value.equals(mrzdsl)) {    //统计为默认字段

                map = cxResultL.get(i);
                if (!tvFields.equals(wflzd)) {  //有分类字段时
                    zdAllNameStr = "";
                    // Joins the row's category values with "+", so values A and B become "A+B".
                    for (int j = 0; j < dataSelectList.size(); j++) {
                        if(zdAllNameStr != "" && zdAllNameStr.length() !=0){
                            zdAllNameStr = zdAllNameStr + "+" + map.get(dataSelectList.get(j));
                        }else {
                            zdAllNameStr = zdAllNameStr + map.get(dataSelectList.get(j));
                        }
                    }
                    zdStr = zdAllNameStr;
                    zdVlaueStr = map.getAsString("count(*)");  //默认字段的个数
                    zdRatio = map.getAsString("ratio") + "%";
                } else {
                    zdVlaueStr = map.getAsString("count(*)");  //默认字段的个数
                    zdStr = map.getAsString("allName");
                    zdRatio = map.getAsString("ratio") + "%";
                }
            } else {  //统计字段为统计值段字段时
                if (!tvFields.equals(wflzd)) {   //有分类字段时
                    map = cxResultL.get(i);
                    zdAllNameStr = "";
                    for (int j = 0; j < dataSelectList.size(); j++) {
                        if(zdAllNameStr != "" && zdAllNameStr.length() !=0){
                            zdAllNameStr = zdAllNameStr + "+" + map.get(dataSelectList.get(j));
                        }else {
                            zdAllNameStr = zdAllNameStr + map.get(dataSelectList.get(j));
                        }
                    }
                    zdStr = zdAllNameStr;
                    // Only type codes 3 to 6 read the "sum(column)" value and ratio; other types
                    // show 0 and 0% when categories exist.
                    if (type >= 3 && type <= 6) {
                        zdVlaueStr = map.getAsString("sum(" + zyDataStr + ")");   //选中当前统计字段值段字段的总数
                        zdRatio = map.getAsString("ratio") + "%";

                    } else {
                        zdVlaueStr = "0";
                        zdRatio = "0%";
                    }

                } else {
                    map = cxResultL.get(i);
                    if (type >= 3 && type <= 6) {
                        zdVlaueStr = map.getAsString("sum(" + zyDataStr + ")");   //选中当前统计字段值段字段的总数
                    } else {
                        // Without categories, non-summed types take the ljValue column instead.
                        zdVlaueStr = map.getAsString("ljValue");
                    }
                    zdStr = map.getAsString("allName");
                    zdRatio = map.getAsString("ratio") + "%";
                }
            }
            ContentValues mapItem = new ContentValues();
            float zdValue = 0;
            // A value that cannot be parsed leaves zdValue at 0.
            try {
                zdValue = Float.parseFloat(zdVlaueStr);
            } catch (NumberFormatException e) {

            }

            float ratioValue = 0;
            try {
                // Strips the "%" added above, so "12.5%" parses to 12.5; "null%" becomes "null",
                // fails to parse, and leaves the ratio at 0.
                String zdRatioStr =
                        zdRatio.substring(0, zdRatio.length() - 1);
                ratioValue = Float.parseFloat(zdRatioStr);

            } catch (NumberFormatException e) {

            }

            mapItem.put("zdStr", zdStr);
            mapItem.put("zdValue", zdValue);
            mapItem.put("zdRatio", ratioValue);
            lvList.add(mapItem);
        }

    }
}
