package com.cyrenex.android.common.util.nmea.sentence;

/**
 * Sentence types read by the parsers: GGA (GPS fix data) and the custom V sentence (navigation
 * data with quality values).
 */
public enum SentenceId {
    GGA,
    V
}
