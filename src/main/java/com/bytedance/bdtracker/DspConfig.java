/*
 * Singleton holding a fixed list of DSP channel names and a static context. The context is stored
 * only on the first getInstance call; later calls return the same instance and ignore their
 * argument.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public final class DspConfig {

    /**
     * DSP渠道标识
     */
    private String[] channels = new String[]{
            "dsp_22450232",
            "dsp_qiji",
            "dsp_360",
            "dsp_sina",
            "dsp_tangnuo",
            "dsp_adview",
            "dsp_kdxf",
            "dsp_jicheng",
            "dsp_lingji",
            "dsp_bingru",
            "dsp_shenmi",
            "dsp_oupeng",
            "dsp_jugao",
            "dsp_iadmob",
    };

    public static DspConfig instance;
    public static Context context;

    private DspConfig() {
    }

    public static DspConfig getInstance(Context context) {
        if (instance == null) {
            DspConfig.context = context;
            instance = new DspConfig();
        }

        return instance;
    }
}
