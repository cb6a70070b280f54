package com.ak.torch.plak;

import android.support.annotation.Keep;

import com.bytedance.bdtracker.fl;

@Keep
public class AKApiModule extends fl {

    @Override
    public final int a() {
        // The fixed values returned to the base module are 2 and this version string.
        return 2;
    }

    @Override
    public final String c() {
        return "5.4.3107";
    }
}
