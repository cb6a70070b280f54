/*
 * Mutable holder for an ad's image URL, description, title, and integer height and width.
 */
package com.bytedance.bdtracker;

public final class AdExtras {
    public String imageUrl;
    public String description;
    public String title;
    public int height;
    public int width;


}
