/*
 * Builds an AdViewWrapper2 for an activity and an ad space id by running DelegateFactory.init and
 * wrapping the handler that create returns. A null activity, a null handler or any Throwable
 * produces null instead of a wrapper.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class AdViewFactory {
    @Nullable
    public static AdViewWrapper2 create(@NonNull Activity activity, String adSpaceId) {
        try {
            if (activity == null) {
                Logger.debug("activity is null...");
                return null;
            }
            DelegateFactory.init();
            CommandHandler data = DelegateFactory.create(activity, adSpaceId);
            if (data == null) {
                return null;
            }
            return new AdViewWrapper2(data);
        } catch (Throwable t) {
            return null;
        }
    }
}
