/*
 * Plain mutable record of a view's size, position, scale and visibility; every field starts at
 * zero or false.
 */
package com.bytedance.bdtracker;

public final class LayoutState {

    public int    width  = 0;
    public int    height = 0;

    public float  scaleX = 0.0F;
    public int    left   = 0;
    public int    top    = 0;
    public float  scaleY = 0.0F;

    public boolean visible = false;
}
