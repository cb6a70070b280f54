/*
 * Builds a URL query string from name-value pairs, encoding each half with UrlEncoder and joining
 * the pairs with & and =.
 */
package com.bytedance.bdtracker;

import java.util.List;

public final class ParamEncoder {
    private ParamEncoder() {
    }

    /** "name=value&name=value", each part URL-encoded. */
    public static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives an empty string.
        if (params != null) {
            for (NameValuePair param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(UrlEncoder.encode(param.first)).append('=').append(UrlEncoder.encode(param.second));
            }
        }
        return sb.toString();
    }
}
