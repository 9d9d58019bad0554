package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.ExcelUtils;
import com.solsadex.swlc.utils.FileUtils;
import com.solsadex.swlc.utils.NavigationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapFragment extends BaseFragment implements IMapFragment {

    private Activity activity;
    private RelativeLayout rl_showInfo;
    private RelativeLayout rl_compass;
    private LinearLayout ib_dingwei;
    private LinearLayout ib_tuceng;
    private LinearLayout ll_blc;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_right;

    private TextView tv_show_dis_azi;
    private TextView iv_daohang_set;
    private TextView tv_navSet;
    private HorizontalScrollView hs_xuanze;
    private HorizontalScrollView hs_gongju;

    private LinearLayout ib_navig;
    private RelativeLayout rl_showResult;
    private RelativeLayout rl_location;

    private String mbdlb;
    private ImageView tv_flod;
    private HorizontalScrollView hs_huizhi;
    private TextView tv_fangyang;
    private TextView tv_gaode;

    private List<String> switchList;
    private TextView tv_baidu;
    private TextView tv_delete;
    private TextView iv_showAllpoint;
    private Context context;
    private ExcelUtils excelUtils;

    private int default_width,default_height;//，当前手机分辨率的默认宽度和比例

    private boolean isOpenRightTools;

    private boolean defaultShow = false;

    private boolean navigStatue = false;

    protected int daohangtype;

    protected void shownavigpoupowindsw(View showLocat) {

        LayoutInflater navigPop = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = navigPop.inflate(R.layout.navi_pop, null, true);
        // Popup height is three quarters of a quarter of the screen height, so 3/16 of it. For
        // example, default_height 1920 gives 1920 * 0.25 / 4 * 3 = 360 px.
        double popwheight = default_height * 0.25 / 4 * 3;
        int popwidth;
        // Chinese labels are shorter, so the popup takes 30% of the width; any other locale gets
        // 40% so the text fits.
        if (LocalManageUtil.getSetLanguageLocale(activity).equals(Locale.CHINA)){
            popwidth  = (int) (default_width * 0.3);
        }else {
            popwidth = (int) (default_width * 0.4);
        }
        final PopupWindow trailPop = new PopupWindow(layout, popwidth,
                (int) popwheight);

        // A non-null background lets the outside-touch and back-key dismissal set up below take
        // effect.
        trailPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        trailPop.setFocusable(true);
        trailPop.setOutsideTouchable(true);

        int[] location = new int[2];
        showLocat.getLocationOnScreen(location);
        // Centres the popup vertically on the anchor view. For example, an anchor at y 800 with
        // height 100 and a popup height of 360 gives 800 + 50 - 180 = 670.
        final int showy = location[1] + showLocat.getHeight() / 2
                - (int) (popwheight) / 2;
        // Placed just right of the anchor's width, overlapping it by 8 px. The x offset is
        // measured from the left of the screen, not from the anchor's own x position.
        trailPop.showAtLocation(showLocat, Gravity.LEFT | Gravity.TOP,
                showLocat.getWidth() - 8, showy);

        tv_fangyang = (TextView) layout.findViewById(R.id.tv_fangyang);
        tv_gaode = (TextView) layout.findViewById(R.id.tv_gaode);
        tv_baidu = (TextView) layout.findViewById(R.id.tv_baidu);

        // Built-in navigation: loads the saved navigation points and starts navigating along them
        tv_fangyang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trailPop.dismiss();
                // daohangtype records the chosen navigator: 0 is built-in, 1 and 2 come from the
                // two map-app options below.
                daohangtype = 0;
                navigStatue = true;

                ib_navig.setBackgroundResource(R.drawable.corner_round_pressed);
                String filepath = excelUtils.getExcelXYFilePath(context.getString(R.string.dhzdbc));
                File file = new File(filepath);
                if (file.exists()) {
                    List<String> points = FileUtils.getReadExceltoList(filepath);
                    List<GEOPOINT> navigs = new ArrayList<>();
                    if (points != null) {
                        for (int i = 0; i < points.size(); i++) {
                            // Each row must hold at least three comma-separated fields, with X in
                            // field 1 and Y in field 2. A shorter row throws
                            // ArrayIndexOutOfBoundsException, and a non-numeric field throws
                            // NumberFormatException, which ends the click handler midway.
                            String[] splits = points.get(i).split(",");
                            // hzPoint is filled but never kept; only the GEOPOINT list reaches
                            // navigation.
                            HzPoint hzPoint = new HzPoint();
                            GEOPOINT geopoint = new GEOPOINT();
                            geopoint.setX(Double.parseDouble(splits[1]));
                            geopoint.setY(Double.parseDouble(splits[2]));
                            hzPoint.setDaohangGeopoint(geopoint);
                            navigs.add(geopoint);
                        }
                    }
                    // Only runs when the saved point file exists. When it is missing, the
                    // navigation state and views below are still switched on with no new points
                    // loaded.
                    NavigationUtil.getInstance().addNavigationList(null, navigs, true);
                }
                // The two setNavigValue calls keep this order around the view changes.
                setNavigValue(0, 310);
                tv_navSet.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.VISIBLE);
                iv_showAllpoint.setVisibility(View.VISIBLE);
                iv_daohang_set.setVisibility(View.VISIBLE);
                tv_show_dis_azi.setText(activity.getString(R.string.mbdlb));
                rl_location.setVisibility(View.GONE);
                setNavigValue(0, 313);
                tv_flod.setBackgroundResource(R.drawable.navig_arrow_up);//导航之后修改此按钮图标
                defaultShow = false;


            }
        });

        tv_gaode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ib_navig.setBackgroundResource(R.drawable.corner_round_pressed);
                trailPop.dismiss();
                navigStatue = true;
                daohangtype = 1;
                // The null check guards only clear(). If switchList is null, the add() calls below
                // still throw NullPointerException.
                if (switchList != null) {//增加手动进行导航选择
                    switchList.clear();
                }
                switchList.add("默认漫游工具");
                switchList.add("高德导航");
                setUsing(switchList);

            }
        });

        tv_baidu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ib_navig.setBackgroundResource(R.drawable.corner_round_pressed);
                trailPop.dismiss();
                navigStatue = true;
                daohangtype = 2;

                if (switchList != null) {//增加手动进行导航选择
                    switchList.clear();
                }
                switchList.add("默认漫游工具");
                switchList.add("百度导航");
                setUsing(switchList);

            }
        });
    }

    /**
     * Hides the regular map controls and shows the result panel. It is the counterpart of
     * setVisible.
     */
    void setGone() {
        rl_showInfo.setVisibility(View.INVISIBLE);
        rl_compass.setVisibility(View.INVISIBLE);
        ib_tuceng.setVisibility(View.INVISIBLE);
        ib_dingwei.setVisibility(View.VISIBLE);
        ib_navig.setVisibility(View.INVISIBLE);
        ll_blc.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.INVISIBLE);
        hs_huizhi.setVisibility(View.GONE);
        hs_gongju.setVisibility(View.GONE);
        hs_xuanze.setVisibility(View.GONE);
        rl_showResult.setVisibility(View.VISIBLE);

        // The right-hand tools are hidden only if they were open. setVisible does not reopen them.
        if (isOpenRightTools) {// 如果打开，关闭
            rl_right.setVisibility(View.INVISIBLE);
        }

    }

    void setVisible() {
        rl_showInfo.setVisibility(View.VISIBLE);
        rl_compass.setVisibility(View.VISIBLE);
        ib_tuceng.setVisibility(View.VISIBLE);
        ib_dingwei.setVisibility(View.VISIBLE);
        // The navigation button is offered only when mapViewType is not 0.
        if (RtsApp.mapViewType==0){
            ib_navig.setVisibility(View.GONE);
        }else {
            ib_navig.setVisibility(View.VISIBLE);
        }

        ll_bottom.setVisibility(View.VISIBLE);
        hs_gongju.setVisibility(View.VISIBLE);
        rl_showResult.setVisibility(View.GONE);
    }

}
