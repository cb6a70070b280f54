package com.bytedance.bdtracker;

/**
 * Error code and message pair.
 * Also the DSP request's extra holder: the request sets its extra field to null, and toJson never writes it.
 */
public final class AdExtraInfo {
    public int code;
    public String message;


}
