/*
 * Empty generic interface with one type parameter and no methods.
 */
package com.bytedance.bdtracker;

public interface GenericMarker<T> {
}
