/*
 * Unchecked, message-only exception thrown when no usable plugin candidate exists.
 */
package com.bytedance.bdtracker;

/**
 * Exception occurred during plugin loading
 *
 */
public final class PluginException extends RuntimeException {

    public PluginException(final String message) {
        super(message);
    }
}
