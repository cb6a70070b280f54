/*
 * Empty subclass of FileProvider that adds no behaviour of its own.
 */
package com.android.sdk.ad;

import android.support.v4.content.FileProvider;

public class
DPProvider extends FileProvider {
}
