/*
 * Plain holder for a promotion's title, description, action text and icon; its fields are public
 * and have no checks.
 */
package com.bytedance.bdtracker;

import android.graphics.drawable.Drawable;

public final class PromoInfo {
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String desc;
    /**
     * 短文
     */
    public String action;
    /**
     * 图标logo
     */
    public Drawable icon;
}
