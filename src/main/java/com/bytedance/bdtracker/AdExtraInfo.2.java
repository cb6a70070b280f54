package com.bytedance.bdtracker;

/**
 * Empty holder. The request sets its extra field to null, and toJson never writes it.
 */
public final class AdExtraInfo {
}
