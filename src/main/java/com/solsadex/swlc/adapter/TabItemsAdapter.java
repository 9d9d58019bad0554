/*
 * Shows each TabFieldInfo's strFieldMS as one text row. setData swaps the list without notifying,
 * so the caller must call notifyDataSetChanged afterwards.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.TabFieldInfo;
import com.solsadex.swlc.R;

import java.util.List;

public class TabItemsAdapter extends BaseAdapter {

    private Context context;
    private List<TabFieldInfo> tabInfoList;

    public TabItemsAdapter(Context context, List<TabFieldInfo> tabInfoList) {
        this.context = context;
        this.tabInfoList = tabInfoList;
    }

    public void setData(List<TabFieldInfo> tabInfoList) {
        this.tabInfoList = tabInfoList;
    }

    @Override
    public int getCount() {
        return tabInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return tabInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        // A reused view with no holder tag is inflated afresh, because casting its null tag would
        // leave myHolder null.
        if (convertView == null || convertView.getTag() == null) {
            // With a null parent, the layout root's layout_ attributes are not applied, and the
            // list assigns default layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tab_info, null);
            myHolder = new MyHolder();
            myHolder.tv_tabInfo = (TextView) convertView.findViewById(R.id.tv_tabInfo);

            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        TabFieldInfo tabFieldInfo = tabInfoList.get(position);
        String fieldMS = tabFieldInfo.strFieldMS;
        myHolder.tv_tabInfo.setText(fieldMS);
        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to the adapter.
     */
    public class MyHolder {
        TextView tv_tabInfo;
    }
}
