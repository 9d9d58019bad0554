package com.cyrenex.android.common.util.nmea.parser;

/**
 * A sentence field is empty or cannot be read as the asked type.
 */
public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }
}
