package com.example.neonstatic;

/**
 * Measurement kinds the survey tool can report.
 */
enum SURVEY_TYPE {
	SURVEY_GPSH, // GPS
	SURVEY_GPSZ, // GPS三维
	SURVEY_ALTITUDE, // 高程
	SURVEY_AREA, // 面积
	SURVEY_PLANAR_DIS, // 平面测距
	SURVEY_THREEDIMEN_DIS, // 三维测距
	SURVEY_LEFT_TOP_X, // 左上角点X
	SURVEY_LEFT_TOP_Y, // 左上角点Y
	SURVEY_RIGHT_BOTTOM_X, // 右下角点X
	SURVEY_RIGHT_BOTTOM_Y, // 右下角点Y
	SURVEY_CENTER_X, // 中心点X
	SURVEY_CENTER_Y ,// 中心点Y
	SURVEY_GPSL,      // 渲旌系经度
	SURVEY_GPSB // 渲旌系纬度
	
}
