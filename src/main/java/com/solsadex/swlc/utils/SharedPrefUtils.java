/*
 * Stores and reads app settings as strings or ints in one private SharedPreferences file, using
 * the key constants declared here. Each entry's stored key is the constant plus a path prefix. The
 * SysSetting and IntSysSetting methods prepend PathFile.getRmpPath(), while setSetting/getSetting
 * prepend PathFile.getXitongwjPath(), so one constant can hold separate values under each prefix.
 * getSysSetting supplies a per-key default when nothing is stored, and getBooleanValue turns that
 * text into a boolean. Every write uses commit, so the value is written before the setter returns.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;

/** 存储 */
public class SharedPrefUtils {
	/**
	 * Each string constant here is a key name, not a stored value. getSysSetting and
	 * getIntSysSetting give some keys a non-empty default; any other key reads back as "" or 0
	 * until written.
	 */
	public static final String ApplicationID = "ApplicationID";
	//GPS预置装置——控制点
	public static final String GPS_GJ = "GPS_GJ";
	/**
	 * This is only a key name: the sys_area default in getSysSetting reads the separate
	 * RtsApp.DC_TYPE field, not anything stored under this key.
	 */
	public final static String DC_TYPE = "DC_TYPE";
	public static final String IsCustomized = "IsCustomized";

	//导航线宽度
	public static final String sys_navigline_width = "navigline_width";
	//导航线透明度
	public static final String sys_navigline_alpha = "navigline_alpha";
	//导航预警距离
	public static final String sys_navig_hintdis = "navig_hintdis";
	//导航是否预警
	public static final String sys_navig_hintshow = "navig_hintshow";
	//导航是否显示线上点的文字
	public static final String sys_navigline_noteshow = "navigline_noteshow";
	//定位点背景样式
	public static final String sys_locat_bmp = "locat_bmp";
	//定位点背景颜色
	public static final String sys_locat_back = "locat_back";
	//定位点图标样式
	public static final String sys_locat_bmptype = "locat_bmptype";

	//长度单位
	public static final String sys_length = "sys_length";


	//网络定位频率
	public static final String sys_netdingwei = "sys_netdingwei";
	//导航线显示
	public static final String sys_navigline_show = "navigline_show";
	//导航线颜色
	public static final String sys_navigline_color = "navigline_color";
	//调查区域
	public static final String sys_area = "sys_area";
	//地图绘制比例设置
	public static final String sys_drawRate = "sys_drawRate";
	// 设备编号
	public static final String sys_shebiey = "sys_shebiey";
	// 绘制类型
	public static final String sys_drawType = "sys_drawType";
	// GPS预置装置_当前位置方式
	public static final String Gps_Setting_where = "Gps_Setting_where";
	// 轨迹绘制频率
	public static final String sys_guijiCyLv = "sys_guijiCounts";
	// 轨迹追踪
	public static final String sys_guijizhuizong = "sys_guijizhuizong";
	// 轨迹采集方式
	public static final String sys_guijiCyWay = "sys_guijiCjWay";
	// 轨迹环点采集时间
	public static final String sys_guijHdCyLv = "sys_guijHdcounts";
	// 采集环点列入轨迹点
	public static final String sys_guijiHdCyWay = "sys_guijiHdcaijWay";
	// 用户姓名
	public final static String trueName = "trueName";
	// 用户密码
	public final static String user_pwd = "userpwd";
	// 用户账号
	public final static String user_name = "user_name";
	public final static String user_pinfzhineg = "user_pinfzhineg";
	// 应用类型
	public final static String apk_type = "apk_type";
	//是否登录
	public final static String islogin = "islogin";
	// 用户登录时间
	public final static String login_time = "login_time";

	// 用户所在单位ID
	public final static String UserOrg = "UserOrg";
	// 用户UserID
	public final static String UUserid = "UUserid";

	// 用户角色
	public final static String roles = "roles";
	// 是否打开前面板
	public final static String qianmian = "qianmian";
	// 是否打开后面板
	public final static String houmian = "houmian";
	// 是否开启系统权限
	public static final String systemPermissions = "systemPermissions";
	// 设置选中实体颜色
	public static final String sys_selectShitiColor = "设置选中边界颜色";
	// 设置选中实体格网是否显示
	public static final String sys_selectShiti_gw_show = "设置选中实体格网是否显示";
	// 设置选中实体格网填充色
	public static final String sys_selectShiti_gw_color = "设置选中实体格网填充色";
	//设置勾绘实体颜色
	public static final String sys_gouhuiShitiColor = "设置勾绘实体颜色";
	//地图窗体背景
	public static final String sys_mapWindowBg = "地图窗体颜色";
	// 轨迹线颜色
	public static final String sys_trail_color = "trail_color";
	// 轨迹线宽度
	public static final String sys_trail_width = "trail_width";
	// 轨迹线透明度
	public static final String sys_trail_alpha = "trail_alpha";

	// GPS预置装置_采样时间
	public static String gps_sample_time = RtsApp.getContextObject()
			.getString(R.string.asjjgcy);
	// GPS预置装置_采样距离
	public static String gps_sample_distance = RtsApp.getContextObject()
			.getString(R.string.ajlcdcy);
	// GPS预置装置_平面直角坐标系_基准相对于WGS84X坐标平移
	public final static String GPS_DX = "GPS_DX";
	// GPS预置装置_平面直角坐标系_基准相对于WGS84Y坐标平移
	public final static String GPS_DY = "GPS_DY";
	// GPS预置装置_平面直角坐标系_基准相对于WGS84Z坐标平移
	public final static String GPS_DZ = "GPS_DZ";
	// GPS预置装置_平面直角坐标系_基准相对于WGS84X坐标转动
	public final static String GPS_EX = "GPS_EX";
	// GPS预置装置_平面直角坐标系_基准相对于WGS84Y坐标转动
	public final static String GPS_EY = "GPS_EY";
	// GPS预置装置_平面直角坐标系_基准相对于WGS84Z坐标转动
	public final static String GPS_EZ = "GPS_EZ";
	// GPS预置装置_平面直角坐标系_尺度变化
	public final static String GPS_ALPHA = "GPS_ALPHA";
	// GPS预置装置_平面直角坐标系_中央子午线
	public final static String GPS_DA = "GPS_DA";
	// GPS预置装置_平面直角坐标系_纵坐标
	public final static String GPS_DF = "GPS_DF";
	//GPS预置装置_投影中心点高度
	public final static String GPS_HD = "GPS_HD";
	// GPS预置装置_平面直角转换方式
	public final static String GPS_FANGSHI = "GPS_FANGSHI";
	// GPS预置装置_比例尺
	public final static String GPS_SCALE = "GPS_SCALE";
	// GPS预置装置_投影类型
	public final static String GPS_TYPE = "GPS_TYPE";


	// 照片显示
	public static final String media_photo_show = "照片显示";
	// 草图显示
	public static final String media_caotu_show = "草图显示";
	// 音频显示
	public static final String media_voice_show = "音频显示";
	// 表单显示
	public static final String media_table_type = "表单显示";
	// 表单展示方式
	public static final String media_table_zhanshi_type = "表单展示方式";
	// 视频显示
	public static final String media_vedio_show = "视频显示";
	// 照片显示类型
	public static final String media_photo_type = "照片显示类型";
	//地图显示模式
	public static final String map_show_type = "界面模式";

	// 拍照字段
	public static final String media_filed = "拍照字段";

	// 在线地图
	public static final String onLine_map = "在线地图";

	//地图放大镜显示
	public static final String fangdajing_show = "放大镜";

	//轨迹图形绘制类型
	public static final String map_shp_huizhi_type = "绘制模式";
	//显示所有标注
	public static final String allbiaozhu_show = "显示所有标注";




	//是否外部注册
	public static final String waibuZhuce = "waibuZhuce";

	//比例尺样式
	public static final String bilichi_style = "set_blc";

	//调查员
	public final static String basic_set_dcy = "set_dcy";
	//乡镇编码
	public final static String basic_set_sgjtbm = "set_sgjtbm";
	//村编码
	public final static String basic_set_lcm = "set_lcm";
	//小班编码
	public final static String basic_set_lgjtbm = "set_lgjtbm";
	/**
	 * None of the set_* keys has a branch in getSysSetting, so each reads back as "" until it is
	 * written.
	 */
	public final static String basic_set_lyjm = "set_lyjm";

	/**
	 * Writes into the shared preferences file "com.solsadex.tyxmsjb.activity.SysSetting". The key is
	 * prefixed with PathFile.getRmpPath(), so the same key under a different prefix is a separate
	 * entry.
	 */
	public static void setSysSetting(Context context, String key, String value) {
		// Every method here opens this same file name, so all settings share one store, and
		// MODE_PRIVATE keeps it to this app.
		final SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = sp.edit();
		e.putString(PathFile.getRmpPath() + key, value);
		e.commit();
	}

	/**
	 * Returns the stored text for key under the getRmpPath() prefix, or a default chosen by key
	 * when nothing is stored. For example, an unset sys_navig_hintdis gives "300", and
	 * sys_shebiey, which has no branch, gives "". key must be non-null because every branch calls
	 * key.equals.
	 */
	public static String getSysSetting(Context context, String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		String isshow = "";

		// Keys are matched with equals in this order and the first match wins. The final else
		// covers every key not named in the chain.
		if (key.equals(Gps_Setting_where)) {
			// When no location mode is stored, the text of the GPS_GJ constant itself is returned
			// as the default.
			isshow = sp
					.getString(PathFile.getRmpPath() + key, GPS_GJ);
		} else if (key.equals(sys_guijiHdCyWay)) {
			// gps_sample_time is resolved from a string resource once, when the class loads. This
			// default therefore reflects the resources at that moment, and
			// RtsApp.getContextObject() must already work before the class is first touched.
			isshow = sp
					.getString(PathFile.getRmpPath() + key, gps_sample_time);
		} else if (key.equals(sys_guijiCyWay)) {
			isshow = sp
					.getString(PathFile.getRmpPath() + key, gps_sample_time);
		} else if (key.equals(sys_guijHdCyLv)) {
			// R.string defaults are looked up on each call through the passed context, so they
			// follow that context's current resources.
			isshow = sp.getString(
					PathFile.getRmpPath() + key,
					context.getString(R.string.miao1));
		} else if (key.equals(sys_guijiCyLv)) {
			isshow = sp.getString(
					PathFile.getRmpPath() + key,
					context.getString(R.string.miao1));
		} else if (key.equals(sys_navig_hintdis)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "300");
		} else if (key.equals(sys_area)) {
			// The sys_area default depends on RtsApp.DC_TYPE at call time: "2" when it equals the
			// literal compared here, otherwise "0". RtsApp.DC_TYPE must be non-null at this point.
			if(RtsApp.DC_TYPE.equals("退耕还林")){
				isshow = sp.getString(PathFile.getRmpPath() + key, "2");
			}else {
				isshow = sp.getString(PathFile.getRmpPath() + key, "0");
			}
		} else if (key.equals(sys_length)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		} else if (key.equals(sys_navigline_color)) {
			// Color.parseColor("#000000") is opaque black, 0xFF000000, which as a signed int
			// becomes the text "-16777216". Colors are kept as decimal int text in this form.
			isshow = sp.getString(PathFile.getRmpPath() + key, Color.parseColor("#000000") + "");
		}else if (key.equals(sys_navigline_width)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "5");
		}else if (key.equals(sys_navigline_alpha)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "250");
		}else if (key.equals(sys_trail_color)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, Color.parseColor("#000000") + "");
		}else if (key.equals(sys_trail_width)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "5");
		}else if (key.equals(sys_trail_alpha)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "250");
		}else if (key.equals(GPS_DX)) {
			// GPS_DX through GPS_SCALE in this run each default to "0". GPS_DA, GPS_DF and GPS_HD
			// have no branch, so they fall through to "".
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_DY)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_DZ)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_EX)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_EY)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_EZ)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_ALPHA)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_SCALE)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, "0");
		}else if (key.equals(GPS_TYPE)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, context.getString(R.string.wucan));
		}else if (key.equals(GPS_FANGSHI)) {
			isshow = sp.getString(PathFile.getRmpPath() + key, context.getString(R.string.kongjianxyz));

		} else if (key.equals(SharedPrefUtils.media_table_type)) {
			// Flag-like keys hold "true"/"false" text, and these defaults are what getBooleanValue
			// sees when nothing is stored.
			isshow = sp
					.getString(PathFile.getRmpPath() + key, "true");

		} else if (key.equals(media_table_zhanshi_type)) {
			isshow = sp
					.getString(PathFile.getRmpPath() + key, context.getString(R.string.quanping));
		}else if (key.equals(map_shp_huizhi_type)) {
			isshow = sp
					.getString(PathFile.getRmpPath() + key, context.getString(R.string.jianqie));

		}else if (key.equals(islogin)){
			isshow = sp
					.getString(PathFile.getRmpPath() + key, context.getString(R.string.weidenglu));
		}else if (key.equals(onLine_map)) {
			isshow = sp
					.getString(PathFile.getRmpPath() + key, "true");
		}else if (key.equals(sys_selectShiti_gw_show)) {
			isshow = sp
					.getString(PathFile.getRmpPath() + key, "true");
		}else if (key.equals(allbiaozhu_show)) {
			isshow = sp
					.getString(PathFile.getRmpPath() + key, "false");
		}else {
			// Any key without its own branch, including the user_* keys, reads as "" when unset.
			isshow = sp.getString(PathFile.getRmpPath() + key, "");
		}
		return isshow;
	}

	/**
	 * Writes an int under the same prefix and file as setSysSetting, so one key must not be
	 * written by both. SharedPreferences.getString throws ClassCastException on an int entry, so
	 * int settings must be read with getIntSysSetting.
	 */
	public static void setIntSysSetting(Context context, String key, int date) {
		final SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = sp.edit();
		e.putInt(PathFile.getRmpPath() + key, date);
		e.commit();
	}

	/**
	 * Returns the stored int, defaulting to 1 for map_show_type and 0 for every other key. For
	 * those other keys, an unset entry and a stored 0 look the same.
	 */
	public static int getIntSysSetting(Context context, String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		int isshow = 0;
		if (key.equals(map_show_type)) {
			isshow = sp.getInt(PathFile.getRmpPath() + key, 1);
		} else {
			isshow = sp.getInt(PathFile.getRmpPath() + key, 0);
		}
		return isshow;
	}


	/**
	 * 获取Boolean类型值
	 * @param context
	 * @param key 配置字段
	 * @param fault 未设置时的默认值
	 * @return
	 */
	public static boolean getBooleanValue(Context context, String key, boolean fault) {
		// Reads through getSysSetting, so that method's per-key default is applied first. An unset
		// allbiaozhu_show gives "false" and returns false even when fault is true. fault is used
		// only when the text is "" or is neither "true" nor "false"; the match is case-sensitive,
		// so "TRUE" also yields fault.
		String value = getSysSetting(context, key);
		boolean b = fault;
		if (!value.equals("")) {
			if (value.equals("true")) {
				b = true;
			} else if (value.equals("false")) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 用户的配置信息
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setSetting(Context context, String key, String value) {
		final SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		final SharedPreferences.Editor e = sp.edit();
		// The getXitongwjPath() prefix keeps these entries apart from setSysSetting values for the
		// same key, as long as the two paths differ.
		e.putString(PathFile.getXitongwjPath() + key, value);
		e.commit();
	}
	public static String getSetting(Context context, String key) {
		final SharedPreferences sp = context.getSharedPreferences(
				"com.solsadex.tyxmsjb.activity.SysSetting", Context.MODE_PRIVATE);
		// No per-key defaults apply here: an unset key returns "".
		return sp.getString(PathFile.getXitongwjPath() + key, "");
	}
	/** GPS值存储文件 */
	public static final String GPS_PeiZhiXml = "gps_pz.xml";

}
