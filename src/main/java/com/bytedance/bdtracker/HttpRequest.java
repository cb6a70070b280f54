/*
 * Mutable description of an HTTP call: the URL split into host and path, a method code, and
 * ordered lists of params and headers. BaseRequest reads host, path and params to sign, and
 * UrlClient reads url, method, params and headers to send.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

public final class HttpRequest {

    /**
     * UrlClient sends any value other than GET with the POST method name, but it writes a body
     * only when the value equals POST.
     */
    public int method = HttpRequest.HttpMethod.GET;
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    List<NameValuePair> headers = new ArrayList<NameValuePair>();

    String url;
    String host;
    String path;

    private HttpRequest(String url) {
        this.url = url;
        int start = this.url.indexOf("://");
        if (start >= 0) {
            String s = this.url.substring(start + 3, url.length());
            int pos = s.indexOf("/");
            if (pos < 0) {
                pos = s.contains("?") ? s.indexOf("?") : s.length();
            }
            host = s.substring(0, pos);
            if (s.contains("?")) {
                path = s.substring(pos, s.indexOf("?"));
            } else {
                path = s.substring(pos, s.length());
            }


        }
    }


    /**
     * Returns null after logging when the constructor throws, for example on a null URL.
     */
    public static HttpRequest create(String url) {
        try {
            HttpRequest req = new HttpRequest(url);
            return req;
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("HttpRequest", "Exception when building http request for " + url, e);
        }
        return null;
    }

    public final void addParam(String key, String value) {
        params.add(new NameValuePair(key, value));
    }

    /**
     * Params are appended raw, without encoding, so the result suits logging; the ? or & joiner is
     * chosen the same way as in UrlClient.
     */
    public final String toString() {
        try {
            String paramStr = "";
            boolean p1 = true;
            for (NameValuePair pair : params) {
                if (p1) {
                    p1 = false;
                } else {
                    paramStr = paramStr + "&";
                }
                paramStr = paramStr + pair.first + "=" + pair.second;
            }
            String fullUrl = url;
            if (!fullUrl.contains("?")) {
                fullUrl += "?";
            } else if (paramStr.length() > 0 && !fullUrl.endsWith("?") && !fullUrl.endsWith("&")) {
                fullUrl += "&";
            }
            fullUrl += paramStr;
            return fullUrl;
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * POST is 1 and GET is 2, and GET is the default of method.
     */
    public static final class HttpMethod {
        public static final int GET = 2;
        public static final int POST = 1;
        private static final int[] values = new int[]{POST, GET};

        protected HttpMethod() {

        }
    }
}
