/*
 * Sorts ad spaces by proportion, highest first, and breaks ties by ascending priority; for
 * proportions 3 and 5, the 5 comes first.
 */
package com.bytedance.bdtracker;

import java.util.Comparator;

final class PlatformPriorityComparator implements Comparator<AdSpaceConfig> {
  @Override public final int compare(AdSpaceConfig o1, AdSpaceConfig o2) {
    if (o1.getProportion() == o2.getProportion()) {
      return o1.priority - o2.priority;
    } else {
      return o2.getProportion() > o1.getProportion() ? 1 : -1;
    }
  }
}
