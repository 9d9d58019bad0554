package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.MapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.MagnifierView;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.VisiableLayerAdapter;
import com.solsadex.swlc.adapter.VisiableOfflineAdapter;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.engine.OfflineMap;
import com.solsadex.swlc.maptools.DanPointTools;
import com.solsadex.swlc.maptools.DrawZybNewShapeL;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.SwipeshowL;
import com.solsadex.swlc.maptools.TrailNowCmd;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.NowTrail;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.XmlSetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public class MapFragment extends BaseFragment implements IMapFragment{

    private DanPointTools danpointtool;

    /*是否打开左边的工具*/
    private boolean isOpenLeftTools;
    private ImageButton ib_getNode;
    private ImageButton ib_singlegetNode;

    private List<String> switchList;
    private SwipeshowL swipeshowL;
    private IGeometryEditor geoEditor;


    /*选择性图层*/

    private int default_width;
    private int default_height;
    private PopupWindow setvisiableLayerPw;
    private LinearLayout ib_juanlian_tuceng;
    private LocationCmd locationCmd;


    private FastClickUtils fastClickUtils;
    public boolean drawPointingByGuiji = false;

    private View Gps_huidian_setting;
    private ImageButton ib_lxgj;
    private NowTrail trailDrawPoint;


    private boolean currentGetNodeisSingel;
    private ImageButton ib_danxuan;
    private ImageButton ib_duoxuan;


    private String guijiStr;
    private RelativeLayout rl_left;


    private Context context;
    private Activity activity;

    protected boolean issdhs;
    public IMap m_map;
    public IMapView m_mainMapV;
    private DrawZybNewShapeL drawZybNewShapeL;
    public MapView mapView;

    private MagnifierView magnifierView;
    private IVectorLayer gjlayer;
    public TrailNowCmd trailNowCmd;
    public MaptoolsEngine maptoolEngine;
    private String[] currRate;
    private String fgsxpzwj;


    private void initgjhdView(){
        Gps_huidian_setting = RtsApp.getIMainActivity().getFigaiView();
        final NiceSpinner spin_sampleType = (NiceSpinner) Gps_huidian_setting.findViewById(R.id.spin_sampleType);
        final String[] sampleTypeStr = new String[]{"按时间间隔采样", "按距离长度采样"};
        SpinnerWindow.show(activity, spin_sampleType, sampleTypeStr);
        final NiceSpinner spin_sampleRate = (NiceSpinner) Gps_huidian_setting.findViewById(R.id.spin_sampleRate);
        final String[][] rate = new String[][]{
                {"1秒", "2秒", "3秒", "4秒", "5秒", "10秒", "20秒", "30秒", "40秒", "50秒", "60秒", "2分钟", "3分钟", "4分钟", "5分钟"},
                {"1米", "3米", "5米", "10米", "20米", "30米", "40米", "50米", "60米", "70米", "100米"}
        };
        // The rate list follows the chosen sample type by index: position 0 is time, 1 is
        // distance, so sampleTypeStr and rate must keep the same order and length.
        currRate = rate[0];
        CheckBox ck_gps_zhuizong = (CheckBox) Gps_huidian_setting.findViewById(R.id.ck_gps_zhuizong);
        TextView tv_jieshu = (TextView) Gps_huidian_setting.findViewById(R.id.tv_jieshu);

        String sampleType = SharedPrefUtils.getSysSetting(activity, "sys_guijiHdcaijWay");
        spin_sampleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Swapping currRate also changes which string the rate listener below saves, so
                // the saved count always comes from the list currently shown.
                currRate = rate[position];
                SpinnerWindow.show(activity, spin_sampleRate, currRate);

                SharedPrefUtils.setSysSetting(activity, "sys_guijiHdcaijWay", sampleTypeStr[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The saved type is matched by its display text; if the labels change, older saved values
        // match nothing and no index is selected. sampleType must not be null or equals throws.
        for (int i = 0; i < sampleTypeStr.length; i++) {
            String itemRate = sampleTypeStr[i];
            if (sampleType.equals(itemRate)) {
                spin_sampleType.setSelectedIndex(i);
                break;
            }
        }


        final  String  guijHdcountsStr = SharedPrefUtils.getSysSetting(activity, "sys_guijHdcounts");
        String guijizhuijiong = SharedPrefUtils.getSysSetting(activity, "sys_guijizhuizong");
        // The follow flag is stored as the text "true"/"false" (see the checkbox listener); any
        // other saved value unchecks the box.
        if(guijizhuijiong.equals("true")){
            ck_gps_zhuizong.setChecked(true);
        }else{
            ck_gps_zhuizong.setChecked(false);
        }

        spin_sampleRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPrefUtils.setSysSetting(activity, "sys_guijHdcounts",  currRate[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // This runs before the type spinner fires its listener, so currRate is still the time list
        // (rate[0]); a saved distance value such as "10米" finds no match here and the rate spinner
        // keeps its default.
        for (int i=0;i<currRate.length;i++){
            String serd = currRate[i];
            if(serd.equals(guijHdcountsStr)){
                spin_sampleRate.setSelectedIndex(i);
                break;
            }
        }
        ck_gps_zhuizong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefUtils.setSysSetting(activity, "sys_guijizhuizong", isChecked+"");
            }
        });
        // Ending the trail stops point capture, gives touch back to the point layer, turns off map
        // following and hides the settings panel.
        tv_jieshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailDrawPoint.stopAddPoint();
                drawPointingByGuiji = false;
                //打开地图的点图层触摸。
                drawZybNewShapeL.setCanTouch(true);
                ib_lxgj.setBackgroundResource(R.drawable.gjhd2);
                locationCmd.setZhuizhong(false);
                Gps_huidian_setting.setVisibility(View.GONE);
                Gps_huidian_setting.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Each call flips the left tool panel between shown and hidden.
     */
    public void clickForLogo(){
        isOpenLeftTools = !isOpenLeftTools;
        if(isOpenLeftTools){
            rl_left.setVisibility(View.VISIBLE);
        }else{
            rl_left.setVisibility(View.GONE);
        }
    }
    @Override
    public void importMapView(boolean inOrRemove) {
        // With no map view yet, the magnifier is neither linked nor unlinked.
        if (m_mainMapV != null) {
            if (inOrRemove) {
                magnifierView.importMapView(m_mainMapV);
            } else {
                magnifierView.removeMapViewConnect();
            }
        }
    }
    /**
     * switchList is cleared only when not null, but add is then called regardless, so it must
     * already be set before this runs.
     */
    public void openDandtool(ContentValues values) {
        danpointtool.setContentValues(values);
        if (switchList != null)
            switchList.clear();
        switchList.add("默认漫游工具");
        switchList.add(Contents.tn_danpoint);
        setUsing(switchList);
    }

    public void showSetEnableLayerPopuWindow() {
        if (m_map != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.bs_pw_all_can_visilayer, null, true);
            ListView lv_all_visiVLayer = (ListView) layout.findViewById(R.id.lv_all_visiVLayer);
            ListView lv_all_visiRLayer = (ListView)layout.findViewById(R.id.lv_all_visiRLayer);
            ListView lv_all_wangluo = (ListView)layout.findViewById(R.id.lv_all_wangluo);
            ILayerInterface[] layerVectorLayers = m_map.getVectorLayers();
            ILayerInterface[] layerRasterLayers = m_map.getRasterLayers();

            List<ILayerInterface> layerVectorvisiable = new ArrayList<ILayerInterface>();
            List<ILayerInterface> layerRastervisiable = new ArrayList<ILayerInterface>();

            // Trail layers, whose names start with guijiStr, are kept out of the swipe list even
            // when visible.
            for (int i = 0; i < layerVectorLayers.length; i++) {
                if (layerVectorLayers[i].IsVisable()) {
                    if(!layerVectorLayers[i].GetLayerName().startsWith(guijiStr)){
                        layerVectorvisiable.add(layerVectorLayers[i]);
                    }
                }
            }
            for (int i = 0; i < layerRasterLayers.length; i++) {
                if (layerRasterLayers[i].IsVisable()) {
                    layerRastervisiable.add(layerRasterLayers[i]);
                }
            }
            VisiableLayerAdapter adapter = new VisiableLayerAdapter(context, layerVectorvisiable, mapView, swipeshowL);
            adapter.setOnquedingListeren(new VisiableLayerAdapter.OnquedingListener() {
                @Override
                public void setqueding() {
                    setvisiableLayerPw.dismiss();
                    if (switchList != null)
                        switchList.clear();
                    switchList.add("卷帘工具");
                    setUsing(switchList);
                }
            });
            lv_all_visiVLayer.setAdapter(adapter);

            VisiableLayerAdapter adapter2 = new VisiableLayerAdapter(context,layerRastervisiable,mapView,swipeshowL);
            adapter2.setOnquedingListeren(new VisiableLayerAdapter.OnquedingListener() {
                @Override
                public void setqueding() {
                    setvisiableLayerPw.dismiss();
                    if (switchList != null)
                        switchList.clear();
                    switchList.add("卷帘工具");
                    setUsing(switchList);
                }
            });
            lv_all_visiRLayer.setAdapter(adapter2);

            fastClickUtils = new FastClickUtils();
            // Offline maps are keyed by save path; tpk maps and database link entries ("offLineId"
            // + id) are merged into the same map, so a later entry with the same key replaces the
            // earlier one.
            Map<String, OfflineMap> all_map = LayerWangluoFragment.initDownMap(activity);
            Map<String, OfflineMap> canloadMapList =  LayerWangluoFragment.getCanLoadMaptypeList(all_map);
            //tpk方式的离线地图加载
            List<OfflineMap> tpkList = LayerWangluoFragment.getTpktypeList();
            if(tpkList!=null&&tpkList.size()>0){
                for(OfflineMap offlineMap:tpkList){
                    canloadMapList.put(offlineMap.getSavePath(), offlineMap);
                }
            }

            IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(PathFile.getXitongwjPath() + "arcgispz.db", "lianjie");
            dbHelper.setTableName("lianjie");
            String   where = " where show = 1";
            String   ordersql = " order by type ";

            // Only link rows with show = 1 are offered, ordered by type.
            List<ContentValues> datas = dbHelper.getQuery(null, where,ordersql );
            if(datas!=null&&datas.size()>0){
                for(ContentValues contentValues :datas){
                    //组合OfflineMap
                    String   type = contentValues.getAsString("type");
                    String id = contentValues.getAsString("id");
                    String showname =contentValues.getAsString("mapName");
                    OfflineMap offlineMap = new OfflineMap(showname,type,id);
                    offlineMap.setSavePath("offLineId" + id);
                    //将其装备到集合中
                    canloadMapList.put(offlineMap.getSavePath(), offlineMap);
                }
            }
            //只留下正在加载的数据
            String resultShow = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
            List<String> showOffLine = new ArrayList<String>();
            // The loaded-map string is a comma list; one without a comma is taken as a single key,
            // and an empty string gives one empty key that matches nothing.
            if(resultShow.contains(",")){
                String[]  str = resultShow.split(",");
                for(String string:str){
                    showOffLine.add(string);
                }
            }else{
                showOffLine.add(resultShow);
            }
            List<OfflineMap>  offlineMapList = new ArrayList<>();
            // Only maps currently being loaded are listed; each is flagged as loading before it
            // goes to the adapter.
            for(String string:showOffLine){
                if(canloadMapList.containsKey(string)){
                    OfflineMap  OfMap = canloadMapList.get(string);
                    OfMap.setLoading(true);
                    offlineMapList.add(OfMap);
                }
            }

            VisiableOfflineAdapter  offLineAdapter = new VisiableOfflineAdapter(context,offlineMapList,mapView,swipeshowL);
            offLineAdapter.setOnquedingListeren(new VisiableOfflineAdapter.OnquedingListener() {
                @Override
                public void setqueding() {
                    setvisiableLayerPw.dismiss();
                    if(switchList!=null){
                        switchList.clear();
                    }
                    switchList.add("卷帘工具");
                    setUsing(switchList);
                }
            });
            lv_all_wangluo.setAdapter(offLineAdapter);
            //找到添加图层的按钮的位置
            double popwheight = default_height * 0.85;
            setvisiableLayerPw = new PopupWindow(layout, (int)(default_width*0.6), (int)popwheight);
            setvisiableLayerPw.setBackgroundDrawable(new ColorDrawable(0x000000));
            setvisiableLayerPw.setFocusable(true);
            setvisiableLayerPw.setOutsideTouchable(true);
            int location[] = new int[2];
            ib_juanlian_tuceng.getLocationOnScreen(location);//获得javaView的坐标
            int location_x = location[0];
            int location_y = location[1];
            // Centres the popup vertically on the swipe-layer button: with the button at y = 400
            // and 80 px high and a popup 850 px high, showy = 400 + 40 - 425 = 15.
            int showy = location_y + ib_juanlian_tuceng.getHeight() / 2 - (int) popwheight / 2;
            // The x offset is the button width less 8 px, so the popup slightly overlaps the
            // button's right edge.
            setvisiableLayerPw.showAtLocation(ib_juanlian_tuceng, Gravity.LEFT | Gravity.TOP, ib_juanlian_tuceng.getWidth() - 8, showy);
        }
    }
    public boolean stoplxgj() {
        issdhs = false;
        boolean islxgj = false;
        // Point-layer touch is turned off here whether or not trail drawing was active; the result
        // only reports whether it was.
        drawZybNewShapeL.setCanTouch(false);
        if (drawPointingByGuiji) {
            islxgj = true;
        }
        return islxgj;
    }

    @Override
    public  IVectorLayer getguijilayer(){
        return  gjlayer ;
    }
    public  void fristZoom(Location now){
        dRECT dataFullRect = m_map.getDataFullRect();
        // Zooming only happens when the map has no data extent; otherwise the current view is left
        // alone. The GPS fix is converted from WGS84 longitude/latitude into the map's coordinate
        // system before moving.
        if(dataFullRect == null){
            GEOPOINT currentPlane = GeoConversion.GeoWGS842Xy(new GEOPOINT(now.getLongitude(), now.getLatitude()), m_map.GetMapCoor());
            m_mainMapV.SetMapRadio(20000);
            m_mainMapV.MoveTo(currentPlane);
        }
    }
    private void setXzBackground(boolean isDuoXuan) {
        if (isDuoXuan) {
            ib_danxuan.setBackgroundResource(R.drawable.iv_danx_enable_true);
            ib_duoxuan.setBackgroundResource(R.drawable.iv_duox_using_true);
        } else {
            ib_danxuan.setBackgroundResource(R.drawable.iv_danx_using_true);
            ib_duoxuan.setBackgroundResource(R.drawable.iv_duox_enable_true);
        }
    }
    @Override
    public void setGuijiPaint(Paint nowPaint) {
        trailNowCmd.setpaint(nowPaint);
    }
    /**
     * Writing each layer's own selection back to it keeps every existing selection; layers with no
     * selected ids are skipped.
     */
    public  void  resertLayerSelect(){
        IVectorLayer[] allLayers = m_map.getVectorLayers();
        if(allLayers!=null&&allLayers.length>0){
            for(IVectorLayer  iVectorLayer :allLayers){
                 long[]  xbids = iVectorLayer.getSelectXbIds();
                if(xbids!=null&&xbids.length>0){
                    iVectorLayer.setSelectXbIds(xbids);
                }
            }
        }
    }
    private void setFengeSuxing(IVectorLayer layer){
        // shape type 1: polygon layers only
        if(layer.getShapType()==1){
            String layerName = layer.GetLayerName();
            // The extension after the last dot is dropped; a name with no dot makes lastIndexOf
            // return -1 and substring throw.
            layerName = layerName.substring(0, layerName.lastIndexOf("."));
            //判断分割属性文件夹的地图图层属性文件
            String basePath = PathFile.getBasePath() + fgsxpzwj + "/";
            File baseFile = new File(basePath);
            if(!baseFile.exists()){
                baseFile.mkdirs();
            }
            String xmlpath = basePath +  layerName + ".xml";
            // A survey-type layer always has its settings file overwritten from the bundled
            // template and gets a fixed outline colour before the file is read.
            if(layerName.equals(RtsApp.DC_TYPE+"调查")){//是调查类型
                Utils.forceCopyFileFromAssets(basePath,"sldbdc.xml",layerName+".xml");
                layer.setOutLineColor( Color.parseColor("#0523FF"));
                m_map.UpdateVecLyrIdt(new IVectorLayer[]{layer});
            }
            File layerXmlFile = new File(xmlpath);
            if(layerXmlFile.exists()){
                try {
                    List<Map<String, String>> fengeZdlist = XmlSetUtils.getpzListByXML(xmlpath);
                    List<String> selfiledStr = new ArrayList<>();
                    for(int j=0;j<fengeZdlist.size();j++){
                        Map<String, String> map = fengeZdlist.get(j);
                        String isSelect = map.get("isselect");
                        // Only fields marked isselect = "true" are passed as inherited attributes;
                        // an entry with no isselect key throws here.
                        if(isSelect.equals("true")){
                            selfiledStr.add(map.get("dbName"));
                        }
                    }
                    String[] selectFiledStr = selfiledStr.toArray(new String[selfiledStr.size()]);
                    // An empty array is passed when no field is selected.
                    HelloNeon.SetInheritedAttributes(layer.GetLayerPath(), selectFiledStr);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void clickSinglegetNode() {
        // If the command manager returns null, no tool is toggled and the mode flag is left
        // unchanged, but the button background is still updated below.
        List<String> trueList = m_mainMapV.getCommandManage().getUsingNames(true);
        if (trueList != null) {
            currentGetNodeisSingel = true;
            // When the snap tool is already active, one click toggles it off if it is in single
            // mode; a double click off-and-on re-arms it in the other mode, so the tool ends up
            // active before the mode flag is set.
            if (trueList.contains("捕捉节点")) {
                if (geoEditor.getSnapEnvironment().getSingleGetNodeMode()) {
                    maptoolEngine.clickForView("捕捉节点");
                } else {
                    maptoolEngine.clickForView("捕捉节点");
                    maptoolEngine.clickForView("捕捉节点");
                }
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(true);
            } else {
                maptoolEngine.clickForView("捕捉节点");
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(true);
            }
        }
        ib_getNode.setBackgroundResource(R.drawable.tp_jdpz_enable_true);
    }
    private void clickLainxugetNode() {
        // On a null list nothing changes except the single-node button background.
        List<String> trueList = m_mainMapV.getCommandManage().getUsingNames(true);
        if (trueList != null) {
            currentGetNodeisSingel = false;
            // Mirror of the single-node logic: a continuous-mode tool that is already active is
            // toggled once, a single-mode one is toggled twice, leaving the snap tool active
            // either way.
            if (trueList.contains("捕捉节点")) {
                if (!geoEditor.getSnapEnvironment().getSingleGetNodeMode()) {
                    maptoolEngine.clickForView("捕捉节点");
                } else {
                    maptoolEngine.clickForView("捕捉节点");
                    maptoolEngine.clickForView("捕捉节点");
                }
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(false);
            } else {
                maptoolEngine.clickForView("捕捉节点");
                geoEditor.getSnapEnvironment().setSingleGetNodeMode(false);
            }
        }
        ib_singlegetNode.setBackgroundResource(R.drawable.tp_singel_jdpz_enable_true);

    }
}
