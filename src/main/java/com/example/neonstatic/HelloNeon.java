package com.example.neonstatic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.example.neonstatic.GeoDataset.ILayerInterface;
import com.example.neonstatic.GeoDataset.IRasterLayer;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.render.ILoadDataAndDraw;
import com.example.neonstatic.render.IPointLayerRender;
import com.example.neonstatic.render.IRealTimeRender;
import com.example.neonstatic.render.IRender;
import com.example.neonstatic.webmap.ITilePic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HelloNeon {
    /**
     * 加载动态库
     */
    static {
        // The library must be loaded before any native method in this class runs. Loading it in
        // the static initializer makes the first use of the class trigger the load.
        System.loadLibrary("helloneon");
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int y = 0;
        int sbar = 0;
        try {
            // Reads the status bar height resource id by reflection from a platform-internal
            // class.
            c = Class.forName("com.android.internal.R$dimen");
            // The instance is only needed as the receiver for Field.get. The field being read is a
            // static constant.
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a resource id, not a pixel size. The id is then resolved against the
            // caller's resources.
            y = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(y);
        } catch (Exception e1) {
            // Any failure, such as a missing class or field, is only logged.
            e1.printStackTrace();
        }
        // Returns 0 when the lookup failed, so callers cannot tell a failure apart from a
        // zero-height bar.
        return sbar;
    }

    /**
     * C# 颜色值与Android 颜色值互转
     *
     * @param color
     * @return
     */
    public static int andToWinColor(int color) {
        // Converts an Android ARGB colour to the Windows order used in RMP files: the red and blue
        // bytes swap places and the alpha byte is dropped. For example 0xFF112233 becomes
        // 0x00332211. The result never has bits set above the low 24.
        return ((color & 0x000000FF) << 16) | (((color & 0x00FF0000) >> 16) << 0) | (((color & 0x0000FF00) >> 8) << 8) & 0x00FFFFFF;
    }

    public static int WinToAndColor(int color) {
        // Reverses andToWinColor: the red and blue bytes swap back and alpha is forced to 0xFF, so
        // every colour read from a file comes out fully opaque. For example 0x00332211 becomes
        // 0xFF112233. Any alpha byte in the input is ignored.
        return (((color & 0x00FF0000) >> 16) << 0) | (((color & 0x0000FF00) >> 8) << 8) | ((color & 0x000000FF) << 16) | 0xFF000000;
    }

    /**
     * 读取RMP文件（矢量和栅格的合并），带投影类型
     *
     * @param strRmpPathString
     * @return
     */
    public static ILayerInterface[] loadRmpEX(String strRmpPathString) {
        // The native loader may return null. In that case null is passed back unchanged, with no
        // conversion.
        ILayerInterface[] loadlayerIdentities = LoadRmpEX(strRmpPathString);

        if (loadlayerIdentities != null) {
            for (int i = 0; i < loadlayerIdentities.length; i++) {
                // Each non-raster entry is cast to LayerIdentity. This assumes the native loader
                // creates every vector layer as that class.
                if (!loadlayerIdentities[i].IsRaster()) {
                    LayerIdentity vectorLayer = (LayerIdentity) loadlayerIdentities[i];
                    // File colours are stored in Windows byte order, so both the layer colour and
                    // the note colour are converted to Android ARGB right after loading.
                    vectorLayer.m_color = WinToAndColor(vectorLayer.m_color);
                    vectorLayer.setNoteColor(WinToAndColor(vectorLayer.getNoteColor()));
                }
            }
            return loadlayerIdentities;
        }

        return loadlayerIdentities;
    }

    /**
     * 读取RMP文件（矢量和栅格的合并）
     *
     * @param strRmpPathString
     * @return
     */
    public static ILayerInterface[] loadRmp(String strRmpPathString) {
        // Unlike loadRmpEX, there is no null check before the loop, so the native result must be a
        // non-null array here.
        ILayerInterface[] loadlayerIdentities = LoadRmp(strRmpPathString);

        for (int i = 0; i < loadlayerIdentities.length; i++) {
            // Only vector entries carry colours to convert. Raster entries are returned as loaded.
            if (!loadlayerIdentities[i].IsRaster()) {
                LayerIdentity vectorLayer = (LayerIdentity) loadlayerIdentities[i];
                vectorLayer.m_color = WinToAndColor(vectorLayer.m_color);
                vectorLayer.setNoteColor(WinToAndColor(vectorLayer.getNoteColor()));
            }
        }

        return loadlayerIdentities;
    }

    /**
     * 保存本地RMP文件
     *
     * @param layerIdentitys
     * @param bmpidts
     * @param strRmpPath
     * @return
     */
    public static int SaveRmp(LayerIdentity[] layerIdentitys, bmpLayerIdentity[] bmpidts, String strRmpPath) {
        // The saved list always holds every raster entry first and the vector layers after them.
        // This order decides the order of layers written to the RMP file.
        List<LayerIdentity> f2xfilelist = new ArrayList<LayerIdentity>();
        int i;
        for (i = 0; i < bmpidts.length; i++) {
            LayerIdentity fOld = new LayerIdentity();
            fOld.szLayerName = bmpidts[i].szLayerName;
            // Raster entries are saved as plain LayerIdentity records with type 0. Only the name
            // and the visibility flag are carried over from the bitmap identity.
            fOld.m_nType = 0;
            fOld.m_svisual = bmpidts[i].m_show;
            f2xfilelist.add(fOld);
        }
        int[] oldColors = new int[layerIdentitys.length];
        int[] oldNoteColors = new int[layerIdentitys.length];
        for (i = 0; i < layerIdentitys.length; i++) {
            LayerIdentity fOld = new LayerIdentity();
            // fOld is replaced by the caller's own element here, so the new LayerIdentity above is
            // discarded. The colour conversion below then rewrites the caller's layer objects in
            // place for the native save, and the original colours are put back after it returns.
            fOld = layerIdentitys[i];
            oldColors[i] = fOld.m_color;
            oldNoteColors[i] = fOld.getNoteColor();
            fOld.m_color = andToWinColor(layerIdentitys[i].m_color);
            fOld.setNoteColor(andToWinColor(layerIdentitys[i].getNoteColor()));
            f2xfilelist.add(fOld);
        }
        LayerIdentity[] saveidt = new LayerIdentity[f2xfilelist.size()];
        saveidt = f2xfilelist.toArray(saveidt);
        // This calls the native overload that takes the path first, not this method again.
        int nRet = SaveRmp(strRmpPath, saveidt);
        for (i = layerIdentitys.length - 1; i >= 0; i--) {
            layerIdentitys[i].m_color = oldColors[i];
            layerIdentitys[i].setNoteColor(oldNoteColors[i]);
        }
        return nRet;
    }

    /**
     * 保存本地RMP文件
     *
     * @param strRmpPath
     * @param rastLyrArr
     * @param vecLyrArr
     * @return
     */
    public static int SaveRmp(String strRmpPath, IRasterLayer[] rastLyrArr, IVectorLayer[] vecLyrArr) {
        int[] oldOutLineColors = new int[vecLyrArr.length];
        int[] oldNoteColors = new int[vecLyrArr.length];
        for (int i = 0; i < vecLyrArr.length; i++) {
            IVectorLayer perVecLyr = vecLyrArr[i];
            // The outline and note colours of each vector layer are converted in place before the
            // native save. The original colours are put back on the caller's layer objects after
            // the save.
            oldOutLineColors[i] = perVecLyr.getOutLineColor();
            oldNoteColors[i] = perVecLyr.getNoteColor();
            perVecLyr.setOutLineColor(andToWinColor(perVecLyr.getOutLineColor()));
            perVecLyr.setNoteColor(andToWinColor(perVecLyr.getNoteColor()));
        }
        // Raster layers are passed through unchanged; only vector colours need converting.
        int nRet = SaveRmpEx(strRmpPath, rastLyrArr, vecLyrArr);
        for (int i = vecLyrArr.length - 1; i >= 0; i--) {
            vecLyrArr[i].setOutLineColor(oldOutLineColors[i]);
            vecLyrArr[i].setNoteColor(oldNoteColors[i]);
        }
        return nRet;
    }

    /**
     * 重新获取所有要素无效区域
     *
     * @param idtlist
     */
    public static LayerIdentity[] ResetAllInvalidRect(LayerIdentity[] idtlist) {
        // A null array is returned as null without any native call.
        if (idtlist != null) {
            for (int i = 0; i < idtlist.length; i++) {
                // The cached invalid rectangle and data are cleared on the Java side before the
                // native layer recomputes them. Otherwise stale values would remain on the
                // identity.
                idtlist[i].m_invalidrc = null;
                idtlist[i].m_invaliddata = null;
                // The native reset is keyed by the layer name, so the name must match the one the
                // engine loaded.
                ResetInvalidRect(idtlist[i].szLayerName);
            }
        }
        return idtlist;
    }

    /**
     * 层级设置和显示
     *
     * @param lyrIdentities
     */
    public static LayerIdentity[] EdgeLevelVisualReset(LayerIdentity[] lyrIdentities) {
        // The map scale is read once, so every layer is compared against the same value.
        double rScale = GetMapRadio();
        for (int i = 0; i < lyrIdentities.length; i++) {
            int iEdgeMode = lyrIdentities[i].m_nLevel;
            // A level of zero or less means the layer is shown at every scale.
            if (iEdgeMode <= 0) {
                lyrIdentities[i].m_sIsLevelVisual = 1;
            } else {
                // Otherwise the layer is hidden once the scale exceeds its level. For example,
                // level 10 at scale 12 is hidden, while level 12 at scale 12 is shown.
                if (iEdgeMode < rScale) {
                    lyrIdentities[i].m_sIsLevelVisual = 0;
                } else {
                    lyrIdentities[i].m_sIsLevelVisual = 1;
                }
            }
        }
        // The same array is returned, with its flags updated in place.
        return lyrIdentities;
    }

    /**
     * 获取接边图层
     *
     * @param layerIdentitys
     * @param strVecPath
     * @return
     */
    public static LayerIdentity GetEdgeDrawByPath(LayerIdentity[] layerIdentitys, String strVecPath) {
        LayerIdentity lyr;
        // The match ignores case on both sides. Every layer must return a non-null path.
        strVecPath = strVecPath.toLowerCase();
        int nCnt = layerIdentitys.length;
        for (int i = 0; i < nCnt; i++) {
            String value = layerIdentitys[i].GetLayerPath();
            value = value.toLowerCase();
            // The first layer whose path matches is returned. Later duplicates are never reached.
            if (value.equals(strVecPath)) {
                lyr = layerIdentitys[i];
                return lyr;
            }
        }
        // Returns null when no layer has the given path.
        return null;
    }

    public static Point Wgs84PointsToDevice(GEOPOINT geoPoint) {
        // The batch native call is reused with one-element arrays.
        double[] dbx = new double[1];
        double[] dby = new double[1];
        dbx[0] = geoPoint.x;
        dby[0] = geoPoint.y;
        // The native result holds interleaved device coordinates, x at index 0 and y at index 1.
        int[] nvalue = Wgs84PointsToDevice(dbx, dby);
        Point value = new Point();
        value.x = nvalue[0];
        value.y = nvalue[1];

        return value;
    }

    public static ArrayList<GEOPOINT> Wgs84geopointToLocal(ArrayList<GEOPOINT> geopoints) {
        // Longitudes and latitudes are split into parallel arrays in list order for the batch
        // native call.
        double[] latx = new double[geopoints.size()];
        double[] laty = new double[geopoints.size()];
        for (int i = 0; i < geopoints.size(); i++) {
            latx[i] = geopoints.get(i).x;
            laty[i] = geopoints.get(i).y;
        }
        ArrayList<GEOPOINT> value = new ArrayList<GEOPOINT>();
        // The result is interleaved as x0, y0, x1, y1 and so on. The number of points is half its
        // length.
        double[] zhuanhuan = Wgs84PointsToLocal(latx, laty);
        // An odd trailing value would be ignored. Each pair becomes one GEOPOINT in input order.
        for (int i = 0; i < zhuanhuan.length / 2; i++) {
            GEOPOINT geopoint = new GEOPOINT(zhuanhuan[i * 2], zhuanhuan[i * 2 + 1]);
            value.add(geopoint);
        }
        return value;
    }

    public static GEOPOINT Wgs84geopointToLocal(GEOPOINT geoPoint) {
        double[] latx = new double[1];
        double[] laty = new double[1];
        latx[0] = geoPoint.x;
        laty[0] = geoPoint.y;
        // A single point is sent as one-element arrays. The first two result values are the local
        // x and y.
        double[] zhuanhuan = Wgs84PointsToLocal(latx, laty);
        return new GEOPOINT(zhuanhuan[0], zhuanhuan[1]);
    }

    public static ArrayList<Point> Wgs84PointsToDevice(ArrayList<GEOPOINT> geopoints) {
        double[] latx = new double[geopoints.size()];
        double[] laty = new double[geopoints.size()];
        for (int i = 0; i < geopoints.size(); i++) {
            latx[i] = geopoints.get(i).x;
            laty[i] = geopoints.get(i).y;
        }
        ArrayList<Point> value = new ArrayList<Point>();
        // The native result is interleaved device coordinates, two ints per input point.
        int[] zhuanhuan = Wgs84PointsToDevice(latx, laty);
        for (int i = 0; i < zhuanhuan.length / 2; i++) {
            // Each pair is rebuilt as a Point in input order. An empty input gives an empty list.
            Point geopoint = new Point(zhuanhuan[i * 2], zhuanhuan[i * 2 + 1]);
            value.add(geopoint);
        }
        return value;
    }

    public static ArrayList<Point> GeoToDeviceS(ArrayList<GEOPOINT> geopointsaArrayList) {
        ArrayList<Point> points = new ArrayList<Point>();
        for (int i = 0; i < geopointsaArrayList.size(); i++) {
            // This POINT is replaced by the native result on the next line. Only the value
            // returned by GeoToDevice is used.
            POINT pointlong = new POINT();
            pointlong = GeoToDevice(geopointsaArrayList.get(i).x, geopointsaArrayList.get(i).y);
            Point point = new Point();
            // The native coordinates are cast to int, which drops any fractional part toward zero.
            // For example, 12.9 becomes 12 and -3.7 becomes -3.
            point.x = (int) pointlong.x;
            point.y = (int) pointlong.y;
            points.add(point);
        }
        return points;
    }

    /**
     * 获取有效图层范围
     *
     * @param idtlist
     * @param bmpidtlist
     */
    public static dRECT getTotalDRECT(LayerIdentity[] idtlist, bmpLayerIdentity[] bmpidtlist) {
        // dTemp becomes the first non-empty rectangle returned by the native call and is then
        // widened in place. The returned object is therefore one of the native results, not a
        // copy.
        dRECT dTemp = null;
        dRECT rc = null;

        for (int i = 0; i < idtlist.length; i++) {
            // Each vector layer is saved before its extent is read, so the rectangle reflects
            // edits that have not yet been written.
            SaveLayer(idtlist[i].szLayerName);
            rc = GetF2xRect(idtlist[i].szLayerName);
            // A vector rectangle with all four sides at zero counts as an empty layer and is left
            // out of the union.
            if (rc.top != 0 || rc.bottom != 0 || rc.left != 0 || rc.right != 0) {
                if (dTemp == null) {
                    dTemp = rc;
                } else {
                    // left and bottom take the minimum, right and top take the maximum. This
                    // treats top as the larger y value.
                    dTemp.left = rc.left < dTemp.left ? rc.left : dTemp.left;
                    dTemp.bottom = rc.bottom < dTemp.bottom ? rc.bottom : dTemp.bottom;
                    dTemp.right = rc.right > dTemp.right ? rc.right : dTemp.right;
                    dTemp.top = rc.top > dTemp.top ? rc.top : dTemp.top;
                }
            }
        }
        for (int i = 0; i < bmpidtlist.length; i++) {
            // Raster rectangles are merged without the all-zero check, so an empty raster extent
            // can pull the union toward the origin.
            rc = GetRasterRect(bmpidtlist[i].szLayerName);
            if (dTemp == null) {
                dTemp = rc;
            } else {
                dTemp.left = rc.left < dTemp.left ? rc.left : dTemp.left;
                dTemp.bottom = rc.bottom < dTemp.bottom ? rc.bottom : dTemp.bottom;
                dTemp.right = rc.right > dTemp.right ? rc.right : dTemp.right;
                dTemp.top = rc.top > dTemp.top ? rc.top : dTemp.top;
            }
        }
        // The result is null when both arrays are empty, or when every vector layer is empty and
        // there are no rasters.
        return dTemp;
    }

    /**
     * 居中
     */
    public static dRECT CenterAt(GEOPOINT pt) {
        // The current view's width and height are kept. Only its centre moves to the given point.
        dRECT curDRct = GetCurShowRect();
        // ydis is half the left-to-right span and xdis is half the top-to-bottom span. These
        // half-spans are applied around the point's coordinates below.
        double ydis = Math.abs(curDRct.left - curDRct.right) / 2;
        double xdis = Math.abs(curDRct.top - curDRct.bottom) / 2;
        double ceny = pt.y;
        double cenx = pt.x;
        // left and right are centred on pt.y, while top and bottom are centred on pt.x. For
        // example, a view 10 wide and 6 high centred on pt (x=3, y=100) gives left 95, right 105,
        // bottom 0, top 6.
        curDRct.left = ceny - ydis;
        curDRct.right = ceny + ydis;
        curDRct.bottom = cenx - xdis;
        curDRct.top = cenx + xdis;

        // The map only moves once ZoomToRect is called; the returned rectangle is the one that was
        // applied.
        ZoomToRect(curDRct);
        return curDRct;
    }

    //增加一个要素
    // strLayerPath:  要素操作的地段图层，亦既box 或者building 或者land
    //  xbGeoInfo:   要素的集合  里面分成 数组  点 线 面
    //   createMode:   创建要素的方式   按左键创建   或者按右键创建
    //   baseFid:     参考要素的Id
    public static native long AddFeature(String strLayerPath, XbGeoInfo xbGeoInfo, StructDef.CreatePolygonMode createMode, long baseFid);

    /**
     * This is the variant of AddFeature that also takes the coordinate system of the geometry and
     * the transform method to apply.
     */
    public static native long AddFeatureEx(String strLayerPath, XbGeoInfo xbGeoInfo, StructDef.CreatePolygonMode createMode, long baseFid, JNICoorSystems coorSystems, CoorTransMethod transMethod);

    //通过WKT字符串新增矢量要素
    public static native long AddGeometryWKT(String strPath, String wkt);

    //添加F2x文件到RMP文件
    public static native int AddF2xToRmp(String strRmpPath, LayerIdentity layerIdentity);

    //添加jxt文件到RMP文件
    public static native int AddJxtToRmp(String strRmpPath, String strLayerPath);

    //关闭Neon库
    public static native void AppExit();

    //追加轨迹点
    //strLayerPath：要操作的图层
    //fid：要追加节点的要素ID
    //geoPoint：要追加的节点坐标
    public static native boolean AppendPointToTrail(String strLayerPath, long fid, GEOPOINT geoPoint);

    //Redo开始
    public static native int[] BeforeRedo(String strLayerPath);

    //Undo开始
    public static native int[] BeforeUndo(String strLayerPath);

    /**
     * 计算坐标转换参数
     *
     * @param v_pszSrc：srcCoorSystems 原始坐标系
     *                         v_pszDst：dstCoorSystems 目标坐标系
     *                         v_pszSrcRefPointsLocal：srcPoints 原始坐标系参考点
     *                         v_pszDstRefPointsLocal：dstPoints 目标坐标系参考点
     *                         v_pszSrcRefPointsWgs84：原始坐标系参考点，出参使用，这里默认为null
     *                         v_pszDstRefPointsWgs84：目标坐标系参考点，出参使用，这里默认为null
     *                         v_paraType：pType 转换模型类型
     *                         v_szMinPoint：null，激发计算纠正所用的点坐标，意义不大
     *                         errorGrid：null
     *                         bUseZ：isUseHeight 是否使用高程
     */
    public static native CoorTransMethod CalCoordTransParas(GEOPOINT_3D[] srcPoints, JNICoorSystems srcCoorSystems, GEOPOINT_3D[] dstPoints, JNICoorSystems dstCoorSystems, CoorTransParaType pType, boolean isUseHeight);

    /**
     * 根据外接框和多边形计算其面积百分比
     *
     * @param rc     外接框
     * @param pts    计算面积百分比的图形（目前只支持两种图形：矩形和三角形）
     */
    public static native StructDef.AreaPercent[] CalculateAreaPercent(dRECT rc, GEOPOINT[] pts);

    /**
     * 根据矢量要素内部节点和多边形计算其面积百分比
     *
     * @param strLayerPath  矢量图层路径
     * @param fid           要素ID
     * @param pts           计算面积百分比的图形（目前只支持两种图形：矩形和三角形）
     */
    public static native StructDef.AreaPercent[] CalculateFeatureAreaPercent(String strLayerPath, long fid, GEOPOINT[] pts);

    /**
     * 判断当前是否可以重做
     *
     * @param strLayerPath
     * @return
     */
    //判断当前是否可以执行Redo
    //strLayerPath：要判断的图层
    //0表示不能执行Redo；1表示可以执行Redo
    public static native int CanRedo(String strLayerPath);

    //判断当前能否执行Undo
    //strLayerPath：要判断的图层
    //0表示不能执行Undo；1表示可以执行Undo
    public static native int CanUndo(String strLayerPath);

    /**
     * 线程中途停止
     *
     */
    public static native void CancelThread();

    /**
     * The native call may fill the fids array as an output. Its returned values are the captured
     * coordinates.
     */
    public static native double[] CapturePoint(double x, double y, String strLayerPath, long[] fids);

    //执行Redo操作
    public static native void CapturePointRedo(String strLayerPath);

    //调整图形节点顺序
    //strLayerPath：要操作的图层
    public static native void CapturePointReverse(String strLayerPath);

    //执行Undo操作
    //strLayerPath：要操作数据的图层
    public static native void CapturePointUndo(String strLayerPath);

    /**
     * Returns the integrity check result for the given layer.
     */
    public static native StructDef.LayerIntergrity CheckLayerIntergrity(String strLayerPath);

    /**
     * Checks a project path against a second path. The meaning of the returned long is set by the
     * native code.
     */
    public static native long CheckProject(String strProjectPath, String strPath);

    /**
     * Returns a time value for the given project path as a long.
     */
    public static native long CheckProjectTime(String strProjectPath);

    /**
     * 清除记录的捕捉信息
     * @param strLyrVecPath   需要清理捕捉信息的图层路径
     * @return
     */
    //清除记录的捕捉信息
    //strLayerPath：需要清理捕捉信息的图层路径
    public static native int ClearCaptureInfo(String strLyrVecPath);

    /**
     * Clears the invalid data recorded for the vector layer at this path.
     */
    public static native boolean ClearVectorLayerInvalidData(String path);

    //要素剪切
    //strLayerPath：要素剪切的图层
    //fid：要剪切要素的ID
    //clipGeo：剪切的线信息
    public static native int ClipFeature(String strLayerPath, long fid, XbGeoInfo clipGeo);

    //要素剪切
    //srcGeo：要剪切的面信息
    //clipGeo：剪切的线信息
    public static native XbGeoInfo ClipGeometry(XbGeoInfo srcGeo, XbGeoInfo clipGeo);

    //接边（构面）
    //strLayerPath：要进行接边（构面）的图层
    //xs：接边要素点x值，以0结束
    //ys：接边要素点y值，以0结束
    //strEdgePath：接边填补的图层
    //createMode：面要素创建方式
    //  需要看是否需要补面，之后增加要素信息后返回一个空号
    //  CPM_LEFTTOP = 0,    //左键面创建
    //  CPM_RIGHTTOP,		//右键面创建
    //返回增加的要素Fid，为0表示不成功；1表示成功
    public static native int CloseEdge(String strLayerPath, double[] xs, double[] ys, String strEdgePath, StructDef.CreatePolygonMode createMode, long baseFid);

    //关闭Rmp文件
    //strRmpPath：Rmp文件的路径
    public static native void CloseRmp(String strRmpPath);

    //组合图形
    //geos：组合的几何图形
    public static native XbGeoInfo CombineGeometry(XbGeoInfo[] geos);

    //共边捕捉方式
    //strEdgePath：依据进行捕捉的图层
    //coords：捕捉的坐标信息
    //fids：捕捉要素的标识，新增点要素为0，把节点捕捉到已有点为对应节点所属要素Fid
    //strLayerPath：需要捕捉点图层路径
    //如果strLayerPath不为NULL，则是交互模式，进行捕捉；如果strLayerPath为NULL，则进行集合运算
    //返回捕捉到的要素数目
    public static native int[] CommonEdgeCapture(String strLayerPath, double[] coords, long[] fids, String strEdgePath);

    //完整性检查——制作完成
    //strLayerPath：完整性检索的图层
    //返回完整性检查结果
    public static native int CompleteLayerIntergrity(String strLayerPath);

    //要素距离计算
    //strLayerPath：指定要计算要素与该图层中要素的距离
    //geo：要计算要素的几何信息
    //distance：指定的距离
    public static native StructDef.GeometryDistance[] ComputeDistance(String strLayerPath, XbGeoInfo geo, double distance);

    /**
     *  获取指定要素的空间面积
     *
     */
    public static native double ComputerGeometryArea(XbGeoInfo geo);

    /**
     *  坐标系对象转换为名称字符串
     */
    public static native String CoorObjToCoorStr(JNICoorSystems coorSystems);

    /**
     * 坐标系名称字符串转换为对象
     */
    public static native JNICoorSystems CoorStrToCoorObj(String coorName);

    /**
     * 复制属性数据
     *
     * strLayerPath：需要复制的图层路径
     */
    public static native int CopyXB(String strLayerPath);

    /**
     * 通过由dbf属性表生成数据字典
     *
     * strDbfPath：dbf属性表路径
     * strDictPath：数据字典路径
     */
    public static native int CreateDataDictionaryByDBF(String strDbfPath, String strDictPath);

    /** 创建F2x图层
     *
     * @param strRmpPath RMP路径
     * @param strF2xPath f2x路径
     * @param coorSystems  坐标系
     * @return
     */
    public static native LayerIdentity CreateF2xLayer(String strRmpPath, String strF2xPath, short coorSystems);

    //创建子集图层
    /*
    *  strLayerPath：要生成子集的图层
     *  fids：子集的要素集合
    *  strSubsetPath：生成子集图层
    *  0表示失败；1表示成功
    */
    public static native int CreateF2xLayerBySubset(String strLayerPath, long[] fids, String strSubsetPath);

    //为栅格数据创建金字塔
    //strRasterPath：要创建金字塔的栅格数据路径
    public static native boolean CreateRasterPyramid(String strRasterPath);

    //创建Rmp文件
    //strRmpPath：Rmp文件路径
    //coor：图层的坐标系
    //layers：图层路径信息
    //comment：注释信息
    //rc：矩形范围
    //返回创建状态，0为出错状态；1创建正常
    public static native int CreateRmp(String strRmpPath, dRECT rc, String comment, JNICoorSystems coor, String[] layers);

    /**
     * 建立图层要素删除标记表
     * @param strLayerPath   图层路径
     * @return               成功标记
     */
    //建立图层要素删除标记表
    //strLayerPath：图层路径
    public static native int CreateTempDelFlagTab(String strLayerPath);


    /**
     * 删除指定图层中，指定Fid的要素信息
     *
     * strLayerPath：指定图层
     * fids：要删除要素Fid
     */
    public static native int DeleteXB(String strLayerPath, long[] fids);

    /**
     * 屏幕坐标转换为地理坐标
     *
     * @param x x坐标
     * @param y y坐标
     */
    public static native GEOPOINT DeviceToGeo(long x, long y);

    // //屏幕矩形转换为地理矩形
    //rc：待转换的屏幕矩形
    public static native dRECT DeviceToGeoRC(RECT rc);

    /**
     * Draws the bitmap and vector layers through the native engine, using state set up earlier by
     * InitDrawArgs.
     */
    public static native void DrawBmpVec();

    /**
     * 绘制在线地图
     * @param baseCoor    数据加载与绘制回调
     * @param pitchOnSingleSystem   利用此类实现ITilePic接口，可实现根据经纬度和图层级别读取要在屏幕上绘制的图片相对路径。
     * @return   在线地图位图
     */
    public static native Bitmap DrawOnlineMap(ITilePic pitchOnSingleSystem, ILoadDataAndDraw baseCoor);


    /**
     * 接边添加节点
     */
    public static native int EdgeAddPoints(String strLayerPath, double x, double y, long[] fids);

    /**
     * 接边删除节点
     */
    public static native int EdgeDeletePoints(String strLayerPath, double x, double y, long[] fids);

    /**
     * 在属性数据库中执行SQL脚本
     * @param strFilePath sql文件路径
     * @param strSqlScript  DML命令
     * @return 0指数据库不存在或打开失败；1指执行成功；2指失败
     */
    public static native int ExexDML(String strFilePath, String strSqlScript);

    /**
     * 退出绘图
     */
    public static native void ExitDraw();

    /**
     * 分解组合图形
     * @param xbGeo    组合图形
     * @return   分解后的单个图形
     */
    public static native XbGeoInfo[] ExplodeGeometry(XbGeoInfo xbGeo);

    /**
     * 查询含有指定字段的要素个数
     * @param filePath   SHP路径
     * @param strSql     伪SQL语句
     * @return           要素个数
     *
     *  对接要素进行查询
     */
    public static native int FilterShpFeatureCount(String filePath, String strSql);

    //编辑态下移动森林要素
    //strLayerPath：指定要移动要素的图层
    //eye: Eye值
    //look: Look值
    //fids: 要移动森林要素的fid集合
    public static native double[] Forest2EditMoveBegin(String strLayerPath, double eye, double look, long[] fids);

    //结束编辑态下移动森林要素
    //strLayerPath：指定要移动要素的图层
    //eye：Eye值
    //look：Look值
    //isEditModel：编辑模式
    public static native int Forest2EditMoveEnd(String strLayerPath, double eye, double look, int isEditModel);

    //森林要素合并处理
    //strLayerPath：指定要合并的图层
    //fids：要合并森林要素的容器
    //0表示合并不成功；1表示成功
    public static native int ForestCombine(String strLayerPath, long[] fids, int isUpdateRule);

    //森林要素拆分处理
    //strLayerPath：拆分的指定图层
    //xs：英里X坐标值
    //fids：要拆分的要素容器
    //0表示拆分不成功；1表示成功
    public static native int[] ForestSplit(String strLayerPath, double[] xs, long[] fids);

    //瓦片压缩
    public static native byte[] GEFlatImage(byte[] data);

    //影像操作四叉树遍历
    public static native int GEQuadTreeQuery(byte[] data, HashMap<String, String> Column_Name_Row, int grade);

    //创建影像操作初始化
    public static native int GEVersionInitialize(byte[] data);

    //大地坐标转换为投影坐标（批量投影转换）
    //geos : 经纬度坐标
    //pPrjInfo :转换后的坐标系
    public static native GEOPOINT[] GeoBLToProjectCoorXY(GEOPOINT[] geos, JNICoorSystems pPrjInfo, JNICoorSystems baseCoor);

    /**
     * This is the single-point variant of GeoBLToProjectCoorXY, with an explicit ellipsoid and
     * transform parameters.
     */
    public static native GEOPOINT GeoBLToProjectCoorXYEx(GEOPOINT geo, JNICoorSystems.EllipseType ellipseType, JNICoorSystems coorSystems, CoorTransMethod pTransParas);

    /** 图形像素坐标转地理坐标
     *
     * @param x     原始坐标x
     * @param y     原始坐标y
     * @param geoPoint 记录图形坐标
     * @return     转化后的图形坐标
     */
    public static native GEOPOINT GeoPointTransToProj(int x, int y, GEOPOINT geoPoint);

    //地理坐标转换为屏幕坐标
    //x：X坐标
    //y：Y坐标
    public static native POINT GeoToDevice(double x, double y);

    //地理矩形转换为屏幕矩形
    //rc：待转换的地理矩形
    public static native RECT GeoToDeviceRC(dRECT rc);

    //WGS84坐标转换为本地坐标
    //geo：WGS84坐标
    //返回本地坐标
    public static native GEOPOINT GeoWGS842LocalXyEx(GEOPOINT geo);

    //缓冲区操作
    //geo：几何图形信息
    //distance：缓冲半径
    //capStyle：缓冲区样式
    //   ROUND_POLYGON = 1,  //使用名多边形模拟圆弧
    //	 ROUND_ELLIPSE,		//使用椭圆曲线拟合圆弧
    //	 ROUND_ARC,			//使用圆弧曲线拟合圆弧
    //	 FLAT_SQUARE,			//使用90°直角结束端点
    //isSingleSided：单侧缓冲
    //   0：可缓冲一个或者多个组合线；1：单侧缓冲线
    //返回缓冲区图形
    public static native XbGeoInfo GeometryBuffer(XbGeoInfo geo, double distance, StructDef.EndCapStyle capStyle, boolean isSingleSided);

    /**
     * 获取指定要素的第n个主部件中，第n个子部件的点数  n=0: 所有要素的总点数
     *
     * @param strPath   图层路径名称
     * @param fid       要素ID
     * @param subPartId 子部件序号
     * @return          点数，失败返回-1
     *
     */
    public static native int GetAGPCount(String strPath, long fid, int subPartId);

    /**
     * 获取指定要素的第n个主部件中，所有子部件的点  n=0: 所有要素的总点集合
     *
     * @param strPath   图层路径名称
     * @param fid       要素ID
     * @param subPartId 子部件序号
     * @return          点集合（多个部件的点连续存放），返回Null说明失败
     */
    public static native GEOPOINT[] GetAGPs(String strPath, long fid, int subPartId);

    //获得行政区经纬度范围
    public static native dRECT GetAdministrativeBorderByCode(String strRegionPath, String strNode, int isLeaf);

    /**
     * Returns the names of the administrative regions that contain the given point.
     */
    public static native String[] GetAdministrativeRegionByPosition(String strRegionPath, GEOPOINT geo);

    /**
     * 获取要素指定字段的显示信息
     *
     * @param strFilePath   记录要素的信息的文件路径
     */
    public static native ShowFieldInfo[] GetAttriteWriteSet(String strFilePath);

    /**
     * 获取设备卡ID
     */
    public static native String GetCardID();

    /**
     * 获取多边形质心
     *
     * @param strLayerPath 图层路径
     * @param fid          要素iD
     * @return             多边形质心，参数错误时返回null
     */
    public static native GEOPOINT GetCentroid(String strLayerPath, long fid);

    //Unique Value的风格
    // 参数colorRampIndex是没个部件的颜色密度
    public static native ColorRamp GetColorRampByIndex(int colorRampIndex);

    //获取IDT信息中的字段名字相关的信息
    //strIdtPath：存储要素字段信息的路径
    //strNodeName：字段名称，当前只支持single
    public static native String GetComInfoFromIdt(String strIdtPath, String strNodeName);

    //获取IDT信息中的字段名字相关的信息
    //strIdtPath：存储要素字段信息的路径
    //strNodeName：字段名称，当前只支持single
    //IDTFieldType
    public static native String GetComInfoFromIdtEx(String strIdtPath, String strNodeName);

    // 获取坐标系规范化名字
    //coorSystems：3Dmax中坐标系对象
    //返回坐标系规范化名字，如，"CGCS2000_108_Z 00_N"
    public static native String GetCoorObjNormalName(JNICoorSystems coorSystems);

    //获取坐标系
    //ellipseType：参考椭球类型
    //geocorType：投影坐标类型
    //projectType：投影方式类型
    //centralMeridian：中央经线经度
    //barType：分带类型
    //isBar：是否分带
    //返回坐标系
    //说明：如果centralMeridian=9999.9999 并且barType=BARTYPE_TYPEA和isBar=false，以当前GPS位置计算中央经度
    public static native JNICoorSystems GetCoordinateSystem(JNICoorSystems.EllipseType ellipseType, JNICoorSystems.GeoCoorType geocorType, JNICoorSystems.GeoProjectType projectType, double centralMeridian,
                                                            JNICoorSystems.ZoneType barType, boolean isBar);


    //获取当前地图化显示范围
    public static native dRECT GetCurShowRect();

    /**
     * 获取要素的显示范围
     *
     * @param strLayerPath  要素的图层路径
     * @return              要素的显示范围（最小外接矩形），失败返回null
     */
    public static native dRECT GetCurShowScope(String strLayerPath);

    /**
     * Returns the combined extent of the given feature ids in the file at pFilePath.
     */
    public static native dRECT GetDRECTByIds(String pFilePath, long[] fids);

    /**
     * @param strLayerPath  图层名称
     * @param rc            地图显示范围
     * @param strCacheDir   产生离线地图的缓存路径
     * @return              每一个地图切片（尺寸为256 * 256）包含的数据信息
     */
    public static native DrawBmpInfo[] GetDrawBmpInfo(String strLayerPath, dRECT rc, String strCacheDir);

    /**
     * 获取离线地图
     *
     * @param strLayerPath  图层名称
     * @param rc            地图显示范围
     * @return              每一个地图切片（尺寸为256 * 256）的图形信息数组
     */
    public static native DrawBmpInfo[] GetDrawBmpInfoChache(String strLayerPath, dRECT rc);

    /**
     * 获取组合要素中，要显示的要素
     *
     * @param strLayerPath  图层路径
     * @param fid           组合要素fid
     * @return              组合要素中要显示的要素的fids
     */
    public static native DeviceXBInfo GetDrawEdgeFeature(String strLayerPath, long fid);

    /**
     * 获取从插值图库到比例尺较大图库中，不满足接口条件的要素个数
     * @param strLayerPath  插值图库路径    （比例尺较大图库为当前图层）
     * @return              不满足条件要素个数，-1表示获取失败（当前图层没有显示或发生其他错误）
     */
    public static native int GetDrawEdgeInfo(String strLayerPath);

    /**
     * 获取从插值图库到比例尺较大图库中，满足接口条件，不存在同名图层的要素个数
     * @param strLayerPath  插值图库路径    （比例尺较大图库为当前图层）
     * @return              接边要素个数，-1表示获取失败（当前图层没有显示或发生其他错误）
     */
    public static native int GetEdgeCnt(String strLayerPath);

    /**
     * 获取从插值图库到比例尺较大图库中，所有要素的个数
     * @param strLayerPath  插值图库路径    （比例尺较大图库为当前图层）
     * @return              所有要素的个数，-1表示获取失败（当前图层没有显示或发生其他错误）
     */
    public static native int GetEdgeAllCnt(String strLayerPath);

    //获取接边数据的中心点 中心点坐标ceneterX、centerY
    //strLayerPath：接边数据所在图库路径
    public static native double[] GetEdgeGeoPoint(String strLayerPath, long fid);

    /**
     *  获取接边或插值图层数量
     */
    public static native int GetEdgeLayerCnt();

    /**
     * 获取要素部件索引
     *
     * @param strLayerPath  指定图层
     * @param fid           要素ID
     */
    public static native int[] GetEdgePartIndex(String strLayerPath, long fid);

    /**
     * 获取图层类型，根据插值图层设置对应接边代码
     *
     * @param strLayerPath   指定图层路径
     * @return               0:常规不更新；1:压盖方式；2:费选择压盖方式
     *
     * 插值图层为1或2的内部图层为1或2，反之为0
     */
    public static native int GetEdgeType(String strLayerPath);

    // 获取矢量图层的矩形框
    //strVectorPath：矢量图层的路径
    //返回矢量图层的矩形框
    public static native dRECT GetF2xRect(String strPath);

    // 获取指定要素对应点数
    //strLayerPath：指定要素所在图层路径
    //fid：要素Fid
    //返回指定要素对应点数
    public static native int GetFeaturePointCount(String strLayerPath, long fid);

    //地理面积计算
    //xs：英里X坐标以0结尾
    //ys：英里Y坐标以0结尾
    //return 坐标的面积，不是坐标或第一点和最后一点没有闭合的时候都些均返回0
    public static native double GetGeoArea(double[] xs, double[] ys);

    //计算方位角
    //x1：第1个点的X坐标
    //y1：第1个点的Y坐标
    //x2：第2个点的X坐标
    //y2：第2个点的Y坐标
    //coorSystems：坐标系
    //返回计算角度
    public static native double GetGeoAzimath(double x1, double y1, double x2, double y2, JNICoorSystems coorSystems);

    //地理距离计算
    //x1：第1个点X坐标
    //y1：第1个点Y坐标
    //x2：第2个点X坐标
    //y2：第2个点Y坐标
    //coorSystems：坐标系
    //返回计算结果
    public static native double GetGeoDistance(double x1, double y1, double x2, double y2, JNICoorSystems coorSystems);

    //地理周长计算
    //xs：英里X坐标以0结尾
    //ys：英里Y坐标以0结尾
    //返回周长值
    public static native double GetGeoLen(double[] xs, double[] ys);

    //获取图层要素的WKT字符串
    //layerPath：图层路径
    //fid：要素ID
    //返回该要素的wkt字符串
    public static native String GetGeometryWKT(String layerPath, long fid);

    //读取idt节点信息
    //strIdtPath：存储要素字段信息的路径
    //strKey：字段名称
    //返回节点信息对象
    public static native IdtNode GetIdtInfo(String strIdtPath, String strKey);

    //获取与指定范围相交的要素ID
    //rc：指定交叉的范围
    //types：指定交叉对象的类型
    public static native long[] GetInterIds(String strLayerPath, dRECT rc, boolean strictInters, int types);

    // 获取指定范围内要素的节点坐标
    //strLayerPath：指定的图层路径
    //fid：指定要素Fid
    //wkt：指定的范围wkt
    //结点坐标
    public static native GEOPOINT[] GetIntersectPoints(String strLayerPath, long fid, GEOPOINT[] wktPts);

    /**
     * 获取接边或插值的无效接边统计信息
     *
     * strLayerPath： 图层路径
     */
    //获取接边无效统计信息
    //strLayerPath：图层路径
    public static native int GetInvalidEdgeInfo(String strLayerPath);

    //获取内部图层无效区域
    //strLayerPath：图层路径
    //内部无效区域
    public static native RECT GetInvalidRect(String pszLayerPath);

    //返回自动纠正图像坐标系状态
    public static native boolean GetIsAutoCorrectLayerCoordinate();

    //返回是否使用推拉效果
    public static native boolean GetIsUseSwipe();

    //获取要素指定字段的信息
    //strLayerPath：要素的图层路径
    //strFieldName：要查询的字段名称
    //返回0（表示不存在）；1（表示存在）  第一参数：为1：有设置规则，但值为空.为2有设计规则，且里面值不为空.
    public static native int GetKeyInfo(String strLayerPath, String strFieldName);

    /**
     * 获取要素指定字段的显示信息
     *
     * strLayerPath：要素的图层路径
     */
    public static native String GetKeyName(String strLayerPath);

    /**
     * 获取要素指定字段的值
     *
     * strLayerPath：要素的图层路径
     * fid：要素ID
     */
    public static native String GetKeyValue(String strLayerPath, long fid);

    /**
     * 获取图层坐标系对象
     *
     * @param strLayerPath  图层路径
     * @return      坐标系对象（若为经纬度坐标系，返回为null），错误时也可能返回Null
     *              坐标系对象参数说明：
     *              bCenterMeridianIsAuto :是否为分带自动获取，此属性参与同名比较
     *              pTransMethod设置为null，忽略转换方式
     *              lfFalseY = _T("666666.666667");   获取X方向的偏移量，一般用于底图纠正，此属性参与同名比较
     *              lfFalseX = _T("999999.999999");     获取y方向的偏移量，一般用于底图纠正，此属性参与同名比较
     */
    public static native JNICoorSystems GetLayerCoor(String strLayerPath);

    //获取脏区域
    //strLayerPath：图层路径
    public static native int[] GetLayerDirtyIds(String strLayerPath);

    /**
     * 获取图层备注
     *
     * @param strLayerPath  图层路径
     * @return              图层对应的strLayerPath备注信息，若路径错误，则返回Null
     */
    public static native StructDef.LayerNote GetLayerNote(String strLayerPath);

    //返回图层的真实范围
    public static native dRECT GetLayerRect(String strLayerPath);

    /**
     * 获取图层的地图化渲染风格
     *
     * @param strLayerPath 图层路径
     * @return             图层对应的渲染风格
     *
     */
    public static native IRender GetLayerRender(String strLayerPath);

    /**
     *  获取指定路径的图层
     *
     *  strPath 图层路径
     */
    public static native ILayerInterface GetLyrIdentity(String strPath);

    /**
     *  获取地图显示内容
     */
    public static native void GetMapBitmap(Bitmap bitmap, ILoadDataAndDraw baseCoor, GEOPOINT geo, double level);

    //返回地图显示的坐标系对象
    public static native JNICoorSystems GetMapCoor();

    //返回当前地图显示级数
    public static native double GetMapRadio();

    /**
     * 获取点数据中选中的点
     *
     * @param strLayerPath    图层路径路径
     * @param strSelecFilePath  点选择要素文件路径
     * @param fid             新增一个要素ID
     * @return                满足要求的fid
     */
    public static native long[] GetPointsWithinPolygon(String strLayerPath, String strSelecFilePath, long fid);

    //获取栅格的背景属性
    //strRasterPath：栅格图层路径
    //返回栅格的背景值集合
    public static native int[] GetRasterBackgroundDataValue(String strRasterPath);

    //获取栅格图层的波段组合信息
    //strRasterPath：栅格图层路径
    //返回波段组合获取状态
    public static native int[] GetRasterBandCombination(String strRasterPath);

    //获取栅格波段数
    public static native int GetRasterBandCount(String strRasterPath);

    //获取栅格图像的直方图
    //strRasterPath：栅格图层路径
    //band：获取第几个波段信息
    //返回栅格的直方图
    public static native StructDef.RasterHistogram GetRasterHistogram(String strRasterPath, int band);

    //返回存在的栅格库的数量
    public static native int GetRasterLayerCnt();

    //获取栅格图层的矩形框
    //strRasterPath 栅格图层路径
    //返回栅格的矩形框
    public static native dRECT GetRasterRect(String strRasterPath);

    //获取Rmp文件信息
    //strRmpPath：Rmp文件路径
    //返回Rmp文件的标识信息
    public static native String[] GetRmpInfo(String strRmpPath);

    //获取图库中气泡位图信息
    //返回气泡位图信息
    public static native Bitmap GetSelectFeatureBitmap();

    //获取选择组合要素信息
    /*
       strLayerPath：图层路径
       eye：Really Point的Eye值
       look：Really Point的Look值
       返回选择要素Fid
     */
    public static native DeviceXBInfo GetSelectedForestXB(String strLayerPath, double eye, double look);

    /**
     * Reads back the value set by SetSymbolReferenceScale.
     */
    public static native int GetSymbolReferenceScale();

    //tab标识文件信息读取
    /*
       strTabPath：Tab文件路径
       return：Tab文件属性字段
    */
    public static native TabFieldInfo[] GetTabInfo(String strTabPath, TabHeadInfo tabHead);

    //获取单值渲染颜色渐变索引
    //strLayerPath：图层路径
    //renderStyle：渲染风格
    public static native int GetUniqueRenderColorRampIndex(String strLayerPath, StructDef.RenderStyle renderStyle);

    //获取该图层所依据的渲染字段
    //strLayerPath：图层路径
    public static native String GetUniqueRenderField(String strLayerPath);

    //获取单值渲染字段信息
    //strLayerPath：图层路径
    //renderStyle：渲染风格
    public static native StructDef.RenderFieldInfo[] GetUniqueRenderFields(String strLayerPath, StructDef.RenderStyle renderStyle);

    //获取正在渲染的要素值（该要素值正在使用颜色）
    //strLayerPath：图层路径
    //renderStyle：渲染类型
    //index：渲染字段的索引
    //返回该要素值对应颜色
    public static native StructDef.UniqueValueColor GetUniqueValueColor(String strLayerPath, int fieldIndex, StructDef.RenderStyle renderStyle);

    //获取当前配置文件路径
    public static native String GetUniqueValueColorCurrentConfigFile(String strLayerPath, StructDef.RenderStyle renderStyle);

    /**
     * 获取渲染字段的所有要素值的数量
     */
    public static native int GetUniqueValueCount(String strLayerPath, StructDef.RenderStyle renderStyle);

    /**
     * 获取当前在线用户列表
     *
     * @return 当前在线用户列表
     */
    public static native InetUserInfo[] GetUserList();

    //返回默认WGS84坐标系
    public static native JNICoorSystems GetWgs84CoorSystems();

    //获取要素的面积
    /*
       strLayerPath：要素所在图层路径
       fid：要素Fid
       返回要素的面积，时空数据库是修测面积
    */
    public static native double GetXBArea(String strLayerPath, long fid);

    //获取要素的范围
    /*
       strLayerPath：要素所在图层路径
       fid：要素Fid
       返回要素的范围
    */
    public static native dRECT GetXBBound(String strLayerPath, long fid);

    //获取要素的周长
    /*
       strLayerPath：要素所在图层路径
       fid：要素Fid
       返回要素的周长，时空数据库是修测周长
    */
    public static native double GetXBLength(String strLayerPath, long fid);

    //获取要素的对象
    /*
       strLayerPath：要素的图层路径
       fid：要素ID
       返回要素对象
    */
    public static native XbGeoInfo GetXbGeoInfo(String strLayerPath, long fid);

    //***************************** net const*****************************

    //登录
    //strNet：服务器IP地址
    //strUser：用户名
    //state：0：断开，1：未连接（可以登录），2：正在连接，3：已连接
    public static native int InetLogin(String strNet, String strUser, int state);

    //退出
    public static native int InetLogout();

    //发送位置
    //说明：Eye Look信息通过GPS TIME信息可获得
    public static native int InetSendLocation(String strGpsTime);

    //发送消息
    /*
       currentAcountInfo：客户端的用户信息
       strMessage：要发送的消息
       //0失败，1成功
    */
    public static native int InetSendMsg(InetUserInfo curAcountInfo, String strMsg);

    /**
     * Returns the intersection of two geometries as a new XbGeoInfo.
     */
    public static native XbGeoInfo IntersectionGeometry(XbGeoInfo srcGeo, XbGeoInfo clpGeo);

    //判断点和选择要素关系
    //strLayerPath：图层路径
    //fid：要素ID
    //geo：选择点位置
    //返回点是否在要素内
    public static native boolean IsContainsPt(String strLayerPath, long fid, GEOPOINT geo);

    //判断坐标系是否已经存在
    //strCoorSystems：坐标系统名字
    //返回判断结果
    public static native boolean IsExistCoorSys(String coorSystemsPath);

    //判断图层要素是否存在
    //strLayerPath：图层路径
    //geo：几何信息
    //返回结果
    public static native boolean IsExistSameFeature(String strLayerPath, XbGeoInfo geo);

    //判断栅格图层是否存在金字塔
    //strRasterPath：栅格图层的路径
    public static native boolean IsRasterExistPyramid(String strRasterPath);

    /**
     * Reports whether an RMP is currently loaded, as an int flag.
     */
    public static native int IsRmpLoad();

    //比较坐标系大小比较
    //coorSystems1[in]：坐标1
    //coorSystems2[in]：坐标1
    //返回比较结果信息（0相同坐标系，-1第一个坐标大小，1第二个坐标大小）
    public static native int IsSameCoorSys(String coorSystemFilePath, String baseCoorFilePath);

    //获取要素绘画引擎初始化状态
    public static native int IsnativeGlobalInit();


    //连接多义线
    //geo1：图形1的几何信息
    //geo2：图形2的几何信息
    //JoinPolyline：返回连接线的几何信息
    public static native XbGeoInfo JoinPolyline(XbGeoInfo geo1, XbGeoInfo geo2);

    //JSON转换到对象
    //strJson：json字符串
    //返回json字符串相关的图形信息
    public static native XbGeoInfo JsonToXbGeoInfo(String strJson);

    //获取最近层次上的点
    //strLayerPath：图层路径
    //fid：要素Fid
    //geo：指定的节点
    //返回在指定要素最接近点的层次上的点
    public static native GEOPOINT[] LatestDistanceNode(String strLayerPath, long fid, GEOPOINT geo);

    //距离之台点的最短距离
    //strLayerPath：指定的源路径
    //fid：指定的源要素
    //geo：指定测量的点
    //strTargetPath：目标路径
    //fid：目标要素
    public static native double LatestDistanceToPoint(String strLayerPath, long fid, GEOPOINT geo, String strTargetPath, long targetFid);

    //距离之台面的最短距离
    //strLayerPath：图层路径
    //fid：在指定要素最近的面上的点
    //geo：指定坐标系
    //10m
    public static native double LatestDistanceToPolygon(String strLayerPath, long fid, GEOPOINT geo);

    //距离之台线的最短距离
    //strLayerPath：图层路径
    //fid：在指定要素最近的线上的点
    //geo：指定坐标系
    //10m
    public static native double LatestDistanceToPolyline(String strLayerPath, long fid, GEOPOINT geo);

    /**
     * Returns the load status of the layer at the given path.
     */
    public static native StructDef.LoadStatus LayerLoadStatus(String sLayerPath);

    //获取位图图库的信息
    //strBmpPath：位图图库的路径
    public static native bmpLayerIdentity LoadBmp(String strBmpPath);

    //获取要素图库的信息
    //strF2xPath：要素图库的路径
    public static native LayerIdentity LoadF2x(String strF2xPath);

    //获取naticve render引擎
    //strLayerPath：图层路径
    //renderStyle：渲染风格
    public static native IRender LoadLayerRender(String pathLayerPath, StructDef.RenderStyle renderStyle);

    //读取RMP文件
    //strRmpPath：Rmp地图文件的路径
    //返回读取的Rmp状态
    public static native ILayerInterface[] LoadRmp(String strRmpPath);

    //读取RMP文件（矢量和栅格的合并）
    //返回图层集合
    //strRmpPath：Rmp地图文件的路径
    public static native ILayerInterface[] LoadRmpEX(String strRmpPath);

    //加载单值渲染风格到图层对象中
    //strLayerPath：图层路径
    //strConfigPath：读取配置字段路径
    //renderStyle：渲染风格
    public static native boolean LoadUniqueValueColorConfigFile(String strLayerPath, String strConfigPath, StructDef.RenderStyle renderStyle);

    //3D坐标转换成wgs84坐标
    //rect：3D坐标
    public static native dRECT LocalXY2GeoWGS84RectEx(dRECT rect);

    //3D坐标转换成Wgs84坐标
    public static native GEOPOINT LocalXy2GeoWGS84Ex(GEOPOINT geo);

    //移动要素
    public static native void MoveFeature(String strLayerPath, double x, double y);

    //移动要素
    public static native void MoveFeatureEx(String strLayerPath, GEOPOINT geo1, GEOPOINT geo2);

    //连续画线
    //geo：指定MoveTo时的坐标
    public static native int MoveTo(GEOPOINT geo);

    //创建要素图层
    //strRmpPath：Rmp地图文件的路径
    //strF2xPath：要素图层的路径
    //coorSystems：要素图层的坐标系
    public static native LayerIdentity NewF2xLayer(String strRmpPath, String strF2xPath, short coorSystems);

    /**
     * @description 在开始操作后撤销上次操作，回到之前的图文和属性修改
     * @param [strLayerPath，图层路径]
     * @return flag[2]= {0}
     */
    public static native int[] OnOperRedo(String strLayerPath);

    /**
     * @description 在开始操作后撤销上次中的某种操作，回到之前的图文或仅属性修改
     * @param [strLayerPath，图层路径]
     * @return flag[2]= {0}
     */
    public static native int[] OnOperUndo(String strLayerPath);

    //多义线平行等距离处理
    //geo：指定的几何信息
    //distance：指定等距的距离
    //返回等距离处理的点
    public static native XbGeoInfo ParallelPolyline(XbGeoInfo geo, double distance);

    //要素粘贴
    public static native int PasteXB(String strLayerPath);

    /**
     * Like PasteXB, but returns the ids of the pasted features instead of a count.
     */
    public static native long[] PasteXB1(String strLayerPath);

    /**
     * Converts pixel coordinates to a geographic point, using geo as a reference.
     */
    public static native GEOPOINT PointTransToGeo(int x, int y, GEOPOINT geo);

    //投影坐标转换为大地坐标（批量转换）
    //geos：投影坐标
    //sourceSys：源坐标系
    //targetSys：目标坐标系
    public static native GEOPOINT[] ProjectCoorXYToGeoBL(GEOPOINT[] geos, JNICoorSystems sourceSys, JNICoorSystems targetSys);

    /**
     * This is the single-point variant of ProjectCoorXYToGeoBL, with an explicit ellipsoid and
     * transform parameters.
     */
    public static native GEOPOINT ProjectCoorXYToGeoBLEx(GEOPOINT geo, JNICoorSystems sourceCoor, JNICoorSystems.EllipseType ellipseType, CoorTransMethod pTransParas);

    //返回波段纹理像素值
    //strRasterPath：栅格图层的路径
    //x：屏幕x坐标
    //y：屏幕y坐标
    public static native int[] ReadBandPixleValue(String strRasterPath, double x, double y);

    //读取图层时间信息入口
    public static native long ReadCurrentTime(String strLayerPath);

    //读取玛珂坐标（攀岩的日志.txt）
    //strGPSLogFilePath：文件路径
    //return GPS轨迹到log文件
    public static native GEOPOINT[] ReadLineFile(String strGPSLogFilePath);

    /**
     * @description 两个图形的关系判断
     * @param geo1、geo2   图形1和图形2的几何信息
     * @param relate         关系运算
     *   RELATEOP_PointInPointLayer=1,   //点位于点图层，点属于哪个图层
     *   RELATEOP_PointInCurveLayer,      // 点位于线图层，点属于哪个部件
     *   RELATEOP_PointInSurfaceLayer,   // 点位于面图层，面属于那个要素部件Disjoint
     *   RELATEOP_PointInSurfaceDisjoint,   // 点不位于面图层，面是哪个
     *   RELATEOP_PointInSurfaceOnSide,   //点位于面图层边界上
     *   RELATEOP_PointInSurfaceOnCross,   //点穿越面图层的边界线
     *   RELATEOP_PointInSurfaceInSurface,   // 点位于哪个图斑内部
     *   RELATEOP_PointInSurface,           // 点位于具体哪个面里
     *   RELATEOP_CurveInPointLayer,      //部件位于哪个点图层
     *   RELATEOP_CurveInCurveLayer,      //线图层部件位于线图层某个部件里面
     *   RELATEOP_CurveInSurfaceDisjoint,   // 部件不位于哪个图斑里
     *   RELATEOP_CurveInSurfaceIsSurface,   // 部件和图斑同一个要素
     *   RELATEOP_CurveInSurfaceCross,   // 部件和图斑边线相交
     *   RELATEOP_CurveInSurfaceTouch,   // 部件和图斑边线接触
     *   RELATEOP_CurveInSurfaceInSurface,   // 部件在图斑内部
     *   RELATEOP_CurveInSurface,           // 部件位于哪个图斑内部
     *   RELATEOP_SurfaceInSurface,              //面位于面()
     *   RELATEOP_SurfaceEqualSurface,          // 面和面是同一个(包括位置)
     *   RELATEOP_SurfaceInSurfaceAttached,      // 面和面相接
     *   RELATEOP_SurfaceInSurfaceOverLap,           // 面和面相交
     *   RELATEOP_SurfaceInSurfaceOverDisjoin,       // 面和面相离
     *   RELATEOP_SurfaceInPointLayer,			//面是否位于点图层里
     *   RELATEOP_SurfaceInCurveLayer			//面是否位于线图层里
     * @param   geo1  图形1
     * @param   geo2  图形2
     */
    public static native boolean RelateGeometry(XbGeoInfo geo1, XbGeoInfo geo2, StructDef.RelateOp relate);

    /**
     * 移除属性数据库中指定字段
     *
     * @param filePath          属性数据库路径
     * @param fieldNames        字段名（不分大小写）的集合
     * @param handler           进度条回调
     * @param flag              进度条参数
     * @return                  错误代码，1 - success，0 - failed
     */
    public static native int RemoveDbfField(String filePath, String[] fieldNames, Handler handler, int flag);

    /**
     * 删除SHP图层最后一次操作，回到之前的图形和属性修改
     *
     * @param strLayerPath  SHP路径
     * @return 0表示失败，1表示成功
     */
    public static native int RemoveLastUndo(String strLayerPath);

    //移除图层
    //strLayerPath：图层路径
    //0表示移除失败；1表示移除成功
    public static native int RemoveLayer(String strLayerPath);

    //点图层修复
    //strLayerPath：图层路径
    //返回修复点图层的数量
    public static native int RepairPointLayer(String strLayerPath);

    //重设置无效图层，重新加入到系统中计算
    //strLayerPath：图层路径
    public static native void ResetInvalidRect(String strPath);

    //坐标整理处理
    //geo1：图形1的几何信息
    //geo2：图形2的几何信息
    //SameDirectionGeometry：返回重新处理的图形内容
    public static native XbGeoInfo SameDirectionGeometry(XbGeoInfo geo1, XbGeoInfo geo2);

    //保存要素字段显示
    //strLayerPath：要素图层路径
    //fieldInfo：字段信息
    public static native void SaveAttriteWriteSet(String strLayerPath, ShowFieldInfo[] fieldInfo);

    //保存idt信息
    //strIdtPath：IDT文件路径
    //strKey：字段名称
    //node：Node类型的结构指针
    //0表示保存不成功；1表示保存成功
    public static native boolean SaveIdtInfo(String strIdtPath, String strKey, IdtNode node);

    //保存图层编辑
    //strLayerPath：图层路径
    //0表示保存失败；1表示保存成功
    public static native int SaveLayer(String strLayerPath);

    //保存引擎层渲染信息
    //render：要保存渲染风格的引擎
    public static native boolean SaveLayerRender(IRender render);

    //保存Rmp文件
    //strRmpPath：Rmp地图文件的路径
    //layers：保存的图层
    //0表示保存失败；1表示保存成功
    public static native int SaveRmp(String strRmpPath, ILayerInterface[] layers);

    //保存Rmp文件
    //strRmpPath：Rmp地图文件的路径
    //r_layers：栅格图层集合
    //v_layers：矢量图层集合
    //保存是否成功
    public static native int SaveRmpEx(String strRmpPath, IRasterLayer[] r_layers, IVectorLayer[] v_layers);

    //Tab文件逐行读取并写文件
    //strTabPath：Tab文件路径
    //tabHead：Tab文件的头属性结构
    //infos：Tab字节段
    public static native boolean SaveTabInfo(String strTabPafth, TabHeadInfo tabHeadInfo, TabFieldInfo[] fieldInfo);

    //保存单值渲染风格配置文件
    //strLayerPath：图层路径
    //renderStyle：渲染类型
    public static native void SaveUniqueValueColorConfigFile(String strLayerPath, StructDef.RenderStyle renderStyle);

    //从图层中选择要素集合
    //strLayerPath：图层路径
    //geos：要选择的几何信息，要素图层可以是点，可以是面
    //返回要素Fid数组，以0为结尾
    public static native long[] SelectFeatures(String strLayerPath, GEOPOINT[] geos, StructDef.XB_TYPE types, boolean allowMultiform, boolean forceLoadIntoMem);

    //从图层中选择要素集合 按交叉面积最大或最小排序
    /*
       strLayerPath：图层路径名
       geo：要选择的几何信息
       listAsc：是否升序
       forceLoadIntoMem：是否加入内存
       返回要素Fid数组，以0为结尾
    */
    public static native long[] SelectFeaturesSortByIntersectArea(String strLayerPath, XbGeoInfo geo, boolean listAsc, boolean forceLoadIntoMem);

    //面积单位
    /*
       面单位 0 平方千米，1 平方米，2 公顷，默认0
       长度单位 0 千米，1 米，默认0
    */
    public static native int SetAreaUnit(int nUnit);

    //设置透明度
    public static native void SetBmpAlpha(int nAlpha);

    //设置选择要素的填充色
    public static native void SetChooseXBFillClr(int dwColor);

    //设置坐标转换的参数信息
    //pTransParas：坐标转换参数
    public static native void SetCoordTransParas(CoorTransMethod pTransParas);

    //设置要素选择工具生效的操作路径
    //strPath：路径名称
    public static native void SetDrwDir(String strPath);

    //设置GDAL环境配置
    //strKey：环境键
    //strValue：环境值
    public static native void SetGDALConfigOption(String strKey, String strVale);

    //设置图层属性继承信息
    //strLayerPath：编辑图层路径名称
    //strRefLayers：参考要素图层路径名称
    //创建和修改要素，被指定的图层，可以继承strRefLayers图层中的属性信息，当相应的项获取焦点时，界面显示的就是strRefLayers中对应项的内容
    public static native int SetInheritedAttributes(String strLayerPath, String[] strRefLayers);

    //设置自动纠正图像坐标系状态
    public static native void SetIsAutoCorrectLayerCoordinate(boolean bFlag);

    //设置是否显示选择要素的节点坐标
    public static native void SetIsShowSelectFeatureNodeCoor(boolean bShow);

    //设置是否显示节点的编号
    public static native void SetIsShowSelectFeatureNodeIndex(boolean bShow);

    //设置使用缓存显示
    //bIsUse：是否使用
    public static native void SetIsUseBufferBitmap(boolean bIsUse);

    //设置使用推拉效果
    public static native void SetIsUseSwipe(boolean bFlag);

    //修改要素指定字段信息
    //strLayerPath：要素的图层路径
    //strValue：值
    //0表示修改失败；1表示成功
    public static native int SetKeyValue(String strLayerPath, long fid, String strValue);

    //设置图层坐标系
    //strRmpPath：Rmp地图文件的路径
    //coorSystems：图层坐标系
    public static native void SetLayerCoor(String strRmpPath, JNICoorSystems pCoor);

    /**
     *  设置图层备注
     */
    public static native int SetLayerNote(String strLayerPath, StructDef.LayerNote layerNote);

    /**
     * 设置图层的渲染风格。该渲染风格应该是从GetLayerRender或LoadLayerRender获得的
     *
     * @param strLayerPath  图层路径
     * @param render        渲染风格
     *
     */
    public static native void SetLayerRender(String strLayerPath, IRender render);

    /**
     * 设置图层标记
     *
     * @param strLayerPath  图层路径
     * @param bitmap        Bitmap对象
     *
     */
    public static native boolean SetLayerSign(String strLayerPath, Bitmap bitmap);

    /**
     *
     * @param strLayerPath   图层路径
     * @param fids           标记要素
     *
     */
    public static native boolean SetLayerSignFids(String strLayerPath, long[] fids);

    //长度单位
    /*
       面单位 0 平方千米，1 平方米，2 公顷，默认0
       长度单位 0 千米，1 米，默认0
    */
    public static native int SetLenUnit(int nUnit);

    //set图层识别信息
    //layerIdentity：图层识别信息
    public static native void SetLyrIdentity(ILayerInterface lyr);

    //修改选择要素后新增的要素
    //strLayerPath：图层路径名
    //selIds：原要素Fid
    //addIds：修改后中新增的要素Fid
    public static native void SetLyrSelXb(String strLayerPath, long[] selIds, long[] addIds);

    //设置地图显示坐标系
    //coorSystems：坐标系
    public static native void SetMapCoor(JNICoorSystems coorSystems);

    //设置地图坐标系
    //strCoorPath：坐标系
    public static native void SetMapCoorEx(String strCoorPath);

    //修改地图显示图层级数
    //scale：级数的数值
    //0表示修改失败；1表示修改成功
    public static native int SetMapRadio(int scale);

    //设置NOTE字段名字
    //strLayerPath：图层路径
    //strFieldName：字段名称
    public static native int SetNoteField(String strLayerPath, String strFieldName);

    //无前导零表示设置
    public static native void SetNoteHasPrefixZore(boolean hasPrefixZero);

    //设置/修改要素SqlNote的字段信息
    /*
       strLayerPath：图层路径
       fid：要素Fid
       strValue：字段名称
       0表示失败；1表示成功
    */
    public static native int SetNoteValue(String strLayerPath, long fid, String strValue);

    /**
     * @param strLayerPath  点图层路径
     * @param dFp_radius    要设置的半径值
     */
    public static native void SetPointLayerRadius(String strLayerPath, double dFp_radius);


    /**
     * 设置点图层标记
     *
     * @param strLayerPath  图层路径
     * @param fids          标记要素
     * @param pSymInfo      标记信息
     */
    public static native boolean SetPointLayerSignFids(String strLayerPath, long[] fids, StructDef.PointSign pSymInfo);

    //设置栅格的背景属性
    //strRasterPath：栅格图层路径
    //value：要设置的值
    public static native boolean SetRasterBackgroundDataValue(String strRasterPath, int[] value);

    //设置栅格图层的波段组合信息
    //strRasterPath：栅格图层路径
    //value：波段组合信息的值
    public static native boolean SetRasterBandCombination(String strRasterPath, int[] value);

    //栅格渲染类型设置
    //strLayerPath：栅格图层的路径
    //renderType：栅格渲染类型
    public static native int SetRenderType(String strLayerPath, StructDef.RenderType renderType);

    //设置RMP文件范围
    //strRmpPath：Rmp地图文件的路径
    //rect：矩形框
    public static native void SetRmpExtent(String strRmpPath, dRECT rect);

    //按照sql语句修改gdb中的透明度
    /*
       strDB：存储透明度的数据库
       strSql：要修改透明度属性的语句段
       nAlpha：透明度参数
    */
    public static native boolean SetRygidAlphaBySQL(String strDB, String strSql, int nAlpha);

    //要素选择效果的全局性设置
    //dwSelFillColor：填充整体颜色的范围
    public static native void SetSelXBFillClr(int dwColor);

    //设置选择要素的边线颜色
    public static native void SetSelXBGridClr(int dwColor);

    //选择要素高能边显示状态
    /*
       bFlag：要设置的值，0表示不加载；1表示加载
    */
    public static native void SetSelXBGridVisible(boolean bFlag);

    //设置选择要素的路径颜色
    public static native void SetSelXBPathClr(int dwClr);

    //设置要素的选中的节点
    //strLayerPath：图层路径
    //fid：要素ID
    //nodeIndexes：要素ID中用编号表示选中的节点 不显示坐标
    public static native void SetSelectNode(String strLayerPath, long fid, int[] nodeIndexes);

    //推拉效果Layer参数
    //swipeLayer：要推拉的要素图层
    public static native void SetSwipeLayer(SwipeLayer swipeLayer);

    //笔的大小设置
    //紧 说明是在没有改变地图级数情况下
    public static native void SetSymbolReferenceScale(int nReferenceScale);

    //设置滚屏参数
    //x：屏幕x坐标
    //y：屏幕y坐标
    //scale：缩放比例
    public static native void SetTransParams(double x, double y, double scale);

    //设置Undo限制次数
    /*
       strLayerPath：匹配的图层路径，为空标识设置所有设置
       maxSteps：最大Undo操作数，超过先进先出
    */
    public static native void SetUndoLimit(String strLayerPath, int maxSteps);

    //更改有效的要素值类型
    //strLayerPath：图层路径
    //valueMode：要更改的值类型
    //renderStyle：渲染风格
    public static native void SetUniqueNorenderValueMode(String strLayerPath, StructDef.NorenderValueMode valueMode, StructDef.RenderStyle renderStyle);

    //设置单值渲染颜色渐变类型
    //strLayerPath：图层路径
    //index：颜色渐变的索引
    //renderStyle：渲染风格
    public static native void SetUniqueRenderColorRampIndex(String strLayerPath, int nIndex, StructDef.RenderStyle renderStyle);

    //设置单值渲染字段信息
    //strLayerPath：图层路径
    //fields：单值渲染字段
    //renderStyle：渲染风格
    public static native void SetUniqueRenderFields(String strLayerPath, StructDef.RenderFieldInfo[] fields, StructDef.RenderStyle renderStyle);

    //修改要素值颜色值
    //strLayerPath：图层路径
    //values：修改有效要素编号Fid
    //renderStyle：渲染风格
    public static native void SetUniqueValueColor(String strLayerPath, StructDef.UniqueValueColor[] values, StructDef.RenderStyle renderStyle);

    //要素未选择效果的全局性设置
    public static native void SetUnselXBFillClr(int dwUnselFillColor);

    //设置是否显示所有图层的标注
    //Bbool：要设置的图层的值
    //0表示不可用；1表示可用
    public static native void SetVisibleAllNotes(boolean bBool);

    //设置图层可用的要素标注
    //strLayerPath：要标注的图层选择的图层
    //fids：Fid的数组
    public static native boolean SetVisibleFids(String strLayerPath, long[] fids);

    //设置可用的图层标注可见
    //fid：要标注的图层
    //strLayerPath：图层路径
    public static native boolean SetVisibleNotes(String strLayerPath, long[] fids);

    //修改要素的图形集合信息
    /*
       strLayerPath：图层路径
       fid：要素ID
       geo：修改后的几何信息
       0表示失败；1表示成功
    */
    public static native boolean SetXbGeoInfo(String strLayerPath, long fid, XbGeoInfo geo);

    /**
     * This is the variant of SetXbGeoInfo that also passes the coordinate system of the geometry.
     */
    public static native boolean SetXbGeoInfoEx(String strLayerPath, long fid, XbGeoInfo geo, JNICoorSystems coorSystems);

    //要素切割处理
    //strLayerPath：要素切割的图层
    //splitXbGeo：切割图形的坐标信息
    //fids：切割要素的要素ID和新增的Fid
    //新增要素Fid、新要素Fid
    //为0表示切割不成功；1表示切割成功
    public static native long[] SplitFeature(String strLayerPath, XbGeoInfo splitGeo, long[] fids);

    //图形统计面积、周长等
    public static native StructDef.ClassifyArea[] StatisticsClassifyAreaByField(String strLayerPath, String[] fields, String strField, long[] fids);

    //图形统计面积、周长等
    //geos 切割前的多边形图形集合
    public static native StructDef.ClassifyArea[] StatisticsClassifyAreaByField1(String strLayerPath, String[] fields, XbGeoInfo[] geos);

    //要素减去另一要素，
    //strLayerPath：图层路径
    //fromFid：被减要素FID
    //subFid：减要素FID
    //0，失败，1成功
    public static native int SubtractForest(String strLayerPath, long fromFid, long subFid);

    //mdb转.dbf，.shx文件
    //strDBFilePath：填入mdb文件的路径
    //strDbfFilePath：生成dbf文件的路径
    // String pszTableNames = NULL //：如果不填写默认生成第一个表
    public static native int TransDbToDbf(String strDBFilePath, String strDbfFilePath, String pszTableNames, Handler handler, int what);

    //保存要素到文本文件
    //strLayerPath：要保存要素的图层
    //fids：要保存的要素的Fid
    //strTxtFilePath：文本文件路径
    //long[] fids：要0为结尾
    //0表示保存不成功；1表示成功
    public static native int TransFeatureToTxt(String strLayerPath, long[] fids, String strTxtFilePath);

    /**
     * 将LOG文件转换为gpx文件（GPS运动轨迹文件）
     * @param   strLOGFilePath log文件路径
     * @param   strGpxFilePath 生成gpx文件路径
     * @return int
     */
    //将LOG文件转换为gpx文件（GPS运动轨迹文件）
    //strLOGFilePath：LOG文件路径
    //strGpxFilePath：生成gpx的文件路径
    //0表示转换不正确；1表示成功
    public static native int TransLOGToGpx(String strLOGFilePath, String strGpxFilePath);

    /**
     * 将LOG文件转换为KML文件
     * @param strLOGFilePath    log文件路径
     * @param strKmlFilePath    输出kml文件路径
     * @param logCoor           log坐标系
     * @return int
     */
    public static native int TransLOGToKml(String strLOGFilePath, String strKmlFilePath, JNICoorSystems logCoor);

    /**
     * LOG文件转换LOCALPOINT或LOCALLINE文件（localpoint、localline不是Neon文件类型，而是GCPMaker程序的文件类型）
     * @param strLOGFilePath    log文件路径
     * @param strLocalFilePath  localpoint或localline文件路径
     * @return int
     */
    //LOG文件转换LOCALPOINT或LOCALLINE文件（localpoint、localline不是Neon文件类型，而是GCPMaker程序的文件类型）
    public static native int TransLOGToLocal(String strLOGFilePath, String strLocalFilePath);

    /**
     * 将LOG文件转换为SHP文件
     * @param strLOGFilePath    log文件路径
     * @param strShpFilePath    生成SHP文件路径
     * @param logFileCoor        log文件坐标系
     * @return int
     */
    public static native int TransLOGToShp(String strLOGFilePath, String strShpFilePath, JNICoorSystems logFileCoor);

    //地图中编辑图层登记变化
    //strLayerPath：图层路径
    //coorSystems：参与变化坐标系
    public static native int TransLayerCoordinate(String strLayerPath, JNICoorSystems coorSystems);

    /**
     * 将GPS点转换为gpx文件（GPS运动轨迹文件）
     * @param geoPoints         GPS点集合
     * @param strGpxFilePath    生成gpx文件路径
     * @param handler           进度条回调
     * @param what              进度条参数
     * @return int
     */
    public static native int TransPointsToGpx(GEOPOINT[] geoPoints, String strGpxFilePath, Handler handler, int what);

    /**
     * 将RYG文件转换为GPX文件（GPS运动轨迹文件）
     * @param strRygFilePath    RYG源文件路径
     * @param strGpxFilePath    输入GPX文件路径
     * @param layerIds          指定图层fid，可填空
     * @return int
     */
    public static native int TransRYGToGpx(String strRygFilePath, String strGpxFilePath, long[] layerIds, Handler handler, int what);

    /**
     * RYG文件转换为shp文件
     * @param strRYGFilePath    RYG原文件路径
     * @param strShpFilePath    生成SHP文件路径
     * @param lyrIds            指定图层fid，为空表示转换所有
     * @param handler           进度条回调
     * @param what              进度条参数
     * @return int
     */
    public static native int TransRYGToShp(String strRYGFilePath, String strShpFilePath, long[] lyrIds, Handler handler, int what);

    /**
     * RYG文件转换为shp文件（单图层）【带制作范围】
     * @param strRYGFilePath    RYG原文件路径
     * @param strShpFilePath    生成SHP文件路径
     * @param lyrIds            指定图层fid，为空表示转换所有
     * @param handler           进度条回调
     * @param what              进度条参数
     * @return int
     */
    public static native int TransRYGToShpEx(String strRYGFilePath, String strShpFilePath, long[] lyrIds, Handler handler, int what);

    /**
     * 将SHP文件转换为RYG文件
     * @param strSHPFilePath    SHP源文件路径
     * @param strRYGFilePath    生成RYG文件路径
     * @param handler           进度条回调
     * @param what              进度条参数
     * @return int
     */
    public static native int TransShpToRYG(String strSHPFilePath, String strRYGFilePath, Handler handler, int what);

    // SHP文件追加转换到RYG文件
    //strSHPFilePath：SHP源文件路径
    //strRYGFilePath：RYG文件路径
    //fid：图层fid
    //strCgid：CGID编号，通过配置文件的形式配置
    //handler：进度显示
    //what：显示进度参数
    //错误编号
    public static native int TransShpToRygAppend(String strSHPFilePath, String strRYGFilePath, int fid, String strCgid, Handler handler, int what);

    //分解GPS数据
    //strLayerPath：图层路径
    //fid：要素Fid
    //返回分解后的GPS数据
    public static native int[] UnGroupXB(String strLayerPath, long fid);

    //undo开始
    public static native void UndoBeginMacro(String strLayerPath);

    //undo结束
    public static native void UndoEndMacro(String strLayerPath);

    //使相应的要素进行渲染
    /*
       strLayerPath：图层路径
       renderStyle：要进行渲染的风格类型
    */
    public static native void UniqueRenderUpdate(String strLayerPath, StructDef.RenderStyle reStyle);

    //渲染指定要素
    //strLayerPath：图层路径
    //fids：指定渲染要素的Fid
    //reStyle：渲染风格
    public static native void UniqueRenderUpdatePart(String strLayerPath, long[] fids, StructDef.RenderStyle reStyle);

    //更新接边捕捉和移动信息
    //strLayerPath：图层路径
    //xystrs：x坐标0，y坐标0
    //eidt重要：需要添加或删除或移动的点集合
    //返回接边列表个数
    public static native int UpdateEdgeCapture(String strLayerPath, double[] xystrs, long[] fids);

    //将要素的图层信息内容更新到系统中文件中
    /*
       strLayerPath：指定要修改的图层
       fid：要素的fid
    */
    public static native void UpdateLayerSurvey(String strLayerPath, long fid);

    /**
     * 更新IDT名称列表，新增图层添加到列表中
     *
     * @param arrLayers   图层对象数组
     */
    public static native int UpdateLyrIdt(ILayerInterface[] arrLayers);

    //更新选择表
    //strLayerPath：图层的路径
    //fids：指定要更新选择要素的容器
    public static native int UpdateNoteValue(String strLayerPath, long[] fids, Handler handler, int what);

    /**
     *  更新IDT名称列表，新增图层添加到列表中
     *
     *  layers.length = 1 待赋新值的IDT的数组
     *  arrLayers[0].szLayername = //IDT中的值
     */
    public static native int UpdateRstLyrIdt(IRasterLayer[] layers);

    //更新要素的alpha
    /*
       strRygFilePath：RYG文件的路径
       0表示更新失败；1表示成功
    */
    public static native boolean UpdateRygidAlpha(String strRygFilePath);

    /**
     * 单值渲染动态更新
     *
     * @description 选择单值渲染的源和目标
     *              功能：使源的单值渲染样式应用到目标上
     */
    //更新要素值颜色值
    //strLayerPath：图层路径
    //fieldValue：渲染字段名称
    //colorRampIndex：渐变类型
    //renderStyle：渲染风格
    public static native int UpdateUniqueValueColor(String strLayerPath, String fieldValue, int colorRampIndex, StructDef.RenderStyle renderStyle);

    /**
     * This is the vector counterpart of UpdateRstLyrIdt.
     */
    public static native int UpdateVecLyrIdt(IVectorLayer[] layers);

    //WKT转换图形
    //strWkt：wkt字符串
    public static native XbGeoInfo WKTToXbGeoInfo(String strWkt);

    //WGS84坐标转换成本地坐标
    //xs：英里X坐标
    //ys：英里Y坐标
    //fHeiSeaLevels：可以不填
    public static native double[] Wgs84GeoCorrectToLocal(double[] xs, double[] ys, double[] fHeiSeaLevels);

    //WGS84坐标转屏幕坐标
    //x：X坐标
    //y：Y坐标
    public static native int[] Wgs84PointsToDevice(double[] x, double[] y);

    //WGS84转本地坐标
    //xs：X方向坐标
    //ys：y方向坐标
    public static native double[] Wgs84PointsToLocal(double[] xs, double[] ys);

    //写当前时间到图层
    //strLayerPath：图层路径
    //当前时间（如2015-01-01 12:12:12）
    //0表示写入失败；1表示写入成功
    public static native boolean WriteCurrentTime(long ltime, String szTime);

    //写图层安装时间
    //strLayerPath：图层路径
    //fid：要素Fid
    //安装时间（如：2015-01-01 12:12:12）
    //0表示失败；1表示成功
    public static native boolean WriteInstallTime(long ltime, String szTime);

    //写LOG信息到本地文件
    //strText：要写的内容
    public static native void WriteLog(String strLog);

    /**
     * 图形对象转换为Json
     * @param geo   图形对象
     * @return      Json字符串
     */
    public static native String XbGeoInfoToJson(XbGeoInfo geo);

    //图形对象转换为WKY
    //geo：图形对象
    //wkt：wkt字符串
    public static native String XbGeoInfoToWKT(XbGeoInfo geo);

    //当前地图屏幕缩放
    //指定窗口区域，显示窗口area(单位：经纬度n 北纬south 南纬east 东经west 西经)
    //0表示缩放失败；1表示成功
    public static native int ZoomToRect(dRECT rect);

    /**
     * Gives the native library the application Context.
     */
    public static native void nativeClassInit(Context context);

    /**
     * Sets the point size used by the native drawing code.
     */
    public static native void nativeGlobalMachineSize(double rPointSize);

    /**
     *  设置Surface宽度和高度
     * @param width     新宽度
     * @param height    新高度
     */
    public static native void nativeGlobalSetWH(int width, int height);

    /***********************地图对外接口************************/

    /**
     * 初始化MapCore
     * @param surface
     * @param mapBitmap
     * @param bitmapWidth
     * @param bitmapHeight
     * @param rtProjects
     * @param transParams
     * @param pointProjects
     * @param selectPoint
     * @param baseCoor
     */
    public static native void InitDrawArgs(SurfaceHolder surface, Bitmap mapBitmap, int bitmapWidth, int bitmapHeight,
                                           ConcurrentHashMap<String, IRealTimeRender> rtProjects, Rect transParams, HashMap<String, IPointLayerRender> pointProjects,
                                           Bitmap selectPoint, ILoadDataAndDraw baseCoor);
}
