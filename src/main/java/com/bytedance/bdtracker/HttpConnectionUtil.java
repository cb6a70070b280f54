/*
 * Opens a GET connection with two-second timeouts, follows redirects by hand, and returns the
 * connection only when the final status is 200 or 206, logging and returning null otherwise.
 */
package com.bytedance.bdtracker;

import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnectionUtil {
    private static HttpURLConnection openConnection(String urlStr)
            throws Exception {
        URL httpUrl = new URL(urlStr);
        HttpURLConnection con = (HttpURLConnection) httpUrl.openConnection();
        con.setConnectTimeout(2000);
        con.setReadTimeout(2000);
        return con;
    }


    public static HttpURLConnection getWithRedirects(String url)
            throws Exception {
        HttpURLConnection conn = openConnection(url);
        conn.setRequestMethod("GET");

        int maxRedirection = 5;
        int redirectCount = 0;
        // Any 3xx answer is followed to its Location header, for at most five hops; an answer
        // still redirecting after five fails the status check below and yields null.
        while (conn.getResponseCode() / 100 == 3 &&
                redirectCount < maxRedirection) {
            // Each new connection keeps HttpURLConnection's default GET method.
            conn = openConnection(conn.getHeaderField("Location"));
            redirectCount++;
        }
        int statusCode = conn.getResponseCode();
        if ((statusCode != HttpURLConnection.HTTP_OK) &&
                (statusCode != HttpURLConnection.HTTP_PARTIAL)) {
            ZeusLog.error("HttpConnectionUtil", "the http response code[" + statusCode + "] is error.");
            return null;
        }

        return conn;
    }
}
