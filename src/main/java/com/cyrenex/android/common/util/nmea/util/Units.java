package com.cyrenex.android.common.util.nmea.util;

/**
 * Units of measurement
 */
public enum Units
{
    /**
     * Celsius
     */
    CELSIUS('C'),
    
    /**
     * Fathoms
     */
    FATHOMS('F'),

    /**
     * Feet
     */
    FEET('f'),

    KMH('K'),

    /**
     * Knot
     */
    KNOT('N'),

    /**
     * Meter
     */
    METER('M');

    private char ch;

    /**
     * Create the unit
     * 
     * @param ch the character associated with the unit
     */
    private Units(final char ch)
    {
        this.ch = ch;
    }

    /**
     * Get the character associated with the unit
     * 
     * @return the character associated with the unit
     */
    public char toChar()
    {
        return this.ch;
    }

    /**
     * Get the <code>Units</code> associated with a character.
     * 
     * @param ch the character associated with the unit
     * @return the unit object
     */
    public static Units valueOf(final char ch)
    {
        // Matching is case-sensitive, which is what keeps 'F' (FATHOMS) apart from 'f' (FEET).
        for(Units u : Units.values())
        {
            if(u.toChar() == ch)
            {
                return u;
            }
        }

        // An unmatched character reaches name lookup, which never matches a one-letter name, so it
        // throws IllegalArgumentException.
        return Units.valueOf(String.valueOf(ch));
    }
}
