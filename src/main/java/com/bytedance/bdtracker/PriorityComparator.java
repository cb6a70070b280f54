/*
 * Orders DSP configs by descending priority, so priority 10 sorts before priority 5.
 * filterAndRequest therefore starts the highest-priority pick first, with the shortest delay.
 */
package com.bytedance.bdtracker;

import java.util.Comparator;

final class PriorityComparator implements Comparator {

    private final DspAdManager manager;

    PriorityComparator(DspAdManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object a, Object b) {
        DspConfig2 ta = (DspConfig2) a;
        DspConfig2 tb = (DspConfig2) b;
        return Integer.valueOf(tb.priority).compareTo(ta.priority);
    }
}
