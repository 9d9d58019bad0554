/*
 * Rejects a null or empty argument before a call by throwing a WzException with the MISSING_PARAM
 * code and a message naming the argument.
 */
package com.qx.wz.pop.util;

import android.text.TextUtils;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;

/**
 * Argument checks done before a POP call.
 */
public class ApiCommonUtils {

    /**
     * For the name "appKey" and the value "", the message is "appKey is empty.". A string of
     * spaces passes, since TextUtils.isEmpty checks only for null and zero length.
     */
    public static void validateParams(String value, String name) throws WzException {
        if (TextUtils.isEmpty(value)) {
            throw new WzException(ServerErrorCode.MISSING_PARAM.getCode(), name + " is empty.");
        }
    }
}
