/*
 * Counts or locates the occurrences of a substring within a string.
 */
package com.solsadex.swlc.utils;

import java.util.ArrayList;

public class StringProce {
    /*获取字符串FString中子串key出现的次数*/
    public static int GetSunCount(String FString, String key) {
        String str = FString;
        int count = 0;

        while (str.indexOf(key) != -1)/*字符串中仍含有key时继续计数*/
        {
            count++;
            str = str.substring(str.indexOf(key) + key.length());
            /*截取本次找到的key之后的部分继续查找*/
        }
        return count;
    }
    public static ArrayList<Integer> string2List(String fstring, String key) {
        if (fstring != null && fstring.length() > 0) {
            ArrayList<Integer> index = new ArrayList<Integer>();
            String lineIndex = fstring;
            int first = 0;
            int numb = 0;
            while (lineIndex.indexOf(key) != -1) {
                numb = lineIndex.indexOf(key);
                first = first + numb;
                index.add(first);
                first = first + 1;
                // Each search resumes one character after the match start, so overlapping matches
                // are found, while first keeps absolute positions. "a,b,c" with "," gives [1, 3],
                // and "aaa" with "aa" gives [0, 1]. Null or empty input returns null.
                lineIndex = lineIndex.substring(numb + 1, lineIndex.length());
            }
            return index;
        } else {
            return null;
        }

    }
}
