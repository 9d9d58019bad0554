package com.qx.wz.sdk.rtcm;

/**
 * RTCM bytes handed to the listeners: buffer, offset and count.
 */
public class RtcmSnippet {

    private byte[] buffer;
    private int offset;
    private int count;

    public RtcmSnippet(byte[] buffer, int offset, int count) {
        this.buffer = buffer;
        this.offset = offset;
        this.count = count;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
