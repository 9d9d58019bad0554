/*
 * Lists SurveyTab entries, each wrapping a TabFieldInfo, as rows showing selection, field name,
 * type, input type, width and decimals. TabInfoUtils turns the type and input-type codes into
 * display text. Tapping a row's editor area opens a single TabInfoDialog that is created on first
 * use and then reused. Its callbacks either add a returned tab to the list and refresh, or pass a
 * map on to the UpdateDBinfoListener. The dialog receives the live list, so it works on the same
 * entries the adapter draws.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.TabFieldInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.SurveyTab;
import com.solsadex.swlc.dialog.TabInfoDialog;
import com.solsadex.swlc.utils.TabInfoUtils;

import java.util.List;
import java.util.Map;

public class SurveyTabAdapter extends BaseAdapter {
    private Context context;
    private List<SurveyTab> list_data;
    /**
     * Created lazily on the first editor tap; one dialog and one callback serve all rows.
     */
    private TabInfoDialog tabInfoDialog;
    private TabInfoUtils tabInfoUtils;
    private UpdateDBinfoListener updateDBinfoListener;
    private boolean visible = true;

    public SurveyTabAdapter(Context context, List<SurveyTab> list_data) {
        this.context = context;
        this.list_data = list_data;
        tabInfoUtils = new TabInfoUtils(context);
    }

    /**
     * Swaps the backing list without notifying, so call notifyDataSetChanged afterwards to redraw.
     * The dialog callbacks read this field when they run, so they use the new list.
     */
    public void setData(List<SurveyTab> list_data) {
        this.list_data = list_data;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_survry_tab, null);
            myHolder = new MyHolder();

            myHolder.rl_select_surveyTab = (RelativeLayout) convertView.findViewById(R.id.rl_select_surveyTab);
            myHolder.iv_select_surveyTab = (ImageView) convertView.findViewById(R.id.iv_select_surveyTab);
            myHolder.view_hSelect_surveyTab = convertView.findViewById(R.id.view_hSelect_surveyTab);
            myHolder.rl_visible_surveyTab = (RelativeLayout) convertView.findViewById(R.id.rl_visible_surveyTab);
            myHolder.iv_visible_surveyTab = (ImageView) convertView.findViewById(R.id.iv_visible_surveyTab);
            myHolder.tv_name_surveyTab = (TextView) convertView.findViewById(R.id.tv_name_surveyTab);
            myHolder.tv_type_surveyTab = (TextView) convertView.findViewById(R.id.tv_type_surveyTab);
            myHolder.tv_inputType_surveyTab = (TextView) convertView.findViewById(R.id.tv_inputType_surveyTab);
            myHolder.tv_length_surveyTab = (TextView) convertView.findViewById(R.id.tv_length_surveyTab);
            myHolder.tv_decimal_surveyTab = (TextView) convertView.findViewById(R.id.tv_decimal_surveyTab);
            myHolder.rl_editor_surveyTab = (RelativeLayout) convertView.findViewById(R.id.rl_editor_surveyTab);
            myHolder.drag_handle = (RelativeLayout) convertView.findViewById(R.id.drag_handle);

            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        final int index = position;
        final SurveyTab surveyTab = list_data.get(index);
        boolean isSelect = surveyTab.isSelected();
        // Both branches set the icon and the row background because a recycled row may carry the
        // other state. Resource 0 removes the background.
        if (isSelect) {
            myHolder.iv_select_surveyTab.setBackgroundResource(R.drawable.bg_select_true);
            convertView.setBackgroundResource(R.color.yellow_textcolor);
        } else {
            myHolder.iv_select_surveyTab.setBackgroundResource(R.drawable.bg_select_false);
            convertView.setBackgroundResource(0);
        }
        // Forced visible on every bind so a recycled row never keeps a hidden state.
        myHolder.rl_select_surveyTab.setVisibility(View.VISIBLE);
        myHolder.view_hSelect_surveyTab.setVisibility(View.VISIBLE);
        myHolder.drag_handle.setVisibility(View.VISIBLE);
        TabFieldInfo tabFieldInfo = surveyTab.getTabFieldInfo();

        myHolder.tv_name_surveyTab.setText(tabFieldInfo.strFieldMS);
        String type = tabInfoUtils.getDesingType(tabFieldInfo.FieldType);
        myHolder.tv_type_surveyTab.setText(type);
        String inputType = tabInfoUtils.getInputType(tabFieldInfo.ComInputType);
        myHolder.tv_inputType_surveyTab.setText(inputType);
        // The numbers are concatenated into strings because TextView.setText(int) would read a
        // number as a string resource id.
        myHolder.tv_length_surveyTab.setText(tabFieldInfo.nFieldWidth + "");
        myHolder.tv_decimal_surveyTab.setText(tabFieldInfo.nFieldDecimal + "");
        myHolder.rl_editor_surveyTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built only once. Its callbacks use no row state, only the adapter's current list
                // and listener, so they stay valid for every row that later reuses the dialog.
                if (tabInfoDialog == null) {
                    tabInfoDialog = new TabInfoDialog(context, new TabInfoDialog.TabInfoLisenter() {

                        @Override
                        public void tabInfo(SurveyTab surveyTab) {
                            // contains relies on SurveyTab equals. A tab already in the list is
                            // only redrawn; a new one is appended at the end.
                            if (!list_data.contains(surveyTab)) {
                                list_data.add(surveyTab);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void dbInfo(Map<String, String> map_newName) {
                            // Forwarded without a null check, so setUpdateDBinfoListener must be
                            // called before the dialog can invoke dbInfo.
                            updateDBinfoListener.dbInfo(map_newName);
                        }
                    });
                }
                // Passes the tapped row's SurveyTab and the live list, so the dialog works on the
                // same list the adapter displays.
                tabInfoDialog.showDialog(surveyTab, true, list_data);

            }
        });
        return convertView;
    }

    public class MyHolder {
        private RelativeLayout rl_select_surveyTab;
        private ImageView iv_select_surveyTab;
        private View view_hSelect_surveyTab;
        private RelativeLayout rl_visible_surveyTab;
        private ImageView iv_visible_surveyTab;
        private TextView tv_name_surveyTab;
        private TextView tv_type_surveyTab;
        private TextView tv_inputType_surveyTab;
        private TextView tv_length_surveyTab;
        private TextView tv_decimal_surveyTab;
        private RelativeLayout rl_editor_surveyTab;
        private RelativeLayout drag_handle;

    }

    public void setUpdateDBinfoListener(UpdateDBinfoListener updateDBinfoListener) {
        this.updateDBinfoListener = updateDBinfoListener;
    }

    /**
     * Receives the map from the dialog's dbInfo callback unchanged.
     */
    public interface UpdateDBinfoListener {
        public void dbInfo(Map<String, String> map_newName);
    }

}
