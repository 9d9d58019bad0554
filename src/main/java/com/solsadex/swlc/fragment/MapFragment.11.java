package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IMapView;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.geodatabase.IFieldValueSet;
import com.example.neonstatic.listener.IVectSelectListener;
import com.example.neonstatic.render.INavigateTileMap;
import com.example.neonstatic.utils.Conversion;
import com.example.neonstatic.webmap.BackGroundType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.Contents;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.IMapFragment;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.db.IdbHelper;
import com.solsadex.swlc.dialog.MapInfoshowDialog;
import com.solsadex.swlc.dialog.PutNavigateDialog;
import com.solsadex.swlc.dialog.TblbCxDialog;
import com.solsadex.swlc.dialog.ToolsMoreDialog;
import com.solsadex.swlc.engine.DuozhiCtEngine;
import com.solsadex.swlc.engine.HuanchongCmEngine;
import com.solsadex.swlc.engine.NodeDaochuEngine;
import com.solsadex.swlc.maptools.LocationCmd;
import com.solsadex.swlc.maptools.NavigationL;
import com.solsadex.swlc.media.MediaFileUtils;
import com.solsadex.swlc.popouwindow.FormDialog;
import com.solsadex.swlc.popouwindow.LayerShowPopupWindow;
import com.solsadex.swlc.popouwindow.NavigationPopouwindow;
import com.solsadex.swlc.popouwindow.ShuXingZtDialog;
import com.solsadex.swlc.popouwindow.UpdateInfosDialog;
import com.solsadex.swlc.popouwindow.ZbhdPopupWindow;
import com.solsadex.swlc.service.OfflineXiBeiYuan;
import com.solsadex.swlc.utils.DownLoadUtils;
import com.solsadex.swlc.utils.GpsXmlUtils;
import com.solsadex.swlc.utils.HaveTrail;
import com.solsadex.swlc.utils.ManagerDownLoadUtils;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.NetUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.TimeUtils;
import com.solsadex.swlc.utils.Url;
import com.solsadex.swlc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapFragment extends BaseFragment implements IMapFragment {

	private View view;
	private RelativeLayout rl_showResult;
	private TextView tv_notify;
	public static TextView tv_editlayer;
	public static NavigationL navigationL;

	public Handler handler;
	private int selectXbNum = 0;
	public FormDialog formPopupWindow;
	private IMainActivity iMainActivity;
	private int mDevDensiDpi;
	private float xDensiDpi;
	private double sjPxNum;
	private double pxNum;
	private double bilv;
	private Activity activity;
	private Context context;
	public IMapView m_mainMapV;
	public IMap m_map;
	public boolean drawPointingByGuiji = false;
	private NodeDaochuEngine nodeDaochuEngine;
	private HuanchongCmEngine huanchongCmEngine;
	private DuozhiCtEngine duozhiCtEngine;
	private IGeometryEditor geoEditor;
	private UpdateInfosDialog updateInfosPopupWindow;
	private MapInfoshowDialog infoshowDialog;
	private NavigationPopouwindow navigPopupWindow;
	private PutNavigateDialog newPutLocatDialog;
	private ShuXingZtDialog shuXingZtPopupWindow;
	private LayerShowPopupWindow layerShowPopupWindow;
	private IVectorLayer selectOneLayer;
	private ToolsMoreDialog toolsMoreDialog;
	private LocationCmd locationCmd;
	private IVectorLayer gjlayer;
	private ZbhdPopupWindow zbhdPopupWindow;
	private DownLoadUtils downLoadUtils;
	private ManagerDownLoadUtils managerDownLoadUtils;
	private TblbCxDialog selectDialog;
	// 所有矢量图层
	private IVectorLayer[] AllIVectorLayer;
	private List<String> canEditList;
	private List<String> switchList;
	private String wucan;
	private String sancan;
	private String sican;
	private String qican;
	private String touyingxyh;
	private String kongjianxyz;
	private String guijiStr;
	/**
	 * Reloads the map state after a project switch: media columns, dialogs and listeners, the
	 * editing layer, GPS coordinate transform parameters, offline basemaps, the track layer, the
	 * screen scale ratio and the initial downloads. Later steps read fields set by earlier ones,
	 * such as infoshowDialog, so the order matters.
	 */
	private void loadRmpAfterCz() {
		RtsApp.canUpLocal = true;
		int mapShowType = SharedPrefUtils.getIntSysSetting(context, "界面模式");
		RtsApp.mapViewType = mapShowType;

		huancunDBDate();

		huanchongCmEngine = new HuanchongCmEngine(activity);
		duozhiCtEngine = new DuozhiCtEngine(activity, view, m_mainMapV, handler);
		MediaFileUtils.getMediaFileUtils(this.activity);
		// Each column is added only when it is missing. Running this on every project load
		// therefore never fails with a duplicate column error.
		boolean haveConn1 = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.checkColumnExists2("fangweijiao");
		if (!haveConn1) {
			String addSql = " ALTER TABLE medio ADD COLUMN fangweijiao varchar";
			RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").getDb().m_sqliteDb
					.execSQL(addSql);
		}

		boolean haveConn = RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
				.checkColumnExists2("xianshiweizhi");
		if (!haveConn) {
			String addSql = " ALTER TABLE medio ADD COLUMN xianshiweizhi varchar";
			RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio").getDb().m_sqliteDb
					.execSQL(addSql);
		}

		infoshowDialog = new MapInfoshowDialog(activity, view);
		nodeDaochuEngine = new NodeDaochuEngine(activity, view);
		locationCmd.setHandler(infoshowDialog.hander);

		if (RtsApp.getICxFragmenty() != null)
			RtsApp.getICxFragmenty().clearCxTiaojian();

		if (zbhdPopupWindow != null) {
			zbhdPopupWindow.clearHzPoint();
		}
		tv_editlayer.setVisibility(View.GONE);

		Utils.CopyFileFromAssets(PathFile.getMapDatePath(), "zhuanhuancanshu.db");

		geoEditor.ClearPoints();
		geoEditor.ClearUndoRedoList();
		infoshowDialog.mapGpsinfoInit();

		clickForSpan();

		updateInfosPopupWindow = new UpdateInfosDialog(activity, m_map, shuXingZtPopupWindow);
		updateInfosPopupWindow.setIPiLiangCaozuo(new UpdateInfosDialog.IPiLiangCaozuo() {

			@Override
			public void shuxingzhantie(IFieldValueSet ifvs, IVectorLayer layer) {
				shuXingZtPopupWindow.showSxztPopupWindow((View) m_mainMapV, ifvs, layer);
			}

			@Override
			public void piliangFizhi(IVectorLayer vlayer) {
				// Only the first selected feature id is used. An empty selection here would throw
				// on index 0.
				int updateSelectXbid = (int) vlayer.getSelectXbIds()[0];
				formPopupWindow.showFormPopupWindow((View) m_mainMapV, 3, updateSelectXbid, false);
			}

			@Override
			public void goOneForm(IVectorLayer vlayer, long selId) {
				RtsApp.getIMapFragmenty().setShowFormLayer(vlayer);
				RtsApp.getIMainActivity().getPopuWindow().showFormPopupWindow((View) m_mainMapV, 1, (int) selId,
						false);
			}
		});

		navigPopupWindow = new NavigationPopouwindow(context);
		navigPopupWindow.setIaddPoint(new NavigationPopouwindow.IaddPoint() {

			@Override
			public void onScreenAdd(boolean ispmqd) {
				navigationL.setpmqd(ispmqd);
				initNavigateByDown();
			}

			@Override
			public void onOtherAdd() {
				openNavigL();
				updateNavig(true);
			}
		});

		layerShowPopupWindow = new LayerShowPopupWindow(activity, m_mainMapV);
		layerShowPopupWindow.setISelectLayer(new LayerShowPopupWindow.ISelectLayer() {

			@Override
			public void OnSelectLayer(IVectorLayer vlayer) {
				if (MapFragment.this.drawPointingByGuiji) {
					stoplxgj();
				}
			}
		});

		Utils.initAreaLenthDanwei(activity);

		// 当前设置的放大镜状态，打开放大镜窗口
		String fangdajingfrist = SharedPrefUtils.getSysSetting(activity, "放大镜");

		// Only the exact string "true" opens the magnifier.
		boolean openfrist = fangdajingfrist.equals("true") ? true : false;
		importMapView(openfrist);
		IVectorLayer[] vctLyrArr = m_map.getVectorLayers();
		// Only the first editable layer becomes the editing layer and is made visible. The break
		// stops the search there.
		if (vctLyrArr.length > 0) {
			for (IVectorLayer editLayer : vctLyrArr) {
				if (editLayer.getCanEdit()) {
					editLayer.setVisable((short) 1);
					String lyrName = editLayer.GetLayerPath();
					// The layer name is the path up to its first ".", so "a/b.f2x" gives "a/b". A
					// path with no "." makes indexOf return -1, and substring(0, -1) then throws.
					lyrName = lyrName.substring(0, lyrName.indexOf("."));
					geoEditor.setEditingLayer(lyrName);
					break;
				}
			}
		}

		m_map.addMapSelChangedLiser(new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
				// The count is reset and rebuilt over all selected layers, not only the one that
				// changed. selectOneLayer ends as the last layer holding a selection, and message
				// 137 tells the handler to refresh.
				selectXbNum = 0;
				IVectorLayer[] selectLayer = m_map.getSelectedLayer();
				for (IVectorLayer iv : selectLayer) {
					if (iv.hasSelection()) {
						selectXbNum += iv.getSelectXbIds().length;
						selectOneLayer = iv;
					}
				}
				handler.sendEmptyMessage(137);
			}
		});

		NavigationUtil.getInstance().switchProject();

		HaveTrail.loadTrail();

		ContentValues content = GpsXmlUtils.getGpspzMapByXML(PathFile.getBasePath() + "gps_pz.xml");
		String coorType = content.getAsString("GPS_TYPE");
		String coorFangshi = content.getAsString("GPS_FANGSHI");
		CoorTransMethod coorTransMethod = new CoorTransMethod();
		if (wucan.equals(coorType)) {
			coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_None);
		} else if (sancan.equals(coorType)) {

			String isCustomized = content.getAsString("IsCustomized");
			float dx = content.getAsFloat("GPS_DX");
			float dy = content.getAsFloat("GPS_DY");
			float dz = content.getAsFloat("GPS_DZ");
			float da = content.getAsFloat("GPS_DA");
			float df = content.getAsFloat("GPS_DF");

			CoorTransParas paras = new CoorTransParas();
			paras.setDealtaX(dx);
			paras.setDealtaY(dy);
			paras.setDealtaZ(dz);
			paras.setDealtaA(da);
			paras.setDealtaF(df);
			// Only the exact string "true" marks the parameters as customized. Any other value,
			// including null, gives false.
			if ("true".equals(isCustomized)) {
				paras.SetIsCustomized(true);
			} else {
				paras.SetIsCustomized(false);
			}

			if (touyingxyh.equals(coorFangshi)) {
				coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Three);
				coorTransMethod.setParas_2D(paras);
			} else if (kongjianxyz.equals(coorFangshi)) {
				coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Three);
				coorTransMethod.setParas_3D(paras);

			}
		} else if (sican.equals(coorType)) {
			float dx = content.getAsFloat("GPS_DX");
			float dy = content.getAsFloat("GPS_DY");
			String isCustomized = content.getAsString("IsCustomized");
			float da = content.getAsFloat("GPS_DA");
			float df = content.getAsFloat("GPS_DF");

			float scale = content.getAsFloat("GPS_SCALE");
			float alpha = content.getAsFloat("GPS_ALPHA");

			CoorTransParas paras = new CoorTransParas();
			if ("true".equals(isCustomized)) {
				paras.SetIsCustomized(true);
			} else {
				paras.SetIsCustomized(false);
			}
			paras.setDealtaX(dx);
			paras.setDealtaY(dy);
			paras.setDealtaA(da);
			paras.setDealtaF(df);
			paras.setScale(scale);
			paras.setAlpha(alpha);
			coorTransMethod.setParas_2D(paras);
			coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_SimilarityFour);

		} else if (qican.equals(coorType)) {
			String isCustomized = content.getAsString("IsCustomized");
			float dx = content.getAsFloat("GPS_DX");
			float dy = content.getAsFloat("GPS_DY");
			float dz = content.getAsFloat("GPS_DZ");
			float da = content.getAsFloat("GPS_DA");
			float df = content.getAsFloat("GPS_DF");
			float ex = content.getAsFloat("GPS_EX");
			float ey = content.getAsFloat("GPS_EY");
			float ez = content.getAsFloat("GPS_EZ");
			float scale = content.getAsFloat("GPS_SCALE");

			CoorTransParas paras = new CoorTransParas();
			if ("true".equals(isCustomized)) {
				paras.SetIsCustomized(true);
			} else {
				paras.SetIsCustomized(false);
			}

			paras.setDealtaX(dx);
			paras.setDealtaY(dy);
			paras.setDealtaZ(dz);
			paras.setDealtaA(da);
			paras.setDealtaF(df);
			paras.seteX(ex);
			paras.seteY(ey);
			paras.seteZ(ez);
			// A seven-parameter scale above 1 is replaced by 0 before use. For example, 1.5
			// becomes 0, while 0.8 or 1 is kept.
			scale = scale > 1 ? 0 : scale;
			paras.setScale(scale);
			if (touyingxyh.equals(coorFangshi)) {
				coorTransMethod.setParaType_2D(CoorTransParaType.CoorTransPara_Seven);
				coorTransMethod.setParas_2D(paras);
			} else if (kongjianxyz.equals(coorFangshi)) {
				coorTransMethod.setParaType_3D(CoorTransParaType.CoorTransPara_Seven);
				coorTransMethod.setParas_3D(paras);
			}
			// Alpha is forced to 0 for the seven-parameter case. This happens after paras has
			// already been handed to coorTransMethod.
			paras.setAlpha(0.0);
		}
		Utils.SetCoordTransParas(coorTransMethod);

		String pointPath = PathFile.getPointPath();
		File file = new File(pointPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		String resultShow = Utils.getCurrentLoadOfflineMap(activity, PathFile.getOfflineMapPath());
		// An empty saved selection falls back to the default national imagery folder under the
		// offline map path.
		if ("".equals(resultShow)) {

			resultShow = PathFile.getOfflineMapPath() + "天地图影像/全国/";
		}
		List<String> showOffLine = new ArrayList<String>();
		if (resultShow.contains(",")) {
			String[] offlineCd = resultShow.split(",");
			for (String string : offlineCd) {
				showOffLine.add(string);
			}
		} else {
			showOffLine.add(resultShow);
		}

		Contents.tpkName = "";
		if (Contents.offLineId != null) {
			Contents.offLineId.clear();
		}
		String online = SharedPrefUtils.getSysSetting(activity, "在线地图");
		// Any setting other than "false", including an empty one, is treated as online map on.
		boolean onLine_map = online.equals("false") ? false : true;
		Map<Integer, String> loadOffline = new LinkedHashMap<>();
		// The index increases for every entry, whatever its prefix. Keys in both maps are
		// therefore positions in the comma list. They are later used as the canvas index, so
		// "x,offLineId5" puts id 5 at canvas index 1.
		int index = -1;
		for (String loadStr : showOffLine) {
			index++;
			// Only one tpk name is kept. If several entries carry this prefix, the last one wins.
			if (loadStr.startsWith("tpkLineId")) {
				loadStr = loadStr.replace("tpkLineId", "").toString();
				Contents.tpkName = loadStr;
			} else if (loadStr.startsWith("offLineId")) {
				loadStr = loadStr.replace("offLineId", "").toString();
				Contents.offLineId.put(index, loadStr);
			} else {
				loadOffline.put(index, loadStr);
			}
		}

		if (loadOffline != null && loadOffline.size() > 0) {
			LayerWangluoFragment.offlineSwitch(activity, loadOffline, onLine_map, m_mainMapV);
		}

		// The tile map list is cleared before re-adding, so reloading a project does not stack
		// duplicate basemaps.
		m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().clear();
		/* xibeiyuan离线地图加载执行 */
		if (Contents.offLineId != null && Contents.offLineId.size() > 0) {
			OfflineXiBeiYuan.onLineDraw = onLine_map;

			Set<Integer> onlineSet = Contents.offLineId.keySet();
			for (Iterator<Integer> iterator = onlineSet.iterator(); iterator.hasNext();) {
				INavigateTileMap NavigateTile;
				int level = iterator.next();
				String mapIdStr = (String) Contents.offLineId.get(level);

				// The id goes straight into the quoted where clause. Only the first matching row
				// is used, and an id with no row adds no tile map.
				String where = " where id= '" + mapIdStr + "'";
				List<ContentValues> localOffline = RtsApp.getSigleDbHelper().GetSigleDbHelper(
						PathFile.getXitongwjPath() + "arcgispz.db", "lianjie").getQuery(null, where, "");
				if (localOffline != null && localOffline.size() > 0) {
					ContentValues result = localOffline.get(0);
					StringBuilder paraStrBuil = new StringBuilder();
					String ip = result.getAsString("ip");
					String nianfen = result.getAsString("nianfen");
					String account = result.getAsString("account");
					String passwd = result.getAsString("passwd");
					String fuwuName = result.getAsString("fuwuName");
					String mapName = result.getAsString("mapName");
					String layerTitle = result.getAsString("layerTitle");
					String tileMatrixSet = result.getAsString("TileMatrixSet");
					String type = result.getAsString("type");
					String resolution = result.getAsString("resolution");
					String scale = result.getAsString("scale");
					String lodsStr = result.getAsString("lods");

					if ("7".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
						paraStrBuil.append(nianfen);
						paraStrBuil.append(";");
						paraStrBuil.append(account);
						paraStrBuil.append(";");
						paraStrBuil.append(passwd);
						paraStrBuil.append(";");
						paraStrBuil.append(layerTitle);
						paraStrBuil.append(";");
						paraStrBuil.append(tileMatrixSet);

					} else if ("8".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
						paraStrBuil.append(nianfen);
					} else if ("10".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
					} else if ("1".equals(type)) {
						paraStrBuil.append(ip);
						paraStrBuil.append(";");
						paraStrBuil.append(fuwuName);
						paraStrBuil.append(";");
						paraStrBuil.append(resolution);
						paraStrBuil.append(";");
						paraStrBuil.append(scale);
						paraStrBuil.append(";");
						paraStrBuil.append(lodsStr);
						paraStrBuil.append(";");

					}

					double xMin = result.getAsDouble("xMin");
					double yMin = result.getAsDouble("yMin");
					double xMax = result.getAsDouble("xMax");
					double yMax = result.getAsDouble("yMax");
					// dRECT is built in the order xMin, xMax, yMax, yMin, not min/min/max/max.
					dRECT fuwuDrect = new dRECT(xMin, xMax, yMax, yMin);

					int maxLevel = 0;
					// The maxLevel column must be present and non-null, because toString on null
					// throws. An empty string keeps maxLevel at 0.
					String levelStr = result.get("maxLevel").toString();
					if (levelStr != null && !"".equals(levelStr)) {
						maxLevel = result.getAsInteger("maxLevel");
					}
					result.getAsString("style");

					String mapPath = PathFile.getOfflineMapPath() + mapName;

					NavigateTile = new OfflineXiBeiYuan((IMapView) m_mainMapV, mapPath, mapName, (dRECT) fuwuDrect,
							maxLevel, m_map.GetMapCoor(), type, paraStrBuil.toString());
					NavigateTile.setCavasIndex(level);

					double xOffset = 0;
					double yOffset = 0;
					String savaPath = "offLineId" + mapIdStr;
					String xOffsetStr = Utils.getHxPyl((Context) activity, savaPath);
					String YOffsetStr = Utils.getZxPyl((Context) activity, savaPath);
					// A missing or empty stored offset leaves the shift at 0. A non-numeric value
					// makes parseDouble throw.
					if (xOffsetStr != null && !xOffsetStr.equals("")) {
						xOffset = Double.parseDouble(xOffsetStr);
					}
					if (YOffsetStr != null && !YOffsetStr.equals("")) {
						yOffset = Double.parseDouble(YOffsetStr);
					}
					NavigateTile.setXOffset(xOffset);
					NavigateTile.setYOffset(yOffset);
					m_mainMapV.getLoadDataDrawCtrl().getNavigateTilemapManage().add(NavigateTile);

				}

			}

			m_mainMapV.getLoadDataDrawCtrl().setBackGroundType(BackGroundType.OfflineMap);

		}
		// The background becomes white only when there are neither plain offline entries nor
		// id-based ones. Otherwise it keeps the offline background set above or by offlineSwitch.
		if (loadOffline.size() <= 0 && Contents.offLineId.size() <= 0) {
			m_mainMapV.getLoadDataDrawCtrl().setBackGroundType(BackGroundType.WhiteColor);
		}
		PromUtil.dismissLodingDialog();

		IVectorLayer[] AllIVectorLayer = m_map.getVectorLayers();
		List<IVectorLayer> listVectorLayer = new ArrayList<IVectorLayer>();
		boolean createGuiJiTuceng = true;

		for (int i = 0; i < AllIVectorLayer.length; i++) {
			IVectorLayer ivlayer = AllIVectorLayer[i];

			setFengeSuxing(ivlayer);

			// The track layer is matched by exact name. Finding it here stops a second copy being
			// added from disk below. The same layer also gets a zero undo limit and a today-only
			// visibility filter.
			if (ivlayer.GetLayerName().equals(guijiStr + ".f2x")) {
				createGuiJiTuceng = false;
				gjlayer = ivlayer;
				// 清除map中无效的点
				HelloNeon.ClearVectorLayerInvalidData(gjlayer.GetLayerPath());
				// 关闭轨迹图层的操作记录保存
				HelloNeon.SetUndoLimit(gjlayer.GetLayerPath(), 0);// 最多可撤销0次
				// 轨迹图层只显示今日的轨迹要素
				String gjDbPath = new String(
						gjlayer.GetLayerPath().substring(0, gjlayer.GetLayerPath().lastIndexOf(".")) + ".db");
				IdbHelper dbHelper = RtsApp.getSigleDbHelper().GetSigleDbHelper(gjDbPath, "DefTabRTS");
				dbHelper.setTableName("DefTabRTS");
				String cuurrentDateStr = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
				// This keeps rows whose start time is on or after today and whose end time is on
				// or before today, and that are marked isselect. Only those track feature ids stay
				// visible.
				List<ContentValues> maplist = dbHelper.getQuery(Arrays.asList(new String[] { "rygid" }),
						"where 起始时间>='" + cuurrentDateStr + "' and 结束时间<='" + cuurrentDateStr + "'"
								+ " and isselect = 'true'",
						null);
				// With no matching rows, SetVisibleFids is not called and the layer's visibility
				// filter is left unchanged.
				if (maplist != null && maplist.size() > 0) {
					long[] rygids = new long[maplist.size()];
					for (int j = 0; j < rygids.length; j++) {
						rygids[j] = maplist.get(j).getAsLong("rygid");
					}
					HelloNeon.SetVisibleFids(gjlayer.GetLayerPath(), rygids);
				}
			}
			if ("森林督查".equals(RtsApp.DC_TYPE)) {
				if (ivlayer.GetLayerName().contains("森林督查调查") || ivlayer.GetLayerName().contains("抽查图层")) {
					addZiduan(ivlayer);
				}
			} else if ("退耕还林".equals(RtsApp.DC_TYPE)) {
				if (ivlayer.GetLayerName().contains("退耕还林")) {
					addZiduan2(ivlayer);
				}
			}

			HelloNeon.GetLayerCoor(ivlayer.GetLayerPath());
			if (ivlayer.getCanEdit()) {
				listVectorLayer.add(ivlayer);
			}

			// Layers whose name contains the current survey type, or the spot-check layer name,
			// get a fixed photo field list, written again on every load.
			if (ivlayer.GetLayerName().contains(RtsApp.DC_TYPE) || ivlayer.GetLayerName().contains("抽查图层")) {
				SharedPrefUtils.setSysSetting(context, ivlayer.GetLayerPath() + "拍照字段", "XIAN,PAN_NO_TB,Uid");
			}
		}

		// The track layer is added from the trail folder only if the map lacks it and the file
		// exists. Otherwise gjlayer stays null.
		if (createGuiJiTuceng) {
			String linewenjian = activity.getString(R.string.linewenjian);
			String guijiPath = PathFile.getTrailPath() + linewenjian + "/" + guijiStr + ".f2x";
			File guijiFiel = new File(guijiPath);
			if (guijiFiel.exists()) {
				gjlayer = m_map.AddF2x(guijiPath);
			}
		}

		// If the editing layer is no longer editable in this project, editing is cleared and the
		// tools fall back to panning.
		if (geoEditor != null && geoEditor.getEditingLayer() != null) {
			if (!listVectorLayer.contains(geoEditor.getEditingLayer())) {
				geoEditor.setEditingLayer(null);
				iMainActivity.getMaptoolsEngine().setSpanTools();
			}
		}

		// Zooms to the saved extent of the current rmp. The 500 ms sleep then blocks the calling
		// thread before the marker is reset.
		m_mainMapV.ZoomToExtent(HelloNeon.GetCurShowScope(PathFile.getRmpPath()));// 跳转到当前显示范围

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Utils.SetRmpPathBiaoji(context, "");

		newPutLocatDialog = new PutNavigateDialog(context, true);
		newPutLocatDialog.setOnQuedingListeren(new PutNavigateDialog.OnQueding() {

			@Override
			public void queding(boolean isadd, int result, GEOPOINT tempPlane) {
				m_mainMapV.MoveTo(tempPlane);
			}
		});

		toolsMoreDialog = new ToolsMoreDialog(context);
		toolsMoreDialog.setOnIselectTools(new ToolsMoreDialog.IselectTools() {

			@Override
			public void Onselect(String toolsName) {
				if ("求和工具".equals(toolsName)) {
					IVectorLayer[] selectLayer = m_map.getSelectedLayer();
					if (null == selectLayer || selectLayer.length <= 0) {
						Toast.makeText(context, activity.getString(R.string.qxzqhdxb), 3).show();
						return;
					}

					String areaUnit = Utils.getCurrentSetAreaStr(activity);
					String lengthUnit = Utils.getCurrentSetLengthStr(activity);
					double mianjiAll = 0;
					double cangduAll = 0;
					for (IVectorLayer ivl : selectLayer) {
						// Areas are summed for shape type 1 and lengths for type 2. Other shape
						// types add nothing. Results are rounded half-up to 3 decimals, so
						// 12.34567 shows as 12.346.
						if (ivl.getShapType() == 1) {
							long[] selXbids = ivl.getSelectXbIds();
							String vectorLayrPath = ivl.GetLayerPath();
							for (long xbId : selXbids) {
								mianjiAll += HelloNeon.GetXBArea(vectorLayrPath, xbId);

							}

						} else if (ivl.getShapType() == 2) {
							long[] selXbids = ivl.getSelectXbIds();
							String vectorLayrPath = ivl.GetLayerPath();
							for (long xbId : selXbids) {
								cangduAll += HelloNeon.GetXBLength(vectorLayrPath, xbId);
							}
						}
					}

					String notifyText = activity.getString(R.string.xuanzhongxiaoban) + "\n";
					Boolean showqiuhe = false;
					// Only positive totals are listed. If both are 0, the result panel is left as
					// it was.
					if (mianjiAll > 0) {
						mianjiAll = Utils.roundHalfUp(mianjiAll, 3);
						notifyText += (activity.getString(R.string.mianji) + ":") + mianjiAll + areaUnit + "\n";
						showqiuhe = true;
					}
					if (cangduAll > 0) {
						cangduAll = Utils.roundHalfUp(cangduAll, 3);
						notifyText += activity.getString(R.string.changdu) + ":" + cangduAll + lengthUnit;
						showqiuhe = true;
					}
					if (showqiuhe) {
						rl_showResult.setVisibility(View.VISIBLE);
						tv_notify.setText(notifyText);
					}

				} else if ("获取底图颜色".equals(toolsName)) {
					if (switchList != null) {
						switchList.clear();
					}

					switchList.add("默认漫游工具");
					switchList.add("获取底图颜色");
					setUsing(switchList);
				} else if ("缓冲成面".equals(toolsName)) {
					// 缓冲成面此处暂不处理
				}
			}
		});

		// 计算当前屏幕上一厘米等于多少像素
		Conversion conV = new Conversion();

		// sjPxNum is device pixels per centimetre from the real dpi. For example, 1080 px across 6
		// cm gives 180.
		double widthCm = conV.Pixels2Cm(m_mainMapV.getWidthDev(), mDevDensiDpi);

		sjPxNum = m_mainMapV.getWidthDev() / widthCm;

		// 按 xDensiDpi 计算一厘米对应的像素数
		pxNum = conV.Cm2Pixels(1, xDensiDpi);

		// 计算实际像素数与1厘米对应像素数的比率
		bilv = pxNum / sjPxNum;

		HelloNeon.SetIsAutoCorrectLayerCoordinate(true); // 自动纠正图层坐标

		SharedPrefUtils.gps_sample_time = context.getString(R.string.asjjgcy);
		SharedPrefUtils.gps_sample_distance = context.getString(R.string.ajlcdcy);

		contralViewByType(RtsApp.mapViewType);

		// 下载项目：一进来判断当前网络是否可用，可用则下载
		downLoadUtils = new DownLoadUtils(activity);
		managerDownLoadUtils = new ManagerDownLoadUtils(activity);
		if (NetUtil.checkNet(context)) {
			int level = Url.getUrl().getRoleType();
			// Role type 6 always uses the plain download. The two survey types use the managed
			// download, and only when no data is stored yet.
			if (level == 6) {
				downLoadUtils.startDownload("");
			} else if (RtsApp.DC_TYPE.equals("森林督查") || RtsApp.DC_TYPE.equals("退耕还林")) {
				if (managerDownLoadUtils.getDateSize() <= 0) {
					// The selection dialog is created once and reused on later reloads, keeping
					// its first query filters.
					if (selectDialog == null) {
						selectDialog = new TblbCxDialog(activity);
						selectDialog.setQueryWhere(Url.getUrl().getShengWhere(), Url.getUrl().getShiWhere(),
								Url.getUrl().getXianWhere());
					}
					selectDialog.showDialog(new TblbCxDialog.SelectListener() {

						@Override
						public void onFinish(String shengName, String shiName, int maxLevel, String shengCode) {
							// The region code length follows maxLevel. Level 0 takes the first 2
							// characters, level 1 the first 4, and level 2 the whole code. Any
							// other level sends an empty code.
							String downcode = "";
							if (maxLevel == 0) {
								downcode = shengCode.substring(0, 2);
							} else if (maxLevel == 1) {
								downcode = shengCode.substring(0, 4);
							} else if (maxLevel == 2) {
								downcode = shengCode;
							}

							managerDownLoadUtils.startDownload(downcode, maxLevel);
						}
					}, "1");
				}
			} else {
				downLoadUtils.startDownload("");
			}
		}
		// This second listener only warns. It fires when a non-editable layer gains a selection
		// and names that layer unless it is in canEditList. An empty or null new selection stays
		// silent.
		m_map.addMapSelChangedLiser((new IVectSelectListener() {

			@Override
			public void SelectionChanged(IVectorLayer vectLyr, long[] oldSelIds, long[] newSelIds) {
				if (!vectLyr.getCanEdit()) {
					if ((null != newSelIds) && (newSelIds.length > 0)) {
						String layerName = vectLyr.GetLayerName();
						if (canEditList.contains(layerName)) {
							Toast.makeText(context, "请在图层管理-矢量图层管理中打开编辑功能", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, layerName + "不能编辑", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}));

	}

}
