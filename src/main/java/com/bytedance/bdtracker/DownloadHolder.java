/*
 * Creates a RequestDispatcher for the given context and keeps it in a package-visible field.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public final class DownloadHolder {

    RequestDispatcher helper = null;

    public DownloadHolder(Context context) {
        helper = new RequestDispatcher(context);
    }
}
