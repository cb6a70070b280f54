package com.bytedance.bdtracker;

/**
 * Crash计数器
 */
public interface CrashCounter {
    /**
     * get crash count.
     *
     * @return the <code>crashCount</code>.
     */
    int getCrashCount();

    /**
     * clear count.
     */
    void clearCrashCount();

    /**
     * add a crash keyword.
     *
     * @param keyword the keyword to look for in a crash stack trace
     */
    CrashCounter addKeyword(String keyword);

}
