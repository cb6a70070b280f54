/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * Loads up to count self-render ads (data only) for the slot, none when it does not fill. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    final String posId;
    final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.fills(posId)) {
                    listener.onNoAD(StandIn.noFill(posId));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<NativeUnifiedADData>();
                // This always yields exactly count ads when the slot fills, while the real SDK may
                // return fewer.
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(posId));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
