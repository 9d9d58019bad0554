package com.cyrenex.android.common.util.nmea.util;

/**
 * Compass points.
 */
public enum CompassPoint
{
    /**
     * North
     */
    NORTH('N'),

    /**
     * East
     */
    EAST('E'),
    
    /**
     * South
     */
    SOUTH('S'),
    
    /**
     * West
     */
    WEST('W');

    private char ch;

    /**
     * Create the compass point
     * 
     * @param ch the character associated with the compass point
     */
    private CompassPoint(final char ch)
    {
        this.ch = ch;
    }

    /**
     * The character associated with the compass point
     * 
     * @return the character associated with the compass point
     */
    public char toChar()
    {
        return this.ch;
    }

    /**
     * Get the <code>CompassPoint</code> associated with a character.
     * 
     * @param ch the character associated with the compass point
     * @return the compass point object
     */
    public static CompassPoint valueOf(final char ch)
    {
        // Exact match on the stored character; 'N' gives NORTH.
        for(CompassPoint cp : CompassPoint.values())
        {
            if(cp.toChar() == ch)
            {
                return cp;
            }
        }

        // No constant name is one character long, so this lookup throws IllegalArgumentException
        // for any unmatched character.
        return CompassPoint.valueOf(String.valueOf(ch));
    }
}
