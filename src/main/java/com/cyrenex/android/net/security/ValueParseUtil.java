/*
 * Converts a loosely typed value, such as a string, number, array, list or stream, into an
 * instance of a requested class. parseValue is the entry point: it handles primitive targets and
 * values that already match the target itself. It then hands strings to parseStringValue, arrays
 * to parseArrayValue and lists to parseListValue, and finally tries to wrap a lone value into a
 * one-element array or collection. parseArrayValue and parseListValue call back into parseValue or
 * parseStringValue for each element, so nested conversions recurse. The class has only static
 * methods and no mutable state.
 */
package com.cyrenex.android.net.security;

import android.util.Base64;

import com.qx.wz.util.internal.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ValueParseUtil {
    
    /**
     * Chunk size for each read when draining an InputStream into a byte array; it bounds only the
     * temporary buffer, not the total number of bytes read.
     */
    private static final int BUFFER_SIZE = 4096;
    
    /**
     * Private so the class is used only through its static methods.
     */
    private ValueParseUtil() {
        
    }
    
    /**
     * Returns null for a null value; otherwise the steps below are tried in order and the first
     * that yields a result wins. For example, parseValue("7", int.class) is not a Number,
     * Character or Boolean, so it skips the primitive checks, reaches parseStringValue and gives
     * 7.
     */
    public static Object parseValue(Object value, Class< ? > clazz) {
        if (value == null) {
            return null;
        }
        if (clazz.isPrimitive()) {
            // Numbers are narrowed with the Number accessors, so 300 to byte gives 44 and 3.9 to
            // int gives 3; boolean is true only when the integer part is positive, so 0.5 and -2
            // both become false.
            if(Number.class.isInstance(value)) {
                if (short.class.equals(clazz)) {
                    return ((Number)value).shortValue();
                }
                if (int.class.equals(clazz)) {
                    return ((Number)value).intValue();
                }
                if (long.class.equals(clazz)) {
                    return ((Number)value).longValue();
                }
                if (float.class.equals(clazz)) {
                    return ((Number)value).floatValue();
                }
                if (double.class.equals(clazz)) {
                    return ((Number)value).doubleValue();
                }
                if (byte.class.equals(clazz)) {
                    return ((Number)value).byteValue();
                }
                if (char.class.equals(clazz)) {
                    return (char) ((Number)value).intValue();
                }
                if (boolean.class.equals(clazz)) {
                    return ((Number)value).intValue() > 0;
                }
            }
            
            // A Character is re-parsed as a one-character string, so '5' to int gives 5 and 'x' to
            // int throws NumberFormatException.
            if (Character.class.isInstance(value)) {
                return parseStringValue(String.valueOf(value), clazz);
            }
            if (Boolean.class.isInstance(value)) {
                if (boolean.class.equals(clazz)) {
                    return value;
                }
                // true maps to 1 and false to 0 for every numeric primitive, and to 'T' or 'F' for
                // char.
                short bval = (short) (Boolean.TRUE.equals(value) ? 1 : 0);
                if (short.class.equals(clazz)) {
                    return bval;
                }
                if (int.class.equals(clazz)) {
                    return (int) bval;
                }
                if (long.class.equals(clazz)) {
                    return (long) bval;
                }
                if (float.class.equals(clazz)) {
                    return (float) bval;
                }
                if (double.class.equals(clazz)) {
                    return (double) bval;
                }
                if (byte.class.equals(clazz)) {
                    return (byte) bval;
                }
                if (char.class.equals(clazz)) {
                    return Boolean.TRUE.equals(value) ? 'T' : 'F';
                }
            }
        } else {
            // A value that already matches is returned as it is, except for the four plain
            // container interfaces. These get a fresh ArrayList, LinkedHashSet or LinkedHashMap
            // that keeps insertion order, so the caller can change the result without touching the
            // input.
            if (clazz.isInstance(value)) {
                if (Collection.class.equals(clazz)) {
                    return new ArrayList<Object>((Collection< ? >) value);
                }
                if (List.class.equals(clazz)) {
                    return new ArrayList<Object>((List< ? >) value);
                }
                if (Set.class.equals(clazz)) {
                    return new LinkedHashSet<>((Set< ? >) value);
                }
                if (Map.class.equals(clazz)) {
                    return new LinkedHashMap<>((Map< ? , ? >) value);
                }
                return value;
            }
        }
        Object result = null;
        if (value instanceof String) {
            result = parseStringValue((String) value, clazz);
        } else if (value instanceof InputStream && clazz.equals(byte[].class)) {
            InputStream istream = (InputStream) value;
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            try {
                byte[] tmp = new byte[BUFFER_SIZE];
                int readCount = 0;
                while (true) {
                    readCount = istream.read(tmp);
                    // read returns -1 at end of stream; a zero count just loops again.
                    if(readCount < 0) {
                        break;
                    }
                    ostream.write(tmp, 0, readCount);
                }
                
                result = ostream.toByteArray();
            } catch (IOException e) {
                throw new IllegalArgumentException("read input stream error:" + e.getMessage(), e);
            } finally {
                try {
                    ostream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        } else {
            if (value.getClass().isArray()) {
                result = parseArrayValue(value,clazz);
            } else if (value instanceof List) {
                result = parseListValue((List< ? >)value,clazz);
            }
        }
        
        // Fallback when no converter produced anything, including when parseStringValue returned
        // null. A value of the array's component type becomes a one-element array (Integer 5 to
        // Integer[] gives {5}), and any value becomes a single-element List, Set or Collection.
        if (result == null) {
            if (clazz.isArray()) {
                Class< ? > componentType = clazz.getComponentType();
                if(componentType.isInstance(value)) {
                    result = Array.newInstance(componentType, 1);
                    Array.set(result, 0, value);
                    return result;
                }
            } else if (Collection.class.isAssignableFrom(clazz)) {
                result = null;
                if (List.class.equals(clazz)) {
                    result = new ArrayList<Object>();
                } else if (Set.class.equals(clazz)) {
                    result = new HashSet<Object>();
                } else if (Collection.class.equals(clazz)) {
                    result = new ArrayList<Object>();
                }
                if (result != null) {
                    ((Collection)result).add(value);
                    return result;
                }
            } else if (!clazz.getName().startsWith("java")) {
                throw new RuntimeException("Unimplemented");
            }
            return null;
        }
        
        return result;
    }
    
    /**
     * Converts an array to another array type or to a List, Set or Collection, or unwraps a
     * one-element array to its component; returns null when none of these apply.
     */
    private static Object parseArrayValue(Object value, Class< ? > clazz) {
        
        int length = Array.getLength(value);
        if (clazz.isArray()) {
            Class< ? > componentType = clazz.getComponentType();
            Class< ? > valueComponentType = value.getClass().getComponentType();
            // A matching component type returns the input array itself, not a copy, so later
            // writes to either one are shared. A wider target such as String[] to Object[] gets a
            // copied array.
            if (componentType.equals(valueComponentType)) {
                return value;
            }
            if (componentType.isAssignableFrom(valueComponentType)) {
                Object result = Array.newInstance(componentType, length);
                System.arraycopy(value, 0, result, 0, length);
                return result;
            }
            // String and Object element arrays are converted element by element, e.g. {"1","2"} to
            // int[] gives {1,2}.
            if (valueComponentType.equals(String.class)) {
                Object result = Array.newInstance(componentType, length);
                for (int i = 0; i < length; i++) {
                    Array.set(result, i, parseStringValue((String)Array.get(value, i), componentType));
                }
                return result;
            }
            if (valueComponentType.equals(Object.class)) {
                Object result = Array.newInstance(componentType, length);
                for (int i = 0; i < length; i++) {
                    Array.set(result, i, parseValue(Array.get(value, i), componentType));
                }
                return result;
            }
        } else if (Collection.class.isAssignableFrom(clazz)) {
            Collection<Object> result = null;
            if (List.class.equals(clazz)) {
                result = new ArrayList<Object>();
            } else if (Set.class.equals(clazz)) {
                result = new HashSet<Object>();
            } else if (Collection.class.equals(clazz)) {
                result = new ArrayList<Object>();
            }
            if (result != null) {
                for(int i = 0; i < length; i++) {
                    result.add(Array.get(value, i));
                }
            }
            return result;
        }
        
        // A single-element array whose component type fits the target is unwrapped, e.g.
        // String[]{"a"} to String gives "a".
        if (length == 1) { // 只有一个元素
            Class< ? > valueComponentType = value.getClass().getComponentType();
            if (clazz.equals(valueComponentType)) {
                return Array.get(value, 0);
            }
            if (clazz.isAssignableFrom(valueComponentType)) {
                return Array.get(value, 0);
            }
        }
        
        return null;
    }
    
    /**
     * Array targets get each element converted through parseValue. List, Set or Collection targets
     * get the elements copied unconverted, with Set collapsing duplicates. Any other target
     * returns null.
     */
    private static Object parseListValue(List< ? > value, Class< ? > clazz) {
        Object result = null;
        if (clazz.isArray()) {
            Class< ? > componentType = clazz.getComponentType();
            int len = value.size();
            result = Array.newInstance(componentType, len);
            for(int i = 0; i < len; i++) {
                Array.set(result, i, parseValue(value.get(i), componentType));
            }
    
        } else if (Collection.class.isAssignableFrom(clazz)) {
            int len = value.size();
            result = null;
            if (List.class.equals(clazz)) {
                result = new ArrayList<Object>();
            } else if (Set.class.equals(clazz)) {
                result = new HashSet<Object>();
            } else if (Collection.class.equals(clazz)) {
                result = new ArrayList<Object>();
            }
            if (result != null) {
                for(int i = 0; i < len; i++) {
                    ((Collection)result).add(value.get(i));
                }
            }
        }
        return result;
    }
    
    /**
     * Parses text into a primitive, its wrapper, a Date, or a String, char, Character, byte or
     * Byte array, and returns null for maps and unsupported types. Numbers are parsed with the
     * wrapper valueOf methods, so malformed text throws NumberFormatException, and an empty string
     * for a char target throws from charAt.
     */
    public static Object parseStringValue(String value, Class< ? > clazz) {
        Object result = null;
        if (String.class.equals(clazz)) {
            result = value;
        } else if (short.class.equals(clazz) || Short.class.equals(clazz)) {
            result = Short.valueOf(value);
        } else if (int.class.equals(clazz) || Integer.class.equals(clazz)) {
            result = Integer.valueOf(value);
        } else if (long.class.equals(clazz) || Long.class.equals(clazz)) {
            result = Long.valueOf(value);
        } else if (boolean.class.equals(clazz) || Boolean.class.equals(clazz)) {
            // Boolean.valueOf yields true only for "true" in any letter case; every other string,
            // including "1", gives false.
            result = Boolean.valueOf(value);
        } else if (float.class.equals(clazz) || Float.class.equals(clazz)) {
            result = Float.valueOf(value);
        } else if (double.class.equals(clazz) || Double.class.equals(clazz)) {
            result = Double.valueOf(value);
        } else if (byte.class.equals(clazz) || Byte.class.equals(clazz)) {
            result = Byte.valueOf(value);
        } else if (char.class.equals(clazz) || Character.class.equals(clazz)) {
            result = value.charAt(0);
        } else if (Date.class.isAssignableFrom(clazz)) {
            // A ParseException from DateUtil is rethrown unchecked, with the original as its
            // cause.
            try {
                result = DateUtil.parse(value);
            } catch (ParseException e) {
                throw new RuntimeException("解析Date默认值错误", e);
            }
        } else {
            // first character, or '\0' for an empty string
            char ch = value.isEmpty() ? '\0' : value.charAt(0);
            if (clazz.isArray()) {
                Class< ? > componentType = clazz.getComponentType();
                if (String.class.equals(componentType)) {
                    
                    // String arrays are split on commas by StringUtils.split.
                    result = StringUtils.split(value, ',');
                } else if (char.class.equals(componentType)) {
                    result = value.toCharArray();
                } else if (Character.class.equals(componentType)) {
                    // Character arrays are built by boxing each char of the string in order.
                    char[] tmp = value.toCharArray();
                    Character[] chars = new Character[tmp.length];
                    for(int i = 0; i < chars.length; i++) {
                        chars[i] = tmp[i];
                    }
                    result = chars;
                } else if (byte.class.equals(componentType)) {
                    // 如果是Byte数组，可能为base64编码
                    result = Base64.decode(value, Base64.DEFAULT);
                } else if (Byte.class.equals(componentType)) {
                    // 如果是Byte数组，可能为base64编码
                    byte[] tmp = Base64.decode(value, Base64.DEFAULT);
                    // Each decoded byte is boxed into the Byte array; malformed Base64 makes
                    // Base64.decode throw IllegalArgumentException.
                    Byte[] chars = new Byte[tmp.length];
                    for(int i = 0; i < chars.length; i++) {
                        chars[i] = tmp[i];
                    }
                    result = chars;
                } else {
                    // unsupported component type
                }
            } else if (Map.class.isAssignableFrom(clazz)) {
                // maps are not parsed from strings
                
            } else if (clazz.isAssignableFrom(String.class)) {
                // 否则为字符串
                result = value;
            }
        }
        // result stays null for maps, for array component types not listed above, and for classes
        // that cannot hold a String.
        return result;
    }
}
