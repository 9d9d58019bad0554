package com.cyrenex.android.common.util.nmea.util;

/**
 * A position in decimal degrees (south and west negative), with an optional altitude in metres.
 */
public class Position {

    private double latitude;
    private double longitude;
    private double altitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
