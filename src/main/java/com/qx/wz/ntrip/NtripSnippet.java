package com.qx.wz.ntrip;

/**
 * Bytes read from the NTRIP caster: buffer, offset and count.
 */
public class NtripSnippet {

    private byte[] buffer;
    private int offset;
    private int count;

    public NtripSnippet(byte[] buffer, int offset, int count) {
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
