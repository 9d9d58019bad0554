/*
 * Turns a sentence string into a talker, a sentence id and a list of field strings, with index 0
 * the first field after the address and any checksum dropped. Subclasses read fields by index as
 * text, numbers or a single character, and get a ParseException for an empty field or a bad value.
 * A position is read from, or written to, four fields as degrees and minutes with a hemisphere
 * letter. toString rebuilds the sentence from the current fields with a new checksum, so values
 * set through setStringValue or setPositionValues appear in its output.
 */
package com.cyrenex.android.common.util.nmea.parser;

import com.cyrenex.android.common.util.nmea.sentence.Checksum;
import com.cyrenex.android.common.util.nmea.sentence.SentenceId;
import com.cyrenex.android.common.util.nmea.sentence.SentenceValidator;
import com.cyrenex.android.common.util.nmea.sentence.TalkerId;
import com.cyrenex.android.common.util.nmea.util.CompassPoint;
import com.cyrenex.android.common.util.nmea.util.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Base of the sentence parsers: holds the talker, the sentence id and the data fields (index 0
 * is the first field after the address), reads them as text or numbers, and reads or writes a
 * position kept as degrees-and-minutes fields with their hemisphere letters.
 */
public class PositionParser {

    private TalkerId talkerId;
    private SentenceId sentenceId;
    private List<String> fields;

    /**
     * An empty sentence of the given type with the given number of fields.
     */
    public PositionParser(TalkerId talkerId, SentenceId sentenceId, int size) {
        // Every field starts as an empty string, so hasValue is false for each until it is set.
        // size must cover every index later passed to setStringValue, because List.set throws
        // IndexOutOfBoundsException past the end.
        this.talkerId = talkerId;
        this.sentenceId = sentenceId;
        fields = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            fields.add("");
        }
    }

    /**
     * Parses a sentence; throws IllegalArgumentException when it is no sentence or of another type.
     */
    public PositionParser(String nmea, SentenceId type) {
        if (!SentenceValidator.isSentence(nmea)) {
            throw new IllegalArgumentException("Invalid sentence: " + nmea);
        }
        talkerId = TalkerId.parse(nmea);
        // trim drops the line end the validator allows, and the checksum is cut off before
        // splitting, so it never lands in the last field.
        String body = nmea.trim();
        int star = body.indexOf('*');
        if (star != -1) {
            body = body.substring(0, star);
        }
        // The limit -1 keeps trailing empty fields, so indexes stay in place: "$GPGGA,1,," gives
        // ["$GPGGA", "1", "", ""].
        String[] parts = body.split(",", -1);
        // Skips the '$' or '!' and the talker letters, e.g. "$GPGGA" with a talker named GP leaves
        // "GGA".
        String id = parts[0].substring(1 + talkerId.name().length());
        if (!type.name().equals(id)) {
            throw new IllegalArgumentException("Sentence id mismatch: " + id + " is not " + type);
        }
        sentenceId = type;
        fields = new ArrayList<String>(Arrays.asList(parts).subList(1, parts.length));
    }

    /**
     * An index past the end counts as no value, so a sentence with fewer fields gives
     * ParseException instead of an index error.
     */
    protected boolean hasValue(int index) {
        return index < fields.size() && fields.get(index).length() > 0;
    }

    protected String getStringValue(int index) {
        if (!hasValue(index)) {
            throw new ParseException("Field " + index + " has no value");
        }
        return fields.get(index);
    }

    protected double getDoubleValue(int index) {
        try {
            return Double.parseDouble(getStringValue(index));
        } catch (NumberFormatException e) {
            throw new ParseException("Field " + index + " is not a number");
        }
    }

    /**
     * Integer.parseInt rejects decimal text such as "1.0", which surfaces as a ParseException.
     */
    protected int getIntValue(int index) {
        try {
            return Integer.parseInt(getStringValue(index));
        } catch (NumberFormatException e) {
            throw new ParseException("Field " + index + " is not an integer");
        }
    }

    protected char getCharValue(int index) {
        String value = getStringValue(index);
        if (value.length() != 1) {
            throw new ParseException("Field " + index + " is not a single character");
        }
        return value.charAt(0);
    }

    protected void setStringValue(int index, String value) {
        fields.set(index, value == null ? "" : value);
    }

    /**
     * Reads "ddmm.mmmm"/"dddmm.mmmm" fields; south and west give negative degrees.
     */
    protected Position parsePosition(int latIndex, int latHemisphereIndex, int lonIndex, int lonHemisphereIndex) {
        // 3110.4500 gives 31 + 10.45 / 60 = 31.174166...; an S hemisphere then negates the
        // latitude, and a W hemisphere negates the longitude.
        double latitude = toDegrees(getDoubleValue(latIndex));
        double longitude = toDegrees(getDoubleValue(lonIndex));
        if (CompassPoint.valueOf(getCharValue(latHemisphereIndex)) == CompassPoint.SOUTH) {
            latitude = -latitude;
        }
        if (CompassPoint.valueOf(getCharValue(lonHemisphereIndex)) == CompassPoint.WEST) {
            longitude = -longitude;
        }
        return new Position(latitude, longitude);
    }

    protected void setPositionValues(Position position, int latIndex, int latHemisphereIndex, int lonIndex,
                                     int lonHemisphereIndex) {
        double latitude = position.getLatitude();
        double longitude = position.getLongitude();
        // Magnitudes go into the number fields and the sign goes only into the letter; a value of
        // 0 is written as north or east.
        setStringValue(latIndex, toDegreesMinutes(Math.abs(latitude), 2));
        setStringValue(latHemisphereIndex, String.valueOf(latitude < 0 ? CompassPoint.SOUTH.toChar() : CompassPoint.NORTH.toChar()));
        setStringValue(lonIndex, toDegreesMinutes(Math.abs(longitude), 3));
        setStringValue(lonHemisphereIndex, String.valueOf(longitude < 0 ? CompassPoint.WEST.toChar() : CompassPoint.EAST.toChar()));
    }

    private static double toDegrees(double degreesMinutes) {
        // The cast truncates toward zero, so for a non-negative field (int) (3110.45 / 100) is 31,
        // leaving 10.45 minutes.
        int degrees = (int) (degreesMinutes / 100);
        return degrees + (degreesMinutes - degrees * 100) / 60.0;
    }

    /**
     * 31.5 with 2 degree digits gives "3130.0000".
     */
    private static String toDegreesMinutes(double degrees, int degreeDigits) {
        int whole = (int) degrees;
        double minutes = (degrees - whole) * 60.0;
        // %02d or %03d pads the degrees, and %07.4f pads the minutes to seven characters with four
        // decimals, e.g. 121.25 with 3 digits gives "12115.0000". Locale.US keeps the decimal
        // point a dot whatever the default locale is.
        return String.format(Locale.US, "%0" + degreeDigits + "d%07.4f", whole, minutes);
    }

    /**
     * The sentence with a fresh checksum, e.g. "$GPGGA,...*4B".
     */
    @Override
    public String toString() {
        StringBuilder sentence = new StringBuilder("$").append(talkerId.name()).append(sentenceId.name());
        for (String field : fields) {
            sentence.append(',').append(field);
        }
        return Checksum.add(sentence.toString());
    }
}
