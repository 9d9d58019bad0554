/*
 * Static constants and a few mutable globals shared across the app. They cover the integer codes
 * the map and its fragments exchange, and the extension lists used when picking layer files. They
 * also hold database, table and column names, tag keys, activity request codes, relative asset
 * folders, and the Unicode-escaped names of layers and toolbar tools. The non-final static fields
 * (MAIN, FIRST, offLineId, tpkName, china_cgcs2000, tn_danpoint and the photoType fields) are
 * process-wide state that any code may read or overwrite. RtsApp.FinishAll reads MAIN to decide
 * which activity to keep open.
 */
package com.solsadex.swlc.a;

import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用使用的资源字符串
 *
 */
public class Contents {
	/**
	 * RtsApp.FinishAll compares each tracked activity against this reference and skips it. The
	 * static reference keeps that activity reachable until someone reassigns it.
	 */
	public static AutoLayoutActivity MAIN;
	/**
	 * Nothing in this class assigns it, so it stays null until other code sets it.
	 */
	public static AutoLayoutActivity FIRST;
	/** map和layerModeFragment同步标识 **/
	public static final int Layer_OpenRmp = 400;
	/**
	 * Layer codes run from 400 to 406. The map codes use 300 to 313, GPS errors the 600s, trails
	 * the 700s and line properties the 800s, so one int switch can tell the groups apart by range.
	 */
	public static final int Layer_AddRaste = 401;
	/**
	 * A comma-separated list that gives each extension in both lower and upper case, so a
	 * case-sensitive check matches either spelling. A mixed-case name such as .Tif matches
	 * neither.
	 */
	public static final String Layer_AddRaste_Type = ".jxt,.png,.jpg,.bmp,.img,.ers,.ecw,.tif,.tiff,"
			+ ".JXT,.PNG,.JPG,.BMP,.IMG,.ERS,.ECW,.TIF,.TIFF";

	public static final int Layer_AddVector = 402;
	/**
	 * Vector picks accept two extensions, each listed in both cases, in the same comma-separated
	 * form.
	 */
	public static final String Layer_AddVector_Type = ".f2x,.shp,.F2X,.SHP";

	public static final int Layer_ADDTxt = 403;
	/**
	 * Text-table imports accept .txt and .xls, again in both cases.
	 */
	public static final String Layer_ADDTxt_Type = ".txt,.xls,.TXT,.XLS";

	/**
	 * Unlike codes 401 to 403 and 405, this code has no extension list of its own.
	 */
	public static final int pro_path = 404;

	public static final int tab_path = 405;
	/**
	 * Holds only the .tab extension in its two cases, paired with code 405.
	 */
	public static final String tab_path_Type = ".tab,.TAB";

	public static final int shp_path = 406;

	/** map和MapFragment同步标识 **/
	public static final int Map_setTool_Navige = 300;
	/**
	 * Map codes 300 to 303 and 310 to 313 form their own block, separate from the layer block that
	 * starts at 400.
	 */
	public static final int Map_setTool_Choose = 301;
	public static final int Map_DrawPoint_Gps = 302;
	public static final int Map_DrawPoint_OutGps = 303;

	public static final int Map_ShowNavig_Normal = 310;
	public static final int Map_GoneNavig_Normal = 311;
	public static final int Map_Navig_Gone_Control = 312;
	public static final int Map_Navig_Show_Control = 313;

	/** 定位、导航开启 **/
	public static final String sensor_gpsdraw = "drawVectorByGps";
	/**
	 * These are string keys rather than ints, so they must be matched by exact text.
	 */
	public static final String sensor_trail = "trail";
	public static final String sensor_navigation = "navigation";
	public static final String sensor_compass = "compass";

	/**
	 * A package name held as text; it differs from the package this class lives in.
	 */
	public static final String packageName = "com.solsadex.tyxm";

	/**
	 * GPS navigation error codes sit in the 600 block.
	 */
	public static final int GPS_Navigate_Error_NoSign = 600;
	public static final int GPS_Navigate_Error_Out = 601;

	/** 轨迹绘制 **/
	public static final int GPS_Trail_Draw = 702;
	public static final int GPS_Trail_Draw_OUT = 703;
	public static final int Have_Trail_Draw = 703;

	public static final int GPS_SET_NAVIGLINE_PRO = 802;
	public static final int GPS_SET_TRAIL_PRO = 803;

	/**
	 * Base names for two databases. Unlike dbNameOfCachePoint, neither carries a file extension.
	 */
	public static final String dbName = "DefTabRTS";
	public static final String mediaDbName = "medio";

	/** 记录图层控制工具 **/
	public final static String switchJMTag = "switchJMTag";
	/**
	 * Each tag's value equals its field name. A stored key only stays the same if the literal is
	 * left unchanged, whatever the field is renamed to.
	 */
	public final static String AboveSwitchJMTag = "AboveSwitchJMTag";

	public final static String TIME1 = "TIME1";
	public final static String TIME2 = "TIME2";

	public final static String waizhiBlueTag = "waizhiBlueTag";

	/**
	 * 状态flag
	 */
	public final static String finishName = "FINISH";
	/**
	 * Status is stored as text: "1" or "0" under the key finishName. Compare it with equals rather
	 * than parsing it as a number.
	 */
	public final static String finishValue = "1";
	public final static String noFinishValue = "0";

	/**
	 * Marker strings for field nullability. A case-sensitive comparison must match their exact
	 * casing.
	 */
	public final static String feildNull = "NUll";
	/** 不能为空自段 */
	public final static String feildNotNull = "Not NUll";

	/**
	 * 拍照和摄像
	 */
	public static final int REQUES_PHOTO_GRAPH = 1;
	/**
	 * Request and result codes 1 to 6 share one space, so an onActivityResult branch can switch on
	 * the code alone. Keep these values distinct.
	 */
	public static final int REQUES_VIDEO_GRAPH = 2;
	/** 离线地图 */
	public static final int RESULT_OFFLINEMAP = 3;
	public static final int RESULT_ZHIYU = 4;

	public static final int RESULT_MEDIA_BACK = 5;
	/**
	 * 蓝牙请求码
	 */
	public static final int REQUEST_CODE_BLUETOOTH_ON = 6;

	/**
	 * 通用获取坐标数据库文件名
	 */
	public final static String dbNameOfCachePoint = "CachePointInfo3.db";
	/**
	 * The cached-point table and its type, x and y columns are named here. Renaming any of them
	 * breaks reads of databases already created under the old names.
	 */
	public final static String tableNameOfCachePoint = "pointInfo03";
	/**
	 * 数据库中类型 x y 属性等
	 */
	public final static String typeOfCachePoint = "type";
	public final static String xOfCachePoint = "x";
	public final static String yOfCachePoint = "y";
	/**
	 * OFFlineid
	 */
	public final static String offLineIdStr = "offLineId";
	/**
	 * A process-wide mutable map from int to string. It starts empty, and every caller shares this
	 * one instance.
	 */
	public static Map<Integer, String> offLineId = new HashMap<Integer, String>();
	public static final String tpkStr = "tpkLineId";
	/**
	 * Any code may reassign this mutable string; tpkStr beside it is a fixed key.
	 */
	public static String tpkName = "";
	/** 默认坐标系 */
	public static String china_cgcs2000 = "china_cgcs2000";
	/**
	 * 投影坐标系投影文件所在路径
	 */
	public static final String projectPath = "coors/Projected Coordinate Systems/";
	/**
	 * Both folders are relative and end in a slash, so a file name appends directly, as in
	 * projectPath + name.
	 */
	public static final String geographicPath = "coors/Geographic Coordinate Systems/";

	/************************** 图层名称 ******************************/
	public static final String qhmtc = "\u533a\u5212\u9762\u56fe\u5c42";
	/**
	 * Layer names are stored as Unicode escapes. Code that matches a layer by name must use these
	 * exact character sequences.
	 */
	public static final String zrgytc = "\u81ea\u7136\u516c\u56ed\u56fe\u5c42";
	public static final String gjgytc = "\u56fd\u5bb6\u516c\u56ed\u56fe\u5c42";
	public static final String zrbhqtc = "\u81ea\u7136\u4fdd\u62a4\u533a\u56fe\u5c42";
	public static final String bhddzzhtc = "\u4fdd\u62a4\u5730\u8c03\u6574\u6574\u5408\u56fe\u5c42";

	public static final String zrbhq = "\u81ea\u7136\u4fdd\u62a4\u533a\u754c\u9650";
	public static final String zrgy = "\u81ea\u7136\u516c\u56ed\u754c\u9650";
	/**
	 * This is the same escaped string that RtsApp.getProjectType maps to NRMS. tghl above is the
	 * same string that RtsApp.DC_TYPE starts with.
	 */
	public static final String zrbhd = "\u81ea\u7136\u4fdd\u62a4\u5730";
	/**
	 * This is the same escaped string that RtsApp.getProjectType maps to IDMP and that
	 * getStringByCode returns for IDMP. updatePath begins with the same characters.
	 */
	public static final String sldc = "\u68ee\u6797\u7763\u67e5";
	public static final String sldc_cc = "\u62bd\u67e5\u56fe\u5c42";
	public static final String sldc_xf = "\u4e0b\u53d1\u56fe\u5c42";
	public static final String sldc_zc = "\u81ea\u67e5\u56fe\u5c42";
	/** 退耕还林 */
	public static final String tghl = "\u9000\u8015\u8fd8\u6797";

	/**
	 * Tool names are likewise stored as Unicode escapes and must be matched character for
	 * character.
	 */
	public final static String tn_bianjiegengxin = "\u8fb9\u754c\u66f4\u65b0";
	public final static String tn_hebing = "\u5408\u5e76";
	public final static String tn_gudao = "\u5b64\u5c9b";
	public final static String tn_span = "\u9ed8\u8ba4\u6f2b\u6e38\u5de5\u5177";
	public final static String tn_chexiao = "\u64a4\u9500";
	public final static String tn_huifu = "\u6062\u590d";
	/************************** 工具栏名称 ******************************/
	// 导航
	public final static String tn_dingwei = "\u5b9a\u4f4d";
	public final static String tn_gaodeDaohang = "\u9ad8\u5fb7\u5bfc\u822a";
	public final static String tn_baiduDaohang = "\u767e\u5ea6\u5bfc\u822a";
	public final static String tn_navigation = "\u5bfc\u822a";
	public final static String tn_selectShp = "\u56fe\u5f62\u9009\u62e9";
	public final static String tn_newZybShp = "\u65b0\u5efa\u8d44\u6e90\u5b9d\u56fe\u5f62";
	public final static String tn_stopselectShp = "\u53d6\u6d88\u9009\u62e9";
	public final static String tn_showinfo = "\u5c55\u793a\u5c5e\u6027";
	public final static String tn_info = "\u5c5e\u6027";
	public final static String tn_trail_now = "\u5f53\u524d\u8f68\u8ff9";
	public final static String tn_trail_have = "\u5386\u53f2\u8f68\u8ff9";
	// 采集功能
	/* 单点校正 */
	public static String tn_danpoint = "\u5355\u70b9\u6821\u6b63";
	public final static String tn_GetPointInfo = "\u83b7\u53d6\u5750\u6807";
	public final static String tn_TyGetPointInfo = "\u901a\u7528\u83b7\u53d6\u5750\u6807";

	public final static String tn_GetPointColor = "\u83b7\u53d6\u5e95\u56fe\u989c\u8272";
	/* 精调节点 */
	public final static String tn_deli_node = "\u7cbe\u8c03\u8282\u70b9";
	public final static String tn_GpsGetPoint = "Gps\u53d6\u70b9";
	public final static String tn_cantraryDraw = "\u53cd\u5411\u52fe\u7ed8";
	public final static String tn_clpyl = "\u91cf\u7b97\u504f\u79fb\u91cf";
	/* 流式勾绘 */
	public final static String tn_flowSketch = "\u6d41\u5f0f\u753b\u6cd5";

	// 测量功能
	/* 量算距离 */
	public final static String tn_mearsureline = "\u91cf\u7b97\u8ddd\u79bb";
	/* 量算面积 */
	public final static String tn_mearsureArea = "\u91cf\u7b97\u9762\u79ef";
	// 编辑功能
	/* 节点修改 */
	public final static String tn_nodedelete = "\u8282\u70b9\u5220\u9664";
	public final static String tn_nodeMove = "\u8282\u70b9\u79fb\u52a8";
	public final static String tn_nodeAdd = "\u8282\u70b9\u589e\u52a0";
	public final static String tn_moveShp = "\u79fb\u52a8\u56fe\u5f62";
	public final static String tn_CopyShp = "\u56fe\u5f62\u590d\u5236";
	public final static String tn_deleteShp = "\u5220\u9664\u56fe\u5f62";
	public final static String tn_unGroup = "\u6253\u6563";
	public final static String tn_split = "\u5206\u5272\u56fe\u5f62";
	public final static String tn_common = "\u516c\u5171\u8fb9";
	public final static String tn_getNode = "\u6355\u6349\u8282\u70b9";
	// 图层管理
	public final static String tn_layermanage = "\u56fe\u5c42\u7ba1\u7406";
	public final static String tn_deleteShpxby = "\u5220\u9664\u56fe\u5f62\u897f\u5317\u9662";
	// 地图控制
	public final static String tn_ok = "\u786e\u5b9a";
	public final static String tn_full_map = "\u5168\u56fe";
	public final static String tn_mapFangda = "\u5730\u56fe\u653e\u5927";
	public final static String tn_mapSuoxiao = "\u5730\u56fe\u7f29\u5c0f";
	/** 拍照和检查图片 */
	public final static String tn_photoshow = "\u62cd\u7167\u663e\u793a";

	public final static String tn_swipe = "\u5377\u5e18\u5de5\u5177";
	// 记录启动标志
	public final static String fileType = "fileType";
	/** 跟新的项目名 */
	public final static String updatePath = "\u68ee\u6797\u7763\u67e5\u6210\u679c";
	/** 支持的栅格文件 */
	public final static String rasterType = ".jxt";
	/** 支持的矢量文件 */
	public final static String vectorType = ".f2x";
	/** 软件标志 */
	public static final String softType = "zyb";
	/**
	 * Has no leading slash, so it only resolves once joined to a base directory.
	 */
	public static final String areaShpPath = "china/shp/area.shp";
	public final static String select_mode = "\u9009\u62e9\u6a21\u5f0f";
	public final static String rmpPath = "rmpPath";
	public final static String mapWhiteBacKGround = "\u6ca1\u6709\u52a0\u8f7d\u79bb\u7ebf\u5730\u56fe";

	/**
	 * Shared mutable values that start at 1. RtsApp declares its own separate photoType, so
	 * setting one does not change the other.
	 */
	public static int photoType = 1;
	public static int photoType_lh_nf = 1;

	/** shp中面积字段 */
	public static final String addZiduan1 = "MIANJI";

	/**
	 * A default marker of -1, outside the positive ranges used by the codes above.
	 */
	public static final int Tyxm_Default= -1;

};
