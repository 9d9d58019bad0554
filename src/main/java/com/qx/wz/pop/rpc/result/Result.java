package com.qx.wz.pop.rpc.result;

/**
 * Answer of a POP call: code 0 means success, message says what went wrong otherwise.
 */
public class Result {
    private int code;
    private String message;

    public Result() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
