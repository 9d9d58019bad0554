package com.cyrenex.android.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of POP answers kept in files under the app's cache directory, in the folder set by
 * setCacheDir and a sub folder per cache type, so every process of the app sees the same entries.
 * Nothing is cached until supportMultiProcess has given the context.
 */
public class Cache {

    private static String cacheDir = "cache";
    private static File rootDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static void supportMultiProcess(Context context) {
        rootDir = new File(context.getCacheDir(), cacheDir);
    }

    /**
     * Entries are looked up under every cache type folder; null when none holds the key.
     */
    public static ChocolateCache.CacheObject read(String key) {
        if (rootDir == null) {
            return null;
        }
        File[] typeDirs = rootDir.listFiles();
        if (typeDirs != null) {
            for (File typeDir : typeDirs) {
                ChocolateCache.CacheObject obj = ChocolateCache.readFile(new File(typeDir, fileName(key)));
                if (obj != null) {
                    return obj;
                }
            }
        }
        return null;
    }

    public static void write(String key, byte[] data, byte[] description, int cacheType) throws IOException {
        if (rootDir != null) {
            ChocolateCache.writeFile(new File(new File(rootDir, String.valueOf(cacheType)), fileName(key)), data, description);
        }
    }

    public static void remove(String key, int cacheType) {
        if (rootDir != null) {
            new File(new File(rootDir, String.valueOf(cacheType)), fileName(key)).delete();
        }
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
