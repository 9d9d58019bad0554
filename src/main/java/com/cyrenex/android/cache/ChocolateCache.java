/*
 * Stores and loads one CacheObject per file for Cache. writeFile writes a 4-byte big-endian length
 * and the description bytes, then a length and the data bytes, and readFile reads them back in
 * that same order. A missing file, or a read that fails (for example on a file cut short), gives
 * null rather than an exception, while a failure to open or write reaches the caller of writeFile.
 */
package com.cyrenex.android.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File store behind Cache: one file per key, holding the description and the data of a
 * CacheObject (each as a length-prefixed block).
 */
public class ChocolateCache {

    /**
     * A CacheObject returned by readFile never has null arrays, because writeFile stores a null as
     * a zero-length block.
     */
    public static class CacheObject {
        public byte[] mData;
        public byte[] mDescription;
    }

    static CacheObject readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            CacheObject obj = new CacheObject();
            // The description is read first; this order must match writeFile, or the two blocks
            // come back swapped.
            obj.mDescription = new byte[in.readInt()];
            in.readFully(obj.mDescription);
            obj.mData = new byte[in.readInt()];
            in.readFully(obj.mData);
            return obj;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    static void writeFile(File file, byte[] data, byte[] description) throws IOException {
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            // A null is written as an empty block, e.g. a null description becomes the four bytes
            // of length 0 followed by nothing.
            byte[] d = description == null ? new byte[0] : description;
            byte[] v = data == null ? new byte[0] : data;
            out.writeInt(d.length);
            out.write(d);
            out.writeInt(v.length);
            out.write(v);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
