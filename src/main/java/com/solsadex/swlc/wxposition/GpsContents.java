/*
 * Holds fixed intent action strings for broadcasts. A sender and a receiver match only when both
 * use the same constant, so changing a value breaks every pairing that relies on it.
 */
package com.solsadex.swlc.wxposition;

public class GpsContents {


    public final static String broadcast = "android.intent.locationbroad.zyb";//接收/发送gps广播

    public final static String broadcast_dop = "android.intent.DPOH.zyb";
    public final static String broadcast_sounth = "android.intent.locationbroadsounth.zyb";

    public final static String broadcastStu = "android.intent.statusbroad.zyb";
    public final static String huace_acticon = "android.intent.locationhuace.zyb";//接收/发送gps广播
    public final static String huace_cros = "android.intent.croshuace.zyb";
}
