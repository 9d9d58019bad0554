package com.cyrenex.android.common.util.nmea.sentence;

/**
 * A two-character prefix for sentences that indicates the type of equipment
 * sending the signal.
 */
public enum TalkerId
{
    AI,
    AB,
    BS,
    AG,
    AP,
    @Deprecated CC,
    CD,
    @Deprecated CM,
    CP,
    CS,
    CT,
    CV,
    CX,
    @Deprecated DE,
    DF,
    DM,
    EC,
    EP,
    ER,
    GL,
    GN,
    GP,
    HC,
    HE,
    HN,
    II,
    IN,
    @Deprecated LA,
    @Deprecated LC,
    @Deprecated MP,
    @Deprecated OM,
    @Deprecated OS,
    P,
    RA,
    SD,
    SN,
    SS,
    TI,
    TR,
    VD,
    VW,
    WI,
    @Deprecated YC,
    @Deprecated YD,
    @Deprecated YF,
    @Deprecated YL,
    @Deprecated YP,
    @Deprecated YR,
    @Deprecated YT,
    @Deprecated YV,
    YX,
    ZA,
    ZC,
    ZQ,
    ZV,
    NA;

    /**
     * Parse a NMEA sentence to get the TalkerId for that sentence,
     * e.g. <code>TalkerId.parse("$GPAAM,A,A,0.19,N,WPTNME*32");</code>
     */
    public static TalkerId parse(final String nmea)
    {
        // Input failing SentenceValidator is rejected with IllegalArgumentException before any
        // substring is taken.
        if(!SentenceValidator.isSentence(nmea))
        {
            throw new IllegalArgumentException("String is not a sentence");
        }

        String id;

        // Any sentence starting "$P" maps to the single-letter P, whatever follows it.
        if(nmea.startsWith("$P"))
        {
            id = "P";
        }
        else
        {
            // The two characters after the leading sign, e.g. "GP" from "$GPAAM". valueOf throws
            // IllegalArgumentException for an id not listed here.
            id = nmea.substring(1, 3);
        }

        return TalkerId.valueOf(id);
    }
}
