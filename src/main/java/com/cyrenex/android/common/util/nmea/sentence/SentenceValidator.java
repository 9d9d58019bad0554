package com.cyrenex.android.common.util.nmea.sentence;

import java.util.regex.Pattern;

/**
 * Tells whether a string has the form of an NMEA sentence: '$' or '!', an address of 3 to 10
 * capitals or digits, comma-separated fields, an optional "*hh" checksum and line end.
 */
public final class SentenceValidator {

    private static final Pattern SENTENCE =
            Pattern.compile("^[$!][A-Z0-9]{3,10},[^*\\r\\n]*(\\*[0-9A-Fa-f]{2})?(\\r\\n|\\r|\\n)?$");

    private SentenceValidator() {
    }

    public static boolean isSentence(String nmea) {
        return nmea != null && SENTENCE.matcher(nmea).matches();
    }
}
