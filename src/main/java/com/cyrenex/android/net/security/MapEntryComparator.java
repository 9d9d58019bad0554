/*
 * Orders map entries by comparing key plus value as one string, character by character, without
 * building that string. Each value goes through ValueParseUtil.parseValue with String as the
 * target, and a null result counts as empty.
 */
package com.cyrenex.android.net.security;

import java.util.Comparator;
import java.util.Map;

public class MapEntryComparator<K, V> implements Comparator<Map.Entry<K, V>> {

    @Override
    public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
        int result = 0;
        if (o1 == o2) {
            return result;
        }
        
        String k1 = o1.getKey().toString();
        Object vo1 = ValueParseUtil.parseValue(o1.getValue(), String.class);
        String k2 = o2.getKey().toString();
        Object vo2 = ValueParseUtil.parseValue(o2.getValue(), String.class);
        
        String v1, v2;
        v1 = vo1 == null ? "" : vo1.toString();
        v2 = vo2 == null ? "" : vo2.toString();
        
        // compares the concatenations key1+value1 and key2+value2 character by character
        int cp1 = 0;
        int k1Length = k1.length();
        int k2Length = k2.length();
        int v2Length = v2.length();
        // Walks o1's key, taking the matching character from o2's key and, past its end, from o2's
        // value; returning 1 once o2's concatenation runs out means o1's is longer.
        for ( ; cp1 < k1Length; cp1++) {
            char c1 = k1.charAt(cp1);
            char c2;
            if (cp1 < k2Length) {
                c2 = k2.charAt(cp1);
            } else if (cp1 >= k2Length + v2Length) {
                return 1;
            } else {
                c2 = v2.charAt(cp1 - k2Length);
            }
            
            if (c1 > c2) {
                return 1;
            } else if (c1 < c2) {
                return -1;
            }
        }
        
        int v1Length = v1.length();
        for (int i2 = 0; i2 < v1Length; i2++, cp1++) {
            char c1 = v1.charAt(i2);
            char c2;
            if (cp1 < k2Length) {
                c2 = k2.charAt(cp1);
            } else if (cp1 >= k2Length + v2Length) {
                return 1;
            } else {
                c2 = v2.charAt(cp1 - k2Length);
            }
            
            if (c1 > c2) {
                return 1;
            } else if (c1 < c2) {
                return -1;
            }
        }
        // All compared characters matched, so the longer concatenation is greater. Example:
        // ("a","bc") against ("ab","c") gives "abc" for both and returns 0.
        if (cp1 < k2Length + v2Length) {
            return -1;
        } else if (cp1 > k2Length + v2Length) {
            return 1;
        } else {
            return 0;
        }
    }

}
