/*
 * Turns the licence status reported by HelloNeon into a map with three entries: "类型" (time-limited
 * or count-limited use), "结果" (a numeric result) and "提示信息" (a user message, empty when none is
 * needed). Each method makes one or two HelloNeon queries and picks a branch from the returned
 * number. It then builds the message from fixed text or string resources, plus the card ID from
 * GeoConversion.
 */
package com.solsadex.swlc.utils;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;

import java.util.HashMap;
import java.util.Map;

public class CheckUtils {

	/**
	 * 15 × 60 × 1000 = 900000 ms; it is only formatted into the message when CheckzybProjectAll
	 * gets -1.
	 */
	public static  long maxTime = 15*60*1000l;//15分钟

	/**
	 *
	 * @param soft 键
	 * @param type 值
     */
	public static Map<String,Object> CheckProjectAll(String soft,String type,boolean istime,long softStartTime){
		Map<String,Object> map = new HashMap<String,Object>();
		if(istime){
			//文件使用期限
			long time = HelloNeon.CheckProjectTime("zyb");
			map.put("类型", "时间控制");
			String strTime = TimeUtils.converLongTimeToStr(time);
			String data = "";
			long kzcs = 0;//控制次数  默认为0
			if(time<=0){//没有时间可以使用
				data = "请与软件开发商示例开发团队联系，获得软件使用权，请将此码"+ GeoConversion.GetCardID().trim()+"提供给开发商。\n"+"联系电话：000-00000000";
				kzcs = -100;
			}else if(time>0){//有时间可以使用
				data = "还剩试用时间："+strTime+"\n"+"请与软件开发商示例开发团队联系，获得软件使用权，请将此码"+ GeoConversion.GetCardID().trim()+"提供给开发商。\n"+"联系电话：000-00000000";
				kzcs = 100;
			}
			map.put("提示信息", data);
			map.put("结果", kzcs);
		}else{//次数控制
			//检查使用授权码的可用性
			long chechResult = HelloNeon.CheckProject(soft, type);
			map.put("类型", "次数控制");
			map.put("结果", chechResult);
			String data_sta = "";
			if(chechResult <0){
				data_sta = "请与软件开发商示例开发团队联系，获得软件使用权，请将此码"+ GeoConversion.GetCardID().trim()+"提供给开发商。\n"+"联系电话：000-00000000";
			}else if(chechResult >0){
				data_sta = "还剩试用次数："+chechResult+"次\n"+"请与软件开发商示例开发团队联系，获得软件使用权，请将此码"+ GeoConversion.GetCardID().trim()+"提供给开发商。\n"+"联系电话：000-00000000";

			}else if(chechResult ==0){
				data_sta = "";
			}
			map.put("提示信息", data_sta);
		}
		return map;
	}

	public static Map<String,Object> CheckProjectAll(String soft){
		Map<String,Object> map = new HashMap<String,Object>();
		/**
		 * 检查使用授权码的可用性
		 * soft 键
		 */
		long chechResult = HelloNeon.CheckProject(soft,RtsApp.checkType);
		// This branch only runs for a result of 0, so the message always ends up empty; any
		// non-zero result switches to the time check below.
		if(chechResult ==0){//控制次数
			map.put("类型", "次数控制");
			map.put("结果", chechResult);
			String data_sta = "";
			if(chechResult <0){
				data_sta = RtsApp.getContextObject().getString(R.string.xuke_content_1) + GeoConversion.GetCardID().trim() + RtsApp.getContextObject().getString(R.string.xuke_content_2);
			}else if(chechResult >0){//还有剩余次数
				data_sta = "还剩试用次数："+data_sta+"次\n"+"请与软件开发商示例开发团队联系，获得软件使用权，请将此码"
						+ GeoConversion.GetCardID().trim()+"提供给开发商。\n"+"联系电话：000-00000000";
			}else if(chechResult ==0){
				data_sta = "";
			}
			map.put("提示信息", data_sta);
		}else{//时间控制
			//文件使用期限
			long time = HelloNeon.CheckProjectTime(RtsApp.checkType);
			map.put("类型", "时间控制");
			String strTime = TimeUtils.converLongTimeToStr(time);
			String data = "";
			long kzcs = 0;//控制次数  默认为0
			// A time of 0 or less maps to -100 and positive time maps to 100, matching the first
			// overload's time branch.
			if(time<=0){//没有时间可以使用
				data = RtsApp.getContextObject().getString(R.string.xuke_content_1) + GeoConversion.GetCardID().trim() + RtsApp.getContextObject().getString(R.string.xuke_content_2);
				kzcs = -100;
			}else if(time>0){//有时间可以使用
				data = RtsApp.getContextObject().getString(R.string.xuke_content_3) + strTime+ "\n" + RtsApp.getContextObject().getString(R.string.xuke_content_1) + GeoConversion.GetCardID().trim() + RtsApp.getContextObject().getString(R.string.xuke_content_2);
				kzcs = 100;
			}
			map.put("提示信息", data);
			map.put("结果", kzcs);
		}
		return map;
	}

	public static Map<String,Object> CheckzybProjectAll(String soft){
		Map<String,Object> map = new HashMap<String,Object>();
		/**
		 * 检查使用授权码的可用性
		 * soft 键
		 */
		long chechResult = HelloNeon.CheckProject(soft,RtsApp.checkType);
		// Unlike CheckProjectAll, a positive result here is itself the remaining time and is
		// formatted directly in the next branch.
		if(chechResult ==0){//还有剩余时间，无需提醒
			map.put("类型", "时间控制");
			map.put("结果", chechResult);
			String data_sta = "";
			map.put("提示信息", data_sta);
		}else if(chechResult>0){
			String strTime = TimeUtils.converLongTimeToStr(chechResult);
			String none = RtsApp.getContextObject().getString(R.string.xuke_content_4) + strTime+ ";\n" + RtsApp.getContextObject().getString(R.string.xuke_content_1) + GeoConversion.GetCardID() + RtsApp.getContextObject().getString(R.string.xuke_content_2);
			map.put("类型", "时间控制");
			map.put("结果", chechResult);
			map.put("提示信息", none);
		}else
		if(chechResult==-2){//时间过期
			String none;
			none = RtsApp.getContextObject().getString(R.string.xuke_content_1) + GeoConversion.GetCardID().trim() + RtsApp.getContextObject().getString(R.string.xuke_content_2);
			map.put("类型", "时间控制");
			map.put("结果", chechResult);
			map.put("提示信息", none);
		} else if(chechResult==-1){
			//文件使用期限
			long time = HelloNeon.CheckProjectTime(RtsApp.checkType);
			map.put("类型", "时间控制");
			String keyinTime = TimeUtils.converLongTimeToStr(maxTime);
			String strTime = TimeUtils.converLongTimeToStr(time);
			String data = "";
			long kzcs = 0;//控制次数  默认为0
			if(time<=0){//没有时间可以使用
				data = RtsApp.getContextObject().getString(R.string.xuke_content_1) + GeoConversion.GetCardID().trim() + RtsApp.getContextObject().getString(R.string.xuke_content_2);
				kzcs = -2;
			}else if(time>0){//有时间可以使用
				data = RtsApp.getContextObject().getString(R.string.xuke_content_3) + keyinTime + ",\n"
						+RtsApp.getContextObject().getString(R.string.xuke_content_4)
						+ strTime+";\n"+
						RtsApp.getContextObject().getString(R.string.xuke_content_1)+GeoConversion.GetCardID()+
						RtsApp.getContextObject().getString(R.string.xuke_content_2);
				kzcs = chechResult;
			}
			map.put("提示信息", data);
			map.put("结果", kzcs);
		}
		// Any other negative result, such as -3, matches no branch and returns an empty map.
		return map;
	}

}
