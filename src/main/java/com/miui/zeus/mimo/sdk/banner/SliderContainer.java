/*
 * Rotates native ads inside a FrameLayout while it is attached to a window.
 * BackgroundUpdateRunnable runs on the GlobalHolder background handler every updateInterval ms. If
 * the container is really visible on screen, it creates a native ad plug-in and asks it to load
 * one ad, then reposts itself while attached and pendingCount is positive. UpdateUiRunnable runs
 * on the main thread: it adds a new view off-screen, slides it over currentView, then destroys
 * currentAd and promotes nextAd. Both runnables share currentAd, nextAd, currentView and
 * pendingCount through their outer field, and attach and detach cancel both.
 */
package com.miui.zeus.mimo.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.bdtracker.AdUpdateInfo;
import com.bytedance.bdtracker.DeviceUtils;
import com.bytedance.bdtracker.GlobalHolder;
import com.bytedance.bdtracker.NativeAdListener;
import com.bytedance.bdtracker.NativeAdPlugin;
import com.bytedance.bdtracker.PluginHelper;
import com.bytedance.bdtracker.ZeusLog;

public class SliderContainer extends FrameLayout {
    private String adAppId;
    private String adSlotId;
    /**
     * Number of ad updates still to show; zero disables scheduling, and each completed UI update
     * subtracts one.
     */
    private int pendingCount;
    private long updateInterval;
    private boolean attached;
    private Handler handler;

    /**
     * currentAd belongs to the view on screen and nextAd waits to replace it; the swap happens
     * when the slide animation ends or is cancelled.
     */
    NativeAdPlugin currentAd;
    NativeAdPlugin nextAd;
    View currentView;

    private BackgroundUpdateRunnable backgroundUpdater;
    private UpdateUiRunnable uiUpdater;

    /**
     * Shows the plug-in's native ads for the app and slot, loading pendingCount of them, one every
     * updateInterval ms on the background handler while attached.
     */
    public SliderContainer(Context context, String adAppId, String adSlotId, int pendingCount, long updateInterval) {
        super(context);
        GlobalHolder.init(context);
        this.adAppId = adAppId;
        this.adSlotId = adSlotId;
        this.pendingCount = pendingCount;
        this.updateInterval = updateInterval;
        handler = GlobalHolder.getBgHandler();
        backgroundUpdater = new BackgroundUpdateRunnable();
        backgroundUpdater.outer = this;
        uiUpdater = new UpdateUiRunnable();
        uiUpdater.outer = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Pending callbacks are cleared first so that attaching again never leaves two copies of
        // either runnable queued.
        handler.removeCallbacks(backgroundUpdater);
        GlobalHolder.getMainHandler().removeCallbacks(uiUpdater);
        // A zero count or a zero interval turns rotation off; otherwise the first load waits one
        // full interval after attach.
        if (pendingCount != 0 && updateInterval != 0L) {
            handler.postDelayed(backgroundUpdater, updateInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Both runnables are cancelled so that nothing loads or adds views while detached;
        // BackgroundUpdateRunnable also checks attached before reposting itself.
        GlobalHolder.getMainHandler().removeCallbacks(uiUpdater);
        handler.removeCallbacks(backgroundUpdater);
    }

    final class UpdateUiRunnable implements Runnable {
        private View view;
        SliderContainer outer;

        @Override
        public final void run() {
            try {
                ZeusLog.debug("SliderContainer", "UpdateUiRunnable in");
                // Returning here still runs the finally block, so the background load is
                // rescheduled while pendingCount is positive, but pendingCount is not decremented.
                if (!DeviceUtils.isMainThread()) {
                    return;
                }
                // The view is shifted right by the shorter screen side before it is added, so it
                // starts outside the visible area and the animation brings it to 0.
                view.setTranslationX(DeviceUtils.getScreenMinSize(outer.getContext()));
                outer.addView(view);
                ZeusLog.debug("SliderContainer", "Has window focus : " + view.hasWindowFocus());
                // The first view has nothing to replace, so it becomes current at once with no
                // animation and no ad swap.
                if (outer.currentView == null) {
                    outer.currentView = view;
                } else {
                    // slide the current view out to the left while the new one slides in from the right
                    int screenMin = DeviceUtils.getScreenMinSize(outer.getContext());
                    ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(outer.currentView, "translationX",
                            outer.currentView.getTranslationX(), -screenMin);
                    ObjectAnimator newAnimator = ObjectAnimator.ofFloat(view, "translationX",
                            screenMin, 0f);

                    // Example: with a shorter screen side of 1080 px, the old view moves from its
                    // current X to -1080 while the new one moves from 1080 to 0, both in the same
                    // set.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(oldAnimator, newAnimator);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        // The end and cancel handlers make the same swap, so state stays
                        // consistent whether the animation finishes or is cut short: the old view
                        // is removed, the old ad is destroyed, and nextAd becomes currentAd.
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            outer.clearView(outer.currentView);
                            outer.currentView = view;
                            try {
                                if (outer.currentAd != null) {
                                    outer.currentAd.destroy();
                                }
                                outer.currentAd = outer.nextAd;
                                outer.nextAd = null;
                            } catch (Exception e) {
                                ZeusLog.errorWithThrowable("SliderContainer", "switchAd exception:", e);
                            }
                        }

                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                            outer.clearView(outer.currentView);
                            outer.currentView = view;
                            try {
                                if (outer.currentAd != null) {
                                    outer.currentAd.destroy();
                                }
                                outer.currentAd = outer.nextAd;
                                outer.nextAd = null;
                            } catch (Exception e) {
                                ZeusLog.errorWithThrowable("SliderContainer", "switchAd exception:", e);
                            }
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animatorSet.start();
                }
                // Reached only when the view was added without an exception.
                outer.pendingCount--;
            } catch (Exception e) {
                ZeusLog.errorWithThrowable("SliderContainer", "Update ui exception : ", e);
            } finally {
                // Example: with pendingCount 3, three completed updates bring it to 0, and after
                // the third no further background load is posted from here.
                if (outer.pendingCount > 0) {
                    outer.handler.postDelayed(outer.backgroundUpdater, outer.updateInterval);
                }
            }
        }
    }

    final class BackgroundUpdateRunnable implements Runnable {
        SliderContainer outer;

        @Override
        public final void run() {
            // Any exception ends this cycle silently, and nothing is reposted from here.
            try {
                DeviceUtils.checkNotMainThread();
                ZeusLog.debug("SliderContainer", "BackgroundUpdateRunnable in");
                // When the screen is off, the container is off screen or an ancestor is hidden, no
                // ad is requested this round, but the runnable still reschedules below.
                if (outer.checkVisibility()) {
                    try {
                        NativeAdPlugin nativeAdPlugin = PluginHelper.getInstance().createNativeAdPlugin();
                        ZeusLog.debug("SliderContainer", "proxy build");
                        if (nativeAdPlugin == null) {
                            ZeusLog.error("SliderContainer", "Load plugin failed!");
                        } else {
                            nativeAdPlugin.init(outer.adAppId, outer.adSlotId, new NativeAdListener() {
                            });
                            AdUpdateInfo adUpdateInfo = new AdUpdateInfo();
                            adUpdateInfo.upId = outer.adAppId;
                            // Each request asks for a single ad and uses the app id as upId.
                            adUpdateInfo.adCount = 1;
                            nativeAdPlugin.load(adUpdateInfo.toString());
                        }
                    } catch (Exception e) {
                        ZeusLog.errorWithThrowable("SliderContainer", "requestBannerAd exception:", e);
                    }
                }

                // Removing itself first keeps at most one copy queued, since UpdateUiRunnable's
                // finally block also posts this runnable.
                outer.handler.removeCallbacks(this);
                if (outer.attached && outer.pendingCount > 0) {
                    outer.handler.postDelayed(this, outer.updateInterval);
                } else {
                    ZeusLog.info("SliderContainer", "View is detached, remove callback");
                }
            } catch (Exception e) {
                //no ops
            }
        }
    }

    /**
     * Called from the animation listeners with the outgoing currentView, just before currentView
     * is replaced.
     */
    public final void clearView(View view) {
        removeView(view);
        if (view instanceof ViewGroup) {
            ((ViewGroup) currentView).removeAllViews();
        }
    }

    private boolean checkVisibility() {
        try {
            ZeusLog.debug("SliderContainer", "checkVisibility in");
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) {
                ZeusLog.debug("SliderContainer", "screen is closed");
                return false;
            }

            int[] outLocation = new int[2];
            getLocationOnScreen(outLocation);
            int width = getWidth();
            int height = getHeight();
            // The container counts as off-screen when it lies wholly left of or above the screen
            // (for width 300, x = -300 is out while x = -299 still shows one column), or when it
            // starts past the shorter screen side horizontally or the longer side vertically.
            if ((outLocation[0] < 0 && Math.abs(outLocation[0]) >= width)
                    || (outLocation[1] < 0 && Math.abs(outLocation[1]) >= height)
                    || outLocation[0] > DeviceUtils.getScreenMinSize(getContext())
                    || outLocation[1] > DeviceUtils.getScreenMaxSize(getContext())) {
                String format = String.format("invisible : location:x=%s, y=%s", outLocation[0], outLocation[1]);
                ZeusLog.info("SliderContainer", format);
                return false;
            }

            // hidden stays true unless the walk reaches a non-ViewGroup parent with every ancestor
            // visible and attached; a missing or non-ViewGroup direct parent also leaves it true.
            boolean hidden = true;
            if (getParent() != null && getParent() instanceof ViewGroup) {
                ViewGroup tempView = this;
                while (true) {
                    if (!(tempView.getParent() instanceof ViewGroup)) {
                        hidden = false;
                        break;
                    }
                    tempView = (ViewGroup) tempView.getParent();
                    if (tempView.getVisibility() != View.VISIBLE || !tempView.isAttachedToWindow()) {
                        break;
                    }
                }
            } else {
                ZeusLog.debug("SliderContainer", "parent is " + getParent() + ", but it supposed to be a view group");
            }
            if (hidden) {
                ZeusLog.info("SliderContainer", "banner is covered by other view");
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any failure while measuring counts as not visible, so no ad is requested.
            ZeusLog.errorWithThrowable("SliderContainer", "checkVisibility e : ", e);
            return false;
        }
    }
}
