/*
 * An AdLoader3 subclass that supplies no parser and turns any load into a failure reported through
 * requestCallback.
 */
package com.bytedance.bdtracker;

/**
 * The device DSP's loader. No partner protocol of a device DSP is known in this code (no DSP id
 * selects it, see AdTypeUtils.isDeviceDsp), so a load through it ends in the load error.
 */
public final class DeviceUtils2 extends AdLoader3 {

    /** Whether a banner of this DSP may use a small (over 100 px wide, not square) logo as image. */
    public static boolean allowsSmallImage(String dspId) {
        return false;
    }

    @Override
    protected void onLoadError(String url) {
        // Fails every load with a fixed message; the url is ignored.
        requestCallback.onFailure("<DSP拉取>设备DSP不支持.");
    }

    @Override
    protected AdDataParser createAdDataParser() {
        // Null parser: nothing parses a response for this DSP.
        return null;
    }

    @Override
    protected String getDspName() {
        return "设备DSP";
    }
}
