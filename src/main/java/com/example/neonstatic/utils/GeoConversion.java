/*
 * Static helpers for map coordinates and layer data. Most methods forward their arguments
 * unchanged to HelloNeon, while Web Mercator conversion, tile resolution, tile coordinates,
 * rectangle scaling, azimuth and distance-to-degree conversions are computed here. Projected
 * systems are handled through an ellipsoid code and a central longitude: the system's Y offset is
 * added to X on the way out and subtracted on the way back, and several methods return a copy for
 * geographic systems. A WGS84 point reaches the screen by an X/Y swap, then projection, then
 * HelloNeon.GeoToDevice. The device DPI and M_MaxProjScale are shared static state that setDevDpi
 * updates together.
 */
package com.example.neonstatic.utils;

import android.graphics.Point;

import com.example.neonstatic.ColorRamp;
import com.example.neonstatic.DeviceXBInfo;
import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GEOPOINT_3D;
import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.JNICoorSystems;
import com.example.neonstatic.LayerIdentity;
import com.example.neonstatic.POINT;
import com.example.neonstatic.ShowFieldInfo;
import com.example.neonstatic.StructDef;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.example.neonstatic.XbGeoInfo;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.render.ICCancelRunnable;
import com.example.neonstatic.webmap.BaseTileMapLoad;
import com.example.neonstatic.webmap.DownLoadRunClass;

import java.util.ArrayList;
import java.util.List;

public class GeoConversion {
    // Tile resolution at level 0
    static public final double M_ResoluteBase = 156543.03392804097;

    /**
     * Semi-major axis in metres. M_EarthRudB is exactly half of it, so M_EarthRudB * ln((1 + sin
     * φ) / (1 - sin φ)) in WGS84ToMercator equals the spherical Mercator A * ln(tan(π/4 + φ/2)).
     */
    static public final double M_EarthRudA = 6378137;
    static public final double M_EarthRudB = 3189068.5;

    // Degrees to radians
    static public final double M_Deg2Rud = 0.017453292519943295;
    static public final double M_MercYScacle = 1;

    /**
     * 180/π, for radians to degrees; M_sysOut is π/2, used in the inverse Mercator latitude
     * formula.
     */
    static public final double M_sysPara = 57.29577951308232;
    static public final double M_sysOut = 1.5707963267948966;

    /**
     * π times M_EarthRudA, the half-width of the Web Mercator square; M_ResoluteBase equals 2 *
     * M_MaxTileCoor / 256, the metres per pixel of one 256-pixel tile covering the world.
     */
    static public final double M_MaxTileCoor = 20037508.342789244;
    static public final double M_LastMapResol = 0.5;

    /**
     * Shared mutable DPI; it changes only through setDevDpi, so that M_MaxProjScale stays in step
     * with it.
     */
    private static int M_Device_Dpi = 320;

    /**
     * M_MaxTileCoor / 256 ground metres per pixel, times dpi / 0.0254 screen pixels per metre; at
     * the default 320 dpi this is about 9.86e8.
     */
    public static double M_MaxProjScale = M_MaxTileCoor * M_Device_Dpi
            / 256 / 0.0254;

    /**
     * @param fDeltaX
     * @param fDeltaY
     * @param fT
     */
    public static void SetTransParams(double fDeltaX, double fDeltaY, double fT) {
        HelloNeon.SetTransParams(fDeltaX, fDeltaY, fT);
    }

    public static Point Wgs84PointsToDevice(GEOPOINT geopoint, JNICoorSystems targSys) {
        // Swaps X and Y on the caller's own object, so the passed point comes back altered.
        // GeoWGS842Xy then projects it, and Plane2Device receives Y and X swapped back.
        geopoint.switchXY();
        GEOPOINT geo = GeoWGS842Xy(geopoint, targSys);

        POINT poi = Plane2Device(geo.getY(), geo.getX());
        Point point = new Point();
        // The casts truncate toward zero, so 12.9 becomes 12 and -0.7 becomes 0.
        point.x = (int) poi.getX();
        point.y = (int) poi.getY();
        return point;
    }

    public static double[] Wgs84GeoCorrectToLocal(double[] pointsx, double[] pointsy, double[] pointsz) {
        return HelloNeon.Wgs84GeoCorrectToLocal(pointsx, pointsy, pointsz);
    }

    public static ArrayList<GEOPOINT> Wgs84geopointToLocal(ArrayList<GEOPOINT> wgs84Geopoints) {
        // Parallel X and Y arrays; an empty list gives zero-length arrays and an empty result.
        double[] px = new double[wgs84Geopoints.size()];
        double[] py = new double[wgs84Geopoints.size()];
        for (int i = 0; i < wgs84Geopoints.size(); i++) {
            px[i] = wgs84Geopoints.get(i).getX();
            py[i] = wgs84Geopoints.get(i).getY();
        }

        ArrayList<GEOPOINT> geopoints = new ArrayList<GEOPOINT>();
        double[] value = HelloNeon.Wgs84PointsToLocal(px, py);
        // The helper's result is read as interleaved pairs, x at 2i and y at 2i+1; an odd trailing
        // value is dropped by the integer halving.
        for (int i = 0; i < value.length / 2; i++) {
            GEOPOINT geopoint = new GEOPOINT(value[i * 2], value[i * 2 + 1]);
            geopoints.add(geopoint);
        }
        return geopoints;
    }

    /**
     * @param geopoint
     * @param targSys
     * @return
     */
    public static GEOPOINT Wgs84geopointToLocal(GEOPOINT geopoint, JNICoorSystems targSys) {
        // A map in degrees keeps the longitude and latitude as they are.
        if (!targSys.isProject())
            return geopoint.cloneNew();

        // Projects with the ellipsoid code and central longitude, then adds getYOffSet() to X
        // only; Xy2Geo subtracts it again before the inverse.
        GEOPOINT targGeoPt = HelloNeon.GeoPointTransToProj(targSys.getEllipse().value(), targSys.getNCenterLongitude(), geopoint);
        targGeoPt.setX(targGeoPt.getX() + targSys.getYOffSet());
        return targGeoPt;
    }

    public static List<Point> Wgs84PointsToDevice(List<GEOPOINT> wgs84Geopoints, JNICoorSystems targSys) {
        ArrayList<Point> points = new ArrayList<Point>();
        // Null or empty input yields an empty list, never null. Each point is swapped in place by
        // the single-point overload.
        if (wgs84Geopoints == null || wgs84Geopoints.size() <= 0)
            return points;

        for (GEOPOINT geo : wgs84Geopoints) {
            Point point = Wgs84PointsToDevice(geo, targSys);
            points.add(point);
        }
        return points;
    }
    /**
     * Removes points lying more than 500 units from the previous point.
     * @param wgs84Geopoint
     * @return
     */
    static ArrayList<GEOPOINT> isSureWgs84geopoint(ArrayList<GEOPOINT> wgs84Geopoint){

        // Local points are produced one-for-one with the input, so index i names the same point in
        // both lists.
        ArrayList<GEOPOINT> localpoints = GeoConversion.Wgs84geopointToLocal(wgs84Geopoint);
        if(localpoints!=null){
            // Walking from the end means remove(i) only shifts elements already visited, so lower
            // indices stay valid. Each point is measured against its original predecessor in the
            // local list, not the surviving one. Example: local (0,0), (600,0), (650,0): i=2 is 50
            // away and stays, i=1 is 600 away and is removed, i=0 has no predecessor and always
            // stays.
            for(int i = localpoints.size()-1;i>=0;i--){
                GEOPOINT perGPt = localpoints.get(i);
                if(i-1>-1){
                    GEOPOINT befGPt = localpoints.get(i-1);
                    double distance = (Math.sqrt((befGPt.getX()-perGPt.getX())*(befGPt.getX()-perGPt.getX())+(befGPt.getY()-perGPt.getY())*(befGPt.getY()-perGPt.getY())));
                    if(distance>500){
                        wgs84Geopoint.remove(i);
                    }
                }
            }
            // The caller's list is changed in place and returned as the same object.
            return wgs84Geopoint;
        }else{
            return wgs84Geopoint;
        }

    }

    /**
     * @param coorsystem
     * @param geoLocat
     * @return
     */
    public static GEOPOINT Geo2Plane(JNICoorSystems coorsystem, GEOPOINT geoLocat) {
        // A map in degrees keeps the longitude and latitude as they are.
        if (!coorsystem.isProject())
            return geoLocat.cloneNew();

        // Same steps as the single-point Wgs84geopointToLocal: project with ellipsoid and central
        // longitude, then add the Y offset to X.
        int ellipse = coorsystem.getEllipse().value();
        int centerLon = coorsystem.getNCenterLongitude();
        float fYOffSet = coorsystem.getYOffSet();

        GEOPOINT currentPlane = HelloNeon.GeoPointTransToProj(ellipse, centerLon, geoLocat);
        double xValue = currentPlane.getX() + fYOffSet;
        currentPlane.setX(xValue);

        return currentPlane;
    }

    /**
     * @param xin
     * @param yin
     */
    public static POINT Plane2Device(double xin, double yin) {
        return HelloNeon.GeoToDevice(xin, yin);
    }

    public static DeviceXBInfo GetDrawEdgeFeature(String layeridt, long xbid) {
        return HelloNeon.GetDrawEdgeFeature(layeridt, xbid);
    }

    /**
     * Scales the rectangle about its centre.
     *
     * @param curDRct
     * @param scale
     * @return
     */
    public static dRECT ZommScale(dRECT curDRct, double scale) {
        // Centre and half-extents. Because of abs, the result is ordered left < right and bottom <
        // top even for an inverted input, and a negative scale acts like a positive one. Example:
        // left 0, right 10, scale 2 gives centre 5 and half-width 10, so left -5 and right 15;
        // scale 0 collapses the rectangle to its centre.
        double centX = (curDRct.getRight() + curDRct.getLeft()) / 2;
        double centY = (curDRct.getTop() + curDRct.getBottom()) / 2;
        double xdis = Math.abs((curDRct.getRight() - curDRct.getLeft()) * scale) / 2;
        double ydis = Math.abs((curDRct.getTop() - curDRct.getBottom()) * scale) / 2;

        // The passed rectangle is overwritten and returned, not copied.
        curDRct.setLeft(centX - xdis);
        curDRct.setRight(centX + xdis);

        curDRct.setBottom(centY - ydis);
        curDRct.setTop(centY + ydis);
        return curDRct;
    }

    /**
     * @param origGeoPt
     * @param targetSystem
     * @return
     */
    public static GEOPOINT GeoPointTransToSystem(GEOPOINT origGeoPt, JNICoorSystems targetSystem) {
        // A fresh point is handed to HelloNeon. No isProject check and no offset happen here;
        // ProRectToLatiLongRect applies its offsets before calling this.
        GEOPOINT xyPt = new GEOPOINT(origGeoPt.getX(), origGeoPt.getY());
        return HelloNeon.PointTransToGeo(targetSystem.getEllipse().value(), targetSystem.getNCenterLongitude(), xyPt);
    }

    /**
     * @param origXyPt
     * @param targSys
     * @return
     */
    public static GEOPOINT Xy2Geo(GEOPOINT origXyPt, JNICoorSystems targSys) {
        // A map in degrees already holds longitude and latitude.
        if (!targSys.isProject())
            return origXyPt.cloneNew();
        float yOffset = targSys.getYOffSet();
        // Removes the offset that Geo2Plane adds to X, so this reverses that method.
        GEOPOINT xyPt = new GEOPOINT(origXyPt.getX() - yOffset, origXyPt.getY());
        return HelloNeon.PointTransToGeo(targSys.getEllipse().value(),
                targSys.getNCenterLongitude(), xyPt);
    }

    /**
     * @param origGeoPt
     * @param targSys
     * @return
     */
    public static GEOPOINT GeoWGS842Xy(GEOPOINT origGeoPt, JNICoorSystems targSys) {
        // Delegates unchanged to the single-point Wgs84geopointToLocal, including its copy for
        // geographic systems.
        GEOPOINT newXyProPt = GeoConversion.Wgs84geopointToLocal(
                origGeoPt, targSys);
        return newXyProPt;
    }

    /**
     * @param origGeoPt
     * @return
     */
    public static GEOPOINT GeoWGSCorrect84Xy(GEOPOINT_3D origGeoPt) {
        // X and Y go swapped into a new 3D point, leaving the input untouched; switchXY swaps the
        // result back before returning.
        GEOPOINT_3D Geopt = new GEOPOINT_3D(origGeoPt.getY(), origGeoPt.getX(), origGeoPt.getZ());

        // One-element arrays feed the batch helper, and value[0] and value[1] are read as the
        // corrected pair for that single point.
        double[] px = new double[1];
        px[0] = Geopt.getX();
        double[] py = new double[1];
        py[0] = Geopt.getY();
        double[] pz = new double[1];
        pz[0] = Geopt.getZ();

        double[] value = HelloNeon.Wgs84GeoCorrectToLocal(px, py, pz);
        GEOPOINT newXyProPt = new GEOPOINT(value[0], value[1]);
        newXyProPt.switchXY();
        return newXyProPt;
    }

    /**
     * @param x
     * @param y
     * @return
     */
    public static GEOPOINT DeviceToGeo(long x, long y) {
        return HelloNeon.DeviceToGeo(x, y);
    }

    public static dRECT GetXBBound(String layerPath, long xbid) {
        return HelloNeon.GetXBBound(layerPath, xbid);
    }

    /**
     * @return
     */
    public static int getDevDpi() {
        return M_Device_Dpi;
    }

    /**
     * @param devDpi
     */
    public static void setDevDpi(int devDpi) {
        // Recomputes M_MaxProjScale from the new DPI; both fields must change together or the
        // scale goes stale.
        M_Device_Dpi = devDpi;
        M_MaxProjScale = M_MaxTileCoor * M_Device_Dpi
                / 256 / 0.0254;
    }

    /**
     * @param origRect
     * @param refCoorSys
     * @param _OffsetX
     * @param _OffsetY
     * @return
     */
    public static dRECT ProRectToLatiLongRect(dRECT origRect,
                                              JNICoorSystems refCoorSys, Double _OffsetX, Double _OffsetY) {

        // Left/bottom forms the minimum corner and right/top the maximum corner; each corner is
        // transformed on its own.
        GEOPOINT minPt = new GEOPOINT(origRect.getLeft(), origRect.getBottom());
        GEOPOINT maxPt = new GEOPOINT(origRect.getRight(), origRect.getTop());

        // A null offset skips that axis. GetNewGeoExtent passes minus the Y offset here, so the
        // amount added to X during projection is removed before the inverse transform.
        if (_OffsetX != null) {
            minPt.setX(minPt.getX() + _OffsetX);
            maxPt.setX(maxPt.getX() + _OffsetX);
        }
        if (_OffsetY != null) {
            minPt.setY(minPt.getY() + _OffsetY);
            maxPt.setY(maxPt.getY() + _OffsetY);
        }
        minPt = GeoPointTransToSystem(minPt, refCoorSys);
        maxPt = GeoPointTransToSystem(maxPt, refCoorSys);
        // The converted corners overwrite origRect in place.
        origRect.setLeft(minPt.getX());
        origRect.setBottom(minPt.getY());
        origRect.setRight(maxPt.getX());
        origRect.setTop(maxPt.getY());
        return origRect;
    }

    /**
     * @param origRect
     * @param refCoorSys
     * @return
     */
    public static dRECT LongLatiRectToProRect(dRECT origRect,
                                              JNICoorSystems refCoorSys) {
        GEOPOINT minPt = new GEOPOINT(origRect.getLeft(), origRect.getBottom());
        GEOPOINT maxPt = new GEOPOINT(origRect.getRight(), origRect.getTop());

        // origRect is overwritten with the projected corners and returned.
        minPt = LongLatiToProPoint(minPt, refCoorSys);
        maxPt = LongLatiToProPoint(maxPt, refCoorSys);
        origRect.setLeft(minPt.getX());
        origRect.setBottom(minPt.getY());
        origRect.setRight(maxPt.getX());
        origRect.setTop(maxPt.getY());
        return origRect;
    }

    /**
     * @param longLatiPt
     * @param proCoorSys
     * @return
     */
    public static GEOPOINT LongLatiToProPoint(GEOPOINT longLatiPt, JNICoorSystems proCoorSys) {

        // Always projects and adds the Y offset to X, with no isProject check, unlike Geo2Plane.
        GEOPOINT targGeoPt = HelloNeon.GeoPointTransToProj(proCoorSys.getEllipse().value(), proCoorSys.getNCenterLongitude(), longLatiPt);
        targGeoPt.setX(targGeoPt.getX() + proCoorSys.getYOffSet());
        return targGeoPt;
    }

    /**
     * Tile map resolution for the given level.
     */
    static public final double getResolByLevel(int levelNum) {
        // Each level halves the resolution: level 0 gives 156543.03 m per pixel, level 1 about
        // 78271.52, level 10 about 152.87.
        return M_ResoluteBase / Math.pow(2, levelNum);
    }

    /**
     * WGS84 longitude/latitude to Mercator.
     */
    public static GEOPOINT WGS84ToMercator(GEOPOINT lonLatPt) {
        double lonX = lonLatPt.getX(), latY = lonLatPt.getY();
        // Longitude is clamped to [-180, 180]; a latitude beyond ±84 is replaced by
        // ±85.05112877980659, the latitude whose Mercator Y equals M_MaxTileCoor.
        if (lonX < -180) {
            lonX = -180;
        }
        if (lonX > 180) {
            lonX = 180;
        }
        if (latY < -84) {
            latY = -85.05112877980659;
        }
        if (latY > 84) {
            latY = 85.05112877980659;
        }
        // Example: longitude 180 gives 6378137 * π = M_MaxTileCoor, and latitude 0 gives log(1) =
        // 0.
        double num = lonX * M_Deg2Rud;
        double mercatorX = M_EarthRudA * num;

        double latRad = latY * M_Deg2Rud;
        double mercatorY = M_MercYScacle * M_EarthRudB
                * Math.log((1.0 + Math.sin(latRad)) / (1.0 - Math.sin(latRad)));

        return new GEOPOINT(mercatorX, mercatorY);
    }

    /**
     * Mercator to WGS84 longitude/latitude.
     */
    public static GEOPOINT MercatorToWGS84(GEOPOINT mercaPt) {
        double mercatorX = mercaPt.getX(), mercatorY = mercaPt.getY();
        // Both axes are clamped to ±M_MaxTileCoor, the square that WGS84ToMercator produces.
        if (mercatorX < -M_MaxTileCoor) {
            mercatorX = -M_MaxTileCoor;
        }
        if (mercatorX > M_MaxTileCoor) {
            mercatorX = M_MaxTileCoor;
        }
        if (mercatorY < -M_MaxTileCoor) {
            mercatorY = -M_MaxTileCoor;
        }
        if (mercatorY > M_MaxTileCoor) {
            mercatorY = M_MaxTileCoor;
        }

        double num4 = mercatorX / M_EarthRudA;
        double lonX = num4 * M_sysPara;
        // Wraps longitude into [-180, 180). At X = M_MaxTileCoor the longitude is 180, floor(360 /
        // 360) = 1, so it becomes -180; at 90 the floor is 0 and nothing changes.
        double num5 = Math.floor((lonX + 180.0) / 360.0);
        num4 = lonX - (num5 * 360.0);
        // Latitude is π/2 - 2·atan(e^(-y/A)) radians; y = 0 gives π/2 - 2·π/4 = 0.
        double num7 = M_sysOut - (2.0 * Math.atan(Math.exp(-1.0 * mercatorY
                / M_EarthRudA)));
        lonX = num4;
        double latY = num7 * M_sysPara;

        return new GEOPOINT(lonX, latY);
    }

    /**
     * @param tileX
     * @return
     */
    public static double TileCoorXToMerca(double tileX) {
        // Tile X starts at the west edge of the square: tile X 0 maps to -M_MaxTileCoor and grows
        // eastward.
        return tileX - M_MaxTileCoor;
    }

    /**
     * @param mecraX
     * @return
     */
    public static double MercaXToTileCoor(double mecraX) {
        return M_MaxTileCoor + mecraX;
    }

    public static double TileCoorYToMerca(double tileY) {
        // Tile Y starts at the north edge and grows southward. The formula is its own inverse,
        // which is why MercaYToTileCoor is identical; Mercator Y = M_MaxTileCoor gives tile Y 0.
        return M_MaxTileCoor - tileY;
    }

    public static double MercaYToTileCoor(double mercaY) {
        return M_MaxTileCoor - mercaY;
    }

    public static int ClearCaptureInfo(String jlayeridt) {
        return HelloNeon.ClearCaptureInfo(jlayeridt);
    }

    /**
     * @return
     */
    public static double GetGeoAzimath(double xStar, double yStar, double xEnd,
                                       double yEnd, JNICoorSystems _obj) {
        return HelloNeon.GetGeoAzimath(xStar, yStar, xEnd, yEnd, _obj);
    }

    /**
     * Converts a distance into degrees of longitude at the given latitude.
     *
     * @return
     */
    public static double dis2GeoLog(double distance, double thisLat) {
        double dis_everdegree;
        double value;
        // Metres per degree of longitude shrink with cos(latitude): at 60° about 55,660 m, so 1000
        // m is about 0.01797°. Near ±90° the cosine is tiny and the result becomes very large.
        dis_everdegree = (4.007501348115398E07 * Math.cos(Math.toRadians(thisLat))) / 360;
        value = distance / dis_everdegree;
        return value;
    }

    /**
     * Converts a distance into degrees of latitude.
     *
     * @return
     */
    public static double dis2GeoLat(double distance) {
        double dis_everdegree;
        double value;
        // A fixed 110,946.3 metres per degree of latitude, independent of latitude; 1000 m gives
        // about 0.00901°.
        dis_everdegree = 221892.60898522427 / 2;
        value = distance / dis_everdegree;
        return value;
    }

    /**
     * @return
     */
    public static long CheckProject(String strPath, String strType) {
        return HelloNeon.CheckProject(strPath, strType);
    }

    public static String GetCardID() {
        return HelloNeon.GetCardID();
    }

    /**
     * Azimuth in degrees from the origin point to the reference point.
     *
     * @return
     */
    public static double getAzimuth(double xOrig, double yOrig, double refX, double refY) {
        // Coincident points return 0.
        double degresVal = 0;
        double xDis = refX - xOrig;
        double yDis = refY - yOrig;
        double dis = Math.sqrt(xDis * xDis + yDis * yDis);
        if (dis != 0) {
            double rat;
            double radAzimuth;
            // The angle is measured clockwise from the +Y axis. East of the origin, acos(dy/d)
            // covers 0 to 180; otherwise acos(-dy/d) + 180 covers 180 to 360. Due east gives 90,
            // due west 270 and due south 180. Due north (dx = 0) takes the second branch and gives
            // 360 rather than 0.
            if (xDis > 0) {
                rat = yDis / dis;
                radAzimuth = Math.acos(rat);
                degresVal = Math.toDegrees(radAzimuth);
            } else {
                rat = -yDis / dis;
                radAzimuth = Math.acos(rat);
                degresVal = Math.toDegrees(radAzimuth) + 180;
            }
            if (degresVal < 0) {
                degresVal += 360;
            } else if (degresVal > 360) {
                degresVal -= 360;
            }
        }
        return degresVal;
    }

    public static String GetKeyValue(String jlayeridt, long jxbid) {
        return HelloNeon.GetKeyValue(jlayeridt, jxbid);
    }

    public static String GetKeyName(String jlayeridt) {
        return HelloNeon.GetKeyName(jlayeridt);
    }

    public static long[] GetInterIds(String layerPath, dRECT rect, boolean isbaohan) {
        // Passes -1 as the count limit; the four-argument overload lets the caller choose it.
        return HelloNeon.GetInterIds(layerPath, rect, isbaohan, -1);
    }

    public static long[] GetInterIds(String layerPath, dRECT rect, boolean isbaohan, int numLimit) {
        return HelloNeon.GetInterIds(layerPath, rect, isbaohan, numLimit);
    }

    public static dRECT GetDRECTByIds(String layerPath, long[] xbIds) {
        return HelloNeon.GetDRECTByIds(layerPath, xbIds);
    }

    public static int CreateRmp(String rmpPath, dRECT rect, String coorName,
                                JNICoorSystems coorSys, String[] info) {
        return HelloNeon.CreateRmp(rmpPath, rect, coorName, coorSys, info);
    }

    public static int CreateRmp(String rmpPath, dRECT rect, String coorName,
                                String coorSys, String[] info) {
        // Parses the coordinate-system string first, then uses the object overload.
        return CreateRmp(rmpPath, rect, coorName, CoorStrToCoorObj(coorSys),
                info);
    }

    public static String[] GetRmpInfo(String rmpPath) {
        return HelloNeon.GetRmpInfo(rmpPath);
    }

    public static int AddF2xToRmp(String rmpPath, LayerIdentity lyrIdt) {
        return HelloNeon.AddF2xToRmp(rmpPath, lyrIdt);
    }

    public static LayerIdentity CreateF2xLayer(String strLayerPath,
                                               String strTabPath, int xb_type) {
        // The type is narrowed to short, so values outside -32768..32767 wrap.
        return HelloNeon.CreateF2xLayer(strLayerPath, strTabPath,
                (short) xb_type);
    }

    public static int AddJxtToRmp(String rmpPath, String strJxt) {
        return HelloNeon.AddJxtToRmp(rmpPath, strJxt);
    }

    public static JNICoorSystems CoorStrToCoorObj(String strCoorSys) {
        return HelloNeon.CoorStrToCoorObj(strCoorSys);
    }

    public static String Coor2String(JNICoorSystems coorSystems) {
        return HelloNeon.CoorObjToCoorStr(coorSystems);
    }

    public static int CopyXB(String layeridt) {
        return HelloNeon.CopyXB(layeridt);
    }

    public static int PasteXB(String layeridt) {
        return HelloNeon.PasteXB(layeridt);
    }

    public static long[] PasteXB1(String layeridt) {
        return HelloNeon.PasteXB1(layeridt);
    }

    public static int CreateF2xLayerBySubset(String jlayeridtSrc, long[] xbidsSrc, String jlayeridtDest) {
        return HelloNeon.CreateF2xLayerBySubset(jlayeridtSrc, xbidsSrc, jlayeridtDest);
    }

    /**
     * Whether both layers use the same coordinate system.
     *
     * @return
     */
    public static boolean IsSameCoorSys(String rmpPath, String f2xPath) {
        int ret = HelloNeon.IsSameCoorSys(rmpPath, f2xPath);
        // Only a return of 1 counts as the same system; every other code gives false.
        return ret == 1;
    }

    public static boolean IsContainsPt(String layerPath, long xbId, GEOPOINT pt) {
        return HelloNeon.IsContainsPt(layerPath, xbId, pt);
    }

    public static int InetSendLocation(String msg) {
        return HelloNeon.InetSendLocation(msg);
    }

    public static ShowFieldInfo[] GetAllShowFieldInfo(String strFilePath) {
        TabHeadInfo headInfo = new TabHeadInfo();
        TabFieldInfo[] tabinfos = HelloNeon.GetTabInfo(strFilePath, headInfo);
        // Null or zero-length field info gives null, not an empty array; otherwise each entry maps
        // one-for-one, in order.
        if (tabinfos != null && tabinfos.length > 0) {
            ShowFieldInfo[] fieldinfos = new ShowFieldInfo[tabinfos.length];
            for (int i = 0; i < tabinfos.length; i++) {
                fieldinfos[i] = coverTabInfoToFieldInfo(tabinfos[i]);
            }
            return fieldinfos;
        }
        return null;
    }

    private static ShowFieldInfo coverTabInfoToFieldInfo(TabFieldInfo tabinfo) {
        ShowFieldInfo fieldinfo = new ShowFieldInfo();
        // A null entry yields a ShowFieldInfo with default values rather than null; strComDir
        // supplies the evaluator setting.
        if (tabinfo != null) {
            fieldinfo.setNrtsFieldType(tabinfo.FieldType);
            fieldinfo.setNrtsInputType(tabinfo.ComInputType);
            fieldinfo.setStrEvaluator(tabinfo.strComDir);
            fieldinfo.setStrFieldMS(tabinfo.strFieldMS);
            fieldinfo.setStrFieldName(tabinfo.strFieldName);

            fieldinfo.setFieldDecimal(tabinfo.nFieldDecimal);
            fieldinfo.setFieldWidth(tabinfo.nFieldWidth);

        }
        return fieldinfo;
    }

    public static void UpdateLayerSurvey(String jlayeridt, long xbid) {
        HelloNeon.UpdateLayerSurvey(jlayeridt, xbid);
    }

    // For projected systems the extent is converted to longitude/latitude
    public static dRECT GetNewGeoExtent(dRECT originRect,
                                        JNICoorSystems coorsys) {
        // Works on a copy, so originRect is never modified, and a geographic system gets this copy
        // back unchanged.
        dRECT curRct = new dRECT(originRect.getLeft(), originRect.getRight(),
                originRect.getTop(), originRect.getBottom());
        if (coorsys.isProject()) {
            // Minus the Y offset undoes the amount that projection added to X; Y gets a zero
            // offset.
            curRct = GeoConversion.ProRectToLatiLongRect(curRct, coorsys,
                    -(double) coorsys.getYOffSet(), 0.d);
        }
        return curRct;
    }

    public static ColorRamp GetColorRampByIndex(int index) {
        return HelloNeon.GetColorRampByIndex(index);
    }

    public static int UpdateUniqueValueColor(String jlayeridt, String field, int colorRampIndex) {
        // Each call passes a newly built default RenderStyle.
        return HelloNeon.UpdateUniqueValueColor(jlayeridt, field, colorRampIndex, new StructDef.RenderStyle());
    }

    public static int SetRenderType(String jlayeridt, StructDef.RenderType type) {
        return HelloNeon.SetRenderType(jlayeridt, type);
    }

    public static int GetUniqueValueCount(String jlayeridt, StructDef.RenderType type) {
        return HelloNeon.GetUniqueValueCount(jlayeridt, new StructDef.RenderStyle(type));
    }

    public static StructDef.UniqueValueColor GetUniqueValueColor(String jlayeridt, int index, StructDef.RenderType type) {
        return HelloNeon.GetUniqueValueColor(jlayeridt, index, new StructDef.RenderStyle(type));
    }

    public static int setAreaUnit(int i) {
        return HelloNeon.SetAreaUnit(i);
    }

    public static int setLineUnit(int i) {
        return HelloNeon.SetLenUnit(i);
    }

    /**
     * Synchronized on the GeoConversion class, so concurrent calls run one at a time; the other
     * wrappers here take no lock.
     */
    public synchronized static XbGeoInfo GetXbGeoInfo(String jlayeridt, long rygid) {
        return HelloNeon.GetXbGeoInfo(jlayeridt, rygid);
    }

    // Background RGB value of a raster; {0, 0, 0} when unavailable
    public static int[] GetRasterBackgroundDataValue(String path) {
        int[] resultRgb = new int[3];
        int[] rgb = HelloNeon.GetRasterBackgroundDataValue(path);
        // An array of three or more entries is returned just as the helper gave it, extra entries
        // included; null or shorter falls back to the zero-filled array.
        if (rgb != null && rgb.length > 2) {
            resultRgb = rgb;
        }

        return resultRgb;
    }

    public static void CancelOnlineMapDownload() {
        // HelloNeon is told to cancel first; then DownLoadRunClass.m_isBreak is set to false
        // before the registered hooks run.
        HelloNeon.CancelThread();
        DownLoadRunClass.m_isBreak = false;
        if (BaseTileMapLoad.M_ICcanelRunLis != null) {
            // Every registered cancel hook is called once, then the list is cleared, so later
            // downloads start with no hooks. The list is held while walked: download threads add to it.
            synchronized (BaseTileMapLoad.M_ICcanelRunLis) {
                for (ICCancelRunnable cancelItem : BaseTileMapLoad.M_ICcanelRunLis) {
                    cancelItem.CancelThread();
                }
                BaseTileMapLoad.M_ICcanelRunLis.clear();
            }
        }
    }

}
