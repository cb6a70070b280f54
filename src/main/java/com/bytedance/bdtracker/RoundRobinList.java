package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps distinct ads in a synchronized list and hands them out in rotation.
 */
public final class RoundRobinList {
   public List<BaseAd> items = Collections.synchronizedList(new ArrayList<BaseAd>());
   private int index = 0;

   /**
    * Ads already present, compared with equals, are ignored; a null list is recreated first.
    */
   public final void add(BaseAd ad) {
      if(this.items == null) {
         this.items = Collections.synchronizedList(new ArrayList<BaseAd>());
      }

      if(!this.items.contains(ad)) {
         this.items.add(ad);
      }

   }

   /**
    * Returns items in turn and wraps to the start; with [A, B], successive calls give A, B, A. An
    * index left out of range, for example after items shrank, resets to 0. An empty list, or an
    * index error from a concurrent removal, yields null.
    */
   public final BaseAd next() {
      try {
         if(this.items != null && this.items.size() > 0) {
            if(this.index < 0 || this.index >= this.items.size()) {
               this.index = 0;
            }

            int current = this.index;
            this.index = current + 1;
            if(current < this.items.size()) {
               return this.items.get(current);
            } else {
               this.index = 0;
               return this.items.get(0);
            }
         } else {
            return null;
         }
      } catch (IndexOutOfBoundsException e) {
         return null;
      }
   }
}
