/*
 * Holds an exclusive lock on a file opened for writing, so cooperating callers run a section one
 * at a time. Use one instance per lock: construct, call tryLock, then release. release also closes
 * the channel and the stream, so the instance cannot lock again. Errors are logged and never
 * thrown.
 */
package com.bytedance.bdtracker;

import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class FileLocker {
    private FileOutputStream outputStream;
    private FileLock lock;
    private FileChannel channel;

    public FileLocker(String filePath) {
        try {
            outputStream = new FileOutputStream(filePath);
            channel = outputStream.getChannel();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    public final synchronized boolean tryLock() {
        if (channel == null) {
            return false;
        }

        try {
            // FileChannel.lock blocks until the lock is granted rather than failing fast. An
            // exception, such as OverlappingFileLockException when this JVM already holds the
            // lock, makes the method return false.
            lock = channel.lock();

            return lock != null;
        } catch (Throwable t) {
            Logger.error(t);
        }

        return false;
    }

    public final synchronized void release() {
        if (lock != null) {
            try {
                lock.release();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }

        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }
}
