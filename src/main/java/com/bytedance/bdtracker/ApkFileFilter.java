/*
 * Accepts only files whose name ends in .apk, ignoring letter case.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileFilter;

final class ApkFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.getName().toLowerCase().endsWith(".apk");
    }
}
