/*
 * Static helpers for strings and bytes: null-safe comparison, fixed-width storage cells, joining
 * with delimiters, upper-case hex, Base64, charset conversion, comma-joined text for arrays and
 * collections, and fastjson output. The storage helpers form a pair. splitData2Store cuts UTF-8
 * bytes into cells decoded as ISO-8859-1, and joinStoreDatas encodes the cells back to those bytes
 * and decodes the whole as UTF-8. Many conversion methods return null for null input, and checked
 * encoding exceptions are rethrown as RuntimeException.
 */
package com.cyrenex.android.net.security;

import android.util.Base64;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.qx.wz.util.internal.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * String 的工具类
 */
public class StringUtil {

    /**
     * Private constructor, since every member is static.
     */
    private StringUtil() {
    }

    /**
     * ISO-8859-1 maps each byte value to exactly one char and back, so a store string can carry
     * arbitrary bytes, such as a cut UTF-8 sequence, without loss.
     */
    public final static String CHARSET_STORE_NAME = "ISO-8859-1";
    public final static Charset CHARSET_STORE = Charset.forName(CHARSET_STORE_NAME);
    public final static String CHARSET_MEMORY_NAME = "UTF-8";
    public final static Charset CHARSET_MEMORY = Charset.forName(CHARSET_MEMORY_NAME);
    
    public final static String CHARSET_NAME_UTF8 = "UTF-8";
    public final static Charset CHARSET_UTF8 = Charset.forName(CHARSET_NAME_UTF8);
    
    public final static String DEFAULT_DATA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    
    /**
     * Two nulls are equal; one null and one non-null are not.
     */
    public static boolean equals(String s1, String s2) {
    	boolean result;
    	if (s1 == null && s2 == null) {
    		result = true;
    	} else if (s1 == null && s2 != null) {
    		result = false;
    	} else if (s1 != null && s2 == null) {
    		result = false;
    	} else  {
    		result = s1.equals(s2);
    	}
    	return result;
    }
    
    /**
     * Null and empty pieces are skipped. The rest are concatenated as raw bytes through ISO-8859-1
     * and the whole is decoded as UTF-8, so a multi-byte character split across two cells comes
     * back whole.
     */
    public static String joinStoreDatas(String... storeDatas) {
        ByteArrayOutputStream  bstream = new ByteArrayOutputStream(2000);
        try {
            for (String storeData : storeDatas) {
                if (StringUtils.isNotEmpty(storeData)) {
                    bstream.write(storeData.getBytes(CHARSET_STORE_NAME));
                }
            }
            
            return new String(bstream.toByteArray(), CHARSET_UTF8);
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Returns exactly storeCellCount cells, with unused ones as empty strings; null or blank data
     * gives all empty cells. Throws IllegalArgumentException when the UTF-8 byte length exceeds
     * storeCellCount * storeCellWidth.
     */
    public static String[] splitData2Store(String data, int storeCellCount, int storeCellWidth) {
        String[] storeCells = new String[storeCellCount];
        
        if (data == null || StringUtils.isBlank(data)) {
            for (int i = 0; i < storeCells.length; i++) {
                storeCells[i] = "";
            }
            return storeCells;
        }
        
        try {
            byte[] bytes = data.getBytes(CHARSET_NAME_UTF8);
            
            if (bytes.length > (storeCellCount * storeCellWidth)) {
                throw new IllegalArgumentException("data length is out of store max length " + storeCellCount + " * " + storeCellWidth + ", data length:" + bytes.length);
            }
            
            // Fills whole cells of storeCellWidth bytes until the rest fits in one. Example: 6
            // bytes into 3 cells of width 4 gives bytes 0-3, then bytes 4-5, then an empty cell.
            for (int i = 0; i < storeCellCount; i++) {
                if (bytes.length <= (i + 1) * storeCellWidth) {
                    storeCells[i] = new String(bytes, i * storeCellWidth, bytes.length - i * storeCellWidth, CHARSET_STORE_NAME);
                    
                    for (int j = i + 1; j < storeCells.length; j++) {
                        storeCells[j] = "";
                    }
                    
                    return storeCells;
                } else {
                    storeCells[i] = new String(bytes, i * storeCellWidth, storeCellWidth, CHARSET_STORE_NAME);
                }
            }
            return storeCells;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * An empty collection gives an empty string, and a null element is appended as "null".
     */
    public static String join(Collection<String> collection, String delimiter) {
        StringBuilder buffer = new StringBuilder();
        boolean isFirst = true;
        for (String object : collection) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append(delimiter);
            }
            buffer.append(object);
        }
        return buffer.toString();
    }
    
    public static String join(String[] collection, String delimiter) {
        StringBuilder buffer = new StringBuilder();
        boolean isFirst = true;
        for (String object : collection) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append(delimiter);
            }
            buffer.append(object);
        }
        return buffer.toString();
    }
    
    /**
     * Hex digits indexed by nibble value, upper case only.
     */
    public static final char[] digital = "0123456789ABCDEF".toCharArray();
    public static String encodeHexStr(byte[] bytes) {
        String result;
        if (bytes == null) {
            result = null;
        } else {
            // Each byte yields two chars, high nibble first. Masking before the shift drops the
            // sign-extended bits, so byte 0xC3 gives "C3".
            char chars[] = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; ++i) {
                chars[2 * i] = digital[(bytes[i] & 0x00f0) >> 4];
                chars[2 * i + 1] = digital[bytes[i] & 0x000f];
            }
            result = new String(chars);
        }
        return result;
    }

    /**
     * Accepts only an even-length string of 0-9 and A-F; a lowercase or any other character throws
     * RuntimeException.
     */
    public static byte[] decodeHexStr(String str) {
        byte[] bytes;
        if (str == null) {
            bytes = null;
        } else {
            char[] chars = str.toCharArray();
            if (chars.length % 2 != 0) {
                throw new RuntimeException("hex str length must can mod 2, str:" + str);
            }
            bytes = new byte[chars.length / 2];
            // Each pass reads two chars and advances i twice, so i / 2 after the second read is
            // the output index. Example: "3C" gives (3 << 4) | 12 = 0x3C.
            for (int i = 0; i < chars.length; i++) {
                int b;
                
                char c = chars[i];
                if (c >= '0' && c <= '9') {
                    b = (c - '0') << 4;
                } else if (c >= 'A' && c <= 'F') {
                    b = ((c - 'A') + 10) << 4; 
                } else {
                    throw new RuntimeException("unsport hex str:" + str);
                }
                
                c = chars[++i];
                if (c >= '0' && c <= '9') {
                    b |= (c - '0');
                } else if (c >= 'A' && c <= 'F') {
                    b |= ((c - 'A') + 10); 
                } else {
                    throw new RuntimeException("unsport hex str:" + str);
                }
                
                bytes[i / 2] = (byte) b;
            }
        }
        return bytes;
    }
    
    /**
     * Base64.DEFAULT adds line breaks to the output, so the result can contain newlines.
     */
    public static String encodeBase64Str(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    
    /**
     * Android's Base64 throws IllegalArgumentException on malformed input; it is rewrapped as a
     * plain RuntimeException with the same message.
     */
    public static byte[] decodeBase64Str(String str) {
        try {
            return str == null ? null : Base64.decode(str, Base64.DEFAULT);
        } catch (RuntimeException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    public static String toString(byte[] bytes) {
        try {
            return bytes == null ? null : new String(bytes, CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Arrays (primitive ones read through reflection) and collections are joined with commas, with
     * each null element replaced by nullValue; an empty one gives an empty string. Other objects
     * use their own toString.
     */
    public static String toString(Object obj , String nullValue) {
        if (obj == null) {
            return nullValue;
        }
        if (obj.getClass().isArray()) {
            StringBuilder str = new StringBuilder();
            
            boolean isFirst = true;
            int len = Array.getLength(obj);
            for (int i = 0; i < len; i++) {
                Object oi = Array.get(obj, i);
                if (!isFirst) {
                    str.append(',');
                } else {
                    isFirst = false;
                }
                str.append(oi == null? nullValue : oi.toString());
            }
            return str.toString();
        } else if (obj instanceof Collection) {
            StringBuilder str = new StringBuilder();
            
            boolean isFirst = true;
            Collection c = (Collection) obj;
            for (Object o : c) {
                if (!isFirst) {
                    str.append(',');
                } else {
                    isFirst = false;
                }
                str.append(o == null? nullValue : o.toString());
            }
            return str.toString();
        } else {
            return obj.toString();
        }
    }
    
    public static String toString(byte[] bytes, String charset) {
        try {
            return bytes == null ? null : new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * fastjson output with fields unsorted, enums written with toString and transient fields
     * skipped; the writer is closed even if serialization throws.
     */
    public static String toJsonString(Object object) {
        SerializeWriter out = new SerializeWriter();
        try {
            JSONSerializer serializer = new JSONSerializer(out);
            serializer.config(SerializerFeature.SortField, false);
            serializer.config(SerializerFeature.WriteEnumUsingToString, true);
            serializer.config(SerializerFeature.SkipTransientField, true);
            serializer.write(object);
            return out.toString();
        } finally{
            out.close();
        }
    }
    
    public static byte[] toBytes(String str) {
        try {
            return str == null ? null : str.getBytes(StringUtil.CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    
    /**
     * Stops at the first element equal to arg; an empty array gives false.
     */
    public static boolean contains(String[] args, String arg) {
        boolean result = false;
        for (String s : args) {
            if (s.equals(arg)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
