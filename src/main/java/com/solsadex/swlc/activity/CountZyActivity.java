/*
 * Full-screen dialog that lets the user pick one field for a count statistic. onCreateView reads
 * the excluded field descriptions and the current choice from the arguments. It takes the feature
 * class from a static field of DataCountDialogFragment and lists a default row followed by each
 * non-excluded field with type code 3 to 6. Tapping a row updates the adapter's selection map and
 * records that row's text and field name. The save button hands these to the listener from
 * setOnSaveListener, which must be set before saving because onClick calls it without a check.
 */
package com.solsadex.swlc.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.CountZyAdapter;
import com.solsadex.swlc.utils.DpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CountZyActivity
 */
public class CountZyActivity extends DialogFragment implements View.OnClickListener {
    private Context mContext;

    private Button bt_dialog_back, bt_dialog_save;

    private TextView tv_dialog_title;
    private ListView lv_countZy;

    private List<String> fieldsStr; //统计总数中和统计分组

    private List<IFieldInfo> list;
    private List<Map<String, String>> dataList;
    private Map<String, String> map;
    private CountZyAdapter zyAdapter;
    private IFeatureClass featureClass;

    private String tv_domainStr;
    private String zyTextStr;
    private String zyDataStr;
    private OnSaveListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a no-title theme; onCreateView also sizes the window to the full screen width and
        // height.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(DpUtil.getScreenWidth(mContext), DpUtil.getScreenHeight(mContext));

        View view = inflater.inflate(R.layout.bs_activity_count_zy, container, false);

        // Arguments must be supplied, since they are read without a null check. "flFields" lists
        // descriptions to leave out, and "tvDomain" is the earlier choice, which also becomes the
        // default result.
        Bundle arguments = getArguments();
        fieldsStr = arguments.getStringArrayList("flFields");
        tv_domainStr = arguments.getString("tvDomain");
        zyTextStr = tv_domainStr;

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        bt_dialog_back = view.findViewById(R.id.bt_dialog_back);
        bt_dialog_save = view.findViewById(R.id.bt_dialog_save);
        lv_countZy = view.findViewById(R.id.lv_countZy);

        tv_dialog_title.setText(R.string.sztjzy);

        bt_dialog_back.setOnClickListener(this);
        bt_dialog_save.setOnClickListener(this);

        dataList = new ArrayList<Map<String, String>>();

        // Row 0 is the default entry and has only a "text" key, so choosing it sets zyDataStr to
        // null.
        map = new HashMap<String, String>();
        map.put("text", mContext.getString(R.string.mrzdsl));
        dataList.add(map);

        // If that static feature class is null, list stays null and only the default row is shown.
        featureClass = DataCountDialogFragment.iFeatureClass;

        if (featureClass != null) {
            list = featureClass.getFieldInfos();
        }
        if (list != null && list.size() > 0) {
            for (IFieldInfo ifield : list) {
                map = new HashMap<String, String>();
                String ziduan = ifield.getStrFieldMS();//取字段描述
                String dataZiduan = ifield.getStrFieldName();
                int textType = ifield.getNrtsFieldType();
                // Only type codes 3, 4, 5 and 6 are offered, and a field whose description appears
                // in fieldsStr is skipped. Example: fields with codes 3 and 7 and no exclusions
                // give the default row plus one field row.
                if (textType == 3 || textType == 4 || textType == 5 || textType == 6) {
                    if (fieldsStr != null) {
                        if (!fieldsStr.contains(ziduan)) {
                            map.put("text", ziduan);
                            map.put("textD", dataZiduan);
                            dataList.add(map);
                        }
                    } else {
                        map.put("text", ziduan);
                        map.put("textD", dataZiduan);
                        dataList.add(map);
                    }
                }
            }
        }
        zyAdapter = new CountZyAdapter(mContext, dataList, tv_domainStr);
        lv_countZy.setAdapter(zyAdapter);
        lv_countZy.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_countZy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checked state is read from its view holder before the adapter's
                // initDateNew call. The opposite value is then stored for this position, and the
                // text and field name are recorded even when the click unchecks the row.
                CountZyAdapter.ViewHolder holder = (CountZyAdapter.ViewHolder) view.getTag();
                zyAdapter.initDateNew();
                if (holder.rb_select.isChecked()) {
                    zyAdapter.getIsSelected().put(position, false);
                } else {
                    zyAdapter.getIsSelected().put(position, true);
                }
                zyAdapter.notifyDataSetChanged();
                map = dataList.get(position);
                zyTextStr = map.get("text");
                zyDataStr = map.get("textD");
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_dialog_back) {
            this.dismiss();
        } else if (id == R.id.bt_dialog_save) {
            // Sends the last clicked row's description and field name. If no row was clicked, it
            // sends the initial tvDomain text with a null field name.
            listener.onSave(zyTextStr, zyDataStr);
            this.dismiss();
        }
    }

    //回调接口
    public interface OnSaveListener {//自定义接口
        public void onSave(String str, String dataStr);
    }

    public void setOnSaveListener(OnSaveListener listener) {//供外部调用方法的方法
        this.listener = listener;
    }
}
