/*
 * Holds one process-wide IGeoDbHelper in a static field; the getter returns null until the setter
 * has been called.
 */
package com.example.neonstatic.utils;

import com.example.neonstatic.geodatabase.IGeoDbHelper;

public class GeoDbUtil {
    private static IGeoDbHelper iGeoDbHelper;

    public static IGeoDbHelper getIGeoDbHelper() {
        return iGeoDbHelper;
    }

    public static void setIGeoDbHelper(IGeoDbHelper m_iGeoDbHelper) {
        iGeoDbHelper = m_iGeoDbHelper;
    }
}
