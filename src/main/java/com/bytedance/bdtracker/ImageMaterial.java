/*
 * Image URL with its width and height, read from a native img object.
 */
package com.bytedance.bdtracker;

public final class ImageMaterial {

    String url;
    int width, height;

}
