/*
 * Gives callers a response's parsed data and its status code.
 */
package com.bytedance.bdtracker;

public interface HttpResponse2 {
    Object getData();

    int getStatusCode();
}
