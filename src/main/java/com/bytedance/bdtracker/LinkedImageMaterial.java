/*
 * URL and size of a native ad's linked_img entry.
 */
package com.bytedance.bdtracker;

public final class LinkedImageMaterial {

    String url;
    int width, height;

}
