/*
 * Lists SurveyTabManage entries as numbered rows with a select toggle and an editor button.
 * Tapping the select area flips the entry's selected flag and redraws the list. Tapping the editor
 * opens one SurveyTabDialog, created on first use and then reused, whose confirm callback redraws
 * the list. Selection is stored on the entries, so the caller's list holds it.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.SurveyTabManage;
import com.solsadex.swlc.dialog.SurveyTabDialog;

import java.util.List;

public class SurveyTabManageAdapter extends BaseAdapter {
    private Context context = null;
    ViewHolder holder = null;
    private List<SurveyTabManage> list_data = null;
    /**
     * Shared by all rows and created on the first editor tap.
     */
    private SurveyTabDialog surveyTabDialog;

    public SurveyTabManageAdapter(Context context, List<SurveyTabManage> list_data) {
        this.context = context;
        this.context = context;
        this.list_data = list_data;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tabs_survey_tab_manage, null);
            holder.rl_select_itemTab = (RelativeLayout) convertView.findViewById(R.id.rl_select_itemTab);
            holder.rl_editor_itemTab = (RelativeLayout) convertView.findViewById(R.id.rl_editor_itemTab);
            holder.iv_select_itemTab = (ImageView) convertView.findViewById(R.id.iv_select_itemTab);
            holder.tv_num_itemTab = (TextView) convertView.findViewById(R.id.tv_num_itemTab);
            holder.tv_name_itemTab = (TextView) convertView.findViewById(R.id.tv_name_itemTab);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SurveyTabManage surveyTab = list_data.get(position);
        boolean isSelect = surveyTab.isSelected();
        // Both states are set explicitly because a recycled row may still show the other one.
        // Resource 0 removes the background.
        if (isSelect) {
            holder.iv_select_itemTab.setBackgroundResource(R.drawable.bg_select_true);
            convertView.setBackgroundResource(R.color.yellow_textcolor);
        } else {
            holder.iv_select_itemTab.setBackgroundResource(R.drawable.bg_select_false);
            convertView.setBackgroundResource(0);
        }
        // Numbers are one-based: position 0 shows "1" and position 4 shows "5". They follow list
        // order, not any value stored on the entry.
        holder.tv_num_itemTab.setText((position + 1) + "");
        holder.tv_name_itemTab.setText(surveyTab.getTabName());
        // Clicks read list_data.get(position) at tap time, so they act on whatever entry sits at
        // this row's position when tapped.
        holder.rl_select_itemTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SurveyTabManage surveyTab = list_data.get(position);
                boolean isSelect = surveyTab.isSelected();
                surveyTab.setSelected(!isSelect);
                notifyDataSetChanged();
            }
        });
        holder.rl_editor_itemTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SurveyTabManage surveyTab = list_data.get(position);
                // The confirm callback only calls notifyDataSetChanged, so any change the dialog
                // makes to the entry appears on the next redraw.
                if (surveyTabDialog == null) {
                    surveyTabDialog = new SurveyTabDialog(context, new SurveyTabDialog.ConfirmListener() {

                        @Override
                        public void confirm() {
                            notifyDataSetChanged();
                        }
                    });
                }
                surveyTabDialog.showDialog(surveyTab, false);
            }
        });
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter and only caches the row's views.
     */
    static class ViewHolder {
        RelativeLayout rl_select_itemTab;
        ImageView iv_select_itemTab;
        TextView tv_num_itemTab;
        TextView tv_name_itemTab;
        RelativeLayout rl_editor_itemTab;
    }
}
