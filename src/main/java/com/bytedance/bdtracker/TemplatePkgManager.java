/*
 * Holds the current template package config in a static field behind class-synchronized accessors.
 * It looks up entries by name, compares version strings against the config's version, and clear
 * deletes the config's metadata and per-entry files from the template directory before dropping
 * the config.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.utils.HashUtils;

import java.io.File;

public final class TemplatePkgManager {

    static TemplateConfig templateInfo;

    public static synchronized TemplateConfig getTemplateInfo() {
        return TemplatePkgManager.templateInfo;
    }

    public static synchronized void setTemplateInfo(TemplateConfig t) {
        // A null or invalid config is ignored, leaving the previous one in place.
        if (t != null && t.isValid()) {
            TemplatePkgManager.templateInfo = t;
        }
    }

    /**
     * Linear search for the first entry whose name matches exactly. Returns null for an empty
     * name, no config, no entries or an invalid config.
     */
    public static TemplateConfig.Entry getEntryByName(String name) {
        if (TextUtils.isEmpty(name))
            return null;

        if (TemplatePkgManager.getTemplateInfo() == null
                || TemplatePkgManager.getTemplateInfo().getEntries() == null) {
            return null;
        }

        if (TemplatePkgManager.getTemplateInfo().isValid()) {
            for (TemplateConfig.Entry e : TemplatePkgManager.getTemplateInfo().getEntries()) {
                if (e.name != null && e.name.equals(name)) {
                    return e;
                }
            }
        }

        return null;
    }

    // compares dotted version strings segment by segment; true when no config version is loaded
    public static boolean isNewerVersion(String newV) {
        if (TemplatePkgManager.getTemplateInfo() == null
                || TextUtils.isEmpty(TemplatePkgManager.getTemplateInfo().version)) {
            return true;
        }

        if (TextUtils.isEmpty(newV)) {
            return false;
        }

        String old = TemplatePkgManager.getTemplateInfo().version;
        String[] old_strings = old.split("\\.");
        String[] new_strings = newV.split("\\.");

        // Segments compare by length first and then lexically. For digit-only segments without
        // leading zeros this matches numeric order: 1.10 against 1.9 is newer because '10' is
        // longer than '9'.
        int min = Math.min(new_strings.length, old_strings.length);
        for (int i = 0; i < min; i++) {
            int len_diff = new_strings[i].length() - old_strings[i].length();
            if (0 == len_diff) {
                int diff = new_strings[i].compareTo(old_strings[i]);
                if (diff > 0) {
                    return true;
                }

                if (diff < 0) {
                    return false;
                }

                // When every shared segment is equal, more segments wins: 1.2.1 is newer than 1.2,
                // while 1.2 against 1.2 returns false.
                if (i == min - 1) {
                    return new_strings.length > old_strings.length;
                }
            } else {
                return len_diff > 0;
            }
        }

        // Reached only when a version splits into no segments, as "." does.
        return false;
    }

    public static void clear() {
        TemplateConfig info = getTemplateInfo();
        if (info == null) {
            return;
        }

        File destDir = TemplateStore.getTemplateDir();

        try {
            File metaFile = new File(destDir, "temp_pkg_info.json");
            // The delete result and any failure are ignored, so clearing carries on to the entry
            // files.
            metaFile.delete();
        } catch (Throwable e) {
        }

        if (info.getEntries() != null) {
            for (TemplateConfig.Entry e : info.getEntries()) {
                try {
                    // Each entry's package file is named by hashing the entry name.
                    String zipFileName = (HashUtils.hash(e.name));
                    File zipFile = new File(destDir, zipFileName);
                    zipFile.delete();
                } catch (Throwable e1) {
                }
            }
        }

        // Dropped only after the file deletes, so later lookups and version checks see no config.
        templateInfo = null;
    }
}
