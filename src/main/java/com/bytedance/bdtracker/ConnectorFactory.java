/*
 * Builds one connector per request and keeps it in a map keyed by that request until the
 * dispatcher removes it when the request finishes or fails. The map is created on first use, and a
 * failed construction is logged and returns null, which is never stored.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求连接分发<br>
 * 创建一个 HttpConnector 并放与connectors
 * 移除connectors，统一管理connectors
 */
public final class ConnectorFactory {
    //用于记录请求，以及关联的connector
    private Map<HttpRequest2, HttpConnector2> connectors;

    /**
     * 根据HttpRequest2创建connector，并将该connector记录到connectors
     */
    public final HttpConnector createConnector(Context context, HttpRequest2 httpRequest2, RequestCallback2 listener) {
        // The map is created lazily on the first call, so a removeConnector before any creation
        // sees null and does nothing.
        if (connectors == null) {
            connectors = new ConcurrentHashMap<HttpRequest2, HttpConnector2>();
        }
        HttpConnector connector = null;
        try {
            connector = new HttpConnector2(context, httpRequest2, listener);
        } catch (Exception e) {
            // Construction failures, such as the base constructor rejecting a null context or
            // request, are logged and leave connector null.
            DspLog.errorWithThrowable("DSP_HTTP", "productHttpConnector(error, " + e.getMessage() + ")", e);
        }
        // False when construction failed, so a null connector is never put in the map.
        if (connector instanceof HttpConnector2) {
            connectors.put(httpRequest2, (HttpConnector2) connector);
        }
        return connector;
    }

    /**
     * 根据HttpRequest2移除请求关联的connectors
     */
    public final void removeConnector(HttpRequest2 httpRequest2) {
        if (httpRequest2 == null) {
            return;
        }
        if (this.connectors != null && !this.connectors.isEmpty()) {
            this.connectors.remove(httpRequest2);
        }
    }
}
