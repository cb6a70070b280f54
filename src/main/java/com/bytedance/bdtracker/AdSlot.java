package com.bytedance.bdtracker;

/**
 * The listener slot a torch loader view (BaseLoaderView, the plak BannerAdView) is created with;
 * the views keep it until they are destroyed and call nothing on it.
 */
public interface AdSlot {
}
