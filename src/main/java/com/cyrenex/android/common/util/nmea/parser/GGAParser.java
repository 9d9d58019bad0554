/*
 * Parses a GGA sentence through PositionParser, which checks the sentence id and splits the
 * fields, then reads fixed field indexes: position at 1 to 4, fix quality at 5, satellites at 6,
 * HDOP at 7 and DGPS age at 12. Each getter throws ParseException when its field is empty or not a
 * number. getFixQuality also throws IllegalArgumentException for a value outside 0 to 8.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.beans.GpsFixQuality;
import com.cyrenex.android.common.util.nmea.sentence.SentenceId;
import com.cyrenex.android.common.util.nmea.util.Position;

/**
 * GGA sentence (GPS fix data): time, position, fix quality, satellites, HDOP, altitude, geoid
 * separation, DGPS age and station.
 */
public class GGAParser extends PositionParser {

    private static final int LATITUDE = 1;
    private static final int LAT_HEMISPHERE = 2;
    private static final int LONGITUDE = 3;
    private static final int LON_HEMISPHERE = 4;
    private static final int FIX_QUALITY = 5;
    private static final int SATELLITES_IN_USE = 6;
    private static final int HORIZONTAL_DILUTION = 7;
    /**
     * Index 12 skips altitude, its unit, geoid separation and its unit, which sit at 8 to 11.
     */
    private static final int DGPS_AGE = 12;

    public GGAParser(String nmea) {
        super(nmea, SentenceId.GGA);
    }

    /**
     * Writes latitude as ddmm.mmmm with N or S and longitude as dddmm.mmmm with E or W; toString
     * then returns the changed sentence.
     */
    public void setPosition(Position position) {
        setPositionValues(position, LATITUDE, LAT_HEMISPHERE, LONGITUDE, LON_HEMISPHERE);
    }

    public GpsFixQuality getFixQuality() {
        return GpsFixQuality.valueOf(getIntValue(FIX_QUALITY));
    }

    public int getSatelliteCount() {
        return getIntValue(SATELLITES_IN_USE);
    }

    public double getHorizontalDOP() {
        return getDoubleValue(HORIZONTAL_DILUTION);
    }

    public double getDgpsAge() {
        return getDoubleValue(DGPS_AGE);
    }
}
