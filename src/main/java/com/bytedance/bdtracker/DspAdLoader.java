/*
 * Static entry point that passes a show request, with its parent layout, position and listener, to
 * the DspAdManager singleton.
 */
package com.bytedance.bdtracker;

import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * DSP广告展示入口
 */
public final class DspAdLoader {

    /**
     * 广告展示接口
     */
    public static void show(RelativeLayout parentLayout, int position, DspAdListener listener) {
        DspAdManager.getInstance().showAd(parentLayout, position, listener);
    }

    /**
     * DSP广告监听器
     */
    public interface DspAdListener {
        void onAdStart(String name, Bundle bundle);

        void onAdEnd(String name, Bundle bundle);
    }

}
