/*
 * Extends the platform Location with type, tech, floor, timing figures, debug text, NMEA
 * sentences, a fix quality and an optional second location. writeToParcel and CREATOR move it
 * through a Parcel: base fields go through writeLocation and readLocation, then the extra fields
 * follow in one fixed order both sides must share. clone builds an independent copy through
 * cloneLocation instead of the superclass.
 */
package com.cyrenex.android.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrenex.android.common.util.LocationEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Location extends version.
 *
 */
public class POPLocation extends android.location.Location implements Parcelable {

    /**
     * Sentinel meaning no floor is known; the floor constructor and isInDoor treat only values
     * strictly above it as a real floor.
     */
    public static final int UNSPORT_FLOOR = -9999; // android not support floor definition.
    
    /**
     * Optional second location; writeToParcel writes this location in its place when it is null,
     * and clone copies it into a new platform Location.
     */
    private android.location.Location originalLocation;
    
    /** 定位类型. */
    private int type = LocationEnum.LOCATION_OUTDOOR.getValue();
    
    /** 定位技术. */
    private int tech = 1;
    
    /** 楼层. */
    private int floor = UNSPORT_FLOOR;
    
    /** 单个定位耗时[毫秒]. */
    private long totalElapsedMillis;
    
    /** 调试信息. */
    private String debugInfo;
    
    /** 服务端耗时[毫秒]. */
    private long serverElapsedMillis;

    /** nmea列表. */
    private List<String> nmeaList;
    
    /** 获取到nmea时间. */
    private long timeGetNmea;
    
    /** 定位质量. */
    private int fixQuality;
    
    /**
     * Only the provider is set; the extended fields keep their initial values: outdoor type, tech
     * 1, the no-floor sentinel, zero timings and no NMEA list.
     */
    public POPLocation(String provider) {
        super(provider);
    }

    /**
     * Copies the platform fields; floor stays at the sentinel, so isInDoor returns false for
     * results built here.
     */
    public POPLocation(android.location.Location location) {
        super(location);
        type = LocationEnum.LOCATION_OUTDOOR.getValue();
    }

    /**
     * Marks the result indoor only for a real floor: floor 3 gives indoor type and isInDoor true,
     * while floor -9999 keeps the outdoor type from the field initializer.
     */
    public POPLocation(android.location.Location location, int floor) {
        super(location);
        if (floor > UNSPORT_FLOOR) {
            type = LocationEnum.LOCATION_INDOOR.getValue();
        }
        this.floor = floor;
    }
    
    public POPLocation(android.location.Location location, android.location.Location originalLocation) {
        super(location);
        type = LocationEnum.LOCATION_OUTDOOR.getValue();
        this.originalLocation = originalLocation;
    }
    
    public android.location.Location getOriginalLocation() {
        return originalLocation;
    }

    public void setOriginalLocation(android.location.Location originalLocation) {
        this.originalLocation = originalLocation;
    }

    public long getTotalElapsedMillis() {
        return totalElapsedMillis;
    }
    
    public long getServerElapsedMillis() {
        return serverElapsedMillis;
    }

    public void setTotalElapsedMillis(long totalElapsedMillis) {
        this.totalElapsedMillis = totalElapsedMillis;
    }
    
    public void setServerElapsedMillis(long serverElapsedMillis) {
        this.serverElapsedMillis = serverElapsedMillis;
    }
    
    public List<String> getNmeaList() {
        return nmeaList;
    }

    public void setNmeaList(List<String> nmeaList) {
        this.nmeaList = nmeaList;
    }
    
    public long getTimeGetNmea() {
        return timeGetNmea;
    }

    public void setTimeGetNmea(long timeGetNmea) {
        this.timeGetNmea = timeGetNmea;
    }

    
    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }
    
    public int getFixQuality() {
        return fixQuality;
    }

    public void setFixQuality(int fixQuality) {
        this.fixQuality = fixQuality;
    }

    /**
     * Needs both an indoor type and a real floor, so setting the indoor type alone while floor is
     * still the sentinel still yields false.
     */
    public boolean isInDoor() {
        if (type == LocationEnum.LOCATION_INDOOR.getValue() && floor > UNSPORT_FLOOR) {
            return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTech() {
        return tech;
    }

    public void setTech(int tech) {
        this.tech = tech;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * Rebuilds a location from a Parcel; every read must match writeToParcel's write order and
     * types exactly, since a Parcel carries no field names.
     */
    public static final Parcelable.Creator<POPLocation> CREATOR = new Parcelable.Creator<POPLocation>() {
        private void readLocation(POPLocation location, Parcel in) {
            location.setTime(in.readLong());
            try {
                // getMethod throws NoSuchMethodException rather than returning null when the
                // method is missing, so the catch is what skips the nanos read; writeLocation
                // skips its write the same way, keeping the stream aligned.
                Method m = location.getClass().getMethod("setElapsedRealtimeNanos", long.class);
                if (m != null) {
                    location.setElapsedRealtimeNanos(in.readLong());
                }
            } catch (Exception e) {
            }
            location.setLatitude(in.readDouble());
            location.setLongitude(in.readDouble());
            location.setAltitude(in.readDouble());
            location.setSpeed(in.readFloat());
            location.setBearing(in.readFloat());
            location.setAccuracy(in.readFloat());
            location.setExtras(in.readBundle());
        }

        @Override
        public POPLocation createFromParcel(Parcel in) {
            String provider = in.readString();
            // 首先执行如下父类的操作.
            POPLocation location = new POPLocation(provider);
            readLocation(location, in);
            location.setType(in.readInt());
            location.setTech(in.readInt());
            location.setFloor(in.readInt());
            location.setTotalElapsedMillis(in.readLong());
            location.setDebugInfo(in.readString());
            // Restores originalLocation from the second location block, so the fields after it
            // stay aligned. Its provider is not written, so this location's provider is used.
            POPLocation original = new POPLocation(provider);
            readLocation(original, in);
            location.setOriginalLocation(original);
            location.setServerElapsedMillis(in.readLong());
            // A freshly built location has no list yet, and readStringList fills an existing list
            // rather than creating one, so an empty list is put in first.
            if (location.getNmeaList() == null) {
                location.setNmeaList(new ArrayList<String>());
            }
            in.readStringList(location.getNmeaList());
            location.setTimeGetNmea(in.readLong());
            location.setFixQuality(in.readInt());
            
            return location;
        }

        @Override
        public POPLocation[] newArray(int size) {
            return new POPLocation[size];
        }
    };
    
    /**
     * Writes the base fields in the order readLocation reads them back; a field added here must be
     * added there at the same position.
     */
    private void writeLocation(Parcel parcel, android.location.Location location) {
        parcel.writeLong(location.getTime());
        
        try {
            // API LEVEL 17中才支持该属性.
            Method m = location.getClass().getMethod("getElapsedRealtimeNanos");
            if (m != null) {
                parcel.writeLong(location.getElapsedRealtimeNanos());
            }
        } catch (Exception e) {
        }
        
        parcel.writeDouble(location.getLatitude());
        parcel.writeDouble(location.getLongitude());
        parcel.writeDouble(location.getAltitude());
        parcel.writeFloat(location.getSpeed());
        parcel.writeFloat(location.getBearing());
        parcel.writeFloat(location.getAccuracy());
        parcel.writeBundle(location.getExtras());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // 首先执行如下父类的操作.
        parcel.writeString(getProvider());
        writeLocation(parcel, this);
        parcel.writeInt(type);
        parcel.writeInt(tech);
        parcel.writeInt(floor);
        parcel.writeLong(totalElapsedMillis);
        parcel.writeString(debugInfo);
        // Always writes a second block, repeating this location when there is no original, so the
        // reader finds one; after a round trip originalLocation is therefore never null.
        writeLocation(parcel, originalLocation != null ? originalLocation : this);
        parcel.writeLong(serverElapsedMillis);
        // A null list is sent as an empty one, so null and empty both arrive as an empty list.
        if (nmeaList == null) {
            parcel.writeStringList(new ArrayList<String>());
        } else {
            parcel.writeStringList(nmeaList);
        }
        parcel.writeLong(timeGetNmea);
        parcel.writeInt(fixQuality);
    }

    /**
     * Copies the base fields from source onto target, with the same reflective guard as the parcel
     * code around the nanos field.
     */
    private void cloneLocation(android.location.Location target, android.location.Location source) {
        target.setTime(source.getTime());
        try {
            // API LEVEL 17中才支持该属性.
            Method m = target.getClass().getMethod("setElapsedRealtimeNanos", long.class);
            if (m != null) {
                target.setElapsedRealtimeNanos(source.getElapsedRealtimeNanos());
            }
        } catch (Exception e) {
        }
        target.setLatitude(source.getLatitude());
        target.setLongitude(source.getLongitude());
        target.setAltitude(source.getAltitude());
        target.setSpeed(source.getSpeed());
        target.setBearing(source.getBearing());
        target.setAccuracy(source.getAccuracy());
        target.setExtras(source.getExtras());
    }
    
    /**
     * Builds the copy field by field through the provider constructor and setters, copying the
     * second location and the NMEA list into new objects.
     */
    @Override
    public Object clone() {
        // 首先执行如下父类的操作.
        POPLocation location = new POPLocation(this.getProvider()); 
        cloneLocation(location, this);
        location.setType(type);
        location.setTech(tech);
        location.setFloor(floor);
        location.setTotalElapsedMillis(totalElapsedMillis);
        location.setDebugInfo(debugInfo);
        if (originalLocation != null) {
            // The copy is a new plain platform Location keeping the original's own provider, so
            // the clone's original is never a POPLocation.
            android.location.Location clone = new android.location.Location(originalLocation.getProvider());
            cloneLocation(clone, originalLocation);
            location.setOriginalLocation(clone);
        }
        location.setServerElapsedMillis(serverElapsedMillis);
        // A new list holds the same strings, so adding or removing entries on either copy leaves
        // the other unchanged.
        if (nmeaList != null) {
            location.setNmeaList(new ArrayList<String>(nmeaList));
        }
        location.setTimeGetNmea(timeGetNmea);
        location.setFixQuality(fixQuality);
        
        return location;
    }
    
    
}
