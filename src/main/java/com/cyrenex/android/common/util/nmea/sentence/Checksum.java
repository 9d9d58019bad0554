package com.cyrenex.android.common.util.nmea.sentence;

/**
 * The NMEA sentence checksum. Used on the end of NMEA sentences, something like
 * <code>
 * $GPAAM,A,A,0.19,N,WPTNME*32
 * </code>
 */
public final class Checksum
{
    /**
     * Prevent instantiation
     */
    private Checksum()
    {
    }

    /**
     * Append the checksum to a sentence, dropping any checksum it already has.
     * 
     * @param nmea the sentence
     * @return the sentence followed by '*' and its checksum
     */
    public static String add(String nmea)
    {
        String base = nmea;
        // Only the text before the first '*' is kept, so an existing checksum is replaced rather
        // than appended to.
        int index = base.indexOf('*');
        if(index != -1)
        {
            base = base.substring(0, index);
        }

        StringBuilder builder = new StringBuilder(base);
        builder.append('*');
        builder.append(calculate(base));

        return builder.toString();
    }

    /**
     * Calculate the proper checksum value for a sentence.
     * 
     * @param nmea the string to calculate the checksum for
     * @return the checksum for the string
     */
    public static String calculate(String nmea)
    {
        int checksum = 0;

        // XOR of every character between the leading '$' or '!' and '*'; for "$AB", 0x41 ^ 0x42
        // gives 0x03, returned as "03".
        for(int i = 0; i < nmea.length(); i++)
        {
            char c = nmea.charAt(i);

            if(i != 0 || (c != '$' && c != '!'))
            {
                if(c == '*')
                {
                    break;
                }
                
                // Seeding with the first character equals XOR against 0, so both branches give the
                // same result.
                if(checksum == 0)
                {
                    checksum = (byte)c;
                }
                else
                {
                    checksum = checksum ^ (byte)c;
                }
            }
        }

        return String.format("%02X", checksum);
    }
}
