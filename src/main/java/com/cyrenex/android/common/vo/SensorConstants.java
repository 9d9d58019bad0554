/*
 * Defines bit masks for sensor kinds, sample-array indexes, sampling rates, and a map from each
 * mask to the matching Android Sensor type constant, filled once when the class loads.
 */
package com.cyrenex.android.common.vo;

import android.hardware.Sensor;

import java.util.HashMap;
import java.util.Map;

/**
 * 类 名  称：SensorConstants. <br/>
 * 功能描述：sensor 常量值配置. <br/>
 */

public class SensorConstants {

    // 采样器的类型.
    public static final int SENSOR_TYPE_MASK_ACCEL      = (1 << 1);
    /**
     * Each mask is one distinct bit (this one is 4), so masks OR into a set: the accel and magn
     * masks give 2 | 4 = 6, and (set & this mask) != 0 tests for it.
     */
    public static final int SENSOR_TYPE_MASK_MAGN       = (1 << 2);
    public static final int SENSOR_TYPE_MASK_PRESS      = (1 << 3);
    public static final int SENSOR_TYPE_MASK_GYRO       = (1 << 4);
    public static final int SENSOR_TYPE_MASK_TEMP       = (1 << 5);
    public static final int SENSOR_TYPE_MASK_ORIEN      = (1 << 6);
    
    // 采样器采样数组下标.
    public static final int SENSOR_INDEX_ACCEL           = 0;
    public static final int SENSOR_INDEX_MAGN            = 1;
    /* gyro, gyroG 共用一个index. */
    public static final int SENSOR_INDEX_GYRO            = 2;
    
    // 采样频率.
    public static final int SENSOR_RATE_1                = 1;
    public static final int SENSOR_RATE_5                = 5;
    public static final int SENSOR_RATE_10               = 10;
    public static final int SENSOR_RATE_25               = 25;
    public static final int SENSOR_RATE_50               = 50;
    public static final int SENSOR_RATE_100              = 100;

    // 采样器类型掩码到 Android 传感器类型的映射.
    public static final Map<Integer, Integer> sensorTypes = new HashMap<Integer, Integer>();
    
    static {
        // Keys are single-bit masks, so a combined set such as 6 is no key and get returns null;
        // look up one bit at a time.
        sensorTypes.put(SENSOR_TYPE_MASK_ACCEL, Sensor.TYPE_ACCELEROMETER);
        sensorTypes.put(SENSOR_TYPE_MASK_MAGN, Sensor.TYPE_MAGNETIC_FIELD);
        sensorTypes.put(SENSOR_TYPE_MASK_PRESS, Sensor.TYPE_PRESSURE);
        sensorTypes.put(SENSOR_TYPE_MASK_GYRO, Sensor.TYPE_GYROSCOPE);
        sensorTypes.put(SENSOR_TYPE_MASK_TEMP, Sensor.TYPE_AMBIENT_TEMPERATURE);
        sensorTypes.put(SENSOR_TYPE_MASK_ORIEN, Sensor.TYPE_ORIENTATION);
    }

}
