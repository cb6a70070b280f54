/*
 * Supplies a fixed API level and version string through ApiModule overrides; @Keep marks it to
 * survive code shrinking.
 */
package com.ak.torch.plak;

import android.support.annotation.Keep;

import com.bytedance.bdtracker.ApiModule;

@Keep
public class AKApiModule extends ApiModule {

    @Override
    public final int getApiLevel() {
        return 2;
    }

    @Override
    public final String getVersion() {
        return "5.4.3107";
    }
}
