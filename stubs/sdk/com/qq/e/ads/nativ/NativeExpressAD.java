/* Stand-in for the GDT ad SDK (com.qq.e), not the SDK itself: only the members the app calls.
 * Loads up to count template ads for the slot (none when it does not fill). */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    final Context context;
    final ADSize size;
    final String posId;
    final NativeExpressADListener listener;

    /**
     * appId is ignored here; the real SDK uses it to identify the app.
     */
    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.fills(posId)) {
                    listener.onNoAD(StandIn.noFill(posId));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<NativeExpressADView>();
                // This always yields exactly count views when the slot fills, while the real SDK
                // may return fewer.
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeExpressADView(context, size, posId + "#" + i, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
