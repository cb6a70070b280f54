/*
 * Runs one HTTP exchange described by an AdStore and reports it to a RequestCallback: onStart
 * first, then normally one of onStatusError, onResponse or onError. The callback field is re-read
 * before each report, so setting it from another thread takes effect at the next report.
 * Subclasses change only how the body is consumed, by overriding onBody.
 */
package com.bytedance.bdtracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one AdStore over HttpURLConnection on the RequestQueue's thread and hands the outcome to
 * its callback.
 */
public class Request implements Runnable {
    private final AdStore store;
    private RequestCallback callback;

    public Request(AdStore store) {
        this.store = store;
    }

    public final AdStore getRequestData() {
        return this.store;
    }

    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public final RequestCallback getCallback() {
        return this.callback;
    }

    @Override
    public void run() {
        RequestCallback cb = this.callback;
        if (cb != null) {
            cb.onStart(this);
        }
        HttpURLConnection conn = null;
        try {
            // Timeouts are in milliseconds, as HttpURLConnection expects; 0 means no timeout.
            conn = (HttpURLConnection) new URL(store.getFullUrl()).openConnection();
            conn.setConnectTimeout(store.connectTimeout);
            conn.setReadTimeout(store.readTimeout);
            // Only POST sends a body; any other store goes out as the default GET. Opening the
            // output stream starts the connection, so the method and doOutput must be set before
            // it.
            if (store.isPost()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(store.getBody());
                out.close();
            }
            int code = conn.getResponseCode();
            cb = this.callback;
            // Only 200-299 go on to read the body. For example, 204 reaches onResponse, while 404
            // goes to onStatusError and the body is never read.
            if (code < 200 || code >= 300) {
                if (cb != null) {
                    cb.onStatusError(this, code);
                }
                return;
            }
            // Read through onBody, so a subclass can stream the body instead of buffering it.
            byte[] body = onBody(conn.getInputStream());
            cb = this.callback;
            if (cb != null) {
                cb.onResponse(code, body);
            }
        } catch (Throwable t) {
            cb = this.callback;
            if (cb != null) {
                cb.onError(this, t, String.valueOf(t.getMessage()));
            }
        } finally {
            // Runs on every path, after the callback has already been called.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the answer into memory; FileDownloadTask writes it to a file instead.
     */
    protected byte[] onBody(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // Loops until read returns -1 at end of stream, collecting the whole answer in memory. in
        // is closed only when reading completes.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
