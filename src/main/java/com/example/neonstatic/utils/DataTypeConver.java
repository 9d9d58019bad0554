/*
 * Parses strings into boxed Integer or Float values. Any parse failure, including a null or
 * non-numeric string, is swallowed, and the method returns null instead of throwing.
 */
package com.example.neonstatic.utils;

public class DataTypeConver {
    public static  Integer String2Integer(String valStr)
    {
        Integer resInt = null;
        try
        {
            resInt = Integer.parseInt(valStr);
        }catch (Exception exp){}
        return resInt;
    }

    public static Float String2Float(String valStr)
    {
        Float resFt = null;
        try
        {
            resFt = Float.parseFloat(valStr);
        }catch (Exception exp){}
        return resFt;
    }
}
