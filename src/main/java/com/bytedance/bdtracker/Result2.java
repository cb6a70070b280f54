/*
 * Holds one result: an int state that starts at State.IDLE, a code, a message and a typed payload.
 */
package com.bytedance.bdtracker;

public final class Result2<T> {
    public int state = State.IDLE;
    public int code;
    public String message;
    public T data;

    /**
     * The states are plain int constants, IDLE 1 and READY 2.
     */
    public static final class State {
        public static final int IDLE = 1;
        public static final int READY = 2;
    }
}
