/*
 * Holder of one ad space's list, copy-on-write so readers iterate snapshots while others add or
 * remove.
 */
package com.bytedance.bdtracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cached ads of one ad space.
 */
public final class AdGroup {
    public final List<BaseAd> ads = new CopyOnWriteArrayList<>();
}
