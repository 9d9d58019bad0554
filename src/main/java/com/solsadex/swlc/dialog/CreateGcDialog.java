/*
 * Shows a dialog that collects a project name, creator, date, time, coordinate system and layer
 * template, then creates a project folder with an .rmp file and writes a gps_pz.xml beside it. The
 * constructor registers the coordinate-picker callback, which fills coorName, coorValue and the
 * ten transformation strings from the coor table of sysCoor.db. dialogShow inflates the layout,
 * fills the template spinner, takes the first table row as the default system and attaches the
 * listeners. On confirm the inputs are checked in turn, the map coordinate system is set for
 * Utils.CreateGongcheng and then restored from the live map, and the new path goes to IQueding.
 * setIQueding must be called before confirming, and dialogShow must run before dissMissDialog.
 */
package com.solsadex.swlc.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.otherfragment.CoorModelFragment;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.FileUtils;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建工程
 */
public class CreateGcDialog {
    private Context context;
    private BaseDialog baseDialog;
    private Dialog dialog;
    private DisplayMetrics dm;
    private int screenheight, screenwidth;
    private TextView tv_gc_close, tv_gc_queding, tv_showZuobiao;
    private EditText et_gcName, et_create_people, et_createTime, et_createMins;
    private RelativeLayout rl_selectZuoBiao, rl_layerModel;
    private int currentEditTextId = 0;
    private SelectZbDialog selectZbDialog;
    private FastClickUtils fastClickUtils;
    /**
     * coorValue is the coordinate-system text given to GeoConversion.CoorStrToCoorObj, and an
     * empty value blocks project creation; coorName is shown in tv_showZuobiao and passed to
     * CreateGongcheng.
     */
    private String coorValue = "", coorName = "";
    /**
     * Both values name the coordinate table, which is queried for the default row in dialogShow
     * and for the picked row in the selection callback.
     */
    private String dbPath = "", tableName = "";
    private IQueding iQueding;
    private NiceSpinner sp_layerModel;
    /**
     * Parallel to the spinner entries index by index; entry 0 is the kongmuban string itself
     * rather than a file path.
     */
    private List<String> modelPaths;
    /**
     * A private copy of RtsApp.settingDrect, rebuilt on every dialogShow so the rectangle reflects
     * the settings current at that time.
     */
    private dRECT settingDrect;
    private CoorModelFragment coorModelFragment;
    /**
     * Localized messages read once in the constructor: the empty-template label and the toasts for
     * missing name, missing creator, duplicate project and missing coordinate system.
     */
    private String kongmuban, qtxgcmc, qtxcjry, yjbhtmgc, qxzzbxt;

    /**
     * Raw column values from the coor table. They are null when no row was matched or when the
     * default system was taken, and on confirm a null or empty value becomes 0 after parsing.
     */
    protected String zhfs, zhlx, dx, dy, dz, ex, ey, ez, cdyz, xzjd;

    public void setIQueding(IQueding iQueding) {
        this.iQueding = iQueding;
    }

    /**
     * Builds the helper dialogs and resolves resources without showing anything; the layout views
     * exist only after dialogShow.
     */
    public CreateGcDialog(Context context) {
        this.context = context;
        baseDialog = new BaseDialog(context);
        dm = context.getResources().getDisplayMetrics();
        screenheight = dm.heightPixels;
        screenwidth = dm.widthPixels;
        selectZbDialog = new SelectZbDialog(context);
        dbPath = PathFile.getCoorStoragePath() + "sysCoor.db";
        tableName = "coor";
        fastClickUtils = new FastClickUtils();
        // Copied field by field so that later changes made here do not alter the shared
        // RtsApp.settingDrect.
        settingDrect = new dRECT(RtsApp.settingDrect.getLeft(), RtsApp.settingDrect.getRight(),
                RtsApp.settingDrect.getTop(), RtsApp.settingDrect.getBottom());
        // Runs when a system is chosen in SelectZbDialog and overwrites the name, the coordinate
        // text and all ten transformation strings.
        selectZbDialog.setIQueding(new SelectZbDialog.IQueding() {
                               @Override
                               public void queding(int id, String name, String value) {
                                   // A value containing "/" is treated as a file path, and the
                                   // file's UTF-8 contents become coorValue; any other value is
                                   // already the coordinate text.
                                   if (value.contains("/")) {
                                       coorValue = FileUtils.readFile(value, "utf-8").toString();
                                   } else {
                                       coorValue = value;
                                   }
                                   coorName = name;//选择的坐标系名称（GB_Beijing54_3_115E_Gauss）
                                   tv_showZuobiao.setText(name);

                                   // Transformation parameters are looked up by the selected row
                                   // id. If no row matches, the fields are left null.
                                   zhfs = zhlx = dx = dy = dz = ex = ey = ez = cdyz = xzjd = null;
                                   List<LinkedHashMap<String, String>> maplist = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "where id='"+id+"'",null);
                                   // Only the first matching row is read. Keys are the upper-case
                                   // column names, and a missing column leaves that field null.
                                   if (maplist.size() > 0) {
                                       Map<String, String> map = maplist.get(0);
                                       zhfs = map.get("ZHFS");
                                       zhlx = map.get("ZHLX");
                                       dx = map.get("DX");
                                       dy = map.get("DY");
                                       dz = map.get("DZ");
                                       ex = map.get("EX");
                                       ey = map.get("EY");
                                       ez = map.get("EZ");
                                       cdyz = map.get("CDYZ");
                                       xzjd = map.get("XZJD");
                                   }
                               }
                           }

        );
        coorModelFragment = new CoorModelFragment(context);
        kongmuban = context.getString(R.string.kongmuban);
        qtxgcmc = context.getString(R.string.qtxgcmc);
        qtxcjry = context.getString(R.string.qtxcjry);
        yjbhtmgc = context.getString(R.string.yjbhtmgc);
        qxzzbxt = context.getString(R.string.qxzzbxt);
    }

    /**
     * Inflates a fresh dialog on each call, so every view reference and listener below is rebound
     * to the new instance.
     */
    public void dialogShow() {
        dialog = baseDialog.getDialog(R.layout.bs_dialog_create_gc,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        settingDrect = new dRECT(RtsApp.settingDrect.getLeft(), RtsApp.settingDrect.getRight(),
                RtsApp.settingDrect.getTop(), RtsApp.settingDrect.getBottom());
        tv_gc_close = (TextView) dialog.findViewById(R.id.tv_gc_close);
        tv_gc_queding = (TextView) dialog.findViewById(R.id.tv_gc_queding);
        et_gcName = (EditText) dialog.findViewById(R.id.et_gcName);
        et_create_people = (EditText) dialog.findViewById(R.id.et_create_people);
        tv_showZuobiao = (TextView) dialog.findViewById(R.id.tv_showZuobiao);
        rl_layerModel = (RelativeLayout) dialog.findViewById(R.id.rl_layerModel);
        et_createTime = (EditText) dialog.findViewById(R.id.et_createTime);
        et_createMins = (EditText) dialog.findViewById(R.id.et_createMins);
        rl_selectZuoBiao = (RelativeLayout) dialog.findViewById(R.id.rl_selectZuoBiao);
        sp_layerModel = (NiceSpinner) dialog.findViewById(R.id.sp_layerModel);

        //获取图层模板路径
        String path = PathFile.getLayerModelStoragePath();
        // listStr holds the names shown in the spinner and modelPaths holds the matching values.
        // Both always start with kongmuban, so index 0 means no template file.
        List<String> listStr = new ArrayList<>();
        modelPaths = new ArrayList<>();
        File mfile = new File(path);
        File[] files = mfile.listFiles();
        // listFiles returns null for a missing or unreadable directory. Then, as with an empty
        // one, only the empty-template entry is offered.
        if (files == null || files.length <= 0) {
            listStr.add(kongmuban);
            modelPaths.add(kongmuban);
        } else {
            listStr.add(kongmuban);
            modelPaths.add(kongmuban);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Only .xml files are listed, and each is added to both lists together to keep
                // indexes aligned. For example, a.xml and b.txt give listStr [kongmuban, a.xml]
                // and modelPaths [kongmuban, full path of a.xml].
                if (file.getName().endsWith(".xml")) {
                    listStr.add(file.getName());
                    modelPaths.add(file.getAbsolutePath());
                }
            }
        }
        SpinnerWindow.show(context, sp_layerModel, listStr);
        //设置坐标系的默认值
        List<LinkedHashMap<String, String>> coors = RtsApp.getSigleDbHelper().GetSigleDbHelper(dbPath, tableName).query(null, "", " order by 'order'");
        if (coors != null && coors.size() > 0) {
            LinkedHashMap<String, String> map = coors.get(0);
            coorName = map.get("name");
            coorValue = map.get("coorInfo");
            tv_showZuobiao.setText(coorName);
            zhfs = zhlx = dx = dy = dz = ex = ey = ez = cdyz = xzjd = null;
        }

        rl_selectZuoBiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag keys the fast-click check per control. The picker is recreated if null
                // and opened only when not already showing, so repeated taps do not stack dialogs.
                if (!fastClickUtils.isFastClick("rl_selectZuoBiao")) {
                    if (selectZbDialog == null) {
                        selectZbDialog = new SelectZbDialog(context);
                    }
                    if (!selectZbDialog.isShowDialog()) {
                        selectZbDialog.dialogShow();
                    }
                }
            }
        });

        rl_layerModel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!fastClickUtils.isFastClick("rl_layerModel")){
                    coorModelFragment.dialogshow();
                }
            }
        });

        tv_gc_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMissDialog();
            }
        });
        // Checks run in order: project name, creator and time, whether the project folder already
        // exists, then the coordinate system. Only the first failing check shows its toast.
        tv_gc_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gcNameStr = "";
                if (et_gcName.getText() != null) {
                    gcNameStr = et_gcName.getText().toString();
                }
                if ("".equals(gcNameStr)) {
                    Toast.makeText(context, qtxgcmc, 3).show();
                } else {
                    // Joins the creator and the time with "-". For example, "surveyor" and "09:05"
                    // give "surveyor-09:05".
                    String createString = "";
                    if (et_create_people.getText() != null && et_createMins.getText() != null) {
                        createString = et_create_people.getText().toString() + "-" + et_createMins.getText().toString();
                        System.out.println("createString ==  " + createString);
                    }
                    if ("".equals(createString)) {
                        Toast.makeText(context, qtxcjry, 3).show();
                    } else {
                        String createDate = "";
                        if (et_createTime.getText() != null) {
                            createDate = et_createTime.getText().toString();
                        }
                        // The folder is named after the project under the root path, and an
                        // existing folder of that name stops creation before any file is written.
                        String gcPath = PathFile.getRootGcPath() + gcNameStr + "/";
                        File rmpPathFile = new File(gcPath);
                        if (rmpPathFile.exists()) {
                            Toast.makeText(context, yjbhtmgc, 3).show();
                        } else {
                            // The spinner index selects the template path. Index 0 passes the
                            // kongmuban label itself to CreateGongcheng.
                            int modelPosition = sp_layerModel.getSelectedIndex();
                            String modelPath = modelPaths.get(modelPosition);

                            //判断坐标系选择之后，才能选择是否创建工程
                            if (coorValue.equals("")) {//选择的坐标系的信息
                                Toast.makeText(context, qxzzbxt, 3).show();
                            } else {
                                // Order in info is creator string, then the date text, which may
                                // be empty when no date was picked.
                                String[] info = {createString, createDate};
                                JNICoorSystems coorSys = GeoConversion.CoorStrToCoorObj(coorValue);
                                HelloNeon.SetMapCoor(coorSys);
                                // settingDrect holds longitude/latitude bounds copied from the app
                                // settings; it is reprojected into the chosen system when that is
                                // projected, to become the project's initial extent.
                                dRECT rect = coorSys.isProject() ? GeoConversion.LongLatiRectToProRect(settingDrect, coorSys) : settingDrect;
                                String rmpPath = Utils.CreateGongcheng(gcPath, modelPath, gcNameStr + ".rmp", rect, coorName, coorSys, info);
                                //回复坐标系
                                HelloNeon.SetMapCoor(RtsApp.getIMapFragmenty().getIMap().GetMapCoor());
                                // An empty path from CreateGongcheng counts as failure. On success
                                // the listener is notified and the dialog closed before the GPS
                                // settings file is written.
                                if (!rmpPath.equals("")) {
                                    iQueding.queding(rmpPath);
                                    dissMissDialog();

                                    // Each field defaults to 0 when null or empty. Text that is
                                    // not numeric makes Float.parseFloat throw
                                    // NumberFormatException, which is not caught here.
                                    float fdx=0,fdy=0,fdz=0,fex=0,fey=0,fez=0,fscale=0,falpha=0;

                                    if(dx!=null&&!"".equals(dx)){
                                        fdx=Float.parseFloat(dx);
                                    }
                                    if(dy!=null&&!"".equals(dy)){
                                        fdy=Float.parseFloat(dy);
                                    }
                                    if(dz!=null&&!"".equals(dz)){
                                        fdz=Float.parseFloat(dz);
                                    }
                                    if(ex!=null&&!"".equals(ex)){
                                        fex=Float.parseFloat(ex);
                                    }
                                    if(ey!=null&&!"".equals(ey)){
                                        fey=Float.parseFloat(ey);
                                    }
                                    if(ez!=null&&!"".equals(ez)){
                                        fez=Float.parseFloat(ez);
                                    }
                                    if(cdyz!=null&&!"".equals(cdyz)){
                                        fscale=Float.parseFloat(cdyz);
                                    }
                                    if(xzjd!=null&&!"".equals(xzjd)){
                                        falpha=Float.parseFloat(xzjd);
                                    }
                                    // One CoorTransParas instance is filled once and handed to
                                    // whichever 2D or 3D setter the branch below picks.
                                    CoorTransMethod coorTransMethod = new CoorTransMethod();
                                    CoorTransParas paras = new CoorTransParas();
                                    paras.setDealtaX(fdx);
                                    paras.setDealtaY(fdy);
                                    paras.setDealtaZ(fdz);
                                    paras.seteX(fex);
                                    paras.seteY(fey);
                                    paras.seteZ(fez);
                                    paras.setScale(fscale);
                                    paras.setAlpha(falpha);
                                    Map<String, String> gpsMap=new HashMap<String, String>();
                                    // "三参" and "七参" use the 2D setters when zhfs is "投影xyh" and
                                    // the 3D setters otherwise, with CoorTransPara_Three or
                                    // CoorTransPara_Seven. An empty zhfs sets no type and no
                                    // GPS_FANGSHI or GPS_TYPE. "四参" always uses the 2D
                                    // SimilarityFour type, and any other zhlx sets nothing.
                                    if(zhlx != null && !zhlx.equals("")) {
                                        if (zhlx.equals("三参")) {
                                            if(zhfs != null && !zhfs.equals("")) {
                                                if (zhfs.equals("投影xyh")) {
                                                    coorTransMethod.setParas_2D(paras);
                                                    coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Three);
                                                } else {
                                                    coorTransMethod.setParas_3D(paras);
                                                    coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Three);
                                                }
                                                gpsMap.put("GPS_FANGSHI",zhfs);
                                                gpsMap.put("GPS_TYPE","三参");
                                            }
                                        }else if(zhlx.equals("四参")){
                                            coorTransMethod.setParas_2D(paras);
                                            coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_SimilarityFour);
                                            gpsMap.put("GPS_FANGSHI","投影xyh");
                                            gpsMap.put("GPS_TYPE","四参");
                                        }else if(zhlx.equals("七参")){
                                            if(zhfs != null && !zhfs.equals("")) {
                                                if (zhfs.equals("投影xyh")) {
                                                    coorTransMethod.setParas_2D(paras);
                                                    coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Seven);
                                                } else {
                                                    coorTransMethod.setParas_3D(paras);
                                                    coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Seven);
                                                }
                                                gpsMap.put("GPS_FANGSHI",zhfs);
                                                gpsMap.put("GPS_TYPE","七参");
                                            }
                                        }
                                    }
                                    // All eight numbers are written whether or not a type was
                                    // recorded, as float strings, so a missing value is stored as
                                    // "0.0".
                                    gpsMap.put("GPS_DX", fdx+"");
                                    gpsMap.put("GPS_DY", fdy+"");
                                    gpsMap.put("GPS_DZ", fdz+"");
                                    gpsMap.put("GPS_EX", fex+"");
                                    gpsMap.put("GPS_EY", fey+"");
                                    gpsMap.put("GPS_EZ", fez+"");
                                    gpsMap.put("GPS_SCALE", fscale+"");
                                    gpsMap.put("GPS_ALPHA",falpha+"");
                                    // Keeps everything up to and including the last "/". For
                                    // example, ".../Proj/Proj.rmp" gives ".../Proj/", so
                                    // gps_pz.xml lands in the project folder.
                                    String path=rmpPath.substring(0,rmpPath.lastIndexOf("/")+1);
                                    GpsXmlUtils.createGpsPzXmlByMap(path+"gps_pz.xml",gpsMap);

                                } else {
                                    Toast.makeText(context, "已经包含同名工程!", 3).show();
                                }

                            }
                        }
                    }
                }
            }
        });

        // A single Calendar is shared across date-picker openings, so the picker reopens at the
        // last chosen date instead of today.
        Calendar calendar = Calendar.getInstance();
        //获取时间
        et_createTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The picker's month is zero-based, hence the +1, so index 0 is shown as
                        // 1. Month and day are not zero-padded.
                        String str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                        et_createTime.setText(str);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        et_createMins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Calendar is created on each click, so the time picker always opens at the
                // current time and not at the last choice.
                Calendar calendar = Calendar.getInstance();
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        int mHour = hourOfDay;
                        int mMinute = minute;

                        // Pads hour and minute to two digits. For example, hour 9 and minute 5
                        // give "09:05".
                        StringBuilder sb = new StringBuilder().append(mHour < 10 ? "0" + mHour : mHour).append(":").append(mMinute < 10 ? "0" + mMinute : mMinute);
                        System.out.println("sb == " + sb.toString());
                        et_createMins.setText(sb.toString());
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
    }

    /**
     * dialog is assigned only in dialogShow, so calling this earlier dereferences null.
     */
    public void dissMissDialog() {
        dialog.dismiss();
    }

    /**
     * Receives the path of the newly created .rmp file after CreateGongcheng returns a non-empty
     * result.
     */
    public interface IQueding {
        void queding(String rmpPath);
    }
}
