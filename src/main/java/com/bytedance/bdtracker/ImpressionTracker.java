/*
 * Reports a view's first qualifying exposure to an AdViewListener. Layout and scroll callbacks
 * from the view's tree observer call checkExposure. The first qualifying check schedules a delayed
 * message on ViewabilityHandler, which sets pendingExpose and checks again. A second qualifying
 * check then fires onAdShow once. The caller must set shown to true or no check does anything, and
 * register must come before unregister, which removes the screen-state receiver.
 */
package com.bytedance.bdtracker;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public final class ImpressionTracker implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
   /**
    * register detaches the tracker stored here for the same view before it stores itself.
    */
   private HashMap<View, ImpressionTracker> trackedViews = new HashMap<>();
   public boolean shown = false;
   private View trackedView;
   private Rect visibleRect;
   private AdViewListener listener;
   Handler delayHandler = null;
   /**
    * Set once onAdShow has fired, which stops further reports; only unregister clears it.
    */
   boolean exposed;
   /**
    * Set by ViewabilityHandler when the one-second delay has elapsed.
    */
   boolean pendingExpose;
   private BroadcastReceiver screenReceiver;

   protected ImpressionTracker(View view, AdViewListener listener) {
      this.visibleRect = new Rect();
      this.exposed = false;
      this.pendingExpose = false;
      this.screenReceiver = new ScreenStateReceiver(this);
      this.trackedView = view;
      this.listener = listener;
   }

   @Override
   public final void onGlobalLayout() {
      this.checkExposure();
   }

   @Override
   public final void onScrollChanged() {
      this.checkExposure();
   }

   /**
    * Does nothing without a view. The isAlive checks skip a dead observer, and the global-layout
    * listener is removed only on API 16 and above.
    */
   public final void register() {
      if(this.trackedView != null) {
         ViewTreeObserver observer = this.trackedView.getViewTreeObserver();
         ImpressionTracker previous = this.trackedViews.get(this.trackedView);
         if(previous != null && observer.isAlive()) {
            observer.removeOnScrollChangedListener(previous);
            if(Build.VERSION.SDK_INT >= 16) {
               observer.removeOnGlobalLayoutListener(previous);
            }
         }

         this.trackedViews.put(this.trackedView, this);
         if(observer.isAlive()) {
            observer.addOnScrollChangedListener(this);
            observer.addOnGlobalLayoutListener(this);
         }

         // Screen-on, screen-off and user-present broadcasts go to the ScreenStateReceiver built
         // around this tracker.
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.intent.action.SCREEN_ON");
         filter.addAction("android.intent.action.SCREEN_OFF");
         filter.addAction("android.intent.action.USER_PRESENT");
         AndroidUtils.getContext().registerReceiver(this.screenReceiver, filter);
      }

   }

   public final void checkExposure() {
      if(this.shown) {
         boolean visible = this.trackedView.isShown() && this.trackedView.getLocalVisibleRect(this.visibleRect);
         // A zero width or height gives an area of 0, which never qualifies. For example, a
         // 200×100 view with 200×60 visible gives 0.6 and qualifies, while 200×50 visible gives
         // exactly 0.5 and does not.
         int area = this.trackedView.getWidth() * this.trackedView.getHeight();
         // counts as exposed once more than half of the view is visible for a second
         if(!this.exposed && visible && area > 0 && (float)(this.visibleRect.width() * this.visibleRect.height()) / (float)area > 0.5D) {
            // While the delay is pending, each further qualifying check sends another delayed
            // message on the same handler.
            if(!this.pendingExpose) {
               if(this.delayHandler == null) {
                  this.delayHandler = new ViewabilityHandler(this);
               }

               this.delayHandler.sendEmptyMessageDelayed(10, 1000L);
               Logger.debug("展示计时。。。。");
            } else {
               // After the delay, a check that still qualifies fires onAdShow. If the view has
               // dropped below half, pendingExpose stays set and the next qualifying check fires
               // at once.
               this.pendingExpose = false;
               this.exposed = true;
               this.listener.onAdShow(this.trackedView);
            }
         }

      }
   }

   /**
    * Clearing exposed lets a later register report the view again.
    */
   public final void unregister() {
      if(this.trackedView != null) {
         this.exposed = false;
         ViewTreeObserver observer = this.trackedView.getViewTreeObserver();
         if(observer.isAlive()) {
            observer.removeOnScrollChangedListener(this);
            if(Build.VERSION.SDK_INT >= 16) {
               observer.removeOnGlobalLayoutListener(this);
            }
         }

         // Also clears any system-UI visibility listener set on the view.
         this.trackedView.setOnSystemUiVisibilityChangeListener((View.OnSystemUiVisibilityChangeListener)null);
      }

      this.trackedViews.remove(this.trackedView);
      AndroidUtils.getContext().unregisterReceiver(this.screenReceiver);
   }
}
