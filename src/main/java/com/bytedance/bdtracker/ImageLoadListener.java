/*
 * Receives the outcome of one image load: one of the two methods is called, never both.
 */
package com.bytedance.bdtracker;

/** Result of an {@link ImageRequest}: called on the main thread once the image is set or has failed. */
public interface ImageLoadListener {
    void onSuccess();

    void onError();
}
