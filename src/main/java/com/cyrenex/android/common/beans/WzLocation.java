/*
 * Base for locations that add a positioning technology id, the raw location they were derived from
 * and a string map on top of Android's Location. Java serialization goes through ParcelForm:
 * writeReplace swaps the object for its parcel bytes and readResolve rebuilds it, so each concrete
 * subclass needs a working CREATOR for the round trip.
 */
package com.cyrenex.android.common.beans;

import android.location.Location;
import android.os.Parcel;

import java.io.Serializable;
import java.util.Map;

public abstract class WzLocation extends Location implements Comparable, Serializable {
    public WzLocation(String provider) {
        super(provider);
    }

    public WzLocation(Location l) {
        super(l);
    }


    abstract public int getTech();
    abstract public Location getOriginalLocation();
    abstract public Map<String, String> getExtraMap();

    /**
     * Location is not Serializable and has no no-arg constructor, so a location is written as its
     * parcel and read back through its class's CREATOR.
     */
    protected Object writeReplace() {
        return new ParcelForm(this);
    }

    private static class ParcelForm implements Serializable {
        /**
         * Holds the marshalled parcel: the class name written by writeParcelable, followed by
         * whatever the subclass's writeToParcel wrote.
         */
        private final byte[] mParcel;

        ParcelForm(WzLocation location) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(location, 0);
            mParcel = parcel.marshall();
            parcel.recycle();
        }

        private Object readResolve() {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(mParcel, 0, mParcel.length);
            // unmarshall leaves the position at the end of the data, so it is rewound here;
            // otherwise readParcelable would find nothing to read.
            parcel.setDataPosition(0);
            Object location = parcel.readParcelable(WzLocation.class.getClassLoader());
            parcel.recycle();
            return location;
        }
    }
}
