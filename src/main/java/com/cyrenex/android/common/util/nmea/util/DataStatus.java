package com.cyrenex.android.common.util.nmea.util;

/**
 * The status of the data being given.
 */
public enum DataStatus
{
    /**
     * The data is active; a position fix is being provided.
     */
    ACTIVE('A'),

    /**
     * The data is void; a position fix is not being provided.
     */
    VOID('V');

    private final char character;

    /**
     * Create the status
     * 
     * @param character the character the status is represented by
     */
    private DataStatus(final char character)
    {
        this.character = character;
    }

    /**
     * Get the character associated with the status
     * 
     * @return the character associated with the status
     */
    public char toChar()
    {
        return this.character;
    }

    /**
     * Get the <code>DataStatus</code> associated with a character.
     * 
     * @param character the character to get the status from
     * @return the status object
     */
    public static DataStatus valueOf(final char character)
    {
        // Exact, case-sensitive match: 'A' gives ACTIVE, 'a' matches nothing.
        for(DataStatus status : DataStatus.values())
        {
            if(status.toChar() == character)
            {
                return status;
            }
        }

        // Names here are longer than one character, so an unmatched character makes this throw
        // IllegalArgumentException.
        return DataStatus.valueOf(String.valueOf(character));
    }
}
