package com.bytedance.bdtracker;

/**
 * What a click handler is given about the click besides its view and points; callers pass it
 * through to handleClick.
 */
public final class ClickInfo {
}
