package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.utils.GeoDbUtil;
import com.example.neonstatic.webmap.ITileMapLoad;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.MaptoolsEngine;
import com.solsadex.swlc.maptools.DrawZybNewShapeL;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.List;

public class MapFragment extends BaseFragment implements IMapFragment{

	public MaptoolsEngine maptoolEngine;
	public Handler handler;
	private List<String> switchList;
	private ImageButton ib_fxgh,ib_huanchongCm,ib_szhd,ib_lxgj,ib_zbhd,ib_deleteTx;
	private boolean isswipe;
	private LinearLayout ib_navig,ll_blc,ll_change_mapradio;
	private RelativeLayout rl_right_tools, rl_right;
	// 二维地图显示
	public IMapView m_mainMapV;// 主地图
	private TextView tv_tuceng_level;// 缩放级别
	private Activity activity;
	private Context context;
	private DrawZybNewShapeL drawZybNewShapeL;
	private IVectorLayer fromSxztLayer;
	private IFieldValueSet fromSxztIFieldValueSet;
	private UpdateInfosDialog updateInfosPopupWindow;

	@Override
	public IFieldValueSet getFromSxztIFieldValueSet() {
		return fromSxztIFieldValueSet;
	}

	@Override
	public void setFromSxztIFieldValueSet(IFieldValueSet fromSxztIFieldValueSet) {
		this.fromSxztIFieldValueSet = fromSxztIFieldValueSet;
	}

	@Override
	public IVectorLayer getFromSxztLayer() {
		return fromSxztLayer;
	}

	@Override
	public void setFromSxztLayer(IVectorLayer fromSxztLayer) {
		this.fromSxztLayer = fromSxztLayer;
	}

	@Override
	public UpdateInfosDialog getUpdateInfosPopupWindow() {
		return updateInfosPopupWindow;
	}

	@Override
	public void setHuaMianColor() {
		// A stored value of 0 means no colour was chosen and falls back to yellow; any other value
		// is used as an ARGB colour directly.
		int drewsetType = SharedPrefUtils.getIntSysSetting(context, "设置勾绘实体颜色");
		int color = drewsetType;
		if (drewsetType == 0) {
			// 默认
			color = Color.YELLOW;
		}
		drawZybNewShapeL.setSketchLineColor(color);
		drawZybNewShapeL.setSketchNodeColor(color);
	}

	/**
	 * Does nothing when the map view or its load-and-draw controller is missing; otherwise the
	 * label update is delayed by 500 ms.
	 */
	private void getLevel() {
		final ITileMapLoad offiTileMapLoad;
		if (m_mainMapV != null) {
			ILoadDataAndDraw iLoadDateAndDraw = m_mainMapV.getLoadDataDrawCtrl();
			if (iLoadDateAndDraw != null) {
				offiTileMapLoad = iLoadDateAndDraw.getTileMapI();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Shows the last tile level only when the "xianshiType" setting is
						// "xianshi"; any other value shows 0.
						if (SharedPrefUtils.getSysSetting(activity,"xianshiType").equals("xianshi")) {
							int level = offiTileMapLoad.getLastTileMapLevel();
							tv_tuceng_level.setText(level + "");
						} else {
							tv_tuceng_level.setText("0");
						}
					}
				}, 500);
			}
		}
	}

	@Override
	public void onClick(View v) {
       
	}
	
	@Override
	public boolean getJuanlianState(){
		return isswipe;
	}
	
	@Override
	public void closeJuanLianTools(){
		// Only acts while swipe mode is on; clearing the list and switching the engine back to the
		// span tool ends that mode.
		if (isswipe) {
			if (switchList != null) {
				switchList.clear();// 释放资源
			}
			maptoolEngine.setSpanTools();
		}
	}

	@Override
	public FragmentManager getMapFragmentManager() {
		return getFragmentManager();
	}
	
	/**
	 * Type 0 hides every map tool except the delete button, type 1 shows them all; any other value
	 * leaves visibility unchanged.
	 */
	public void contralViewByType(int type){
		if(type ==0 ){
			rl_right_tools.setVisibility(View.GONE);
			rl_right.setVisibility(View.GONE);
			ll_blc.setVisibility(View.GONE);
			ll_change_mapradio.setVisibility(View.GONE);
			ib_lxgj.setVisibility(View.GONE);
			ib_szhd.setVisibility(View.GONE);
			ib_zbhd.setVisibility(View.GONE);
			ib_fxgh.setVisibility(View.GONE);
			ib_huanchongCm.setVisibility(View.GONE);
			ib_navig.setVisibility(View.GONE);
			ib_deleteTx.setVisibility(View.VISIBLE);
		}else if(type ==1){
			rl_right_tools.setVisibility(View.VISIBLE);
			rl_right.setVisibility(View.VISIBLE);
			ll_blc.setVisibility(View.VISIBLE);
			ll_change_mapradio.setVisibility(View.VISIBLE);
			ib_lxgj.setVisibility(View.VISIBLE);
			ib_szhd.setVisibility(View.VISIBLE);
			ib_zbhd.setVisibility(View.VISIBLE);
			ib_fxgh.setVisibility(View.VISIBLE);
			ib_huanchongCm.setVisibility(View.VISIBLE);
			ib_navig.setVisibility(View.VISIBLE);
			ib_deleteTx.setVisibility(View.VISIBLE);
		}
	}
	
	private void addZiduan(IVectorLayer updateLayer){
		String path = updateLayer.GetLayerPath();
		String name = updateLayer.GetLayerName();
		// Both name and path must contain a '.', or lastIndexOf returns -1 and substring throws;
		// the path minus its extension is the base for the sibling .db, .tab and .idt files.
		String qianmianName = name.substring(0,name.lastIndexOf("."));
		String filename = path.substring(0,path.lastIndexOf("."));
		String database = filename+".db";
		String sql1="CREATE TABLE if not exists 'deleteTable' " +
				"(Uid VARCHAR," +
				"rygid VARCHAR, " +
				"scstate VARCHAR, " +
				"TIME1 VARCHAR, " +
				"TIME2 VARCHAR " +
				")";
		RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "deleteTable").dbExe(sql1);
		// The schema change below runs only when DefTabRTS lacks a MIANJI column, so once the
		// column exists the layer's files are left untouched on later calls.
		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "DefTabRTS").checkColumnExists2("MIANJI");
		if(!haveConn){//不存在
			//复制idt
			String tabFilename = filename+".tab";
			String tabType = RtsApp.DC_TYPE;
			String yuanPathIdt = PathFile.getTabStoragePath()+tabType+"/"+qianmianName+".idt";
			String pathIdt = filename+".idt";
			if(new File(tabFilename).exists()){
				TabHeadInfo ofti = new TabHeadInfo();
				TabFieldInfo[] tabFieldInfoArr = HelloNeon.GetTabInfo(tabFilename, ofti);
				// One slot longer than the existing field list, so the new MIANJI field always
				// lands last and existing field positions are unchanged.
				TabFieldInfo[] infos = new TabFieldInfo[tabFieldInfoArr.length+1];
				TabFieldInfo addInfo1 = new TabFieldInfo();
				addInfo1.strFieldName = "MIANJI";
				addInfo1.FieldType = 1;
				addInfo1.ComInputType = 24;
				addInfo1.nFieldWidth = 100;
				addInfo1.nFieldDecimal = 0;
				addInfo1.strFieldMS = "MIANJI";
				addInfo1.strDefaultValue = "";
				addInfo1.strComDir = "MIANJI";
				addInfo1.strExplain = "";
				// The index-flag array must stay the same length as the field array, because
				// nTotalFieldNum and IndexFlag are written together with infos in one save.
				boolean[] indflag = new boolean[infos.length];
				// Assumes ofti.IndexFlag, filled by GetTabInfo, has at least as many entries as
				// the returned fields.
				for (int i = 0; i < tabFieldInfoArr.length; i++) {
					indflag[i] = ofti.IndexFlag[i];
					infos[i] = tabFieldInfoArr[i];
				}
				 //把刚添加的字段放在数组的最后一位
				infos[infos.length-1] = addInfo1;
				 //把索引的标识放到最后一位
				indflag[infos.length-1] = false;
				ofti.nTotalFieldNum = infos.length;
				ofti.IndexFlag = indflag;
				//保存
				HelloNeon.SaveTabInfo(tabFilename, ofti, infos);
				Utils.forceCopyFile(yuanPathIdt, pathIdt);

				
				// Drops the cached database entry for this layer and deletes its .xml so neither
				// holds the pre-change field layout.
				GeoDbUtil.getIGeoDbHelper().removeDbMap(path);
				String xml = path+".xml";
			  	File file = new File(xml);
			  	if(file.exists()){
			  		file.delete();
			  	}
				// 设置属性编辑属性
				ShowFieldInfo[] showFieldInfos=HelloNeon.GetAttriteWriteSet(updateLayer.GetLayerPath());
				updateLayer.setDisplayProperty(showFieldInfos);
				ShowFieldInfo[] showFieldInfos2 = GeoConversion.GetAllShowFieldInfo(tabFilename);
				updateLayer.setAllDisplayProperty(showFieldInfos2);
			}
		}
	}

	/**
	 * Same steps as addZiduan; the only difference is the field description given to MIANJI.
	 */
	private void addZiduan2(IVectorLayer updateLayer){
		String path = updateLayer.GetLayerPath();
		String name = updateLayer.GetLayerName();
		String qianmianName = name.substring(0,name.lastIndexOf("."));
		String filename = path.substring(0,path.lastIndexOf("."));
		String database = filename+".db";
		String sql1="CREATE TABLE if not exists 'deleteTable' " +
				"(Uid VARCHAR," +
				"rygid VARCHAR, " +
				"scstate VARCHAR, " +
				"TIME1 VARCHAR, " +
				"TIME2 VARCHAR " +
				")";
		RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "deleteTable").dbExe(sql1);
		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(database, "DefTabRTS").checkColumnExists2("MIANJI");
		if(!haveConn){//不存在
			//复制idt
			String tabFilename = filename+".tab";
			String tabType = RtsApp.DC_TYPE;
			String yuanPathIdt = PathFile.getTabStoragePath()+tabType+"/"+qianmianName+".idt";
			String pathIdt = filename+".idt";
			if(new File(tabFilename).exists()){
				TabHeadInfo ofti = new TabHeadInfo();
				TabFieldInfo[] tabFieldInfoArr = HelloNeon.GetTabInfo(tabFilename, ofti);
				TabFieldInfo[] infos = new TabFieldInfo[tabFieldInfoArr.length+1];
				TabFieldInfo addInfo1 = new TabFieldInfo();
				addInfo1.strFieldName = "MIANJI";
				addInfo1.FieldType = 1;
				addInfo1.ComInputType = 24;
				addInfo1.nFieldWidth = 100;
				addInfo1.nFieldDecimal = 0;
				addInfo1.strFieldMS = "面积";
				addInfo1.strDefaultValue = "";
				addInfo1.strComDir = "MIANJI";
				addInfo1.strExplain = "";
				boolean[] indflag = new boolean[infos.length];
				for (int i = 0; i < tabFieldInfoArr.length; i++) {
					indflag[i] = ofti.IndexFlag[i];
					infos[i] = tabFieldInfoArr[i];
				}
				 //把刚添加的字段放在数组的最后一位
				infos[infos.length-1] = addInfo1;
				 //把索引的标识放到最后一位
				indflag[infos.length-1] = false;
				ofti.nTotalFieldNum = infos.length;
				ofti.IndexFlag = indflag;
				//保存
				HelloNeon.SaveTabInfo(tabFilename, ofti, infos);
				//复制
				Utils.forceCopyFile(yuanPathIdt, pathIdt);
				
				GeoDbUtil.getIGeoDbHelper().removeDbMap(path);
				String xml = path+".xml";
			  	File file = new File(xml);
			  	if(file.exists()){
			  		file.delete();
			  	}
				// 设置属性编辑属性
				ShowFieldInfo[] showFieldInfos=HelloNeon.GetAttriteWriteSet(updateLayer.GetLayerPath());
				updateLayer.setDisplayProperty(showFieldInfos);
				ShowFieldInfo[] showFieldInfos2 = GeoConversion.GetAllShowFieldInfo(tabFilename);
				updateLayer.setAllDisplayProperty(showFieldInfos2);
			}
		}
	}
}
