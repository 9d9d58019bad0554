/*
 * Maps each device category to a fixed integer id and a name, and looks a category up by its id
 * for callers that hold only the number.
 */
package com.cyrenex.android.common.beans;

public enum WzDeviceCategory {
    RTK(1, "RTK"),
    PHONE(2, "PHONE"),
    SDK_DIFF_BOX(3, "SDK_DIFF_BOX"),
    CHIP_DIFF_BOX(4, "CHIP_DIFF_BOX"),
    IPHONE(5, "IPHONE");

    private int id;
    private String name;

    WzDeviceCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Searches values() one by one, so any id outside 1 to 5 throws IllegalArgumentException with
     * no message rather than returning null.
     */
    public static WzDeviceCategory valueOf(int id) {
        for (WzDeviceCategory v: values()) {
            if (v.getId() == id) {
                return v;
            }
        }
        throw new IllegalArgumentException();
    }
}
