package com.cyrenex.android.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a POP API: its name (the path element after the protocol) and, if not the policy's, its
 * protocol. On an interface it gives the defaults for its methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface API {
    String value() default "";

    String protocol() default "";
}
