/*
 * Method annotation that tags a method with a tracking event type.
 */
package com.bytedance.bdtracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime, so the tag can be read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface TrackAnnotation {
	TrackEvents.Type value();
}
