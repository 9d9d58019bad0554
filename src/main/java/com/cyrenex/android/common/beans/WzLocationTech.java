/*
 * Lists the positioning technologies with their integer ids and names, and resolves an id back to
 * its constant.
 */
package com.cyrenex.android.common.beans;

public enum WzLocationTech {
    FINGERPRINT(2, "FINGERPRINT"), // 指纹定位
    INERTIAL(3, "INERTIAL"), // 纯惯导
    SERVER(4, "SERVER"), // 服务器返回
    RANDOM(7, "RANDOM"), // 随机定位
    GNSS(1, "GNSS"), // GNSS定位
    CHIP_DIFF(5, "CHIP_DIFF"), // 差分硬件盒子
    SDK_DIFF(6, "SDK_DIFF"), // 差分Sdk
    RTK(8, "RTK"), // RTK
    WALKINERTIAL(9, "WALKINERTIAL");


    private String name;
    private int id;

    WzLocationTech(int value, String name) {
        this.id = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Matches on id, not position: the constants are declared out of id order (GNSS, id 1, comes
     * fifth), so ordinal() differs from getId(). An unknown id throws IllegalArgumentException.
     */
    public static WzLocationTech valueOf(int value) {
        for (WzLocationTech v: WzLocationTech.values()) {
            if (v.getId() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException();
    }
}
