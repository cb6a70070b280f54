/*
 * Base for connectors. It holds the request, app context and callback that subclasses use to send
 * a request and report the outcome.
 */
package com.bytedance.bdtracker;

import android.content.Context;

/**
 * Connector抽象类：负责请求的发送
 */
public abstract class HttpConnector implements Connector {
    //回调接口
    protected RequestCallback2 callback;
    //入口请求
    protected HttpRequest2 request;
    //程序全局上下文
    protected Context context;

    //是否可用
    protected boolean active = true;

    public HttpConnector(Context context, HttpRequest2 request, RequestCallback2 listener) throws Exception {
        // A missing request or context is rejected, but the listener may be null.
        if (request == null || context == null) {
            throw new Exception("httpRequest==null");
        }
        this.context = context;
        this.request = request;
        this.callback = listener;
    }

    /**
     * 获取请求 httpRequest2
     */
    public final HttpRequest2 getRequest() {
        return request;
    }
}
