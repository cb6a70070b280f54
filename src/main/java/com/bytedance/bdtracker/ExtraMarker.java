/*
 * Empty marker interface with no methods; types implement it only to be tagged.
 */
package com.bytedance.bdtracker;

public interface ExtraMarker {
}
