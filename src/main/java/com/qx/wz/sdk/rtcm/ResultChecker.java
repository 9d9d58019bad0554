package com.qx.wz.sdk.rtcm;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;

/**
 * Throws for a failed POP answer, with the server's code.
 */
class ResultChecker {

    static void checkResult(Result result) throws WzException {
        ApiResultUtil.checkApiResult(result);
    }
}
