package com.qx.wz.pop.util;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.result.Result;

/**
 * Turns a failed POP answer into a WzException carrying the server's code and message.
 */
public class ApiResultUtil {

    public static void checkApiResult(Result result) throws WzException {
        if (result == null) {
            throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(), "Result is null.");
        }
        if (result.getCode() != 0) {
            throw new WzException(result.getCode(), result.getMessage());
        }
    }
}
