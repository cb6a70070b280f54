/*
 * Headless fragment that reports its own lifecycle to the host activity as Lifecycle events.
 * injectInto adds at most one instance per activity under a fixed tag. After that,
 * onActivityCreated, onStart, onResume, onPause, onStop and onDestroy each call dispatchEvent.
 * dispatchEvent prefers an AdLoaderFactory host's getAdConfig() and otherwise feeds the
 * LifecycleRegistry of a LifecycleOwner host.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class LifecycleReportFragment extends Fragment {
    /**
     * The fixed tag lets injectInto find an existing instance, so repeated calls do not add a
     * second fragment.
     */
    private static final String REPORT_FRAGMENT_TAG = "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag";

    private Listener listener;

    public LifecycleReportFragment() {}

    public static void injectInto(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(REPORT_FRAGMENT_TAG);
        if (fragment == null) {
            manager.beginTransaction().add(new LifecycleReportFragment(), REPORT_FRAGMENT_TAG).commit();
            // Runs the pending add at once, so a later findFragmentByTag sees the fragment instead
            // of a duplicate being queued.
            manager.executePendingTransactions();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent from onActivityCreated, after the host activity's onCreate has run,
        // rather than from the fragment's own onCreate.
        this.dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.dispatchEvent(Lifecycle.Event.ON_DESTROY);
        listener = null;
    }

    private void dispatchEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        // An AdLoaderFactory host wins even if it is also a LifecycleOwner; a host that is
        // neither, or whose Lifecycle is not a LifecycleRegistry, receives no event.
        if (activity instanceof AdLoaderFactory) {
            ((AdLoaderFactory)activity).getAdConfig().handleLifecycleEvent(event);
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle cycle = ((LifecycleOwner)activity).getLifecycle();
            if (cycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry)cycle).handleLifecycleEvent(event);
            }

        }
    }

    interface Listener {
    }
}
