/*
 * Concrete location that adds a technology id, a solution flag, the location it was derived from
 * and a string map of quality values. It crosses processes through writeToParcel and CREATOR,
 * which must read fields in exactly the order they were written, and WzLocation's Java
 * serialization also goes through them. clone gives a copy with its own map and original location,
 * while toLocation flattens the object back into a plain Location.
 */
package com.cyrenex.android.common.beans;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WzOutLocation extends WzLocation{
    /**
     * Keys for entries of the string map returned by getExtraMap.
     */
    public static String FIX_QUALITY = "fixQuality";
    public static String SATELLITES_IN_USE = "SATELLITES_IN_USE";
    public static String BEIDOU_IN_USE = "BEIDOU_IN_USE";
    public static String CN0_GREAT_THAN_40 = "CN0_GREAT_THAN_40";
    public static String HORIZONTAL_DILUTION = "HORIZONTAL_DILUTION";
    public static String DGPS_AGE = "DGPS_AGE";
    public static String QUALITY_FLAG = "QUALITY_FLAG";
    public static String ERROR_FLAG = "ERROR_FLAG";
    public static String GNSS_CPU = "GNSS_CPU";
    public static String INS_CPU = "INS_CPU";
    public static String LIVE_COUNT = "LIVE_COUNT";
    public static String ACCURACY_RANGE = "ACCURACY_RANGE";

    @Override
    public int compareTo(Object o) {
        // Any object that is not a WzOutLocation, null included, yields -1, so this location sorts
        // before it.
        if (o instanceof WzOutLocation) {
            WzOutLocation wzLocation2 = (WzOutLocation)o;
            // Orders by fix time in milliseconds, comparing the long values directly.
            return Long.compare(this.getTime(), wzLocation2.getTime());
        } else {
            return -1;
        }
    }

    /**
     * Kind of solution behind the fix; ids 0 to 10 are what writeToParcel stores and CREATOR
     * passes back to valueOf.
     */
    public enum SolutionFlag {
        NONE(0, "NONE"),
        FIX(1, "FIX"),
        FLOAT(2, "FLOAT"),
        SBAS(3, "SBAS"),
        DGPS(4, "DGPS"),
        SINGLE(5, "SINGLE"),
        PPP(6, "PPP"),
        DR(7, "DR"),
        INTERNAL(8, "INTERNAL"),
        WALKINERTIAL(9, "WALKINERTIAL"),
        FORCEINERTIAL(10, "FORCEINERTIAL");

        private final int mId;
        private final String mName;
        SolutionFlag(int id, String name) {
            this.mId = id;
            this.mName = name;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        /**
         * An unknown id throws IllegalArgumentException, which makes createFromParcel fail for a
         * parcel carrying a flag id outside 0 to 10.
         */
        public static SolutionFlag valueOf(int id) {
            for (SolutionFlag v: SolutionFlag.values()) {
                if (v.mId == id) {
                    return v;
                }
            }
            throw new IllegalArgumentException();
        }
    }


    /**
     * Defaults for every constructor: tech id 1 (GNSS) and flag NONE. The original location and
     * the map stay null unless they are passed in or set.
     */
    private int mTech = WzLocationTech.GNSS.getId();
    private SolutionFlag mSolutionFlag = SolutionFlag.NONE;
    private Location mOriginalLocation;
    private Map<String, String> mExtraMap;

    /**
     * The map and original location are stored by reference, while l's fields are copied by
     * Location's copy constructor.
     */
    public WzOutLocation(Location l, Location mOriginalLocation, Map<String, String> mExtraMap) {
        super(l);
        this.mOriginalLocation = mOriginalLocation;
        this.mExtraMap = mExtraMap;
    }

    public WzOutLocation(String provider) {
        super(provider);
    }

    /**
     * Chains through the two-argument constructor, so both the original location and the map stay
     * null.
     */
    public WzOutLocation(Location l) {
        this(l, null);
    }

    public WzOutLocation(Location l, Location mOriginalLocation) {
        this(l, mOriginalLocation, null);
    }

    public void setTech(int mTech) {
        this.mTech = mTech;
    }

    public void setSolutionFlag(SolutionFlag mSolutionFlag) {
        this.mSolutionFlag = mSolutionFlag;
    }

    public void setOriginalLocation(Location mOriginalLocation) {
        this.mOriginalLocation = mOriginalLocation;
    }

    public void setExtraMap(Map<String, String> mExtraMap) {
        this.mExtraMap = mExtraMap;
    }

    public int getTech() {
        return mTech;
    }

    public SolutionFlag getSolutionFlag() {
        return mSolutionFlag;
    }

    public Location getOriginalLocation() {
        return mOriginalLocation;
    }

    public Map<String, String> getExtraMap() {
        return mExtraMap;
    }

    /**
     * Writes one location's fields in a fixed order that readLocation in CREATOR reads back; the
     * provider is not included.
     */
    private void writeLocation(Parcel parcel, Location location) {
        parcel.writeLong(location.getTime());
        try {
            // The elapsed-realtime long is written only when this lookup succeeds, and
            // readLocation makes the matching check on the setter. Both sides must agree, or every
            // later field is read from the wrong offset.
            Method method = location.getClass().getMethod("getElapsedRealtimeNanos");
            if (method != null) {
                parcel.writeLong(location.getElapsedRealtimeNanos());
            }
        } catch (Exception e){
        }
        parcel.writeDouble(location.getLatitude());
        parcel.writeDouble(location.getLongitude());
        parcel.writeDouble(location.getAltitude());
        parcel.writeFloat(location.getSpeed());
        parcel.writeFloat(location.getBearing());
        parcel.writeFloat(location.getAccuracy());
        parcel.writeBundle(location.getExtras());
    }

    /**
     * Layout: provider, this location's fields, tech, flag id, map, then a 0 or 1 marker followed
     * by the original location's fields only when the marker is 1.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getProvider());
        writeLocation(out, this);
        out.writeInt(mTech);
        out.writeInt(mSolutionFlag.getId());
        // A null map is written as null and comes back as null from readHashMap.
        out.writeMap(mExtraMap);
        if (mOriginalLocation == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            writeLocation(out, mOriginalLocation);
        }
    }

    /**
     * The one-argument constructor copies only the Location fields, so tech and flag are set here.
     * The copy also gets a new HashMap and a new Location for the original, so changing either on
     * the copy leaves this object unchanged.
     */
    public Object clone() {
        WzOutLocation l = new WzOutLocation(this);
        l.setTech(mTech);
        l.setSolutionFlag(mSolutionFlag);

        if (mExtraMap != null) {
            l.setExtraMap(new HashMap<>(mExtraMap));
        }

        if (mOriginalLocation != null) {
            l.setOriginalLocation(new Location(mOriginalLocation));
        }

        return l;
    }

    /**
     * Copies the basic fields into a new Location under the given provider; tech, flag, map and
     * original location are dropped.
     */
    public Location toLocation(String provider) {
        Location location = new Location(provider);
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        location.setAltitude(getAltitude());
        location.setTime(getTime());
        location.setAccuracy(getAccuracy());
        location.setSpeed(getSpeed());
        location.setBearing(getBearing());

        try {
            Method method = location.getClass().getMethod("getElapsedRealtimeNanos");
            if (method != null) {
                location.setElapsedRealtimeNanos(getElapsedRealtimeNanos());
            }
        } catch (Exception e){
        }
        location.setExtras(getExtras());

        // A time of zero or less is replaced by the current wall-clock time. For example, a
        // location built from a bare provider has time 0 and comes out stamped with
        // System.currentTimeMillis().
        if (location.getTime() <= 0) {
            location.setTime(System.currentTimeMillis());
        }

        return location;
    }

    public static final Parcelable.Creator<WzOutLocation> CREATOR =
            new Creator<WzOutLocation>() {

                // Reads the fields in the exact order writeLocation writes them; the reflective
                // setter check has to succeed exactly when the getter check succeeded on the
                // writing side.
                private void readLocation(Location l, Parcel parcel) {
                    l.setTime(parcel.readLong());
                    try {
                        Method method = l.getClass().getMethod("setElapsedRealtimeNanos", long.class);
                        if (method != null) {
                            l.setElapsedRealtimeNanos(parcel.readLong());
                        }
                    } catch (Exception e) {

                    }
                    l.setLatitude(parcel.readDouble());
                    l.setLongitude(parcel.readDouble());
                    l.setAltitude(parcel.readDouble());
                    l.setSpeed(parcel.readFloat());
                    l.setBearing(parcel.readFloat());
                    l.setAccuracy(parcel.readFloat());
                    l.setExtras(parcel.readBundle());
                }

                @Override
                public WzOutLocation[] newArray(int size) {
                    return new WzOutLocation[size];
                }

                @Override
                public WzOutLocation createFromParcel(Parcel source) {
                    // Mirrors writeToParcel: the provider comes first because the constructor
                    // needs it, then the base fields, tech, flag, map and the optional original.
                    String provider = source.readString();
                    WzOutLocation location = new WzOutLocation(provider);
                    readLocation(location, source);
                    location.setTech(source.readInt());
                    location.setSolutionFlag(SolutionFlag.valueOf(source.readInt()));
                    location.setExtraMap(source.readHashMap(getClass().getClassLoader()));
                    int hasOriginalLocation = source.readInt();
                    if (hasOriginalLocation == 1) {
                        // The original's provider was never written, so it always comes back as
                        // "gps". The location is attached before reading, so readLocation fills
                        // that same object.
                        Location originalLocation = new Location("gps");
                        location.setOriginalLocation(originalLocation);
                        readLocation(location.getOriginalLocation(), source);
                    }
                    return location;
                }
            };

}
