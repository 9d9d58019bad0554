package com.cyrenex.android.common.beans;

import android.location.Location;

import java.io.Serializable;
import java.util.Map;

/**
 * Android Location that also reports which positioning technique produced it, the raw fix it came
 * from and free-form string extras.
 */
public abstract class WzLocation extends Location implements Comparable, Serializable {
    public WzLocation(String provider) {
        super(provider);
    }

    public WzLocation(Location l) {
        super(l);
    }


    /**
     * Numeric id that matches WzLocationTech.getId() values.
     */
    abstract public int getTech();
    abstract public Location getOriginalLocation();
    abstract public Map<String, String> getExtraMap();
}
