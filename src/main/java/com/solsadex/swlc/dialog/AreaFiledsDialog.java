/*
 * Shows a checklist of a vector layer's display fields, lets the user choose which are selected,
 * and saves the choice both to a per-layer XML file and through HelloNeon.SetInheritedAttributes.
 * dialogShow builds the dialog and calls initData, which reads the XML into three name lists:
 * fixed, disabled and previously selected. It then builds one map per eligible field, whose string
 * flags "isselect", "isBx" and "isenable" drive the adapter. Item clicks and the select-all toggle
 * change those flags in dataList and refresh the list. save writes dataList back to the XML and
 * passes on the dbName of every selected row. dialogShow must run before any click or save, since
 * it creates the lists, the adapter and xmlpath.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.ShowFieldInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.AreaFieldsAdapter;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlSetUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public class AreaFiledsDialog implements View.OnClickListener {
  private Dialog                  dialog;
  BaseDialog                      baseDialog;
  List<Map<String, String>>       dataList;
  IVectorLayer                    iVectorLayer;
  String                          xmlpath = "";
  List<String>                    fix_list;
  List<String>                    forwardList;
  int                             height;
  int                             width;
  List<String>                    UnenableZbList;
  /**
   * Static, so the select-all state is shared by every instance and carries over to the next time
   * a dialog is opened.
   */
  private static boolean          selectAll = true;      // 标注是否全选的boolean变量，默认true
  private TextView                tv_dialog_title;
  private Button                  bt_dialog_back;
  private Button                  bt_dialog_save;
  private RelativeLayout          rl_select;
  private ImageView               iv_select;
  private ListView                lv_checkbox;
  AreaFieldsAdapter               adapter;
  private Context                 myContext;
  private String                  fgdzsxzdxz;
  private String gzdmrbxxz;
  private String                  gzdmrbxz;
  private  String                 fgsxpzwj;
  public AreaFiledsDialog(Context context) {
    myContext = context;
    baseDialog = new BaseDialog(myContext);
    fgdzsxzdxz = myContext.getString(R.string.fgdzsxzdxz);
    gzdmrbxxz = myContext.getString(R.string.gzdmrbxxz);
    gzdmrbxz = myContext.getString(R.string.gzdmrbxz);
    fgsxpzwj = myContext.getString(R.string.fgsxpzwj);
  }

  /**
   * dialog打开方法
   * 
   * @param layer
   */
  public void dialogShow(IVectorLayer layer) {
    this.iVectorLayer = layer;
    DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
    width = (int) (dm.widthPixels * 0.9);
    height = (int) (dm.heightPixels * 0.78);
    dialog = baseDialog.getDialog(R.layout.dialog_layer_area_shuxing, width, height);
    tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
    bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
    bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
    tv_dialog_title.setText(fgdzsxzdxz);
    bt_dialog_save.setBackgroundResource(R.drawable.selector_bg_corner);
    lv_checkbox = (ListView) dialog.findViewById(R.id.lv_checkbox);
    rl_select = (RelativeLayout) dialog.findViewById(R.id.rl_select);
    iv_select = (ImageView) dialog.findViewById(R.id.iv_select);
    bt_dialog_back.setOnClickListener(this);
    bt_dialog_save.setOnClickListener(this);
    rl_select.setOnClickListener(this);
    dataList = new ArrayList<Map<String, String>>();
    fix_list = new ArrayList<String>();
    forwardList = new ArrayList<String>();
    UnenableZbList = new ArrayList<String>();
    initData();
    // Rows are built only when the layer reports a display property; otherwise the list stays
    // empty and save stores an empty selection.
    if (this.iVectorLayer.getDisplayProperty() != null) {
      // When the XML named no selected fields, every row starts selected. Otherwise rows start
      // unselected unless their showName is in forwardList. For example, with forwardList ["A"],
      // field A starts true and field B starts false.
      boolean isfirst = true;
      if (forwardList != null && forwardList.size() > 0) {
        isfirst = false;
      }
      for (int i = 0; i < this.iVectorLayer.getAllDisplayProperty().length; i++) {
        ShowFieldInfo showFieldInfo = this.iVectorLayer.getAllDisplayProperty()[i];
        String dataName = showFieldInfo.getStrFieldName();
        String showNames = showFieldInfo.getStrFieldMS();
        int type = showFieldInfo.getNrtsFieldType();
        int inputType = showFieldInfo.getNrtsInputType();
        // Fields of type 9, and fields with input types 21–24 or 27, are left out entirely, so
        // they can never be chosen or saved.
        if (type == 9)
          continue;
        if ((inputType == 21) || (inputType == 22) || (inputType == 23) || (inputType == 24)
            || (inputType == 27))
          continue;
        // Flags are kept as the strings "true" and "false", and the rest of the class compares
        // them with equals.
        Map<String, String> map = new HashMap<String, String>();
        map.put("dbName", dataName);
        map.put("showName", showNames);
        map.put("isselect", isfirst + "");
        map.put("isBx", "false");
        map.put("isenable", "true");
        // Matching is by display name, so a saved entry applies only while the field keeps the
        // same showName. isBx is set only for a field that is both selected and fixed.
        if (forwardList.contains(showNames)) {
          map.put("isselect", "true");
          if (fix_list.contains(showNames))
            map.put("isBx", "true");
        }
        if (UnenableZbList.contains(showNames)) {
          map.put("isenable", "false");
        }
        dataList.add(map);
      }
    }
    adapter = new AreaFieldsAdapter(myContext, dataList);
    lv_checkbox.setAdapter(adapter);
    lv_checkbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Fixed and disabled rows refuse clicks with a toast and keep their current state. Every
        // other row has its isselect flag flipped.
        Map<String, String> map = dataList.get(position);
        if (fix_list.contains(map.get("showName"))) {
          Toast.makeText(myContext, gzdmrbxxz, Toast.LENGTH_SHORT).show();
          return;
        } else if (UnenableZbList.contains(map.get("showName"))) {
          Toast.makeText(myContext, gzdmrbxz, Toast.LENGTH_SHORT).show();
          return;
        }
        String select = map.get("isselect");
        if (select.equals("false")) {
          map.put("isselect", "true");
        } else if (select.equals("true")) {
          map.put("isselect", "false");
        }
        adapter.notifyDataSetChanged();
      }
    });
    // Only the selected icon is set here; when selectAll is false, the layout's own icon stays.
    if (selectAll) {
      iv_select.setBackgroundResource(R.drawable.bg_select_true);
    }
  }

  /**
   * Each saved entry must carry isBx, isenable and isselect, because equals is called on all three
   * values.
   */
  void initData() {
    String layerName = iVectorLayer.GetLayerName();
    // Takes the layer name up to its last dot, e.g. "roads.shp" gives "roads". A name with no dot
    // is used whole.
    int dotIndex = layerName.lastIndexOf(".");
    if (dotIndex >= 0) {
      layerName = layerName.substring(0, dotIndex);
    }
    // If the file is missing it is created empty, so the XML reader always has a file to open. A
    // creation failure is only printed.
    this.xmlpath = PathFile.getBasePath() + fgsxpzwj+"/" + layerName + ".xml";
    final File xmlFile = new File(xmlpath);
    if (!xmlFile.exists()) {
      try {
        xmlFile.getParentFile().mkdirs();
        xmlFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    try {
      List<Map<String, String>> getpzListByXML = XmlSetUtils.getpzListByXML(xmlpath);
      for (int i = 0; i < getpzListByXML.size(); i++) {
        Map<String, String> map = getpzListByXML.get(i);
        String bxZd = map.get("isBx");
        String enable = map.get("isenable");
        String select = map.get("isselect");
        // A field counts as fixed only if it is also enabled. A disabled field is never fixed,
        // even when its isBx is true.
        if (bxZd.equals("true") && enable.equals("true")) {
          fix_list.add(map.get("showName"));
        }
        if (enable.equals("false")) {
          UnenableZbList.add(map.get("showName"));
        }
        if (select.equals("true")) {
          forwardList.add(map.get("showName"));
        }
      }
    } catch (DocumentException e) {
      e.printStackTrace();
    }
  }

  /**
   * If the XML write fails, the error is only printed and the inherited attributes are still set.
   * Selected fields are passed by dbName, not by showName.
   */
  public void save() {
    try {
      XmlSetUtils.createPzXmlByMap(xmlpath, dataList);
    } catch (IOException e) {
      e.printStackTrace();
    }
    List<String> selfiledStr = new ArrayList<String>();
    for (int i = 0; i < dataList.size(); i++) {
      Map<String, String> map = dataList.get(i);
      if (map.get("isselect").equals("true")) {
        selfiledStr.add(map.get("dbName"));
      }
    }
    String[] selectFiledStr = selfiledStr.toArray(new String[selfiledStr.size()]);
    HelloNeon.SetInheritedAttributes(iVectorLayer.GetLayerPath(), selectFiledStr);
  }

  /**
   * 全选按钮方法
   * 
   * @param flag
   */
  public void setAllisSelected(boolean flag) {
    // Only rows that are enabled and not fixed change. Fixed rows keep their selection and
    // disabled rows keep whatever state they had. For example, clearing all leaves a fixed,
    // selected row still selected.
    for (int i = 0; i < dataList.size(); i++) {
      Map<String, String> map2 = dataList.get(i);
      if (map2.get("isenable").equals("true") && map2.get("isBx").equals("false"))
        if (flag == true) {
          if (map2.get("isselect").equals("false")) {
            map2.put("isselect", "true");
          }
        } else {
          if (map2.get("isselect").equals("true")) {
            map2.put("isselect", "false");
          }
        }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.bt_dialog_back) {
      dialog.dismiss();
    } else if (id == R.id.bt_dialog_save) {
      save();
      dialog.dismiss();
    } else if (id == R.id.rl_select) {
      // Flipping the static flag also sets the starting icon for the next dialog that is opened.
      selectAll = selectAll ? false : true;
      if (selectAll) {
        iv_select.setBackgroundResource(R.drawable.bg_select_true);
      } else {
        iv_select.setBackgroundResource(R.drawable.bg_select_false);
      }
      setAllisSelected(selectAll);
      adapter.notifyDataSetChanged();
    }
  }
}
