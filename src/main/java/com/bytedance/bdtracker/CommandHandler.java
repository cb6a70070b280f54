/*
 * A single-method callback through which SDK parts exchange calls keyed by integer codes.
 */
package com.bytedance.bdtracker;

/**
 * The torch SDK's one-method bridge: a numeric command code with its arguments, answered with a
 * result or null.
 */
public interface CommandHandler {
    Object call(int code, Object... args);
}
