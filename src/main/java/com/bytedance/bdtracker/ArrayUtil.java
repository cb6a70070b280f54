/*
 * Copies a list of strings into a new String array in the same order.
 */
package com.bytedance.bdtracker;

import java.util.List;

public final class ArrayUtil {
    public static String[] toStringArray(List<String> list) {
        return list.toArray(new String[0]);
    }
}
