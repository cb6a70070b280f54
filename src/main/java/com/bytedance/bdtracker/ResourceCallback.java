/*
 * Receives a keyed resource, delivered either as a file or as text.
 */
package com.bytedance.bdtracker;

import java.io.File;

public interface ResourceCallback {
    void onFileReady(String key, File file);

    void onTextReady(String key, String text);
}
