package com.qx.wz.exception;

/**
 * Checked error of the SDK: a status or server code with its message.
 */
public class WzException extends Exception {

    private int code;

    public WzException(int code, String message) {
        super(message);
        this.code = code;
    }

    public WzException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
