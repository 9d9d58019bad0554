/*
 * Shows string maps as rows of six text fields read from the keys PAN_NO_TB, XIAN_NAME,
 * XIANG_NAME, DCRY, DCSJ and STATE, plus a fixed action label. Keys absent from a map show as
 * empty text. Tapping the action label hands that row's map to the ISelectItem listener with flag
 * 0; without a listener the tap does nothing.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.List;
import java.util.Map;

public class TbListAdapter extends BaseAdapter {
    private Context context = null;
    ViewHolder holder = null;
    private List<Map<String, String>> date_list = null;
    /**
     * Optional and may stay null. Clicks are ignored until setISelectItem is called.
     */
    private ISelectItem selectItem;

    public TbListAdapter(Context context, List<Map<String, String>> date_list) {
        this.context = context;
        this.date_list = date_list;
    }

    public interface ISelectItem {
        /**
         * This adapter always passes 0 as flag and passes the row's own map, not its index.
         */
        void OnSelectItem(int flag, Map<String, String> index);
    }

    public void setISelectItem(ISelectItem iSelectItem) {
        selectItem = iSelectItem;
    }

    @Override

    public int getCount() {
        return date_list.size();
    }

    @Override
    public Object getItem(int position) {
        return date_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.tb_list_item, null);
            holder.tv_tbName = (TextView) convertView.findViewById(R.id.tv_tbName);
            holder.tv_xianName = (TextView) convertView.findViewById(R.id.tv_xianName);
            holder.tv_zhenName = (TextView) convertView.findViewById(R.id.tv_zhenName);
            holder.tv_dcrName = (TextView) convertView.findViewById(R.id.tv_dcrName);
            holder.tv_dcsjName = (TextView) convertView.findViewById(R.id.tv_dcsjName);
            holder.tv_tbztName = (TextView) convertView.findViewById(R.id.tv_tbztName);
            holder.tv_caozuo = (TextView) convertView.findViewById(R.id.tv_caozuo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's map. A recycled view gets a new
        // listener on each bind.
        final Map<String, String> map = date_list.get(position);

        String PAN_NO_TB = "";
        // containsKey guards each lookup so an absent key becomes "" instead of null. A key
        // present with a null value still yields null.
        if (map.containsKey("PAN_NO_TB")) {
            PAN_NO_TB = map.get("PAN_NO_TB");
        }
        String XIAN_NAME = "";
        if (map.containsKey("XIAN_NAME")) {
            XIAN_NAME = map.get("XIAN_NAME");
        }
        String XIANG_NAME = "";
        if (map.containsKey("XIANG_NAME")) {
            XIANG_NAME = map.get("XIANG_NAME");
        }
        String DCRY = "";
        if (map.containsKey("DCRY")) {
            DCRY = map.get("DCRY");
        }
        String DCSJ = "";
        if (map.containsKey("DCSJ")) {
            DCSJ = map.get("DCSJ");
        }
        String STATE = "";
        if (map.containsKey("STATE")) {
            STATE = map.get("STATE");
        }


        // The title is PAN_NO_TB followed by a fixed suffix; when the key is absent, only the
        // suffix shows.
        holder.tv_tbName.setText(PAN_NO_TB + "号图班");
        holder.tv_xianName.setText(XIAN_NAME);
        holder.tv_zhenName.setText(XIANG_NAME);
        holder.tv_dcrName.setText(DCRY);
        holder.tv_dcsjName.setText(DCSJ);
        holder.tv_tbztName.setText(STATE);
        holder.tv_caozuo.setText("调查");

        // Only the action label is clickable; the rest of the row sets no listener.
        holder.tv_caozuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectItem != null) {
                    selectItem.OnSelectItem(0, map);
                }
            }
        });

        return convertView;
    }


    /**
     * Static holder caching the seven text views, looked up once per inflated row.
     */
    static class ViewHolder {
        TextView tv_tbName;
        TextView tv_xianName;
        TextView tv_zhenName;
        TextView tv_dcrName;
        TextView tv_dcsjName;
        TextView tv_tbztName;
        TextView tv_caozuo;
    }
}
