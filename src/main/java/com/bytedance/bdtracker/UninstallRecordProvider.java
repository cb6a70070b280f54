package com.bytedance.bdtracker;

import java.util.List;

/**
 * Supplies a list of AdExtras records through getRecords.
 */
public interface UninstallRecordProvider {
   List<AdExtras> getRecords();
}
