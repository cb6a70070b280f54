/*
 * Private-constructor holder for one static volatile flag, initially true.
 */
package com.bytedance.bdtracker;

public class Switch {
    private static volatile boolean enabled = true;

    private Switch() {
    }
}
