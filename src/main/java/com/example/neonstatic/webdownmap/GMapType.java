/*
 * Lists the web map types and converts each one to and from the short code used to store and
 * request it. importByString and exportByType are inverses for every constant except Invaild.
 * GetABCServer maps a server number to a letter for rotating requests among servers.
 */
package com.example.neonstatic.webdownmap;

/**
 * Google ArcGis 等网络地图的类型
 * 
 */
public enum GMapType
{
    Invaild, RoadMap, LabRelief, RemoteSensing, LabRSImage, OpenCycOutdoor, RemoteSensingNoOffset, GoogleEarthTile, ArcGISOnline, TianDiTu;
    // Invaild	//无效类型
    // RoadMap : m	//标准道路
    // LabRelief : p	//带标名的地形晕
    // RemoteSensing: s	//遥感图像地图
    // LabRSImage : y	//带标签的遥感图像
    // 例如url为http://mt0.google.cn/vt/lyrs=[i|m|p|s|y]&x=873&y=416&z=10

    /**
     * 根据字符串缩写得到枚举类
     * 
     * @param strCode
     * @return GMapType
     */
    public static GMapType importByString(String strCode)
    {
        // Unknown codes and null both fall through to Invaild, since each test calls equals on the
        // literal.
        GMapType mapTy = GMapType.Invaild;
        if ("m".equals(strCode))
        {
            mapTy = GMapType.RoadMap;
        }
        else if ("p".equals(strCode))
        {
            mapTy = GMapType.LabRelief;
        }
        else if ("s".equals(strCode))
        {
            mapTy = GMapType.RemoteSensing;
        }
        else if ("y".equals(strCode))
        {
            mapTy = GMapType.LabRSImage;
        }
        else if ("oco".equals(strCode))
        {
            mapTy = GMapType.OpenCycOutdoor;
        }
        else if ("ns".equals(strCode))
        {
            mapTy = GMapType.RemoteSensingNoOffset;

        }
        else if ("get".equals(strCode))
        {
            mapTy = GMapType.GoogleEarthTile;
        }//aol=ArcGISOnline
        else
            if ("aol".equals(strCode))
            {
                mapTy = GMapType.ArcGISOnline;
            }
            else
                if ("tdt".equals(strCode))
                {
                    mapTy = GMapType.TianDiTu;
                }
        return mapTy;
    }

    /**
     * 根据枚举类得到String
     * 
     * @param ty
     * @return String
     */
    public static String exportByType(GMapType ty)
    {
        String resCode = "";
        // Invaild goes to default and yields an empty string; a null argument throws
        // NullPointerException from the switch.
        switch (ty)
        {
        case RoadMap:
            resCode = "m";
            break;
        case LabRelief:
            resCode = "p";
            break;
        case RemoteSensing:
            resCode = "s";
            break;
        case LabRSImage:
            resCode = "y";
            break;
        case OpenCycOutdoor:
            resCode = "oco";
            break;
        case RemoteSensingNoOffset:
            resCode = "ns";
            break;
        case GoogleEarthTile:
            resCode = "get";
            break;
        case ArcGISOnline:
            resCode = "aol";
            break;
        case TianDiTu:
            resCode = "tdt";
            break;
        default:
            break;
        }
        return resCode;

    }

    /**
     * 目前有0 1 2 几个服务器，轮询用
     * 
     * @return String
     */
    public static String GetABCServer(int serNo)
    {
        // Only 0, 1 and 2 map to distinct letters; any other number, including a negative, falls
        // back to "a".
        String servCharString;
        switch (serNo)
        {
        case 0:
            servCharString = "a";
            break;
        case 1:
            servCharString = "b";
            break;
        case 2:
            servCharString = "c";
            break;
        default:
            servCharString = "a";
            break;
        }
        return servCharString;

    }
}
