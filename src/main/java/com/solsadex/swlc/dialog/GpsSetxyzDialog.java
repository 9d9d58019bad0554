/*
 * Lets the user view, edit, compute and save the coordinate transformation parameters kept in
 * gps_pz.xml. dialogShow loads that file into the form, while the spinner listener records the
 * chosen type in currentindex, shows only that type's fields and resets them to 0.0. Values reach
 * the fields from three places: the file, the calculation callback of GpsCountxyzDialog, and a
 * database lookup by the current GPS position that may go through CanshuDialog. Saving parses
 * every field and builds a CoorTransMethod whose 2D or 3D slot and parameter type follow
 * currentindex and the radio choice. It passes that object to Utils.SetCoordTransParas and writes
 * all fields back to the XML. setcoorSystemFragment must be called before the single-point button
 * is pressed.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.JNICoorSystems;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.StringUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.GpsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for all five buttons, so onClick tells them apart by view id; the
 * dialog itself is built by YhBaseDialog from the bs_dialog_setxyz layout.
 */
public class GpsSetxyzDialog implements View.OnClickListener {

    /**
     * 设置转换参数触发想
     */
    public Dialog myDialog;

    private Context myContext;

    /* 关闭 */
    private Button bt_dialog_back;
    /* 保存 */
    private Button bt_dialog_save;
    /* 计算 */
    private Button bt_jisuan;
    /* 单点校正 */
    private Button bt_ddjz;
    /* 获取数据库转换参数 */
    private Button bt_huoqu;

    /**
     * Positions follow typeList: 0 is sancan, 1 is sican, 2 is qican; the position drives field
     * visibility and the branch taken on save.
     */
    private NiceSpinner sp_coors_type;

    private LinearLayout ll_dx;
    private EditText et_setDx;
    private View divideline_dx;

    private LinearLayout ll_dy;
    private EditText et_setDy;
    private View divideline_dy;

    private LinearLayout ll_dz;
    private EditText et_setDz;
    private View divideline_dz;

    /**
     * Unchecked again on every spinner selection; on save its state goes both into CoorTransParas
     * and into the IsCustomized XML entry.
     */
    private CheckBox ck_isCustomized;// 是否使用系统定制椭球


    /**
     * The da and df rows are never shown or hidden by setViewVisiblebySanshu, so their visibility
     * comes from the layout alone; their values are still loaded, reset to 0.0 and saved like the
     * others.
     */
    private LinearLayout ll_da;
    private EditText et_setDa;
    private View divideline_da;

    private LinearLayout ll_df;
    private EditText et_setDf;
    private View divideline_df;

    private LinearLayout ll_ex;
    private EditText et_setEx;
    private View divideline_ex;

    private LinearLayout ll_ey;
    private EditText et_setEy;
    private View divideline_ey;

    private LinearLayout ll_ez;
    private EditText et_setEz;
    private View divideline_ez;

    private LinearLayout ll_scale;
    private EditText et_setScale;
    private View divideline_scale;

    private LinearLayout ll_alpha;
    private EditText et_setAlpha;

    private RelativeLayout rl_zuobiaoType;
    private RadioButton rb_touying;
    private RadioButton rb_kongjian;

    /**
     * Spinner position last reported by the selection listener, starting at 0; save, calculate and
     * the calculation callback all read it, so all three follow the type currently shown.
     */
    private int currentindex = 0;
    /**
     * Holds exactly sancan, sican and qican in that order; wucan is never added, so it appears
     * only when read back from the XML, where it maps to index 0.
     */
    private List<String> typeList;
    /**
     * Localized labels read once in the constructor; they serve both as spinner text and as the
     * values written to and compared against GPS_TYPE and GPS_FANGSHI in gps_pz.xml.
     */
    private String sancan;
    private String sican;
    private String qican;
    private String wucan;
    private String touyingxyh;
    private String kongjianxyz;

    /**
     * Created once in the constructor; its jisuanShuju list is cleared each time this dialog
     * closes through back or save.
     */
    private GpsCountxyzDialog gpsCountxyzDialog;

    /**
     * Location of zhuanhuancanshu.db under the map data folder, which the bt_huoqu lookup queries.
     */
    private String dbpath;
    private String tableName;
    /**
     * Toast text for each bt_huoqu failure: an unsupported ellipsoid, no matching row, or a chosen
     * row missing DX, DY or DZ.
     */
    private String mydyzbcs;

    /**
     * Rebuilt on each dialogShow call, so the multi-row lookup path depends on dialogShow having
     * run first.
     */
    private CanshuDialog canshudialog;

    /**
     * onClick calls setdandjz on this directly when the single-point button is pressed, so it must
     * be set beforehand.
     */
    private CoorSysDialog coorSystemFragment;

    public void setcoorSystemFragment(CoorSysDialog coorSystemFragment) {
        this.coorSystemFragment = coorSystemFragment;
    }

    /**
     * Labels are read first because both the spinner list and the callbacks compare against them;
     * the constructor then builds the dialog, binds the views, fills the spinner and wires the
     * calculation callback.
     */
    public GpsSetxyzDialog(Context context) {
        myContext = context;
        sancan = myContext.getString(R.string.sancan);
        sican = myContext.getString(R.string.sican);
        qican = myContext.getString(R.string.qican);
        wucan = myContext.getString(R.string.wucan);
        touyingxyh = myContext.getString(R.string.touyingxyh);
        kongjianxyz = myContext.getString(R.string.kongjianxyz);
        mydyzbcs = myContext.getString(R.string.mydyzbcs);

        myDialog = new Dialog(myContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Dialog width is 90% of the screen width, truncated to int; a 1080 px screen gives
        // (int)(1080 * 0.9) = 972 px.
        int screen = (int) (DpUtil.getScreenWidth(myContext) * 0.9);

        YhBaseDialog dialog = new YhBaseDialog(myContext);
        myDialog = dialog.getDialog(R.layout.bs_dialog_setxyz, screen,
                LayoutParams.WRAP_CONTENT);

        bt_dialog_back = (Button) myDialog.findViewById(R.id.bt_dialog_back);
        bt_dialog_save = (Button) myDialog.findViewById(R.id.bt_dialog_save);
        bt_jisuan = (Button) myDialog.findViewById(R.id.bt_jisuan);
        bt_ddjz = (Button) myDialog.findViewById(R.id.bt_ddjz);
        bt_huoqu = (Button) myDialog.findViewById(R.id.bt_huoqu);
        bt_huoqu.setOnClickListener(this);
        bt_ddjz.setOnClickListener(this);
        bt_dialog_back.setOnClickListener(this);
        bt_dialog_save.setOnClickListener(this);
        bt_jisuan.setOnClickListener(this);

        sp_coors_type = (NiceSpinner) myDialog.findViewById(R.id.sp_coors_type);

        ll_dx = (LinearLayout) myDialog.findViewById(R.id.ll_dx);
        et_setDx = (EditText) myDialog.findViewById(R.id.et_setDx);
        divideline_dx = myDialog.findViewById(R.id.divideline_dx);

        ll_dy = (LinearLayout) myDialog.findViewById(R.id.ll_dy);
        et_setDy = (EditText) myDialog.findViewById(R.id.et_setDy);
        divideline_dy = myDialog.findViewById(R.id.divideline_dy);
        ll_dz = (LinearLayout) myDialog.findViewById(R.id.ll_dz);
        et_setDz = (EditText) myDialog.findViewById(R.id.et_setDz);
        divideline_dz = myDialog.findViewById(R.id.divideline_dz);

        ck_isCustomized = (CheckBox) myDialog.findViewById(R.id.ck_isCustomized);

        ll_da = (LinearLayout) myDialog.findViewById(R.id.ll_da);
        et_setDa = (EditText) myDialog.findViewById(R.id.et_setDa);
        divideline_da = myDialog.findViewById(R.id.divideline_da);
        ll_df = (LinearLayout) myDialog.findViewById(R.id.ll_df);
        et_setDf = (EditText) myDialog.findViewById(R.id.et_setDf);
        divideline_df = myDialog.findViewById(R.id.divideline_df);
        ll_ex = (LinearLayout) myDialog.findViewById(R.id.ll_ex);
        et_setEx = (EditText) myDialog.findViewById(R.id.et_setEx);
        divideline_ex = myDialog.findViewById(R.id.divideline_ex);
        ll_ey = (LinearLayout) myDialog.findViewById(R.id.ll_ey);
        et_setEy = (EditText) myDialog.findViewById(R.id.et_setEy);
        divideline_ey = myDialog.findViewById(R.id.divideline_ey);
        ll_ez = (LinearLayout) myDialog.findViewById(R.id.ll_ez);
        et_setEz = (EditText) myDialog.findViewById(R.id.et_setEz);
        divideline_ez = myDialog.findViewById(R.id.divideline_ez);
        ll_scale = (LinearLayout) myDialog.findViewById(R.id.ll_scale);
        et_setScale = (EditText) myDialog.findViewById(R.id.et_setScale);
        divideline_scale = myDialog.findViewById(R.id.divideline_scale);
        ll_alpha = (LinearLayout) myDialog.findViewById(R.id.ll_alpha);
        et_setAlpha = (EditText) myDialog.findViewById(R.id.et_setAlpha);

        rl_zuobiaoType = (RelativeLayout) myDialog.findViewById(R.id.rl_zuobiaoType);
        rb_touying = (RadioButton) myDialog.findViewById(R.id.rb_touying);
        rb_kongjian = (RadioButton) myDialog.findViewById(R.id.rb_kongjian);

        typeList = new ArrayList<String>();
        typeList.add(sancan);
        typeList.add(sican);
        typeList.add(qican);
        // SpinnerWindow.show attaches typeList to the spinner; the listener below keeps
        // currentindex and the visible fields in step with the selection.
        SpinnerWindow.show(myContext, sp_coors_type, typeList);
        sp_coors_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Stored first so that save and calculate see the new type even if the user edits
                // nothing afterwards.
                currentindex = arg2;
                // For qican the projection option is hidden and the space option forced on, and
                // index 2 does not reselect projection, so a qican save takes the 3D branch even
                // if projection had been checked before.
                if (typeList.get(arg2).equals(qican)) {
                    rb_touying.setVisibility(View.GONE);
                    rb_kongjian.setChecked(true);

                } else {
                    rb_touying.setVisibility(View.VISIBLE);
                }
                ck_isCustomized.setChecked(false);// 默认不是定制的
                // This also overwrites every field with 0.0, so switching type discards any values
                // typed or loaded for the previous type.
                setViewVisiblebySanshu(arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        gpsCountxyzDialog = new GpsCountxyzDialog(myContext);
        gpsCountxyzDialog.setIQueding(new GpsCountxyzDialog.IQueding() {

            @Override
            public void queding(CoorTransMethod reslutTrans, boolean iskongjian) {
                // The branch is chosen from the parameter type now shown in the spinner, so an
                // unsaved change of type still picks the matching 2D or 3D result.
                String coorType = typeList.get(currentindex);
                CoorTransParas paras = null;
                // sancan and qican pick the 3D or 2D set by iskongjian, while sican always takes
                // the 2D set, matching save, which stores sican only as a 2D SimilarityFour type.
                if (sancan.equals(coorType) || wucan.equals(coorType)) {
                    if (iskongjian) {
                        paras = reslutTrans.getParas_3D();
                    } else {
                        paras = reslutTrans.getParas_2D();
                    }

                } else if (sican.equals(coorType)) {
                    paras = reslutTrans.getParas_2D();

                } else if (qican.equals(coorType)) {
                    if (iskongjian) {
                        paras = reslutTrans.getParas_3D();
                    } else {
                        paras = reslutTrans.getParas_2D();
                    }
                }

                // Only the shifts, rotations, scale and alpha are filled; da and df keep their
                // current text.
                et_setDx.setText(paras.getDealtaX() + "");
                et_setDy.setText(paras.getDealtaY() + "");
                et_setDz.setText(paras.getDealtaZ() + "");
                et_setEx.setText(paras.geteX() + "");
                et_setEy.setText(paras.geteY() + "");
                et_setEz.setText(paras.geteZ() + "");
                et_setScale.setText(paras.getScale() + "");
                et_setAlpha.setText(paras.getAlpha() + "");
            }
        });

        // The table to query is chosen per lookup in onClick from the map's ellipsoid.
        dbpath = PathFile.getMapDatePath() + "zhuanhuancanshu.db";
        tableName = "";
    }

    /**
     * Reloads gps_pz.xml on every show, so the form reflects the last save rather than unsaved
     * edits from an earlier opening.
     */
    public void dialogShow() {
        ContentValues content = GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath() + "gps_pz.xml");
        String coorType = content.getAsString("GPS_TYPE");
        // Maps the stored GPS_TYPE label to a spinner index: sancan or wucan to 0, sican to 1,
        // qican to 2; any other label leaves the current selection unchanged.
        if (sancan.equals(coorType) || wucan.equals(coorType)) {
            // The fields are filled after the index is set, so a 0.0 reset triggered by the
            // selection cannot overwrite the stored numbers.
            sp_coors_type.setSelectedIndex(0);
            rb_touying.setVisibility(View.VISIBLE);
        } else if (sican.equals(coorType)) {
            sp_coors_type.setSelectedIndex(1);
            rb_touying.setVisibility(View.VISIBLE);
        } else if (qican.equals(coorType)) {
            sp_coors_type.setSelectedIndex(2);
            rb_touying.setVisibility(View.GONE);
        }
        String coorFangshi = content.getAsString("GPS_FANGSHI");
        // When GPS_FANGSHI matches neither label, neither radio button is changed.
        if (touyingxyh.equals(coorFangshi)) {
            rb_touying.setChecked(true);
        } else if (kongjianxyz.equals(coorFangshi)) {
            rb_kongjian.setChecked(true);
        }

        String isCustomized = content.getAsString("IsCustomized");
        // Any value other than the exact string true, including a missing key, leaves the box
        // unchecked.
        if ("true".equals(isCustomized)) {
            ck_isCustomized.setChecked(true);
        } else {
            ck_isCustomized.setChecked(false);
        }

        // Values are read as floats and shown through float-to-string concatenation, so a stored 3
        // appears as 3.0 and 0.5 as 0.5.
        float dx = content.getAsFloat("GPS_DX");
        float dy = content.getAsFloat("GPS_DY");
        float dz = content.getAsFloat("GPS_DZ");

        float da = content.getAsFloat("GPS_DA");
        float df = content.getAsFloat("GPS_DF");
        float ex = content.getAsFloat("GPS_EX");
        float ey = content.getAsFloat("GPS_EY");
        float ez = content.getAsFloat("GPS_EZ");
        float scale = content.getAsFloat("GPS_SCALE");
        float alpha = content.getAsFloat("GPS_ALPHA");
        et_setDx.setText(dx + "");
        et_setDy.setText(dy + "");
        et_setDz.setText(dz + "");
        et_setDa.setText(da + "");
        et_setDf.setText(df + "");
        et_setEx.setText(ex + "");
        et_setEy.setText(ey + "");
        et_setEz.setText(ez + "");
        et_setScale.setText(scale + "");
        et_setAlpha.setText(alpha + "");

        // Receives the row the user picks after a multi-row lookup and applies it exactly as the
        // single-row case in onClick does: index 0, DX, DY and DZ filled, projection selected.
        canshudialog = new CanshuDialog(myContext);
        canshudialog.setIQueding(new CanshuDialog.IQueding() {

            @Override
            public void queding(LinkedHashMap<String, String> map) {
                String dx = map.get("DX");
                String dy = map.get("DY");
                String dz = map.get("DZ");
                if (dx != null && dy != null && dz != null) {
                    // The index is set before the text is filled, so a reset triggered by the
                    // selection cannot wipe the DX, DY and DZ just written.
                    sp_coors_type.setSelectedIndex(0);
                    et_setDx.setText(dx);
                    et_setDy.setText(dy);
                    et_setDz.setText(dz);
                    rb_touying.setChecked(true);
                } else {
                    Toast.makeText(myContext, mydyzbcs, Toast.LENGTH_SHORT).show();
                }
            }
        });
        myDialog.show();
    }

    /**
     * 设置3，4，7参是否显示缩放等参数
     * 
     * @param sanshu
     */
    private void setViewVisiblebySanshu(int sanshu) {
        // Index 0 shows dx, dy and dz, the coordinate type row and both lookup buttons, and
        // preselects projection.
        if (sanshu == 0) {// 3参 只需要dx,dy,dz
            ll_dx.setVisibility(View.VISIBLE);
            divideline_dx.setVisibility(View.VISIBLE);
            ll_dy.setVisibility(View.VISIBLE);
            divideline_dy.setVisibility(View.VISIBLE);
            ll_dz.setVisibility(View.VISIBLE);
            divideline_dz.setVisibility(View.VISIBLE);

            ll_ex.setVisibility(View.GONE);
            divideline_ex.setVisibility(View.GONE);
            ll_ey.setVisibility(View.GONE);
            divideline_ey.setVisibility(View.GONE);
            ll_ez.setVisibility(View.GONE);
            divideline_ez.setVisibility(View.GONE);

            ll_scale.setVisibility(View.GONE);
            divideline_scale.setVisibility(View.GONE);
            ll_alpha.setVisibility(View.GONE);

            rl_zuobiaoType.setVisibility(View.VISIBLE);

            bt_huoqu.setVisibility(View.VISIBLE);
            bt_ddjz.setVisibility(View.VISIBLE);

            rb_touying.setChecked(true);
        } else if (1 == sanshu) {// 4参 需要dx,dy和scale,alpha
            ll_dx.setVisibility(View.VISIBLE);
            divideline_dx.setVisibility(View.VISIBLE);
            ll_dy.setVisibility(View.VISIBLE);
            divideline_dy.setVisibility(View.VISIBLE);
            ll_dz.setVisibility(View.GONE);
            divideline_dz.setVisibility(View.GONE);

            ll_ex.setVisibility(View.GONE);
            divideline_ex.setVisibility(View.GONE);
            ll_ey.setVisibility(View.GONE);
            divideline_ey.setVisibility(View.GONE);
            ll_ez.setVisibility(View.GONE);
            divideline_ez.setVisibility(View.GONE);

            ll_scale.setVisibility(View.VISIBLE);
            divideline_scale.setVisibility(View.VISIBLE);
            ll_alpha.setVisibility(View.VISIBLE);
            rl_zuobiaoType.setVisibility(View.GONE);

            bt_huoqu.setVisibility(View.GONE);
            bt_ddjz.setVisibility(View.GONE);

            rb_touying.setChecked(true);
        } else if (2 == sanshu) {// 7参 需要dx,dy,dz,ex,ey,ez和scale
            ll_dx.setVisibility(View.VISIBLE);
            divideline_dx.setVisibility(View.VISIBLE);
            ll_dy.setVisibility(View.VISIBLE);
            divideline_dy.setVisibility(View.VISIBLE);
            ll_dz.setVisibility(View.VISIBLE);
            divideline_dz.setVisibility(View.VISIBLE);
            ll_ex.setVisibility(View.VISIBLE);
            divideline_ex.setVisibility(View.VISIBLE);
            ll_ey.setVisibility(View.VISIBLE);
            divideline_ey.setVisibility(View.VISIBLE);
            ll_ez.setVisibility(View.VISIBLE);
            divideline_ez.setVisibility(View.VISIBLE);
            ll_scale.setVisibility(View.VISIBLE);
            divideline_scale.setVisibility(View.VISIBLE);
            ll_alpha.setVisibility(View.GONE);
            rl_zuobiaoType.setVisibility(View.VISIBLE);

            bt_huoqu.setVisibility(View.GONE);
            bt_ddjz.setVisibility(View.GONE);
        }

        // Runs for every index, even one outside 0 to 2, so each type change starts from zeros.
        et_setDx.setText("0.0");
        et_setDy.setText("0.0");
        et_setDz.setText("0.0");
        et_setDa.setText("0.0");
        et_setDf.setText("0.0");
        et_setEx.setText("0.0");
        et_setEy.setText("0.0");
        et_setEz.setText("0.0");
        et_setScale.setText("0.0");
        et_setAlpha.setText("0.0");
    }

    @Override
    public void onClick(View v) {
        // Back and save both dismiss the dialog and clear the calculation data, while single-point
        // dismisses and hands control to coorSystemFragment.
        int id = v.getId();
        if (id == R.id.bt_dialog_back) {
            myDialog.dismiss();
            gpsCountxyzDialog.jisuanShuju.clear();
        } else if (id == R.id.bt_ddjz) {
            myDialog.dismiss();
            // Passes null to setdandjz after dismissing; what happens next is decided by
            // CoorSysDialog.
            coorSystemFragment.setdandjz(null);

        } else if (id == R.id.bt_dialog_save) {
            // Projection is the default; only a checked space option switches to kongjianxyz and
            // the 3D branch.
            boolean istouying = true;
            String saveStr = touyingxyh;
            if (rb_kongjian.isChecked()) {
                saveStr = kongjianxyz;
                istouying = false;
            }
            float dx = 0;
            float dy = 0;
            float dz = 0;
            float da = 0;
            float df = 0;
            float ex = 0;
            float ey = 0;
            float ez = 0;
            float scale = 0;
            float alpha = 0;
            String xtr = et_setDx.getText().toString();
            String ytr = et_setDy.getText().toString();
            String ztr = et_setDz.getText().toString();
            String atr = et_setDa.getText().toString();
            String ftr = et_setDf.getText().toString();
            String extr = et_setEx.getText().toString();
            String eytr = et_setEy.getText().toString();
            String eztr = et_setEz.getText().toString();
            String scaletr = et_setScale.getText().toString();
            String alphatr = et_setAlpha.getText().toString();
            boolean isCustomized = ck_isCustomized.isChecked();
            // A field that StringUtils.isnumber rejects falls back to 0 instead of failing, so an
            // empty dz field is saved as GPS_DZ 0.0.
            if (StringUtils.isnumber(xtr)) {
                dx = Float.parseFloat(xtr);
            }
            if (StringUtils.isnumber(ytr)) {
                dy = Float.parseFloat(ytr);
            }
            if (StringUtils.isnumber(ztr)) {
                dz = Float.parseFloat(ztr);
            }
            if (StringUtils.isnumber(atr)) {
                da = Float.parseFloat(atr);
            }
            if (StringUtils.isnumber(ftr)) {
                df = Float.parseFloat(ftr);
            }
            if (StringUtils.isnumber(extr)) {
                ex = Float.parseFloat(extr);
            }
            if (StringUtils.isnumber(eytr)) {
                ey = Float.parseFloat(eytr);
            }
            if (StringUtils.isnumber(eztr)) {
                ez = Float.parseFloat(eztr);
            }
            if (StringUtils.isnumber(scaletr)) {
                scale = Float.parseFloat(scaletr);
            }
            if (StringUtils.isnumber(alphatr)) {
                alpha = Float.parseFloat(alphatr);
            }

            // Every entered value goes into one CoorTransParas; the index decides only whether it
            // is stored as 2D or 3D and which CoorTransParaType is recorded.
            CoorTransMethod coorTransMethod = new CoorTransMethod();
            CoorTransParas paras = new CoorTransParas();
            paras.setDealtaX(dx);
            paras.setDealtaY(dy);
            paras.setDealtaZ(dz);
            paras.SetIsCustomized(isCustomized);
            paras.setDealtaA(da);
            paras.setDealtaF(df);
            paras.seteX(ex);
            paras.seteY(ey);
            paras.seteZ(ez);
            paras.setScale(scale);
            paras.setAlpha(alpha);
            Map<String, String> gpsMap = new HashMap<String, String>();
            // Index 0: projection stores it as 2D Three and space as 3D Three, and GPS_FANGSHI
            // records whichever option was chosen.
            if (currentindex == 0) {// 3参
                if (istouying) {
                    coorTransMethod.setParas_2D(paras);
                    coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Three);
                } else {
                    coorTransMethod.setParas_3D(paras);
                    coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Three);
                }
                gpsMap.put("GPS_FANGSHI", saveStr);
                gpsMap.put("GPS_TYPE", sancan);
            } else if (currentindex == 1) {// 4参
                coorTransMethod.setParas_2D(paras);
                coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_SimilarityFour);
                gpsMap.put("GPS_FANGSHI", touyingxyh);
                gpsMap.put("GPS_TYPE", sican);
            } else if (currentindex == 2) {// 7参
                if (istouying) {
                    coorTransMethod.setParas_2D(paras);
                    coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Seven);
                } else {
                    coorTransMethod.setParas_3D(paras);
                    coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Seven);
                }

                // For index 2, a scale above 1 is replaced by 0 and alpha by 0 on the parameter
                // object, while the XML below still writes the entered values; scale 1.5 gives 0.0
                // on paras but GPS_SCALE 1.5, and scale 1 is kept.
                float shijiscale;
                if (scale > 1) {
                    shijiscale = 0.0f;
                } else {
                    shijiscale = scale;
                }
                paras.setScale(shijiscale);
                paras.setAlpha(0.0);

                gpsMap.put("GPS_FANGSHI", saveStr);
                gpsMap.put("GPS_TYPE", qican);
            }

            // Applied through Utils before the XML is written; the XML then receives every field,
            // whatever the type, so the next dialogShow can refill all of them.
            Utils.SetCoordTransParas(coorTransMethod);
            gpsMap.put("GPS_DX", dx + "");
            gpsMap.put("GPS_DY", dy + "");
            gpsMap.put("GPS_DZ", dz + "");
            gpsMap.put("IsCustomized", isCustomized + "");
            gpsMap.put("GPS_DA", da + "");
            gpsMap.put("GPS_DF", df + "");
            gpsMap.put("GPS_EX", ex + "");
            gpsMap.put("GPS_EY", ey + "");
            gpsMap.put("GPS_EZ", ez + "");
            gpsMap.put("GPS_SCALE", scale + "");
            gpsMap.put("GPS_ALPHA", alpha + "");

            // Writes the same gps_pz.xml that dialogShow reads, so the next opening shows what was
            // saved here.
            GpsXmlUtils.createGpsPzXmlByMap(PathFile.getBasePath() + "gps_pz.xml", gpsMap);
            myDialog.dismiss();
            gpsCountxyzDialog.jisuanShuju.clear();

        } else if (id == R.id.bt_jisuan) {
            // Passes the current index, the radio choice and the project's coordinate system name;
            // results come back through the IQueding callback set in the constructor.
            boolean iskongjian = false;
            if (rb_kongjian.isChecked()) {
                iskongjian = true;
            }
            // Resolves the current project from its rmp path to obtain its coordinate system name.
            String rmpPath = Utils.GetRmpPath(myContext);
            Project currPro = ProjectUtils.getProjectByRmp(rmpPath);
            String coorName = currPro.getSysCoorName();
            gpsCountxyzDialog.show(currentindex, iskongjian, coorName);
        } else if (id == R.id.bt_huoqu) {
            GpsInfo gpsInfo = GpsInfo.getInstance(myContext);
            // Without a location fix nothing happens, not even a toast.
            if (gpsInfo.havaLaotion()) {// 已获取到定位
                double log = gpsInfo.getLog();
                double lat = gpsInfo.getLat();
                // The lookup table depends on the ellipsoid of the map's coordinate system; only
                // BJ54Ellip and XIAN80Ellip have a table, and any other ellipsoid shows mydyzbcs.
                JNICoorSystems mapcoor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
                JNICoorSystems.EllipseType ellipse = mapcoor.getEllipse();
                String tablename = "";
                if (ellipse == JNICoorSystems.EllipseType.BJ54Ellip) {
                    tablename = "BEIJING54\u53bf\u5e02\u8868";
                } else if (ellipse == JNICoorSystems.EllipseType.XIAN80Ellip) {
                    tablename = "XIAN80\u53bf\u5e02\u8868";
                }

                if (!tablename.equals("")) {

                    // Selects rows whose MinX to MaxX range contains the longitude and whose MinY
                    // to MaxY range contains the latitude, with both bounds exclusive.
                    String sql = "select * from (" + "select * from '" + tablename + "'" + " "
                            + "where MinX < " + "'" + log + "'" + " and" + " " + "MaxX > " + "'"
                            + log + "'" + " " + "and" + " " + "MinY < " + "'" + lat + "'" + " "
                            + "and" + " " + "MaxY > " + "'" + lat + "'" + ")";
                    List<LinkedHashMap<String, String>> maplist = RtsApp.getSigleDbHelper()
                            .GetSigleDbHelper(dbpath, tablename).query(sql);
                    if (maplist.size() > 0) {
                        // Several matching rows are handed to canshudialog so the user can pick
                        // one; its callback applies the choice.
                        if (maplist.size() > 1) {// 大于1 说明有多组数据
                            canshudialog.show(maplist);
                        } else if (maplist.size() == 1) {
                            // A single row is applied directly; if it lacks any of DX, DY or DZ,
                            // mydyzbcs is shown instead.
                            LinkedHashMap<String, String> map = maplist.get(0);
                            String dx = map.get("DX");
                            String dy = map.get("DY");
                            String dz = map.get("DZ");
                            if (dx != null && dy != null && dz != null) {
                                sp_coors_type.setSelectedIndex(0);
                                et_setDx.setText(dx);
                                et_setDy.setText(dy);
                                et_setDz.setText(dz);
                                rb_touying.setChecked(true);
                            } else {
                                Toast.makeText(myContext, mydyzbcs, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(myContext, mydyzbcs, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(myContext, mydyzbcs, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
