package com.bytedance.bdtracker;

/**
 * Mutable holder, so tasks keep seeing the current request after it is replaced.
 */
public final class AdRequestHolder {

    public AdData2 adRequest;

    public AdRequestHolder(AdData2 adRequest) {
        this.adRequest = adRequest;
    }
}
