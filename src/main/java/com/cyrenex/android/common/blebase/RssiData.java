/*
 * Holds one reading: its RSSI value and millisecond timestamp.
 */
package com.cyrenex.android.common.blebase;

public class RssiData {

    double rssi;

    long time;

}
