/*
 * Exit-ad contract that adds nothing to AdLifecycle; ExitAdController implements it.
 */
package com.bytedance.bdtracker;

public interface ExitAdInterface extends AdLifecycle {
}
