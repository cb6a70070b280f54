/*
 * Adapts a view click into AdViewListener.onAdClick for the clicked view.
 */
package com.bytedance.bdtracker;

import android.view.View;

final class ClickListenerAdapter implements View.OnClickListener {
   private AdViewListener listener;

   ClickListenerAdapter(AdViewListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(View view) {
      this.listener.onAdClick(view);
   }
}
