/*
 * Declares a final class with no members.
 */
package com.bytedance.bdtracker;

public final class EmptyHolder {
}
