/*
 * Scans the APK as a zip and copies every .so lying directly under lib/<first supported ABI>/ into
 * pluginDir/lib, keeping only the file name. Any exception is logged and reported as false, and
 * the zip is closed in every case.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies a plug-in APK's native libraries for this device's ABI (lib/ABI/*.so) into the plug-in's
 * lib folder.
 */
public final class SoExtractor {
    private SoExtractor() {
    }

    public static boolean extract(Context context, String apkPath, String pluginDir) {
        String prefix = "lib/" + Build.SUPPORTED_ABIS[0] + "/";
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // E.g. with ABI arm64-v8a, lib/arm64-v8a/libx.so is copied as lib/libx.so, while
                // lib/arm64-v8a/sub/y.so fails the slash test and is skipped.
                if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                    InputStream in = zip.getInputStream(entry);
                    boolean copied = FileUtils.copyToFile(in, new File(new File(pluginDir, "lib"), name.substring(prefix.length())));
                    IoUtils.closeQuietly(in);
                    if (!copied) {
                        // The first failed copy returns false at once; libraries already copied
                        // stay on disk.
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("SoExtractor", "extract " + apkPath + " exception", e);
            return false;
        } finally {
            IoUtils.closeQuietly(zip);
        }
    }
}
