package com.cyrenex.android.common.vo;

/**
 * 类 名  称：POPSensorData. <br/>
 * 功能描述：传感器值. <br/>
 */
public class POPSensorData {
}
