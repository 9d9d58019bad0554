/*
 * Lets the user choose which attribute fields of a vector layer are displayed. The constructor
 * builds a fixed-size dialog once. showDialog fills the list with one row per field of the layer's
 * feature class, marks the rows already displayed, and shows the dialog. On confirm, rows whose
 * select flag is "true" are mapped back by position to the full field list and set as the layer's
 * display fields. The layer's path is then passed to removeDbMap.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.geodatabase.IFeatureClass;
import com.example.neonstatic.utils.GeoDbUtil;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.adapter.SetShowListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置可见字段dialog类
 */

public class SetKejianZiduanDialog implements View.OnClickListener {
    private boolean isSelectall = false;
    private TextView tv_close;
    private TextView tv_queding;
    private ListView lv_ziduan;
    private Context mcontext;
    private DisplayMetrics display;
    private int screenWidth;
    private int screenHeight;

    private BaseDialog baseDialog;
    private Dialog dialog;
    private SetShowListAdapter setShowListAdapter;
    private List<Map<String, String>> date_list;
    private IMainActivity iMainActivity;
    private IVectorLayer iVectorLayer;
    private IFeatureClass iFeatureClass;
    private List<IFieldInfo> showList;
    private List<IFieldInfo> allList;

    public SetKejianZiduanDialog(Context context) {
        baseDialog = new BaseDialog(context);
        mcontext = context;
        display = context.getResources().getDisplayMetrics();
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bs_activity_kejianziduan);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // Throws ClassCastException unless the context is an Activity.
        WindowManager m = ((Activity) context).getWindow().getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Window size comes from the screen in pixels, e.g. 1080x1920 gives 972 x 1824, drawn at
        // 90% opacity.
        p.height = (int) (screenHeight * 0.95);
        p.width = (int) (screenWidth * 0.9);
        p.alpha = 0.9f;
        dialogWindow.setAttributes(p);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Back presses do not close it; only tv_close and tv_queding dismiss.
        dialog.setCancelable(false);
        //设置可见字段
        tv_close = (TextView) dialog.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        tv_queding = (TextView) dialog.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
        lv_ziduan = (ListView) dialog.findViewById(R.id.lv_ziduan);
    }

    public void showDialog(IVectorLayer iVectorLayer) {
        this.iVectorLayer = iVectorLayer;
        // Replaced on every show, so confirm sees only the current layer's rows; with a null layer
        // it stays empty, and confirm just dismisses.
        date_list = new ArrayList<>();
        if (iVectorLayer != null) {
            iFeatureClass = GeoDbUtil.getIGeoDbHelper().getLayerDbHandle(iVectorLayer);

            // The names of the currently displayed fields are collected so each entry of allList
            // can be matched by name.
            showList = iFeatureClass.getFieldInfos();
            List<String> list = new ArrayList<>();//获取属性字段名称
            for (IFieldInfo iFieldInfo : showList) {
                list.add(iFieldInfo.getStrFieldName());
            }
            allList = iFeatureClass.getAllFieldInfos();
            if (allList != null && allList.size() > 0) {
                // Each row stores select as "true" or "false", position as the field's index in
                // allList (as text, for confirm to find it again), and the field name and
                // description.
                for (int i = 0; i < allList.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    IFieldInfo ifield = allList.get(i);
                    int type = ifield.getNrtsFieldType();
                    if (showList != null && list.contains(ifield.getStrFieldName())) {
                        map.put("select", "true");
                    } else {
                        map.put("select", "false");
                    }
                    map.put("position", i + "");
                    map.put("sjkText", ifield.getStrFieldName());
                    map.put("showText", ifield.getStrFieldMS());
                    // 字段类型9标记为分隔符
                    if (type == 9)
                        map.put("isFengefu", "true");
                    else
                        map.put("isFengefu", "false");
                    date_list.add(map);
                }
                // When allList is null or empty no adapter is set, so the list keeps any adapter
                // an earlier show attached.
                setShowListAdapter = new SetShowListAdapter(mcontext, date_list, iVectorLayer.GetLayerPath());
                lv_ziduan.setAdapter(setShowListAdapter);
            }
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            dialog.dismiss();
        } else if (id == R.id.tv_queding) {
            // Example: rows at positions 0, 1, 2 with select true, false, true yield
            // allList.get(0) and allList.get(2), in list order.
            if (date_list != null && date_list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                String key;
                String s;
                int position;
                List<IFieldInfo> currentShowList = new ArrayList<>();
                for (Map<String, String> m : date_list) {
                    key = m.get("select");// true/false
                    s = m.get("text");
                    position = Integer.parseInt(m.get("position"));
                    if (key.equals("true")) {
                        currentShowList.add(allList.get(position));
                    }
                }
                // With nothing selected, the layer's display fields are left unchanged and the
                // dialog still closes.
                if (currentShowList.size() > 0) {
                    ShowFieldInfo[] result = new ShowFieldInfo[currentShowList.size()];
                    for (int i = 0; i < currentShowList.size(); i++) {
                        // Each selected IFieldInfo must be a ShowFieldInfo at runtime, or this
                        // cast throws ClassCastException.
                        result[i] = (ShowFieldInfo) currentShowList.get(i);
                    }
                    iVectorLayer.setDisplayProperty(result);//设置展示字段
                    // Runs only after new display fields are set, passing the layer's path to
                    // removeDbMap on the shared helper.
                    GeoDbUtil.getIGeoDbHelper().removeDbMap(iVectorLayer.GetLayerPath());
                }
            }
            dialog.dismiss();
        }
    }
}
