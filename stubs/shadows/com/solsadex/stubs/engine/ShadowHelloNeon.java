/*
 * Stand-in for the map engine libhelloneon behind com.example.neonstatic.HelloNeon (Robolectric
 * shadow; no loadLibrary). A plain stand-in, not the engine: it keeps what the app sets and gives
 * it back, computes the plain numbers a job shows, and draws nothing.
 *  - View: size (nativeGlobalSetWH), shown rectangle, centre and map units per pixel; GeoToDevice /
 *    DeviceToGeo and the rectangle forms, ZoomToRect, MoveTo, SetMapRadio / GetMapRadio (scale 1:N
 *    at the device dpi), map coordinate system.
 *  - Projects (.rmp, inside the XML shape the app reads) and layers (.f2x) are text files of its own (see EngineFiles): CreateRmp,
 *    LoadRmp, SaveRmp/SaveRmpEx, AddF2xToRmp, AddJxtToRmp, CreateF2xLayer (copies the .tab beside
 *    the layer), LoadF2x, LoadBmp; features: AddFeatureEx, CloseEdge, SetXbGeoInfoEx, DeleteXB,
 *    GetXbGeoInfo, GetXBArea/Length/Bound, GetCentroid, GetInterIds, SelectFeatures, layer undo/redo,
 *    a layer's feature count (GetEdgeCnt).
 *  - A layer keeps its features in its own coordinate system (GetLayerCoor; see EngineFiles) and hands
 *    them to the app in the map's, as its bound (GetLayerRect) and a project's extent (GetCurShowScope);
 *    WKT (GetGeometryWKT) and the features given to AddFeatureEx / SetXbGeoInfoEx are in the layer's
 *    system, x and y swapped where the app asks (needSwitchXY).
 *  - A layer's display fields (GetAttriteWriteSet) are those saved by SaveAttriteWriteSet, else all
 *    fields of the .tab beside the layer.
 *  - Field tables (.tab) and dictionaries (.idt) are read and written in the plain text form of the
 *    shipped templates ("TAB\t<title>" then "name\ttype\twidth\tdecimals..." lines; "IDT\t<title>"
 *    then one entry per line, indented by tabs: depth 0 the field, deeper its options); a field that
 *    SaveTabInfo adds gets its column in the layer's attribute table.
 *  - Geometry: area (shoelace), length, distance, azimuth; degrees are taken as local metres
 *    around the mean latitude. Units: SetAreaUnit 0 ha, 1 m2, 2 mu, 3 km2; SetLenUnit 0 m, 1 km.
 *  - Coordinate systems: the "Key=Value;..." text of the shipped sysCoor.db/china_cgcs2000.db
 *    (a change of the map's system keeps the shown place);
 *    WGS84 <-> map coordinates by Gauss-Krueger (GaussKruger) for projected systems, no datum shift.
 *  - Feature exports (FeatureExports): a subset layer, GPX of features or points, vertices as text.
 *  - Overlay analysis (Overlay): the area chosen polygons share with another layer's polygons, by field value.
 *  - Transformation parameters from control points (CalCoordTransParas): 3 and 4 parameters on the
 *    map grid, 7 parameters (BursaWolf) by least squares on geocentric coordinates.
 *  - WKT for single features (Wkt); GPS trail files as NowTrail writes them (ReadLineFile) and their
 *    export to GPX (TransLOGToGpx).
 *  - Shapefiles (.shp/.shx/.dbf, ShapeFiles) from a layer's features (TransRYGToShp) and from trail files (TransLOGToShp);
 *    AppendPointToTrail adds a GPS point to a track feature.
 *  - Rasters (Raster): band count from the image header (BMP, TIFF), band 1's histogram from its pixels,
 *    pyramids as "<image>.ovr", band combination and background value kept per raster and saved with it
 *    in the project.
 *  - Unique-value rendering (UniqueRender): colour ramps, render fields, the values of the layer's
 *    attribute table with their colours, saved beside the layer.
 *  - Editing (Editing): picking a feature at a point, moving features and vertices, copy and paste;
 *    merge, split, island and buffer (EditGeometry, by JTS).
 *  - Administrative region borders (Regions) as rectangles from the app's region database.
 *  - Shapefiles (.shp with .dbf) made into layers (ShapeFiles.toLayer).
 *  - A layer re-projected to another coordinate system (TransLayerCoordinate, by GaussKruger).
 *  - Bitmaps handed back are blank.
 *  - Google Earth: the root's version (GEVersionInitialize) and a quadtree packet's codes with their
 *    versions (GEQuadTreeQuery), from the tile stand-in's plain texts (see TileServerStandIn).
 *  - Map drawing (InitDrawArgs, DrawBmpVec) draws no layers but hands the map picture back to the
 *    loading thread (NotifyCacheChanged), which passes it on to the map's real-time drawing.
 *  - Licence: CheckProject answers -3 ("no licence file") and CheckProjectTime 0 unless a test
 *    calls setLicensed(true). GetCardID hands on to JNIInvoke.getDeviceId.
 *  - All kept state starts anew in every test (reset, called through EngineShadowProvider).
 */
package com.solsadex.stubs.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.example.neonstatic.CoorTransMethod;
import com.example.neonstatic.CoorTransParaType;
import com.example.neonstatic.CoorTransParas;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GEOPOINT_3D;
import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.IdtNode;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.JNIInvoke;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.POINT;
import com.example.neonstatic.RECT;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.bmpLayerIdentity;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.render.IPointLayerRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.utils.GeoConversion;
import com.example.neonstatic.webmap.ITilePic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = HelloNeon.class, isInAndroidSdk = false)
public class ShadowHelloNeon {

	private static final double M_MetresPerDegree = 111319.49;

	private static boolean licensed = false;
	private static Context context;
	private static boolean globalInit = false;
	private static int viewWidth = 0;
	private static int viewHeight = 0;
	private static double centerX = 0;
	private static double centerY = 0;
	private static double resolution = 1;
	private static JNICoorSystems mapCoor;
	private static String openedRmp = null;
	private static int areaUnit = 1;
	private static int lenUnit = 0;
	private static final Map<String, ShowFieldInfo[]> writeSets = new HashMap<String, ShowFieldInfo[]>();
	private static final Map<String, StructDef.LayerNote> layerNotes = new HashMap<String, StructDef.LayerNote>();

	/** Only tests call this: the licence natives then answer "licensed". */
	public static void setLicensed(boolean isLicensed) {
		licensed = isLicensed;
	}

	@Resetter
	public static synchronized void reset() {
		licensed = false;
		context = null;
		globalInit = false;
		viewWidth = 0;
		viewHeight = 0;
		centerX = 0;
		centerY = 0;
		resolution = 1;
		mapCoor = null;
		openedRmp = null;
		areaUnit = 1;
		lenUnit = 0;
		writeSets.clear();
		layerNotes.clear();
		EngineFiles.reset();
		Editing.reset();
		Raster.reset();
		UniqueRender.reset();
		drawBitmap = null;
		drawCallback = null;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	// ---------------------------------------------------------------- start and licence

	@Implementation
	protected static void nativeClassInit(Context cntxt) {
		context = cntxt;
		globalInit = true;
	}

	@Implementation
	protected static int IsnativeGlobalInit() {
		return globalInit ? 1 : 0;
	}

	@Implementation
	protected static long CheckProject(String strProjectPath, String strPath) {
		return licensed ? 0 : -3;
	}

	@Implementation
	protected static long CheckProjectTime(String strProjectPath) {
		return licensed ? 365L * 24 * 3600 * 1000 : 0;
	}

	@Implementation
	protected static String GetCardID() {
		return context == null ? "" : JNIInvoke.getDeviceId(context);
	}

	// ---------------------------------------------------------------- view

	@Implementation
	protected static synchronized void nativeGlobalSetWH(int width, int height) {
		if (viewWidth <= 0 || viewHeight <= 0) {
			dRECT shown = shownRect();
			viewWidth = width;
			viewHeight = height;
			fitRect(shown);
		} else {
			viewWidth = width;
			viewHeight = height;
		}
	}

	private static int width() {
		return viewWidth > 0 ? viewWidth : 1;
	}

	private static int height() {
		return viewHeight > 0 ? viewHeight : 1;
	}

	private static dRECT shownRect() {
		double halfW = width() * resolution / 2;
		double halfH = height() * resolution / 2;
		return new dRECT(centerX - halfW, centerX + halfW, centerY + halfH, centerY - halfH);
	}

	private static void fitRect(dRECT rect) {
		double spanX = Math.abs(rect.getRight() - rect.getLeft());
		double spanY = Math.abs(rect.getTop() - rect.getBottom());
		centerX = (rect.getLeft() + rect.getRight()) / 2;
		centerY = (rect.getTop() + rect.getBottom()) / 2;
		double res = Math.max(spanX / width(), spanY / height());
		if (res > 0) {
			resolution = res;
		}
	}

	@Implementation
	protected static synchronized dRECT GetCurShowRect() {
		return shownRect();
	}

	@Implementation
	protected static synchronized int ZoomToRect(dRECT rect) {
		fitRect(rect);
		return 0;
	}

	@Implementation
	protected static synchronized int MoveTo(GEOPOINT geo) {
		centerX = geo.getX();
		centerY = geo.getY();
		return 0;
	}

	private static double metresPerUnit() {
		JNICoorSystems coor = GetMapCoor();
		return coor.isProject() ? 1 : M_MetresPerDegree;
	}

	@Implementation
	protected static synchronized int SetMapRadio(int scale) {
		resolution = scale * 0.0254 / GeoConversion.getDevDpi() / metresPerUnit();
		return 0;
	}

	@Implementation
	protected static synchronized double GetMapRadio() {
		return resolution * metresPerUnit() * GeoConversion.getDevDpi() / 0.0254;
	}

	/*
	 * The engine's point order on the screen transform, as its callers use it: GeoToDevice takes
	 * (x = northing/latitude, y = easting/longitude) and DeviceToGeo gives a point in that order
	 * (MapFragment moves the map to a "swapped clone" of a sketch point; tiles call
	 * GeoToDevice(pt.getY(), pt.getX())), while MoveTo and the rectangles (left/right across the
	 * screen) are easting first.
	 */
	@Implementation
	protected static synchronized POINT GeoToDevice(double x, double y) {
		dRECT shown = shownRect();
		return new POINT(Math.round((y - shown.getLeft()) / resolution), Math.round((shown.getTop() - x) / resolution));
	}

	@Implementation
	protected static synchronized GEOPOINT DeviceToGeo(long x, long y) {
		dRECT shown = shownRect();
		return new GEOPOINT(shown.getTop() - y * resolution, shown.getLeft() + x * resolution);
	}

	@Implementation
	protected static synchronized RECT GeoToDeviceRC(dRECT rc) {
		dRECT shown = shownRect();
		RECT rect = new RECT();
		rect.setLeft(Math.round((rc.getLeft() - shown.getLeft()) / resolution));
		rect.setTop(Math.round((shown.getTop() - rc.getTop()) / resolution));
		rect.setRight(Math.round((rc.getRight() - shown.getLeft()) / resolution));
		rect.setBottom(Math.round((shown.getTop() - rc.getBottom()) / resolution));
		return rect;
	}

	@Implementation
	protected static synchronized dRECT DeviceToGeoRC(RECT rc) {
		dRECT shown = shownRect();
		return new dRECT(shown.getLeft() + rc.getLeft() * resolution, shown.getLeft() + rc.getRight() * resolution,
				shown.getTop() - rc.getTop() * resolution, shown.getTop() - rc.getBottom() * resolution);
	}

	@Implementation
	protected static synchronized JNICoorSystems GetMapCoor() {
		if (mapCoor == null) {
			mapCoor = EngineFiles.coorFromString("Ellipse=WGS84Ellip;Coordinate=Coor_BL");
		}
		return mapCoor;
	}

	@Implementation
	protected static synchronized void SetMapCoor(JNICoorSystems coorSystems) {
		keepShownPlace(mapCoor, coorSystems);
		mapCoor = coorSystems;
	}

	/**
	 * A change of the map's coordinate system keeps the shown place: the view centre is taken to
	 * the new system (through WGS84, as GaussKruger does) and the map units per pixel scaled to it.
	 * A centre that is no place on earth (a geographic view outside +-180, +-90) stays as it is.
	 */
	private static void keepShownPlace(JNICoorSystems from, JNICoorSystems to) {
		if (from == null || to == null || viewWidth <= 0 || from.isProject() == to.isProject() && !from.isProject()) {
			return;
		}
		GEOPOINT lonLat = GaussKruger.toWgs84(from, centerX, centerY);
		if (Double.isNaN(lonLat.getX()) || Double.isNaN(lonLat.getY()) || Math.abs(lonLat.getX()) > 180 || Math.abs(lonLat.getY()) > 90) {
			return;
		}
		GEOPOINT centre = GaussKruger.toLocal(to, lonLat.getX(), lonLat.getY());
		resolution *= (from.isProject() ? 1 : M_MetresPerDegree) / (to.isProject() ? 1 : M_MetresPerDegree);
		centerX = centre.getX();
		centerY = centre.getY();
	}

	@Implementation
	protected static synchronized void SetMapCoorEx(String strCoorPath) {
		mapCoor = EngineFiles.coorFromString(strCoorPath);
	}

	@Implementation
	protected static JNICoorSystems CoorStrToCoorObj(String coorName) {
		return EngineFiles.coorFromString(coorName);
	}

	@Implementation
	protected static String CoorObjToCoorStr(JNICoorSystems coorSystems) {
		return EngineFiles.coorToString(coorSystems);
	}

	/**
	 * Transformation parameters from control points given as WGS84 longitude/latitude/height and as map
	 * x/y/height: the WGS84 points are put on the map's grid (GaussKruger, no datum shift); three parameters
	 * are then the mean shift, four parameters the least-squares similarity (shift, scale factor, rotation in
	 * radians); seven parameters the Bursa-Wolf fit of BursaWolf (three points or more).
	 */
	@Implementation
	protected static CoorTransMethod CalCoordTransParas(GEOPOINT_3D[] srcPoints, JNICoorSystems srcCoorSystems,
			GEOPOINT_3D[] dstPoints, JNICoorSystems dstCoorSystems, CoorTransParaType pType, boolean isUseHeight) {
		if (srcPoints == null || dstPoints == null || srcPoints.length == 0 || srcPoints.length != dstPoints.length) {
			return null;
		}
		int n = srcPoints.length;
		double[] x = new double[n];
		double[] y = new double[n];
		double sx = 0, sy = 0, sX = 0, sY = 0, sh = 0;
		for (int i = 0; i < n; i++) {
			GEOPOINT local = GaussKruger.toLocal(dstCoorSystems, srcPoints[i].getX(), srcPoints[i].getY());
			x[i] = local.getX();
			y[i] = local.getY();
			sx += x[i];
			sy += y[i];
			sX += dstPoints[i].getX();
			sY += dstPoints[i].getY();
			sh += dstPoints[i].getZ() - srcPoints[i].getZ();
		}
		CoorTransParas paras = new CoorTransParas();
		CoorTransMethod method = new CoorTransMethod();
		if (pType == CoorTransParaType.CoorTransPara_Three) {
			paras.setDealtaX((sX - sx) / n);
			paras.setDealtaY((sY - sy) / n);
			paras.setDealtaZ(isUseHeight ? sh / n : 0);
			method.setParas_2D(paras);
			method.setParaType_2D(pType);
			method.setParas_3D(paras);
			method.setParaType_3D(pType);
			return method;
		}
		if (pType == CoorTransParaType.CoorTransPara_Seven) {
			CoorTransParas seven = BursaWolf.solve(srcPoints, dstPoints, dstCoorSystems);
			if (seven == null) {
				return null;
			}
			method.setParas_2D(seven);
			method.setParaType_2D(pType);
			method.setParas_3D(seven);
			method.setParaType_3D(pType);
			return method;
		}
		if (pType != CoorTransParaType.CoorTransPara_SimilarityFour || n < 2) {
			return null;
		}
		double xm = sx / n, ym = sy / n, Xm = sX / n, Ym = sY / n;
		double norm = 0, pa = 0, pb = 0;
		for (int i = 0; i < n; i++) {
			double dx = x[i] - xm, dy = y[i] - ym;
			double dX = dstPoints[i].getX() - Xm, dY = dstPoints[i].getY() - Ym;
			norm += dx * dx + dy * dy;
			pa += dx * dX + dy * dY;
			pb += dx * dY - dy * dX;
		}
		if (norm == 0) {
			return null;
		}
		double a = pa / norm, b = pb / norm;
		paras.setDealtaX(Xm - a * xm + b * ym);
		paras.setDealtaY(Ym - b * xm - a * ym);
		paras.setScale(Math.hypot(a, b));
		paras.setAlpha(Math.atan2(b, a));
		method.setParas_2D(paras);
		method.setParaType_2D(pType);
		return method;
	}

	@Implementation
	protected static JNICoorSystems GetWgs84CoorSystems() {
		return EngineFiles.coorFromString("Ellipse=WGS84Ellip;Coordinate=Coor_BL");
	}

	@Implementation
	protected static Bitmap GetSelectFeatureBitmap() {
		return Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
	}

	@Implementation
	protected static Bitmap DrawOnlineMap(ITilePic pitchOnSingleSystem, ILoadDataAndDraw baseCoor) {
		return null;
	}

	// ---------------------------------------------------------------- Google Earth

	/** The version of a Google Earth root in the tile stand-in's plain text ("dbroot <version>"); 0 for any other. */
	@Implementation
	protected static int GEVersionInitialize(byte[] data) {
		String[] words = new String(data, StandardCharsets.US_ASCII).trim().split("\\s+");
		return words.length == 2 && "dbroot".equals(words[0]) && words[1].matches("\\d+") ? Integer.parseInt(words[1]) : 0;
	}

	/**
	 * The codes of a quadtree packet in the tile stand-in's plain text ("q2 <code> <version>", then
	 * "<code> <version>" lines) into the map with their versions, keyed as DownLoadRunClass keys them:
	 * by the whole code for the root packet (grade 1), else by the part below the packet's code.
	 * Returns how many were put.
	 */
	@Implementation
	protected static int GEQuadTreeQuery(byte[] data, HashMap<String, String> Column_Name_Row, int grade) {
		String[] lines = new String(data, StandardCharsets.US_ASCII).split("\n");
		String[] head = lines[0].split(" ");
		if (head.length != 3 || !"q2".equals(head[0])) {
			return 0;
		}
		int put = 0;
		for (int i = 1; i < lines.length; i++) {
			String[] entry = lines[i].split(" ");
			if (entry.length == 2 && entry[0].startsWith(head[1])) {
				Column_Name_Row.put(grade == 1 ? entry[0] : entry[0].substring(head[1].length()), entry[1]);
				put++;
			}
		}
		return put;
	}

	// ---------------------------------------------------------------- projects

	@Implementation
	protected static int CreateRmp(String strRmpPath, dRECT rc, String comment, JNICoorSystems coor, String[] layers) {
		EngineFiles.Project project = new EngineFiles.Project();
		project.extent = rc;
		project.coor = coor != null ? EngineFiles.coorToString(coor) : "";
		project.comment = comment;
		// the app passes {creator, creation date} here and reads them back as the .rmp's Author and Time
		if (layers != null && layers.length > 0 && layers[0] != null) {
			project.author = layers[0];
		}
		if (layers != null && layers.length > 1 && layers[1] != null) {
			project.time = layers[1];
		}
		return EngineFiles.writeProject(strRmpPath, project) ? 0 : -1;
	}

	@Implementation
	protected static synchronized ILayerInterface[] LoadRmp(String strRmpPath) {
		EngineFiles.Project project = EngineFiles.readProject(strRmpPath);
		if (project == null) {
			return new ILayerInterface[0];
		}
		openedRmp = strRmpPath;
		if (project.coor.length() > 0) {
			mapCoor = EngineFiles.coorFromString(project.coor);
		}
		if (project.extent != null) {
			fitRect(project.extent);
		}
		for (ILayerInterface layer : project.layers) {
			if (!layer.IsRaster()) {
				layerNotes.put(layer.GetLayerPath(), ((LayerIdentity) layer).getNoteInfo());
			}
		}
		return project.layers.toArray(new ILayerInterface[0]);
	}

	@Implementation
	protected static synchronized int IsRmpLoad() {
		return openedRmp != null ? 1 : 0;
	}

	@Implementation
	protected static synchronized void CloseRmp(String strRmpPath) {
		openedRmp = null;
	}

	@Implementation
	protected static String[] GetRmpInfo(String strRmpPath) {
		EngineFiles.Project project = EngineFiles.readProject(strRmpPath);
		if (project == null) {
			return null;
		}
		return new String[] { project.comment, project.coor };
	}

	/** The project's extent in the map's coordinate system: the bound of its corners taken there (EngineFiles.convert). */
	@Implementation
	protected static dRECT GetCurShowScope(String strLayerPath) {
		EngineFiles.Project project = strLayerPath == null ? null : EngineFiles.readProject(strLayerPath);
		if (project == null || project.extent == null) {
			return shownRect();
		}
		dRECT e = project.extent;
		XbGeoInfo corners = new XbGeoInfo();
		corners.pPoints = new GEOPOINT[] { new GEOPOINT(e.getTop(), e.getLeft()), new GEOPOINT(e.getTop(), e.getRight()),
				new GEOPOINT(e.getBottom(), e.getLeft()), new GEOPOINT(e.getBottom(), e.getRight()) };
		return EngineFiles.bound(EngineFiles.convert(corners, project.coor, EngineFiles.coorToString(GetMapCoor())));
	}

	@Implementation
	protected static void SetRmpExtent(String strRmpPath, dRECT rect) {
		EngineFiles.Project project = EngineFiles.readProject(strRmpPath);
		if (project != null) {
			project.extent = rect;
			EngineFiles.writeProject(strRmpPath, project);
		}
	}

	@Implementation
	protected static int SaveRmp(String strRmpPath, ILayerInterface[] layers) {
		List<ILayerInterface> list = new ArrayList<ILayerInterface>();
		for (ILayerInterface layer : layers) {
			list.add(layer);
		}
		return saveLayers(strRmpPath, list);
	}

	@Implementation
	protected static int SaveRmpEx(String strRmpPath, IRasterLayer[] rLayers, IVectorLayer[] vLayers) {
		List<ILayerInterface> list = new ArrayList<ILayerInterface>();
		// a null or empty array keeps the project's layers of that kind (LayerRenderDialog saves only its
		// vectors, Utils.saveRasterLayer2Rmp only its rasters)
		if (rLayers != null && rLayers.length == 0) {
			rLayers = null;
		}
		if (vLayers != null && vLayers.length == 0) {
			vLayers = null;
		}
		EngineFiles.Project saved = rLayers == null || vLayers == null ? EngineFiles.readProject(strRmpPath) : null;
		if (rLayers != null) {
			for (IRasterLayer layer : rLayers) {
				list.add(layer);
			}
		} else if (saved != null) {
			for (ILayerInterface layer : saved.layers) {
				if (layer.IsRaster()) {
					list.add(layer);
				}
			}
		}
		if (vLayers != null) {
			for (IVectorLayer layer : vLayers) {
				list.add(layer);
			}
		} else if (saved != null) {
			for (ILayerInterface layer : saved.layers) {
				if (!layer.IsRaster()) {
					list.add(layer);
				}
			}
		}
		return saveLayers(strRmpPath, list);
	}

	private static int saveLayers(String strRmpPath, List<ILayerInterface> layers) {
		EngineFiles.Project project = EngineFiles.readProject(strRmpPath);
		boolean made = project == null;
		if (made) {
			project = new EngineFiles.Project();
		}
		// a new project, and the open one, are saved in the map's coordinate system; an extent kept in another
		// becomes the view shown
		String map = EngineFiles.coorToString(GetMapCoor());
		if (made || strRmpPath.equals(openedRmp) && !map.equals(project.coor)) {
			project.coor = map;
			project.extent = shownRect();
		}
		project.layers.clear();
		project.layers.addAll(layers);
		return EngineFiles.writeProject(strRmpPath, project) ? 0 : -1;
	}

	@Implementation
	protected static int AddF2xToRmp(String strRmpPath, LayerIdentity layerIdentity) {
		EngineFiles.Project project = EngineFiles.readProject(strRmpPath);
		if (project == null) {
			return -1;
		}
		project.layers.add(layerIdentity);
		return EngineFiles.writeProject(strRmpPath, project) ? 0 : -1;
	}

	@Implementation
	protected static int AddJxtToRmp(String strRmpPath, String strLayerPath) {
		EngineFiles.Project project = EngineFiles.readProject(strRmpPath);
		if (project == null) {
			return -1;
		}
		bmpLayerIdentity raster = new bmpLayerIdentity();
		raster.setLayerPath(strLayerPath);
		project.layers.add(raster);
		return EngineFiles.writeProject(strRmpPath, project) ? 0 : -1;
	}

	@Implementation
	protected static LayerIdentity CreateF2xLayer(String strF2xPath, String strTabPath, short xbType) {
		LayerIdentity layer = new LayerIdentity();
		layer.m_nType = xbType;
		if (new File(strF2xPath).exists()) {
			layer.szLayerName = "Layer_exist";
			return layer;
		}
		if (!EngineFiles.createLayer(strF2xPath, xbType, strTabPath)) {
			layer.szLayerName = "CreateNewLayer_Failed";
			return layer;
		}
		layer.szLayerName = "CreateNewLayer_Success";
		return layer;
	}

	@Implementation
	protected static LayerIdentity LoadF2x(String strF2xPath) {
		LayerIdentity layer = new LayerIdentity();
		layer.szLayerName = strF2xPath;
		layer.m_nType = EngineFiles.layer(strF2xPath).type;
		return layer;
	}

	@Implementation
	protected static bmpLayerIdentity LoadBmp(String strBmpPath) {
		bmpLayerIdentity raster = new bmpLayerIdentity();
		raster.setLayerPath(strBmpPath);
		return raster;
	}

	@Implementation
	protected static dRECT GetLayerRect(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).bound();
	}

	@Implementation
	protected static dRECT GetF2xRect(String strPath) {
		return EngineFiles.layer(strPath).bound();
	}

	/** The number of features in the layer, as its callers take it. */
	@Implementation
	protected static int GetEdgeCnt(String strLayerPath) {
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		synchronized (layer) {
			return layer.features.size();
		}
	}

	@Implementation
	protected static int SaveLayer(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).save() ? 0 : -1;
	}

	/** The display fields the app saved for a layer; before any save, all fields of the layer's .tab. */
	@Implementation
	protected static synchronized ShowFieldInfo[] GetAttriteWriteSet(String strFilePath) {
		ShowFieldInfo[] fields = writeSets.get(strFilePath);
		if (fields == null && strFilePath.lastIndexOf('.') > 0) {
			fields = GeoConversion.GetAllShowFieldInfo(strFilePath.substring(0, strFilePath.lastIndexOf('.')) + ".tab");
		}
		return fields != null ? fields : new ShowFieldInfo[0];
	}

	@Implementation
	protected static synchronized void SaveAttriteWriteSet(String strLayerPath, ShowFieldInfo[] fieldInfo) {
		writeSets.put(strLayerPath, fieldInfo);
	}

	@Implementation
	protected static TabFieldInfo[] GetTabInfo(String strTabPath, TabHeadInfo tabHead) {
		return EngineFiles.readTab(strTabPath, tabHead);
	}

	@Implementation
	protected static boolean SaveTabInfo(String strTabPath, TabHeadInfo tabHeadInfo, TabFieldInfo[] fieldInfo) {
		if (!EngineFiles.writeTab(strTabPath, tabHeadInfo, fieldInfo)) {
			return false;
		}
		EngineFiles.attributeColumns(strTabPath, fieldInfo);
		return true;
	}

	@Implementation
	protected static IdtNode GetIdtInfo(String strIdtPath, String strKey) {
		return EngineFiles.readIdt(strIdtPath, strKey);
	}

	@Implementation
	protected static boolean SaveIdtInfo(String strIdtPath, String strKey, IdtNode node) {
		return EngineFiles.writeIdt(strIdtPath, strKey, node);
	}

	@Implementation
	protected static XbGeoInfo WKTToXbGeoInfo(String strWkt) {
		return Wkt.parse(strWkt);
	}

	@Implementation
	protected static String XbGeoInfoToWKT(XbGeoInfo geo) {
		return Wkt.write(EngineFiles.switched(geo));
	}

	/** In the layer's own coordinate system. */
	@Implementation
	protected static String GetGeometryWKT(String layerPath, long fid) {
		EngineFiles.Layer layer = EngineFiles.layer(layerPath);
		return Wkt.write(EngineFiles.convert(layer.get(fid), layer.held, layer.coor));
	}

	/** A layer's own coordinate system (EngineFiles); a raster's is the map's. */
	@Implementation
	protected static JNICoorSystems GetLayerCoor(String strLayerPath) {
		return strLayerPath != null && strLayerPath.endsWith(".f2x") ? EngineFiles.coorFromString(EngineFiles.layer(strLayerPath).coor) : GetMapCoor();
	}

	/** No key fields are kept. */
	@Implementation
	protected static String GetKeyName(String strLayerPath) {
		return "";
	}

	@Implementation
	protected static String GetKeyValue(String strLayerPath, long fid) {
		return "";
	}

	@Implementation
	protected static synchronized int SetLayerNote(String strLayerPath, StructDef.LayerNote layerNote) {
		layerNotes.put(strLayerPath, layerNote);
		return 0;
	}

	@Implementation
	protected static synchronized StructDef.LayerNote GetLayerNote(String strLayerPath) {
		return layerNotes.get(strLayerPath);
	}

	/** A GPS trail file as NowTrail writes it: per point two little-endian doubles (x, y) and an int time. */
	@Implementation
	protected static GEOPOINT[] ReadLineFile(String strGPSLogFilePath) {
		try {
			byte[] bytes = java.nio.file.Files.readAllBytes(new File(strGPSLogFilePath).toPath());
			java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			GEOPOINT[] points = new GEOPOINT[bytes.length / 20];
			for (int i = 0; i < points.length; i++) {
				points[i] = new GEOPOINT(buffer.getDouble(), buffer.getDouble());
				buffer.getInt();
			}
			return points;
		} catch (java.io.IOException e) {
			return new GEOPOINT[0];
		}
	}

	/**
	 * GPS trail files ('^'-separated, as HaveTrail lists them) to one GPX file: a track segment per file,
	 * its points taken back from map coordinates to longitude/latitude as GeoConversion.Xy2Geo does.
	 * 1 when written, 0 otherwise.
	 */
	@Implementation
	protected static int TransLOGToGpx(String strLOGFilePath, String strGpxFilePath) {
		JNICoorSystems coor = GetMapCoor();
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx version=\"1.1\" creator=\"HelloNeon\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n<trk>\n");
		for (String linePath : strLOGFilePath.split("\\^")) {
			if (linePath.isEmpty()) {
				continue;
			}
			gpx.append("<trkseg>\n");
			for (GEOPOINT point : ReadLineFile(linePath)) {
				GEOPOINT geo = GaussKruger.toWgs84(coor, point.getX(), point.getY());
				gpx.append("<trkpt lat=\"").append(geo.getY()).append("\" lon=\"").append(geo.getX()).append("\"/>\n");
			}
			gpx.append("</trkseg>\n");
		}
		gpx.append("</trk>\n</gpx>\n");
		try {
			java.nio.file.Files.write(new File(strGpxFilePath).toPath(), gpx.toString().getBytes("UTF-8"));
			return 1;
		} catch (java.io.IOException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- features

	@Implementation
	protected static long AddFeatureEx(String strLayerPath, XbGeoInfo xbGeoInfo, StructDef.CreatePolygonMode createMode,
			long baseFid, JNICoorSystems coorSystems, CoorTransMethod transMethod) {
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		return layer.add(layer.fromOwn(xbGeoInfo, coorSystems));
	}

	@Implementation
	protected static long AddFeature(String strLayerPath, XbGeoInfo xbGeoInfo, StructDef.CreatePolygonMode createMode, long baseFid) {
		return EngineFiles.layer(strLayerPath).add(xbGeoInfo);
	}

	@Implementation
	protected static int CloseEdge(String strLayerPath, double[] xs, double[] ys, String strEdgePath,
			StructDef.CreatePolygonMode createMode, long baseFid) {
		GEOPOINT[] points = new GEOPOINT[xs.length];
		for (int i = 0; i < xs.length; i++) {
			points[i] = new GEOPOINT(xs[i], ys[i]);
		}
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		StructDef.XB_TYPE type = layer.type == 2 ? StructDef.XB_TYPE.XB_POLYLINE
				: layer.type == 3 ? StructDef.XB_TYPE.XB_POINT : StructDef.XB_TYPE.XB_POLYGON;
		XbGeoInfo geo = new XbGeoInfo(points, type);
		if (geo.nPoints == 0) {
			return -1;
		}
		return (int) layer.add(geo);
	}

	@Implementation
	protected static XbGeoInfo GetXbGeoInfo(String strLayerPath, long fid) {
		return EngineFiles.layer(strLayerPath).get(fid);
	}

	@Implementation
	protected static boolean SetXbGeoInfo(String strLayerPath, long fid, XbGeoInfo geo) {
		return EngineFiles.layer(strLayerPath).set(fid, geo);
	}

	@Implementation
	protected static boolean SetXbGeoInfoEx(String strLayerPath, long fid, XbGeoInfo geo, JNICoorSystems coorSystems) {
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		return layer.set(fid, layer.fromOwn(geo, coorSystems));
	}

	@Implementation
	protected static int DeleteXB(String strLayerPath, long[] fids) {
		return EngineFiles.layer(strLayerPath).delete(fids);
	}

	@Implementation
	protected static double GetXBArea(String strLayerPath, long fid) {
		XbGeoInfo geo = EngineFiles.layer(strLayerPath).get(fid);
		if (geo == null || geo.nXBType != StructDef.XB_TYPE.XB_POLYGON) {
			return 0;
		}
		return Editing.area(geo);
	}

	@Implementation
	protected static double GetXBLength(String strLayerPath, long fid) {
		XbGeoInfo geo = EngineFiles.layer(strLayerPath).get(fid);
		if (geo == null) {
			return 0;
		}
		double[][] xy = EngineFiles.split(geo);
		if (geo.nXBType == StructDef.XB_TYPE.XB_POLYGON && xy[0].length > 0) {
			double[] xs = new double[xy[0].length + 1];
			double[] ys = new double[xy[1].length + 1];
			System.arraycopy(xy[0], 0, xs, 0, xy[0].length);
			System.arraycopy(xy[1], 0, ys, 0, xy[1].length);
			xs[xs.length - 1] = xy[0][0];
			ys[ys.length - 1] = xy[1][0];
			return GetGeoLen(xs, ys);
		}
		return GetGeoLen(xy[0], xy[1]);
	}

	@Implementation
	protected static dRECT GetXBBound(String strLayerPath, long fid) {
		XbGeoInfo geo = EngineFiles.layer(strLayerPath).get(fid);
		return geo == null ? null : EngineFiles.bound(geo);
	}

	@Implementation
	protected static dRECT GetDRECTByIds(String pFilePath, long[] fids) {
		dRECT all = null;
		for (long fid : fids) {
			dRECT one = GetXBBound(pFilePath, fid);
			if (one != null) {
				if (all == null) {
					all = one;
				} else {
					all.union(one);
				}
			}
		}
		return all;
	}

	@Implementation
	protected static GEOPOINT GetCentroid(String strLayerPath, long fid) {
		XbGeoInfo geo = EngineFiles.layer(strLayerPath).get(fid);
		if (geo == null || geo.nPoints == 0) {
			return null;
		}
		double sumX = 0;
		double sumY = 0;
		for (GEOPOINT point : geo.pPoints) {
			sumX += point.getX();
			sumY += point.getY();
		}
		return new GEOPOINT(sumX / geo.nPoints, sumY / geo.nPoints);
	}

	@Implementation
	protected static long[] GetInterIds(String strLayerPath, dRECT rc, boolean strictInters, int types) {
		return EngineFiles.layer(strLayerPath).inRect(rc, strictInters);
	}

	@Implementation
	protected static long[] SelectFeatures(String strLayerPath, GEOPOINT[] geos, StructDef.XB_TYPE types,
			boolean allowMultiform, boolean forceLoadIntoMem) {
		if (geos == null || geos.length == 0) {
			return new long[0];
		}
		dRECT rect = new dRECT(geos[0].getY(), geos[0].getY(), geos[0].getX(), geos[0].getX());
		for (GEOPOINT point : geos) {
			rect.union(new dRECT(point.getY(), point.getY(), point.getX(), point.getX()));
		}
		return EngineFiles.layer(strLayerPath).inRect(rect, false);
	}

	@Implementation
	protected static int GetFeaturePointCount(String strLayerPath, long fid) {
		XbGeoInfo geo = EngineFiles.layer(strLayerPath).get(fid);
		return geo == null ? 0 : geo.nPoints;
	}

	/** Index of the first point of each part of the feature; empty when there is none. */
	@Implementation
	protected static int[] GetEdgePartIndex(String strLayerPath, long fid) {
		XbGeoInfo geo = EngineFiles.layer(strLayerPath).get(fid);
		return geo == null || geo.panPartStart == null ? new int[0] : geo.panPartStart;
	}

	@Implementation
	protected static int[] BeforeUndo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).changedByUndo(true);
	}

	@Implementation
	protected static int[] BeforeRedo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).changedByUndo(false);
	}

	@Implementation
	protected static int[] OnOperUndo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).undo(true);
	}

	@Implementation
	protected static int[] OnOperRedo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).undo(false);
	}

	@Implementation
	protected static int RemoveLastUndo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).removeLastUndo();
	}

	@Implementation
	protected static int CanUndo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).undoSteps.size();
	}

	@Implementation
	protected static int CanRedo(String strLayerPath) {
		return EngineFiles.layer(strLayerPath).redoSteps.size();
	}

	// ---------------------------------------------------------------- coordinate transforms

	@Implementation
	protected static GEOPOINT GeoPointTransToProj(int ellipseCode, int centralMeridian, GEOPOINT geoPoint) {
		return GaussKruger.forward(ellipseCode, centralMeridian, geoPoint.getX(), geoPoint.getY());
	}

	@Implementation
	protected static GEOPOINT PointTransToGeo(int ellipseCode, int centralMeridian, GEOPOINT geo) {
		return GaussKruger.inverse(ellipseCode, centralMeridian, geo.getX(), geo.getY());
	}

	@Implementation
	protected static GEOPOINT GeoWGS842LocalXyEx(GEOPOINT geo) {
		return GaussKruger.toLocal(GetMapCoor(), geo.getX(), geo.getY());
	}

	@Implementation
	protected static GEOPOINT LocalXy2GeoWGS84Ex(GEOPOINT geo) {
		return GaussKruger.toWgs84(GetMapCoor(), geo.getX(), geo.getY());
	}

	@Implementation
	protected static dRECT LocalXY2GeoWGS84RectEx(dRECT rect) {
		GEOPOINT leftTop = LocalXy2GeoWGS84Ex(new GEOPOINT(rect.getLeft(), rect.getTop()));
		GEOPOINT rightBottom = LocalXy2GeoWGS84Ex(new GEOPOINT(rect.getRight(), rect.getBottom()));
		return new dRECT(leftTop.getX(), rightBottom.getX(), leftTop.getY(), rightBottom.getY());
	}

	@Implementation
	protected static double[] Wgs84PointsToLocal(double[] xs, double[] ys) {
		double[] local = new double[xs.length * 2];
		for (int i = 0; i < xs.length; i++) {
			GEOPOINT point = GeoWGS842LocalXyEx(new GEOPOINT(xs[i], ys[i]));
			local[i * 2] = point.getX();
			local[i * 2 + 1] = point.getY();
		}
		return local;
	}

	@Implementation
	protected static int[] Wgs84PointsToDevice(double[] xs, double[] ys) {
		double[] local = Wgs84PointsToLocal(xs, ys);
		int[] device = new int[local.length];
		for (int i = 0; i < xs.length; i++) {
			POINT point = GeoToDevice(local[i * 2 + 1], local[i * 2]);
			device[i * 2] = (int) point.getX();
			device[i * 2 + 1] = (int) point.getY();
		}
		return device;
	}

	@Implementation
	protected static GEOPOINT GeoBLToProjectCoorXYEx(GEOPOINT geo, JNICoorSystems.EllipseType ellipseType, JNICoorSystems coorSystems,
			CoorTransMethod pTransParas) {
		return GaussKruger.toLocal(coorSystems, geo.getX(), geo.getY());
	}

	@Implementation
	protected static GEOPOINT ProjectCoorXYToGeoBLEx(GEOPOINT geo, JNICoorSystems sourceCoor, JNICoorSystems.EllipseType ellipseType,
			CoorTransMethod pTransParas) {
		return GaussKruger.toWgs84(sourceCoor, geo.getX(), geo.getY());
	}

	// ---------------------------------------------------------------- measures

	@Implementation
	protected static synchronized int SetAreaUnit(int nUnit) {
		areaUnit = nUnit;
		return 0;
	}

	@Implementation
	protected static synchronized int SetLenUnit(int nUnit) {
		lenUnit = nUnit;
		return 0;
	}

	/**
	 * Local metres per map unit in x and y; sketch points are in the engine's order (x = latitude,
	 * y = longitude on a geographic map), so the mean latitude is taken from x.
	 */
	private static double[] metresPerUnitXY(double[] xs) {
		if (GetMapCoor().isProject()) {
			return new double[] { 1, 1 };
		}
		double meanLat = 0;
		for (double x : xs) {
			meanLat += x;
		}
		meanLat = xs.length > 0 ? meanLat / xs.length : 0;
		return new double[] { M_MetresPerDegree, M_MetresPerDegree * Math.cos(Math.toRadians(meanLat)) };
	}

	@Implementation
	protected static synchronized double GetGeoArea(double[] xs, double[] ys) {
		double[] scale = metresPerUnitXY(xs);
		double twice = 0;
		for (int i = 0; i < xs.length; i++) {
			int j = (i + 1) % xs.length;
			twice += xs[i] * scale[0] * ys[j] * scale[1] - xs[j] * scale[0] * ys[i] * scale[1];
		}
		return inAreaUnit(twice / 2);
	}

	@Implementation
	protected static synchronized double GetGeoLen(double[] xs, double[] ys) {
		double[] scale = metresPerUnitXY(xs);
		double metres = 0;
		for (int i = 1; i < xs.length; i++) {
			metres += Math.hypot((xs[i] - xs[i - 1]) * scale[0], (ys[i] - ys[i - 1]) * scale[1]);
		}
		return lenUnit == 1 ? metres / 1000 : metres;
	}

	@Implementation
	protected static double GetGeoDistance(double x1, double y1, double x2, double y2, JNICoorSystems coorSystems) {
		if (coorSystems == null || coorSystems.isProject()) {
			return Math.hypot(x2 - x1, y2 - y1);
		}
		double lat1 = Math.toRadians(y1);
		double lat2 = Math.toRadians(y2);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(x2 - x1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
	}

	/** Degrees clockwise from north, 0 up to 360; points in the engine's order (x north, y east). */
	@Implementation
	protected static double GetGeoAzimath(double x1, double y1, double x2, double y2, JNICoorSystems coorSystems) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		if (coorSystems != null && !coorSystems.isProject()) {
			dy *= Math.cos(Math.toRadians((x1 + x2) / 2));
		}
		double azimuth = Math.toDegrees(Math.atan2(dy, dx));
		return azimuth < 0 ? azimuth + 360 : azimuth;
	}

	// ---- editing ----

	@Implementation
	protected static int UpdateVecLyrIdt(IVectorLayer[] layers) {
		Editing.keepLayers(layers);
		return 0;
	}

	@Implementation
	protected static com.example.neonstatic.DeviceXBInfo GetSelectedForestXB(String strLayerPath, double eye, double look) {
		return Editing.pick(strLayerPath, eye, look);
	}

	@Implementation
	protected static void MoveFeatureEx(String strLayerPath, GEOPOINT geo1, GEOPOINT geo2) {
		Editing.move(strLayerPath, geo1, geo2);
	}

	@Implementation
	protected static double[] Forest2EditMoveBegin(String strLayerPath, double eye, double look, long[] fids) {
		return Editing.moveBegin(strLayerPath, eye, look, fids);
	}

	@Implementation
	protected static int Forest2EditMoveEnd(String strLayerPath, double eye, double look, int isEditModel) {
		return Editing.moveEnd(strLayerPath, eye, look);
	}

	@Implementation
	protected static int CopyXB(String strLayerPath) {
		return Editing.copy(strLayerPath);
	}

	@Implementation
	protected static int PasteXB(String strLayerPath) {
		return Editing.paste(strLayerPath).length / 2;
	}

	@Implementation
	protected static long[] PasteXB1(String strLayerPath) {
		return Editing.paste(strLayerPath);
	}

	@Implementation
	protected static int ForestCombine(String strLayerPath, long[] fids, int isUpdateRule) {
		return EditGeometry.combine(strLayerPath, fids, isUpdateRule);
	}

	@Implementation
	protected static int[] ForestSplit(String strLayerPath, double[] xs, long[] fids) {
		return EditGeometry.split(strLayerPath, xs, fids);
	}

	@Implementation
	protected static int SubtractForest(String strLayerPath, long fromFid, long subFid) {
		return EditGeometry.subtract(strLayerPath, fromFid, subFid);
	}

	@Implementation
	protected static XbGeoInfo GeometryBuffer(XbGeoInfo geo, double distance, StructDef.EndCapStyle capStyle, boolean isSingleSided) {
		return EditGeometry.buffer(geo, distance, capStyle, isSingleSided);
	}

	/** Whether the swipe (curtain) layer is drawn; the engine draws it, the stand-in keeps the switch. */
	@Implementation
	protected static void SetIsUseSwipe(boolean bFlag) {
		Editing.useSwipe = bFlag;
	}

	@Implementation
	protected static boolean GetIsUseSwipe() {
		return Editing.useSwipe;
	}

	/** Code and name of the county holding the point, from the region shapefile (Counties). */
	@Implementation
	protected static String[] GetAdministrativeRegionByPosition(String strRegionPath, GEOPOINT geo) {
		return Counties.byPosition(strRegionPath, geo);
	}

	// ---- layers ----

	/** A region's border as its bounding rectangle, from the region database the app ships (Regions). */
	@Implementation
	protected static dRECT GetAdministrativeBorderByCode(String strRegionPath, String strNode, int isLeaf) {
		return Regions.border(strNode);
	}

	/** A shapefile made into a layer (ShapeFiles); 1 when done. */
	@Implementation
	protected static int TransShpToRYG(String strSHPFilePath, String strRYGFilePath, android.os.Handler handler, int what) {
		return ShapeFiles.toLayer(strSHPFilePath, strRYGFilePath);
	}

	/** Not compared: 1, the same. */
	@Implementation
	protected static int IsSameCoorSys(String coorSystemFilePath, String baseCoorFilePath) {
		return 1;
	}

	@Implementation
	protected static boolean IsRasterExistPyramid(String strRasterPath) {
		return Raster.hasPyramid(strRasterPath);
	}

	@Implementation
	protected static boolean CreateRasterPyramid(String strRasterPath) {
		return Raster.createPyramid(strRasterPath);
	}

	@Implementation
	protected static int GetRasterBandCount(String strRasterPath) {
		return Raster.bandCount(strRasterPath);
	}

	/** Band 1's histogram (Raster); the band asked for is not read, the app asks only single-band rasters. */
	@Implementation
	protected static StructDef.RasterHistogram GetRasterHistogram(String strRasterPath, int band) {
		return Raster.histogram(strRasterPath);
	}

	@Implementation
	protected static int[] GetRasterBandCombination(String strRasterPath) {
		return Raster.combination(strRasterPath);
	}

	@Implementation
	protected static boolean SetRasterBandCombination(String strRasterPath, int[] value) {
		Raster.setCombination(strRasterPath, value);
		return true;
	}

	@Implementation
	protected static int[] GetRasterBackgroundDataValue(String strRasterPath) {
		return Raster.background(strRasterPath);
	}

	@Implementation
	protected static boolean SetRasterBackgroundDataValue(String strRasterPath, int[] value) {
		Raster.setBackground(strRasterPath, value);
		return true;
	}

	@Implementation
	protected static com.example.neonstatic.ColorRamp GetColorRampByIndex(int colorRampIndex) {
		return UniqueRender.ramp(colorRampIndex);
	}

	@Implementation
	protected static int GetUniqueRenderColorRampIndex(String strLayerPath, StructDef.RenderStyle renderStyle) {
		return UniqueRender.of(strLayerPath, renderStyle).rampIndex;
	}

	@Implementation
	protected static void SetUniqueRenderColorRampIndex(String strLayerPath, int nIndex, StructDef.RenderStyle renderStyle) {
		UniqueRender render = UniqueRender.of(strLayerPath, renderStyle);
		if (render.rampIndex != nIndex) {
			render.rampIndex = nIndex;
			render.colours.clear();
		}
	}

	@Implementation
	protected static StructDef.RenderFieldInfo[] GetUniqueRenderFields(String strLayerPath, StructDef.RenderStyle renderStyle) {
		return UniqueRender.of(strLayerPath, renderStyle).fields;
	}

	@Implementation
	protected static void SetUniqueRenderFields(String strLayerPath, StructDef.RenderFieldInfo[] fields, StructDef.RenderStyle renderStyle) {
		UniqueRender.of(strLayerPath, renderStyle).fields = fields;
	}

	@Implementation
	protected static void UniqueRenderUpdate(String strLayerPath, StructDef.RenderStyle reStyle) {
		UniqueRender.of(strLayerPath, reStyle).update(strLayerPath);
	}

	@Implementation
	protected static int GetUniqueValueCount(String strLayerPath, StructDef.RenderStyle renderStyle) {
		return UniqueRender.of(strLayerPath, renderStyle).count();
	}

	@Implementation
	protected static StructDef.UniqueValueColor GetUniqueValueColor(String strLayerPath, int fieldIndex, StructDef.RenderStyle renderStyle) {
		return UniqueRender.of(strLayerPath, renderStyle).get(fieldIndex);
	}

	@Implementation
	protected static void SetUniqueValueColor(String strLayerPath, StructDef.UniqueValueColor[] values, StructDef.RenderStyle renderStyle) {
		UniqueRender.of(strLayerPath, renderStyle).set(values);
	}

	@Implementation
	protected static void SaveUniqueValueColorConfigFile(String strLayerPath, StructDef.RenderStyle renderStyle) {
		UniqueRender.of(strLayerPath, renderStyle).save(strLayerPath, renderStyle);
	}

	// ---- project ----

	// ---- dialogs ----

	/**
	 * Overlay analysis: the area the chosen features of the reference layer (strField, fids) share with
	 * each polygon of strLayerPath (Overlay), summed by that polygon's value of fields[0]; in the area
	 * unit set (SetAreaUnit), values with no shared area left out.
	 */
	@Implementation
	protected static StructDef.ClassifyArea[] StatisticsClassifyAreaByField(String strLayerPath, String[] fields, String strField, long[] fids) {
		List<List<double[][]>> chosen = new ArrayList<List<double[][]>>();
		for (long fid : fids == null ? new long[0] : fids) {
			chosen.add(Overlay.rings(EngineFiles.layer(strField).get(fid)));
		}
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		List<XbGeoInfo> polygons = new ArrayList<XbGeoInfo>();
		synchronized (layer) {
			polygons.addAll(layer.features.values());
		}
		long[] ids = new long[polygons.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = polygons.get(i).nXBID;
		}
		List<String> names = new ArrayList<String>();
		List<String[]> rows = ShapeFiles.attributes(strLayerPath, ids, names);
		Map<String, Double> areas = new java.util.LinkedHashMap<String, Double>();
		for (int i = 0; i < ids.length; i++) {
			List<double[][]> rings = Overlay.rings(polygons.get(i));
			double shared = 0;
			for (List<double[][]> one : chosen) {
				shared += Overlay.intersectionArea(rings, one);
			}
			if (shared <= 0) {
				continue;
			}
			double[] scale = metresPerUnitXY(EngineFiles.split(polygons.get(i))[0]);
			int column = names.indexOf(fields[0]);
			String value = rows.get(i) == null || column < 0 ? "" : rows.get(i)[column];
			Double sum = areas.get(value);
			areas.put(value, (sum == null ? 0 : sum) + shared * scale[0] * scale[1]);
		}
		StructDef.ClassifyArea[] result = new StructDef.ClassifyArea[areas.size()];
		int i = 0;
		for (Map.Entry<String, Double> entry : areas.entrySet()) {
			result[i] = new StructDef.ClassifyArea();
			result[i].setValue(entry.getKey());
			result[i].setArea(inAreaUnit(entry.getValue()));
			i++;
		}
		return result;
	}

	/** Square metres in the area unit set (SetAreaUnit). */
	private static double inAreaUnit(double squareMetres) {
		switch (areaUnit) {
		case 0:
			return squareMetres / 10000;
		case 2:
			return squareMetres / (10000.0 / 15);
		case 3:
			return squareMetres / 1000000;
		default:
			return squareMetres;
		}
	}

	/** The chosen features as a new layer (FeatureExports): 1 when written, 0 otherwise. */
	@Implementation
	protected static int CreateF2xLayerBySubset(String strLayerPath, long[] fids, String strSubsetPath) {
		return FeatureExports.subset(strLayerPath, fids, strSubsetPath);
	}

	/** The layer's features (all when layerIds is null or empty) to GPX (FeatureExports): 1 when written, 0 otherwise. */
	@Implementation
	protected static int TransRYGToGpx(String strRygFilePath, String strGpxFilePath, long[] layerIds, android.os.Handler handler, int what) {
		return FeatureExports.layerToGpx(strRygFilePath, strGpxFilePath, layerIds, GetMapCoor(), handler, what);
	}

	/** Map points (engine order, x north) to GPX waypoints (FeatureExports): 1 when written, 0 otherwise. */
	@Implementation
	protected static int TransPointsToGpx(GEOPOINT[] geoPoints, String strGpxFilePath, android.os.Handler handler, int what) {
		return FeatureExports.pointsToGpx(geoPoints, strGpxFilePath, GetMapCoor(), handler, what);
	}

	/** The features' vertices to a text file (FeatureExports): 1 when written, 0 otherwise. */
	@Implementation
	protected static int TransFeatureToTxt(String strLayerPath, long[] fids, String strTxtFilePath) {
		return FeatureExports.featuresToTxt(strLayerPath, fids, strTxtFilePath);
	}

	// ---- media ----

	/** Adds the point (engine order, x north) at the end of the feature's last part. */
	@Implementation
	protected static boolean AppendPointToTrail(String strLayerPath, long fid, GEOPOINT geoPoint) {
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		XbGeoInfo geo = layer.get(fid);
		if (geo == null || geoPoint == null) {
			return false;
		}
		GEOPOINT[] points = java.util.Arrays.copyOf(geo.pPoints, geo.pPoints.length + 1);
		points[points.length - 1] = geoPoint.cloneNew();
		geo.pPoints = points;
		geo.nPoints = points.length;
		return layer.set(fid, geo);
	}

	/**
	 * Features of a layer (all when lyrIds is null or empty; ids the layer lacks are skipped) to a
	 * shapefile (ShapeFiles) with their DefTabRTS attributes; a progress message (what, done, total)
	 * per feature. 1 when written, 0 otherwise.
	 */
	@Implementation
	protected static int TransRYGToShp(String strRYGFilePath, String strShpFilePath, long[] lyrIds, android.os.Handler handler, int what) {
		EngineFiles.Layer layer = EngineFiles.layer(strRYGFilePath);
		int shapeType = layer.type == 2 ? ShapeFiles.M_PolyLine : layer.type == 3 ? ShapeFiles.M_Point : ShapeFiles.M_Polygon;
		List<XbGeoInfo> features = new ArrayList<XbGeoInfo>();
		if (lyrIds == null || lyrIds.length == 0) {
			synchronized (layer) {
				features.addAll(layer.features.values());
			}
		} else {
			for (long fid : lyrIds) {
				XbGeoInfo geo = layer.get(fid);
				if (geo != null && geo.pPoints != null && geo.pPoints.length > 0) {
					features.add(geo);
				}
			}
		}
		long[] fids = new long[features.size()];
		List<ShapeFiles.Shape> shapes = new ArrayList<ShapeFiles.Shape>();
		for (int i = 0; i < fids.length; i++) {
			fids[i] = features.get(i).nXBID;
			shapes.add(ShapeFiles.fromFeature(features.get(i), shapeType));
		}
		List<String> names = new ArrayList<String>();
		List<String[]> rows = ShapeFiles.attributes(strRYGFilePath, fids, names);
		boolean written = ShapeFiles.write(strShpFilePath, shapeType, shapes, names, rows);
		for (int i = 0; handler != null && i < fids.length; i++) {
			handler.obtainMessage(what, i + 1, fids.length).sendToTarget();
		}
		return written ? 1 : 0;
	}

	/**
	 * GPS trail files ('^'-separated, as HaveTrail lists them; map coordinates x east, y north) to a
	 * polyline shapefile, one shape per file with its name. 1 when written, 0 otherwise.
	 */
	@Implementation
	protected static int TransLOGToShp(String strLOGFilePath, String strShpFilePath, JNICoorSystems logFileCoor) {
		List<ShapeFiles.Shape> shapes = new ArrayList<ShapeFiles.Shape>();
		List<String[]> rows = new ArrayList<String[]>();
		for (String linePath : strLOGFilePath.split("\\^")) {
			GEOPOINT[] points = linePath.isEmpty() ? new GEOPOINT[0] : ReadLineFile(linePath);
			if (points.length == 0) {
				continue;
			}
			double[][] xy = new double[2][points.length];
			for (int i = 0; i < points.length; i++) {
				xy[0][i] = points[i].getX();
				xy[1][i] = points[i].getY();
			}
			ShapeFiles.Shape shape = new ShapeFiles.Shape();
			shape.parts.add(xy);
			shapes.add(shape);
			String name = new File(linePath).getName();
			rows.add(new String[] { name.substring(0, name.lastIndexOf('.')) });
		}
		List<String> names = new ArrayList<String>();
		names.add("name");
		return ShapeFiles.write(strShpFilePath, ShapeFiles.M_PolyLine, shapes, names, rows) ? 1 : 0;
	}

	// ---- import ----

	/**
	 * A layer's features taken from its coordinate system (GetLayerCoor) to coorSystems through WGS84
	 * (GaussKruger, no datum shift) and saved in that system (EngineFiles). 1 when done, 0 when it
	 * could not be saved.
	 */
	@Implementation
	protected static int TransLayerCoordinate(String strLayerPath, JNICoorSystems coorSystems) {
		EngineFiles.Layer layer = EngineFiles.layer(strLayerPath);
		layer.coor = EngineFiles.coorToString(coorSystems);
		return layer.save() ? 1 : 0;
	}

	// ---- locate ----

	private static Bitmap drawBitmap;
	private static ILoadDataAndDraw drawCallback;

	/** The map picture and the loading thread that hears of it, kept for DrawBmpVec. */
	@Implementation
	protected static synchronized void InitDrawArgs(SurfaceHolder surface, Bitmap mapBitmap, int bitmapWidth,
			int bitmapHeight, ConcurrentHashMap<String, IRealTimeRender> rtProjects, Rect transParams,
			HashMap<String, IPointLayerRender> pointProjects, Bitmap selectPoint, ILoadDataAndDraw baseCoor) {
		drawBitmap = mapBitmap;
		drawCallback = baseCoor;
	}

	/** Draws no layers; the map picture is handed back as drawn (NotifyCacheChanged), as after a draw. */
	@Implementation
	protected static synchronized void DrawBmpVec() {
		if (drawCallback != null && drawBitmap != null) {
			drawCallback.NotifyCacheChanged(drawBitmap);
		}
	}
}
