package com.qx.wz.ntrip;

public enum  NtripErrorCode {

    /**
     * ntrip流数据解析 IO异常
     */
    NtripIoError(401),

    /**
     * ntrip 发送 GGA 数据 IO异常
     */
    NtripWriteIoError(402),

    /**
     * ntrip 运行异常
     */
    NtripRunError(403);

    private int code;

    NtripErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
