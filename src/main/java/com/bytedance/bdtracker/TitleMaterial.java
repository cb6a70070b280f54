/*
 * Holds the text of a native ad's title object.
 */
package com.bytedance.bdtracker;

public final class TitleMaterial {
    String text;

}
