package com.cyrenex.android.common.util;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads type arguments of generic return types, e.g. Foo from Future&lt;Foo&gt;.
 */
public class GenericsUtil {

    /**
     * The class of the index-th type argument of the method's return type, when that type is a
     * parameterized rawType; Object otherwise.
     */
    public static Class getMethodGenericReturnType(Method method, Class rawType, int index) {
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            ParameterizedType type = (ParameterizedType) returnType;
            if (rawType.equals(type.getRawType()) && index < type.getActualTypeArguments().length) {
                Type argument = type.getActualTypeArguments()[index];
                if (argument instanceof Class) {
                    return (Class) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class) ((ParameterizedType) argument).getRawType();
                }
            }
        }
        return Object.class;
    }
}
