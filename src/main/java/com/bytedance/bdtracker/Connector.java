/*
 * Connection entry points; HttpConnector2's connectAsync runs connect2 on a new thread.
 */
package com.bytedance.bdtracker;

public interface Connector {

    void connectAsync();

    void connect2();
}
