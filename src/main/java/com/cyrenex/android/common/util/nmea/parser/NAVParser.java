/*
 * Reads the fields of a V sentence, a custom NMEA-style record that carries position, motion,
 * satellite counts and device status. Each getter converts the field at a fixed index through the
 * helpers inherited from PositionParser, which throw ParseException on bad data. The TalkerId
 * constructor builds a new sentence with 20 fields, while the String constructor parses an
 * existing one. getPosition joins the coordinates with an altitude always expressed in metres.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.util.nmea.sentence.SentenceId;
import com.cyrenex.android.common.util.nmea.sentence.TalkerId;
import com.cyrenex.android.common.util.nmea.util.Position;
import com.cyrenex.android.common.util.nmea.util.Time;
import com.cyrenex.android.common.util.nmea.util.Units;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NAVParser extends PositionParser{

    /**
     * Zero-based field positions passed to the inherited getters; the 20 indexes match the field
     * count given to the TalkerId constructor.
     */
    private static final int UTC_TIME = 0;
    private static final int LATITUDE = 1;
    private static final int LAT_HEMISPHERE = 2;
    private static final int LONGITUDE = 3;
    private static final int LON_HEMISPHERE = 4;
    private static final int ALTITUDE = 5;
    private static final int ALTITUDE_UNITS = 6;
    private static final int SPEED = 7;
    private static final int COURSE = 8;
    private static final int UTC_DATE = 9;
    private static final int SATELLITES_IN_USE = 10;
    private static final int BEIDOU_IN_USE = 11;
    private static final int CN0_GREAT_THAN_40 = 12;
    private static final int HORIZONTAL_DILUTION = 13;
    private static final int DGPS_AGE = 14;
    private static final int QUALITY_FLAG = 15;
    private static final int ERROR_FLAG = 16;
    private static final int GNSS_CPU = 17;
    private static final int INS_CPU = 18;
    private static final int LIVE_COUNT = 19;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");

    /**
     * Feet are marked with a lowercase 'f', so an uppercase 'F' is not accepted as feet.
     */
    char ALT_UNIT_METERS = 'M';
    char ALT_UNIT_FEET   = 'f';

    public NAVParser(TalkerId talkerId) {
        super(talkerId, SentenceId.V, 20);
    }
    public NAVParser(String nmea) {
        super(nmea, SentenceId.V);
    }
    public Time getTime(){
        // Times in NMEA sentences are always UTC
        String time = getStringValue(UTC_TIME);
        return new Time(time);
    }

    /**
     * @return The complete latitude and longitude coordinates.
     */
    public Position getPosition() {
        // Altitude is set only when both its value and unit are present; otherwise the position
        // keeps whatever altitude parsePosition gave it.
        Position pos = parsePosition(LATITUDE, LAT_HEMISPHERE, LONGITUDE, LON_HEMISPHERE);
        if(hasValue(ALTITUDE) && hasValue(ALTITUDE_UNITS)) {
            double altitude = getAltitude();
            if(getAltitudeUnits().equals(Units.FEET)) {
                // Feet are turned to metres by multiplying by 0.3048 metres per foot; 100 ft gives
                // 30.48.
                altitude = altitude * 0.3048;
            }
            pos.setAltitude(altitude);
        }
        return pos;
    }

    public double getAltitude() {
        return getDoubleValue(ALTITUDE);
    }

    public Units getAltitudeUnits() {
        char altitudeUnits = getCharValue(ALTITUDE_UNITS);
        // Any other character, such as 'F' or 'K', raises ParseException before Units.valueOf is
        // reached.
        if(altitudeUnits != ALT_UNIT_METERS && altitudeUnits != ALT_UNIT_FEET) {
            String msg = "Invalid altitude unit indicator: %s";
            msg = String.format(msg, altitudeUnits);
            throw new ParseException(msg);
        }
        return Units.valueOf(altitudeUnits);
    }

    public double getSpeed() {
        return getDoubleValue(SPEED);
    }

    public double getCourse() {
        return getDoubleValue(COURSE);
    }

    public Date getUtcDate() {
        String date = getStringValue(UTC_DATE);
        // The field is parsed by the package's own Date type and then converted to java.util.Date.
        return new com.cyrenex.android.common.util.nmea.util.Date(date).toDate();
    }

    public int getSatelliteCount() {
        return getIntValue(SATELLITES_IN_USE);
    }
    public int getBeidouCount() {
        return getIntValue(BEIDOU_IN_USE);
    }

    public int getCn0GreatThan40Count() {
        return getIntValue(CN0_GREAT_THAN_40);
    }

    /**
     * Returned as the raw field text, with no numeric parsing.
     */
    public String getHorizontalDOP() {
        return getStringValue(HORIZONTAL_DILUTION);
    }

    /**
     * Unlike the other integer getters it never throws, so a result of 0 may also mean the field
     * was unusable.
     */
    public int getDgpsAge() {
        int age = 0;
        try{
            age = getIntValue(DGPS_AGE);
        }catch (Exception e){
            // a missing or unreadable age falls back to 0
        }
        return age;
    }

    /**
     * A single character, read without any check against a set of allowed values.
     */
    public char getQualityFlag(){
        return getCharValue(QUALITY_FLAG);
    }
    public String getErrorFlag(){
        return getStringValue(ERROR_FLAG);
    }

    public int getGnssCpu(){
        return getIntValue(GNSS_CPU);
    }
    public int getInsCpu(){
        return getIntValue(INS_CPU);
    }
    public int getLiveCount(){
        return getIntValue(LIVE_COUNT);
    }
}
