/*
 * Native ad content: image, linked image, title, logo and description text.
 */
package com.bytedance.bdtracker;

public final class NativeAd {

    ImageMaterial image;
    LinkedImageMaterial linkedImage;
    TitleMaterial title;
    String logo, desc;

}
