package com.bytedance.bdtracker;

/**
 * Error code and message pair.
 */
public final class AdExtraInfo {
    public int code;
    public String message;


}
