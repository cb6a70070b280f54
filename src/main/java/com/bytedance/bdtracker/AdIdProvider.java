/*
 * getAdId always answers from AdIdStore. Off the main thread it first binds the advertising-id
 * service, waits up to two seconds for its binder, and stores the fresh id unless ad-id limiting
 * is on. On the main thread the call never blocks and returns whatever value is stored.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.TimeUnit;

/**
 * The advertising id: the stored one (AdIdStore), refreshed off the main thread from the system's
 * advertising-id service when that binds (AdIdServiceConnection) and hands an AdIdService.
 */
public final class AdIdProvider {
    private static final AdIdProvider instance = new AdIdProvider();

    private AdIdProvider() {
    }

    public static AdIdProvider getInstance() {
        return instance;
    }

    public String getAdId() {
        // Binding and polling block, so the refresh is skipped on the main thread.
        if (!DeviceUtils.isMainThread()) {
            refresh(GlobalHolder.getContext());
        }
        return AdIdStore.getAdId();
    }

    private void refresh(Context context) {
        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            // If binding fails the method returns here, but the finally block still tries to
            // unbind.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return;
            }
            // Waits at most two seconds; a null binder means the service did not connect in that
            // time.
            IBinder binder = connection.binderQueue.poll(2, TimeUnit.SECONDS);
            connection.binderTaken = binder != null;
            IInterface service = binder == null ? null
                    : binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The id is stored only when the local interface is an AdIdService and ad-id limiting
            // is off; any other case leaves the stored id untouched.
            if (service instanceof AdIdService && !((AdIdService) service).isAdIdLimited()) {
                AdIdStore.setAdId(((AdIdService) service).getAdId());
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("AdIdProvider", "getAdId exception", e);
        } finally {
            try {
                // Unbinding runs on every path; if the service was never bound, the exception is
                // swallowed.
                context.unbindService(connection);
            } catch (Exception e) {
                // not bound
            }
        }
    }
}
