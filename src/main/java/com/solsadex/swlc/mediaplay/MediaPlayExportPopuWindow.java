/*
 * Drop-down list shown under an anchor view, either for picking information columns (type 1:
 * multi-select with a save button) or an export type (type 2: single choice, no save button).
 * setPopuwindow works as a toggle: a showing popup is dismissed; otherwise the content is
 * inflated, every entry of dataList is marked selected, the popup is shown and wired to the
 * adapter. The adapter reports each selection change; type 1 collects it in saveList until save is
 * pressed, while type 2 passes it on at once through OnClickSaveXinxiListener and closes.
 * setOnClickSaveXinxiListener must be called before the user picks or saves anything.
 */
package com.solsadex.swlc.mediaplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class MediaPlayExportPopuWindow {

    private View view, banderView;
    private PopupWindow popupWindow;
    private int dataType;// 1为信息 2为导出类型
    private List<String> dataList;
    private ListView mediaplay_popuwindow_listView;
    private MediaPlayPopuWindowAdapter<HashMap<String, String>> mediaPlayPopuWindowAdapter;
    private TextView mediaplay_popuwindow_save;
    /**
     * Selection to report; reset to all of dataList each time the popup is built, so reopening
     * drops any earlier unchecking.
     */
    private ArrayList<String> saveList;
    private OnClickSaveXinxiListener onClickSaveXinxiListener;
    private Context mContext;

    public MediaPlayExportPopuWindow(int type, Context context, List<String> list) {
        dataType = type;
        dataList = list;
        mContext = context;
    }

    public void setPopuwindow(View v) {
        banderView = v;
        view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_mediaplay_export, null);
        // 屏幕适配
        AutoUtils.autoSize(view);
        // The PopupWindow object is kept across calls, so a second click on the anchor finds it
        // showing and closes it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.setContentView(view);
            initPopuwindowView();
            setListener();
        }
    }

    private void initPopuwindowView() {
        // 设置宽高
        popupWindow.setWidth(banderView.getWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击外部消失
        popupWindow.setOutsideTouchable(true);
        // 挂在布局位置
        popupWindow.showAsDropDown(banderView);

        mediaplay_popuwindow_save = (TextView) view.findViewById(R.id.mediaplay_popuwindow_save);
        // Type 2 reports on tap, so it needs no save button.
        if (dataType == 2) {
            mediaplay_popuwindow_save.setVisibility(View.GONE);
        }
        mediaplay_popuwindow_listView = (ListView) view.findViewById(R.id.mediaplay_popuwindow_listView);
        List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
        for (String str : dataList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("data", str);
            // "true" marks an entry as selected; every entry starts selected.
            map.put("selectType", "true");
            mapList.add(map);
        }
        mediaPlayPopuWindowAdapter = new MediaPlayPopuWindowAdapter<HashMap<String, String>>(dataType,mContext, mapList);
        mediaplay_popuwindow_listView.setAdapter(mediaPlayPopuWindowAdapter);
        saveList = new ArrayList<String>();
        saveList.clear();
        saveList.addAll(dataList);
    }

    private void setListener() {
        // 选择项变化
        mediaPlayPopuWindowAdapter.setOnClickSaveDataListener(new MediaPlayPopuWindowAdapter.OnClickSaveDataListener() {

            @Override
            public void saveData(ArrayList<HashMap<String, String>> list) {
                // Type 1 rebuilds saveList from the entries still marked "true" and waits for the
                // save button.
                if (list != null && dataType == 1) {
                    saveList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("selectType").equals("true")) {
                            saveList.add(list.get(i).get("data"));
                        }
                    }
                } else if (dataType == 2 && list != null) {
                    saveList.clear();
                    // Type 2 takes the first entry of the adapter's list as the choice, reports it
                    // and closes the popup.
                    saveList.add(list.get(0).get("data"));
                    onClickSaveXinxiListener.savexinxiData(saveList);
                    popupWindow.dismiss();
                }

            }
        });
        // 点击保存
        mediaplay_popuwindow_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // saveList is reported as it is; the caller checks whether it is empty and closes
                // the popup itself.
                onClickSaveXinxiListener.savexinxiData(saveList);

            }
        });
    }

    public void setOnClickSaveXinxiListener(OnClickSaveXinxiListener onClickSaveXinxi) {
        this.onClickSaveXinxiListener = onClickSaveXinxi;
    }

    public void stopPopuWindow() {
        // The null check covers calls made before setPopuwindow has created the window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnClickSaveXinxiListener {
        // 信息传递
        void savexinxiData(List<String> list);
    }
}
