/*
 * Builds a dialog that exports the selected trail records to a shapefile, a GPX file or a KML
 * file. show() supplies the trail maps and a default name. While the dialog is open, the type
 * spinner and the name field keep a preview path up to date. On save, putLineName creates a new
 * folder named after the entered name and hands the file path inside it to putout2shp, putout2gpx
 * or putout2kml, chosen by the spinner index. Each writer exports only the rows whose "isselect"
 * is "true": shp and gpx pass their "rygid" values to HelloNeon converters, while KML is built
 * here with dom4j. show() must run before save, because traillist is only set there.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.HaveTrail;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 轨迹导出类
 */
public class LineOutDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private Button sure;// 确定
    private Button cancle;// 取消
    private EditText lineName;
    private TextView et_line_path;// 路径
    /**
     * The order of this array fixes the codes stored in type: 0 is shp, 1 is gpx and 2 is kml;
     * both preview builders and putLineName branch on these same indices.
     */
    private String[] allType = new String[]{"Shp", "gpx", "kml"};
    private NiceSpinner sp_line_type;// 导出的文件类型
    /**
     * Holds the spinner position last reported to the item listener and starts at 0; the save
     * button and the text watcher read it.
     */
    private int type;
    private TextView titleName;//标题
    /**
     * Supplied by show(); putout2kml reads the "isselect" and "rygid" keys plus the "轨迹名称" key for
     * placemark names, while the shp and gpx writers read "isselect" and "rygid".
     */
    private List<Map<String, String>> traillist;
    public LineOutDialog(Context mContext) {
        this.mContext = mContext;
        initData();
    }
    public void initData() {
        dialog = new Dialog(mContext);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bs_dialog_line_out);
        lineName = (EditText) dialog.findViewById(R.id.et_line_name);
        titleName = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        et_line_path = (TextView) dialog.findViewById(R.id.et_line_path);
        sp_line_type = (NiceSpinner) dialog.findViewById(R.id.sp_line_type);
        cancle = (Button) dialog.findViewById(R.id.bt_dialog_back);
        sure = (Button) dialog.findViewById(R.id.bt_dialog_save);
        titleName.setText(mContext.getString(R.string.guijidaochu));
        // The spinner entries come from allType, so a selected position maps directly onto the
        // type codes.
        SpinnerWindow.show(mContext, sp_line_type, allType);
        HaveTrail.getShowtrail();
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);
        sp_line_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long arg3) {
                // Stores the choice so a later save or name edit uses the current format.
                type = pos;
                String name = lineName.getText().toString();
                // The preview is getShpPath() + name + extension for every format; for example,
                // name "r1" with position 1 gives the shp directory + "r1.gpx".
                String path = (HaveTrail.getShpPath()) + name;
                if (type == 0) { // shp
                    path = path + ".shp";
                } else if (type == 1) { // gpx
                    path = path + ".gpx";
                } else if (type == 2) { // kml
                    path = path + ".kml";
                }
                et_line_path.setText(path);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sp_line_type.setSelectedIndex(0); // 默认是shp
        lineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the same preview as the spinner listener, but with the new text and the
                // stored type, so either control can change last.
                String path = HaveTrail.getShpPath() + s.toString();
                if (type == 0) { // shp
                    path = path + ".shp";
                } else if (type == 1) { // gpx
                    path = path + ".gpx";
                } else if (type == 2) { // kml
                    path = path + ".kml";
                }
                et_line_path.setText(path);
            }
        });
    }
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.bt_dialog_back) {
            dialog.dismiss();
        } else if (i == R.id.bt_dialog_save) {
            String name = lineName.getText().toString();
            if (name == null || name.equals("")) {
                Toast.makeText(mContext, mContext.getString(R.string.qsrgjmc), Toast.LENGTH_SHORT).show();
            } else {
                // The result follows putLineName's codes: 1 means written, 0 means failed or empty
                // list, and -1 means a folder with that name already exists.
                int result = putLineName(name, type);
                //先判断是否是已经存在的轨迹
                if (result == 1) {
                    dialog.dismiss();
                    Toast.makeText(mContext, mContext.getString(R.string.daochuchenggong), Toast.LENGTH_SHORT).show();
                } else if (result == 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.daochushibai), Toast.LENGTH_SHORT).show();
                } else if (result == -1) {
                    Toast.makeText(mContext, mContext.getString(R.string.dqwjyczqxgmczcbc), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * 由显示数据得到RYGIDs,做单纯的shp导出
     */
    public boolean putout2shp(String layerName) {
        // Returns false without writing anything when traillist is empty; otherwise it returns
        // true once the native call and the copy have run, because neither of their outcomes is
        // checked.
        boolean isok = false;
        if (traillist.size() > 0) {
            long[] rygids = chooseNames();
            IVectorLayer guijilayer = RtsApp.getIMapFragmenty().getguijilayer();
            RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
            // Derives a sidecar .xml path next to the shapefile; for example, "/d/r1/r1.shp" gives
            // base "/d/r1/" and name "r1.xml". putLineName always passes a path that contains "/"
            // and ends in ".shp", so both indexOf lookups find a match.
            String fujiaBasepath = layerName.substring(0, layerName.lastIndexOf("/")) + "/";
            String fujiaName = layerName.substring(layerName.lastIndexOf("/") + 1, layerName.lastIndexOf(".")) + ".xml";
            String fujiaPath = fujiaBasepath + fujiaName;
            // Passes the trail layer's path, the target file and the chosen ids to the native
            // converter.
            HelloNeon.TransRYGToShp(guijilayer.GetLayerPath(), layerName, rygids, null, 0);
            // Copies the file at PathFile.getRmpPath() to the sidecar path computed above.
            Utils.CopyFile(PathFile.getRmpPath(), fujiaPath);
            isok = true;
        }
        return isok;
    }
    // 导出选中的轨迹为gpx
    public boolean putout2gpx(String layerName) {
        // Uses the same gate as the shapefile writer: an empty traillist returns false and writes
        // nothing.
        boolean isok = false;
        if (traillist.size() > 0) {
            long[] rygids = chooseNames();
            IVectorLayer guijilayer = RtsApp.getIMapFragmenty().getguijilayer();
            HelloNeon.TransRYGToGpx(guijilayer.GetLayerPath(), layerName, rygids, null, 0);

            isok = true;
        }
        return isok;
    }
    // 取出用户选择的轨迹文件名
    private long[] chooseNames() {
        // The array is as long as the whole list and keeps list positions, so unselected rows stay
        // 0; for example, three rows with only the middle one selected, rygid 57, give {0, 57, 0}.
        long[] rygids = new long[traillist.size()];
        for (int i = 0; i < traillist.size(); i++) {

            // Boolean.valueOf returns true only for "true" in any letter case; a missing key or
            // any other text counts as not selected.
            boolean isout = Boolean.valueOf(traillist.get(i).get("isselect"));
            if (isout == true) {
                rygids[i] = Long.parseLong(traillist.get(i).get("rygid"));
            }
        }
        return rygids;
    }
    public boolean putout2kml(String layerName) throws IOException {
        // With an empty list nothing is written and false is returned, even though putLineName has
        // already created the folder.
        if (traillist.size() > 0) {
            JNICoorSystems coor = RtsApp.getIMapFragmenty().getIMap().GetMapCoor();
            Element root = DocumentHelper.createElement("kml");
            Document document = DocumentHelper.createDocument(root); //创建Document
            root.addAttribute("xmlns", "http://www.opengis.net/kml/2.2") //设置命名空间和名称
                    .addAttribute("xmlns:gx", "http://www.google.com/kml/ext/2.2")
                    .addAttribute("xmlns:kml", "http://www.opengis.net/kml/2.2")
                    .addAttribute("xmlns:atom", "http://www.w3.org/2005/Atom");
            Element documentElement = root.addElement("Document");//添加Document元素
            // 设置名字
            String name = layerName.substring(layerName.lastIndexOf("/") + 1, layerName.length());//获取文件名
            documentElement.addElement("name").addText(name);//添加Document下的name元素
            // 设置点样式
            Element styleElement = documentElement.addElement("Style"); //添加Style元素
            styleElement.addAttribute("id", "IconStyle00"); // 添加Style属性
            Element iconStyleElement = styleElement.addElement("IconStyle");
            iconStyleElement.addElement("scale").addText("1.3");//添加scale子元素
            Element iconElement = iconStyleElement.addElement("Icon");
            iconElement.addElement("href").addText("http://maps.google.com/mapfiles/kml/pushpin/blue-pushpin.png");

            // 线样式
            Element labelStyleElement = styleElement.addElement("LineStyle");
            // KML colours are written as aabbggrr hex, so "ffff0000" is an opaque blue line.
            labelStyleElement.addElement("color").addText("ffff0000");//添加color子元素
            labelStyleElement.addElement("width").addText("2");

            Element folderElement, placeMarkElement;
            // Adds one Placemark holding a LineString for each selected row; unselected rows add
            // nothing.
            for (int m = 0; m < traillist.size(); m++) {
                Map<String, String> itemITrailObj = traillist.get(m);
                boolean isout = Boolean.valueOf(itemITrailObj.get("isselect"));
                if (isout == true) {
                    folderElement = documentElement.addElement("Placemark");//添加Placemark元素
                    folderElement.addElement("name").addText(itemITrailObj.get("轨迹名称"));//添加name子元素
                    folderElement.addElement("styleUrl").addText("#IconStyle00");
                    // 这里添加轨迹是关键部分
                    placeMarkElement = folderElement.addElement("LineString");
                    placeMarkElement.addAttribute("tessellate", "1");// 设置属性

                    long rygid = Long.valueOf(itemITrailObj.get("rygid"));
                    // Loads the feature's points from the trail layer by its rygid.
                    GEOPOINT[] planGeopoints = GeoConversion.GetXbGeoInfo(RtsApp.getIMapFragmenty().getguijilayer().GetLayerPath(), rygid).pPoints;
                    StringBuffer tailsBuffer = new StringBuffer();
                    GEOPOINT geopoint;
                    for (int i = 0; i < planGeopoints.length; i++) {
                        // switchXY is called on each point before Xy2Geo converts it with the
                        // map's coordinate system taken above.
                        planGeopoints[i].switchXY();
                        geopoint = GeoConversion.Xy2Geo(planGeopoints[i], coor);
                        // Each tuple is written as X,Y,0 followed by a space, the
                        // whitespace-separated form the KML coordinates element uses, with
                        // altitude always 0.
                        tailsBuffer.append(geopoint.getX() + "," + geopoint.getY() + "," + "0" + " ");
                    }
                    placeMarkElement.addElement("coordinates").addText(tailsBuffer.toString());
                }
            }
            // Indents with four spaces, puts each element on a new line and declares UTF-8.
            OutputFormat format = new OutputFormat("    ", true);
            format.setEncoding("utf-8");
            // FileOutputStream creates or overwrites layerName; an IOException thrown here
            // propagates to putLineName, which turns it into result 0.
            XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(layerName), format);
            xmlWriter.write(document);
            xmlWriter.close();
            return true;
        }
        return false;
    }

    /**
     * For each format the target is HaveTrail's directory + name + "/" + name + extension; for
     * example, name "r1" with type 1 gives getGpxPath() + "r1/r1.gpx". An existing folder stops
     * the export with -1, so each name can be used only once per format.
     */
    public int putLineName(String name, int type) {
        int result = 1; //1标识是成功的 0标识失败的，-1标识是已经存在的目录名称
        if (type == 0) { // shp
            String path = HaveTrail.getShpPath() + name + "/";
            File newTrailFile = new File(path);
            if (newTrailFile.exists()) {
                result = -1;
            } else {
                // Creates the folder before the writer runs so the output file has a parent
                // directory.
                newTrailFile.mkdirs();
                path = path + name + ".shp";
                if (!putout2shp(path)) result = 0;
            }
        } else if (type == 1) { // gpx
            String path = HaveTrail.getGpxPath() + name + "/";
            File newTrailFile = new File(path);
            if (newTrailFile.exists()) {
                result = -1;
            } else {
                newTrailFile.mkdirs();
                path = path + name + ".gpx";
                if (!putout2gpx(path)) result = 0;
            }
        } else if (type == 2) { // kml
            String path = HaveTrail.getKmlPath() + name + "/";
            File newTrailFile = new File(path);
            if (newTrailFile.exists()) {
                result = -1;
            } else {
                newTrailFile.mkdirs();
                path = path + name + ".kml";
                try {
                    if (!putout2kml(path)) result = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = 0;
                }
            }
        } else {
            // Any type code other than 0, 1 or 2 counts as a failure.
            result = 0;
        }

        return result;
    }

    // 打开这个对象窗口
    public void show(String m, List<Map<String, String>> tlist) {
        // Stores the list that every putout method reads, so this must run before the save button
        // is pressed.
        this.traillist = tlist;
        // Setting the text triggers the TextWatcher, which refreshes the preview path for the
        // current type.
        lineName.setText(m);
        dialog.show();
    }
}
