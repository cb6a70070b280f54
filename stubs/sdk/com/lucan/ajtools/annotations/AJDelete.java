/*
 * Stand-in, not part of the app: the build-time annotation the torch code marks code with that
 * some builds (the Indate tags) leave out. It has no effect at run time.
 */
package com.lucan.ajtools.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface AJDelete {
    int[] indate() default {};
}
