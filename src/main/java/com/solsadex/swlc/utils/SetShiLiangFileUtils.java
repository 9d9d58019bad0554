/*
 * Helpers for loading data into the map held by RtsApp: a check whether the map already holds
 * content, picking the inherited attribute fields of a vector layer, turning coordinate rows from
 * a text or spreadsheet file into a navigation list, and building a new rmp project in a layer's
 * coordinate system. setCoorSys drives the project path: it writes the rmp, sets the map's
 * coordinate system, calls createMoRenLayer to put the track f2x layer into that rmp, and only
 * then loads the rmp. Coordinate rows of the form code,value,value are decoded by getGEOPOINTList
 * and getMapPoint from the last two characters of the code.
 */
package com.solsadex.swlc.utils;

import android.graphics.Color;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.engine.HzPoint;
import com.solsadex.swlc.engine.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.DocumentException;

public class SetShiLiangFileUtils {

	/**
	 * Returns true when the map holds nothing that counts as loaded data: a null or empty layer
	 * array, or a single vector layer whose .db file is absent or whose DefTabRTS table reports no
	 * rows. Two or more layers, or one raster layer, give false.
	 */
	public static boolean isFirstLoadLayer() {
		boolean isFirstLoad = true;
		ILayerInterface[] iLayerInterface = RtsApp.getIMapFragmenty()
				.getIMap().getLayerIdentities();
		if (iLayerInterface != null && iLayerInterface.length > 1) {
			isFirstLoad = false;
		} else if (iLayerInterface != null && iLayerInterface.length == 1) {
			ILayerInterface layer = iLayerInterface[0];
			if (layer instanceof IRasterLayer) {
				isFirstLoad = false;
			} else if (layer instanceof IVectorLayer) {
				// 矢量图层，查询db表，是否存在记录
				String layerPath = layer.GetLayerPath();

				// The .db path replaces the layer file's extension, so a/track.f2x becomes
				// a/track.db; a path with no dot makes lastIndexOf return -1 and substring throw.
				String dbPath = layerPath.substring(0, layerPath.lastIndexOf("."))
						+ ".db";
				File dbFile = new File(dbPath);
				if (dbFile.exists()) {
					int size = RtsApp.getSigleDbHelper()
							.GetSigleDbHelper(dbPath, "DefTabRTS").querySize("");
					// Any positive count from DefTabRTS marks the layer as already holding data.
					if (size > 0) {
						isFirstLoad = false;
					}
				}
			}
		}
		return isFirstLoad;
	}

	/**
	 * 添加属性字段
	 * 
	 * @param vectorlayer
	 */
	public static void addAttribute(IVectorLayer vectorlayer) {

		// Keeps the name of each display field except those with field type 9 or input type 21,
		// 22, 23, 24 or 27, in display order, and hands the names to HelloNeon as the layer's
		// inherited attributes; a null layer does nothing.
		if (vectorlayer != null) {
			List<String> selfiledStr = new ArrayList<String>();
			for (int j = 0; j < vectorlayer.getAllDisplayProperty().length; j++) {
				ShowFieldInfo showFieldInfo = vectorlayer
						.getAllDisplayProperty()[j];
				String dataName = showFieldInfo.getStrFieldName();
				int type = showFieldInfo.getNrtsFieldType();
				int inputType = showFieldInfo.getNrtsInputType();
				if (type != 9 && inputType != 21 && inputType != 22
						&& inputType != 23 && inputType != 24 && inputType != 27) {
					selfiledStr.add(dataName);
				}
			}
			String[] selectFiledStr = selfiledStr.toArray(new String[selfiledStr
					.size()]);
			HelloNeon.SetInheritedAttributes(vectorlayer.GetLayerPath(),
					selectFiledStr);
		}
	}

	public static void getGEOPOINTList(HashMap<String, String> map) {
		List<String> points = new ArrayList<String>();
		// The map must supply suffix, path and name. Only .txt (read as UTF-8) and .xls are read;
		// another suffix leaves the list empty, so an empty navigation list is still passed on. A
		// null or empty result shows a toast naming the file and returns without touching
		// navigation.
		if (map.get("suffix").equals(".txt")) {

			points = FileUtils.readFileToList(map.get("path"), "utf-8");
			if (points == null || points.size() < 1) {
				Toast.makeText(
						RtsApp.getContextObject(),
						map.get("name")
								+ RtsApp.getContextObject().getString(
										R.string.qsrzqgsr36),
						Toast.LENGTH_SHORT).show();

				return;
			}
		} else if (map.get("suffix").equals(".xls")) {
			points = FileUtils.getReadExceltoList(map.get("path"));
			if (points == null || points.size() < 1) {
				Toast.makeText(
						RtsApp.getContextObject(),
						map.get("name")
								+ RtsApp.getContextObject().getString(
										R.string.qabhxzbyzbjdxhgscjwj),
						Toast.LENGTH_SHORT).show();

				return;
			}
		}
		List<GEOPOINT> navigs = new ArrayList<GEOPOINT>();
		for (int i = 0; i < points.size(); i++) {
			String coorHead = points.get(i);
			String[] splits = coorHead.split(",");
			if (splits.length < 3 || splits[0].length() < 2) {
				continue;
			}
			HzPoint hzPoint = new HzPoint();
			GEOPOINT geopoint = new GEOPOINT();
			String typeStr = splits[0];
			// The coordinate type is taken from the last two characters of the first field. Rows
			// with fewer than three fields or a shorter first field are skipped.
			String type = typeStr.substring(typeStr.length() - 2,
					typeStr.length());
			String XStr = "";
			String YStr = "";
			boolean isProject = false;
			// For a row A01,500000,3000000 the code is 01, a projected pair that this branch only
			// accepts on a projected map.
			if ("01".equals(type)) {
				isProject = true;
			}
			// On a geographic map a single 01 row aborts the whole import with a toast, so no
			// points from the file are added, not even those parsed before it.
			if (!HelloNeon.GetMapCoor().isProject()) {
				if (isProject) {
					Toast.makeText(
							RtsApp.getContextObject(),
							RtsApp.getContextObject().getString(
									R.string.jwdzbbndrpmzb),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Codes 02 and 03 each turn a value into an array via showTypeToshuzu and then
				// into one number via shuzuToJdWd; 04 takes the values as written. Any other code
				// leaves both strings empty, and parseDouble then throws NumberFormatException.
				if ("02".equals(type)) {
					String xArrStr = splits[1];
					String[] xArr = LatLogUtil.showTypeToshuzu(xArrStr);
					XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
					String yArrStr = splits[2];
					String[] yArr = LatLogUtil.showTypeToshuzu(yArrStr);
					YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
				} else if ("03".equals(type)) {
					String xArrStr = splits[1];
					String[] xArr = LatLogUtil.showTypeToshuzu(xArrStr);
					XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
					String yArrStr = splits[2];
					String[] yArr = LatLogUtil.showTypeToshuzu(yArrStr);
					YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
				} else if ("04".equals(type)) {
					XStr = splits[1];
					YStr = splits[2];
				}
				// Stored here as Y, X: on a geographic map setDlGeopoint swaps the point in place,
				// so, as in the projected branch below, the row's first value ends up as X.
				geopoint.setX(Double.parseDouble(YStr));
				geopoint.setY(Double.parseDouble(XStr));
				hzPoint.setDlGeopoint(geopoint, true);
				navigs.add(geopoint);
			} else {
				// On a projected map, 01 values are used as written, while 02, 03 and 04 values go
				// through LongLatiToProPoint into the map's coordinate system, and the converted
				// point, not geopoint, is stored.
				if ("01".equals(type)) {
					XStr = splits[1];
					YStr = splits[2];
					geopoint.setX(Double.parseDouble(XStr));
					geopoint.setY(Double.parseDouble(YStr));
					hzPoint.setDlGeopoint(geopoint, true);
					navigs.add(geopoint);
				} else {
					if ("02".equals(type)) {
						String xArrStr = splits[1];
						String[] xArr = LatLogUtil.showTypeToshuzu(xArrStr);
						XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
						String yArrStr = splits[2];
						String[] yArr = LatLogUtil.showTypeToshuzu(yArrStr);
						YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
					} else if ("03".equals(type)) {
						String xArrStr = splits[1];
						String[] xArr = LatLogUtil.showTypeToshuzu(xArrStr);
						XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
						String yArrStr = splits[2];
						String[] yArr = LatLogUtil.showTypeToshuzu(yArrStr);
						YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
					} else if ("04".equals(type)) {
						XStr = splits[1];
						YStr = splits[2];
					}
					geopoint.setX(Double.parseDouble(XStr));
					geopoint.setY(Double.parseDouble(YStr));

					GEOPOINT geo = GeoConversion.LongLatiToProPoint(geopoint,
							HelloNeon.GetMapCoor());
					hzPoint.setDlGeopoint(geo, true);
					navigs.add(geo);
				}
			}
		}
		// All points reach NavigationUtil in one call after the loop, so any early return adds
		// none of them.
		NavigationUtil.getInstance().addNavigationList(null, navigs, false);
	}


	public static void setCoorSys(String firstPath) {

		JNICoorSystems layerCoor = HelloNeon.GetLayerCoor(firstPath);
		// Does nothing when firstPath yields no coordinate system.
		if (layerCoor != null) {
			String rmpPath = PathFile.getRmpPath();
			// The extent comes from RtsApp.settingDrect, passed in left, right, top, bottom order.
			dRECT drect = new dRECT(RtsApp.settingDrect.getLeft(),
					RtsApp.settingDrect.getRight(),
					RtsApp.settingDrect.getTop(),
					RtsApp.settingDrect.getBottom());
			String coorName = Utils.getCoorNameByMapCoor(layerCoor);
			String[] info = null;
			int result = -1;
			try {
				// The existing rmp is read first so its creator and creation date are written back
				// into the recreated file; a DocumentException here skips creation and leaves the
				// map as it was.
				Project pro = XmlUtils.getProjectByXML(rmpPath);
				info = new String[2];
				info[0] = pro.getCreatePeople();
				info[1] = pro.getCreateData();
				result = GeoConversion.CreateRmp(rmpPath, drect, coorName,
						layerCoor, info);
				// Only on result 0: the map coordinate system is set before the default layer is
				// added, and createMoRenLayer runs before LoadRmp so the track layer is already in
				// the rmp that gets loaded.
				if (result == 0) {
					RtsApp.getIMapFragmenty().getIMap().SetMapCoor(layerCoor);
					createMoRenLayer(rmpPath);
					RtsApp.getIMapFragmenty().getIMap().LoadRmp(rmpPath);
				}
			} catch (DocumentException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same code handling as getGEOPOINTList but with no map check or projection: 01 and 04 values
	 * are taken as written, 02 and 03 are converted through LatLogUtil, and the point gets X from
	 * the second field and Y from the third. splits needs at least three entries and a first entry
	 * of two or more characters.
	 */
	private static GEOPOINT getMapPoint(String[] splits) {
		GEOPOINT geopoint = new GEOPOINT();
		String typeStr = splits[0];
		String type = typeStr.substring(typeStr.length() - 2, typeStr.length());
		String XStr = "";
		String YStr = "";


		if ("01".equals(type)) {
			XStr = splits[1];
			YStr = splits[2];
		} else if ("02".equals(type)) {

			String xArrStr = splits[1];
			String[] xArr = LatLogUtil.showTypeToshuzu(xArrStr);
			XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
			String yArrStr = splits[2];
			String[] yArr = LatLogUtil.showTypeToshuzu(yArrStr);
			YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
		} else if ("03".equals(type)) {

			String xArrStr = splits[1];
			String[] xArr = LatLogUtil.showTypeToshuzu(xArrStr);
			XStr = LatLogUtil.shuzuToJdWd(xArr) + "";
			String yArrStr = splits[2];
			String[] yArr = LatLogUtil.showTypeToshuzu(yArrStr);
			YStr = LatLogUtil.shuzuToJdWd(yArr) + "";
		} else if ("04".equals(type)) {
			XStr = splits[1];
			YStr = splits[2];
		}
		geopoint.setX(Double.parseDouble(XStr));
		geopoint.setY(Double.parseDouble(YStr));
		return geopoint;
	}

	/**
	 * 创建默认源文件对象
	 * 
	 * @param rmpPath
	 */
	public static void createMoRenLayer(String rmpPath) {
		String linewenjian = RtsApp.getContextObject().getString(
				R.string.linewenjian);
		String guiji = RtsApp.getContextObject().getString(R.string.guiji);
		String dataPath = PathFile.getTrailPath() + linewenjian + "/";
		String guijiF2x = dataPath + guiji + ".f2x";
		File guijiFile = new File(guijiF2x);
		// A missing directory is created; otherwise any earlier track file is deleted, so the
		// creation branch below normally runs and the final else branch runs only when the file
		// still exists after delete.
		if (!guijiFile.getParentFile().exists()) {
			guijiFile.getParentFile().mkdirs();
		} else {
			guijiFile.delete();
		}
		String dictionary = PathFile.getTabStoragePath();
		if (!guijiFile.exists()) {
			CreateLayerModle createLayerModle = new CreateLayerModle();
			createLayerModle.setF2x(true);
			createLayerModle.setLayerType(2);
			createLayerModle.setSourcePath(dictionary + "guiji.tab");
			createLayerModle.setLocalSourceName(guiji);
			if (createLayerModle.isF2x()) {

				String layerPath = dataPath + createLayerModle.getLocalSourceName() + ".f2x";
				String tabPath = createLayerModle.getSourcePath();
				File file = new File(tabPath);
				// Nothing is created if guiji.tab is absent from the table storage directory.
				if (file.exists()) {

					LayerIdentity layer = GeoConversion.CreateF2xLayer(
							layerPath, tabPath,
							createLayerModle.getLayerType());
					// Either status counts as success; the name field that carried the status is
					// then reused to hold layerPath before the layer is written into the rmp.
					if (layer.szLayerName
							.equals("CreateNewLayer_Success")
							|| layer.szLayerName
									.equals("Layer_exist")) {
						// Directory part of the tab path including the trailing slash, e.g.
						// a/b/guiji.tab gives a/b/; the .idt file of the same base name is copied
						// from there into dataPath.
						String yuanpath = tabPath.substring(0,
								tabPath.lastIndexOf("/") + 1);
						String muBiaoPath = dataPath;
						String name = createLayerModle.getLocalSourceName() + ".idt";
						String colorStr = createLayerModle.getColorStr();
						short m_swrite = createLayerModle.getM_swrite();
						if (layer != null) {
							layer.setOutLineColor(Color.parseColor(colorStr));
							layer.szLayerName = layerPath;
							layer.setAlpha(250);
							layer.setCanSelect(0);
							// m_swrite 0 locks editing and 1 allows it; any other value leaves the
							// edit flag as CreateF2xLayer returned it.
							if (m_swrite == 0) {
								layer.setCanEdit(false);
							} else if (m_swrite == 1) {
								layer.setCanEdit(true);
							}
							RtsApp.getIMapFragmenty().getIMap()
									.AddF2x(layerPath);
							GeoConversion.AddF2xToRmp(rmpPath, layer);
							Utils.CopyFile(yuanpath, muBiaoPath, name, name);
						}
					}
				}
			}
		} else {
			// An existing file is added to the map, and if that returns a layer it is appended to
			// the rmp at PathFile.getRmpPath() rather than to the rmpPath argument.
			IVectorLayer vectorlayer = RtsApp.getIMapFragmenty().getIMap()
					.AddF2x(guijiF2x);
			if (vectorlayer != null) {
				LayerIdentity choseLayer = (LayerIdentity) vectorlayer;
				String rmp = PathFile.getRmpPath();
				GeoConversion.AddF2xToRmp(rmp, choseLayer);
			}
		}
	}
}
