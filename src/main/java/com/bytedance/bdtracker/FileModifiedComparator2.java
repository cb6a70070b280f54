/*
 * Sorts File objects by lastModified(), mapping a positive difference to -1, zero to 0 and a
 * negative difference to 1; a file modified at 200 sorts before one modified at 100.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.util.Comparator;

// 按修改时间倒序，最新的在前
final class FileModifiedComparator2 implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        File firstFile = (File) first;
        File secondFile = (File) second;
        long diff = firstFile.lastModified() - secondFile.lastModified();
        if (diff > 0L) {
            return -1;
        }
        if (diff == 0L) {
            return 0;
        }
        return 1;
    }

    @Override
    public final boolean equals(Object other) {
        return true;
    }
}
