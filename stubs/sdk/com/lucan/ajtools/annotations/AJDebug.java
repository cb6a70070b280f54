/*
 * Stand-in, not part of the app: the build-time annotation the torch code marks debug-only
 * values with (a type tag and the debug value). It has no effect at run time.
 */
package com.lucan.ajtools.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface AJDebug {
    int type() default 0;

    String value() default "";
}
