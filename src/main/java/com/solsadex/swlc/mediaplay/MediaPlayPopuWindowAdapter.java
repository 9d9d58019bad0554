/*
 * A list adapter for export popup rows, where each row is a map holding display text under "data"
 * and a "true"/"false" flag under "selectType". Binding a row picks the selected or unselected
 * image and background from the flag. Clicking a row flips the flag in the shared map list,
 * redraws, and passes the whole list to the registered listener. Rows in type 2 hide the check
 * image and the extra view. setOnClickSaveDataListener needs to be called before any row is
 * clicked, because the click handler calls the listener directly.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPlayPopuWindowAdapter<T> extends MediaPlayBaseAdapter<T> {
    private int dataType;
    private ArrayList<HashMap<String, String>> dataList;

    /**
     * These view fields are overwritten on every bind, so they hold only the last row that was
     * bound.
     */
    private ImageView popuwindow_export_item_image;
    private TextView popuwindow_export_item_text;
    private LinearLayout popuwindow_export_item_layout;
    private OnClickSaveDataListener onClickSaveDataListener;

    public MediaPlayPopuWindowAdapter(int type, Context context, List<T> data) {
        super(context, data);
        // The same list is kept as string maps, so callers pass an ArrayList of HashMap<String,
        // String> as data.
        this.dataList = (ArrayList<HashMap<String, String>>) data;
        this.dataType=type;
    }

    @Override
    public int getContentView() {
        return R.layout.popuwindow_mediaplay_export_item;
    }

    @Override
    public void onInitView(View convertView, final int i) {
        popuwindow_export_item_image = get(convertView, R.id.popuwindow_export_item_image);
        popuwindow_export_item_text = get(convertView, R.id.popuwindow_export_item_text);
        popuwindow_export_item_layout = get(convertView, R.id.popuwindow_export_item_layout);
        View popuwindow_export_item_view = get(convertView, R.id.popuwindow_export_item_view);
        // For other types, the visibility of these two views is left as it is.
        if (dataType == 2) {
            popuwindow_export_item_view.setVisibility(View.GONE);
            popuwindow_export_item_image.setVisibility(View.GONE);
        }
        // The flag is read once per bind; "false" gives the unselected look, and any other
        // non-null value gives the selected look.
        final String select = dataList.get(i).get("selectType");
        if (select.equals("false")) {
            popuwindow_export_item_image.setImageResource(R.drawable.bg_select_false);
            popuwindow_export_item_layout.setBackgroundResource(R.drawable.shape_rect_bg);
        } else {
            popuwindow_export_item_image.setImageResource(R.drawable.bg_select_true);
            popuwindow_export_item_layout.setBackgroundResource(R.drawable.shape_yellow_rect);
        }
        popuwindow_export_item_text.setText(dataList.get(i).get("data"));

        // The click uses the flag captured at bind time; notifyDataSetChanged rebinds the row,
        // which captures the new value.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "true" becomes "false" and "false" becomes "true"; any other value is left
                // unchanged but still triggers a redraw and a save.
                if (select.equals("true")) {
                    dataList.get(i).put("selectType", "false");
                } else if (select.equals("false")) {
                    dataList.get(i).put("selectType", "true");
                }
                MediaPlayPopuWindowAdapter.this.notifyDataSetChanged();
                // The listener receives the entire list, not just the clicked row.
                onClickSaveDataListener.saveData(dataList);
            }
        });

    }

    public interface OnClickSaveDataListener {
        void saveData(ArrayList<HashMap<String, String>> data);
    }

    public void setOnClickSaveDataListener(OnClickSaveDataListener onClickSaveDataListener) {
        this.onClickSaveDataListener = onClickSaveDataListener;
    }
}
