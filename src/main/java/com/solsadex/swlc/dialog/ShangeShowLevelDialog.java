/*
 * Lets the user set the minimum and maximum visible scale of one raster layer, choosing from a
 * fixed list of scale values plus a wukongzhi entry. Choosing a value in one spinner narrows the
 * other spinner's list. On confirm, both values are written back to the layer, with empty text
 * stored as -1.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.solsadex.swlc.R;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 栅格图层显示级别Dialog
 *
 */
public class ShangeShowLevelDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context mContext;
    private YhBaseDialog baseDialog;
    private TextView tv_shange_back, tv_shange_sure;
    private int width;
    private int height;
    private NiceSpinner spin_shange_showMin,spin_shange_showMax;
    private List<String> minBlList;
    private List<String> maxBlList;
    private FastClickUtils fastClickUtils;
    private IRasterLayer iRasterLayer;
    /**
     * The first entry is the localized wukongzhi text and the rest are numeric strings rising from
     * 500 to 50000000. The listeners call Integer.valueOf on every other entry, so these must stay
     * numeric, and all of them fit in an int.
     */
    private String[] showLevel = null;
    private String wukongzhi;

    public ShangeShowLevelDialog(Context mContext) {
        this.mContext = mContext;
        baseDialog = new YhBaseDialog(mContext);
        width = DpUtil.getScreenWidth(mContext);
        height = DpUtil.getScreenHeight(mContext);
        wukongzhi=mContext.getString(R.string.wukongzhi);
        showLevel = new String[]{
                wukongzhi,             "500",          "1000",             "2500",             "5000",             "10000",
         "25000",      "50000",        "100000",        "250000",        "500000",          "1000000",          "2500000",
         "5000000",         "10000000",         "25000000",         "50000000"};


    }


    /**
     * Each call builds a new dialog bound to the given layer. Because it is not cancelable, only
     * the back and confirm buttons close it. The dialog has to exist before initView looks up its
     * views.
     */
    public void showDialog(IRasterLayer iRasterLayer) {
        this.iRasterLayer = iRasterLayer;
        dialog = baseDialog.getDialog(R.layout.dialog_shange_showlevle_setting, (int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        fastClickUtils = new FastClickUtils();
        initView();
        dialog.show();
    }

    //初始化控件
    private void initView() {
        tv_shange_back = (TextView) dialog.findViewById(R.id.tv_shange_back);
        tv_shange_sure = (TextView) dialog.findViewById(R.id.tv_shange_sure);
        spin_shange_showMin = (NiceSpinner) dialog.findViewById(R.id.spin_shange_showMin);
        spin_shange_showMax = (NiceSpinner) dialog.findViewById(R.id.spin_shange_showMax);
        minBlList = new ArrayList<>();
        // Each spinner gets its own copy of showLevel, so narrowing one list leaves the other list
        // and the array itself unchanged.
        minBlList = new ArrayList<>(Arrays.asList(showLevel));
        maxBlList = new ArrayList<>();
        maxBlList = new ArrayList<>(Arrays.asList(showLevel));

        spin_shange_showMin.setStrToShowStr(wukongzhi, "");
        SpinnerWindow.show(mContext, spin_shange_showMin, minBlList);
        spin_shange_showMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a minimum rebuilds maxBlList in place, keeping wukongzhi and every value
                // smaller than the pick; for example, 5000 leaves wukongzhi, 500, 1000 and 2500.
                // Picking wukongzhi restores the full list. The list is cleared and refilled
                // rather than replaced because this same object was handed to SpinnerWindow.show.
                String currentlevel = minBlList.get(position);
                maxBlList.clear();
                if (currentlevel.equals(wukongzhi)) {
                    maxBlList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));
                } else {
                    int level = Integer.valueOf(currentlevel);
                    for (int i = 0; i < showLevel.length; i++) {
                        if (showLevel[i].equals(wukongzhi)) {
                            maxBlList.add(showLevel[i]);
                        } else if (level > Integer.valueOf(showLevel[i])) {
                            maxBlList.add(showLevel[i]);
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spin_shange_showMax.setStrToShowStr(wukongzhi, "");
        SpinnerWindow.show(mContext, spin_shange_showMax, maxBlList);
        spin_shange_showMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This mirrors the minimum listener: picking a maximum keeps wukongzhi and every
                // larger value in minBlList. For example, 1000000 leaves wukongzhi, 2500000,
                // 5000000, 10000000, 25000000 and 50000000.
                String currentlevel = maxBlList.get(position) ;
                minBlList.clear();
                if (currentlevel.equals(wukongzhi)){
                    minBlList.addAll(new ArrayList<String>(Arrays.asList(showLevel)));
                }else{
                    int level=Integer.valueOf(currentlevel);
                    for (int i=0;i<showLevel.length;i++){
                        if (showLevel[i].equals(wukongzhi)){
                            minBlList.add(showLevel[i]) ;
                        }else if (level<Integer.valueOf(showLevel[i])){
                            minBlList.add(showLevel[i]);
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The layer uses -1 to mean no level set, and that is shown as empty text; on save, empty
        // text is turned back into -1, so an unset level stays unset.
        String m_VisibleLevelMin = String.valueOf(iRasterLayer.getVisibleLevelMin()).toString();
        if("-1".equals(m_VisibleLevelMin)){
            spin_shange_showMin.setText("");
        }else{
            spin_shange_showMin.setText(m_VisibleLevelMin);
        }
        String m_VisibleLevelMax = String.valueOf(iRasterLayer.getVisibleLevelMax()).toString();
        if("-1".equals(m_VisibleLevelMax)){
            spin_shange_showMax.setText("");
        }else{
            spin_shange_showMax.setText(m_VisibleLevelMax);
        }

        tv_shange_back.setOnClickListener(this);//返回
        tv_shange_sure.setOnClickListener(this);//保存

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_shange_back) {
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_shange_sure) {
            // Each spinner's text is read on confirm; empty text is saved as -1 and any other text
            // is parsed as an int.
            String showMinStr = spin_shange_showMin.getText().toString();
            if (showMinStr == null || "".equals(showMinStr)) {
                iRasterLayer.setVisibleLevelMin(-1);
            } else {
                iRasterLayer.setVisibleLevelMin(Integer.valueOf(showMinStr));
            }
            String showMaxStr = spin_shange_showMax.getText().toString();
            if (showMaxStr == null || "".equals(showMaxStr)) {
                iRasterLayer.setVisibleLevelMax(-1);
            } else {
                int showMax = Integer.valueOf(showMaxStr);
                if (showMinStr != null && !"".equals(showMinStr)) {
                    int showMin = Integer.valueOf(showMinStr);
                    if(showMax > showMin) {
                        Toast.makeText(mContext, "最大显示比例应大于最小显示比例！", Toast.LENGTH_LONG).show();
                    }
                }
                iRasterLayer.setVisibleLevelMax(showMax);
            }
            dialog.dismiss();
        }
    }

    /**
     * 判断dialog是否显示
     */
    public boolean isShowDialog() {
        // Returns false until showDialog has created the dialog at least once.
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }


}
