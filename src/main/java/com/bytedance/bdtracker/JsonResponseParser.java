/*
 * Turns a response stream into a JSONObject, or into plain text when the body is not JSON.
 * Decryption through CryptoUtils.decrypt is on unless the boolean constructor turns it off. The
 * result is wrapped in a SimpleHttpResponse with status 200.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class JsonResponseParser implements ResponseParser {
    private boolean decodeEnabled;

    public JsonResponseParser() {
        this.decodeEnabled = true;
    }

    public JsonResponseParser(boolean z) {
        this.decodeEnabled = z;
    }

    @Override
    public final HttpResponse2 parseResponse(HttpRequest2 httpRequest, InputStream inputStream) throws IllegalStateException, IOException {
        // The status code is always 200 here, whatever the server sent; only the parsed body
        // depends on the stream.
        return new SimpleHttpResponse(200, 4, parseBody(httpRequest, inputStream, this.decodeEnabled));
    }

    // Yields a JSONObject, the plain text when it is not JSON, or null when empty or on failure.
    private static Object parseBody(HttpRequest2 httpRequest, InputStream inputStream, boolean z) {
        if (inputStream == null) {
            return null;
        }
        BufferedInputStream bufferedInputStream = null;
        String str = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            // The whole body is read into memory before any parsing.
            str = StreamUtil.readStreamToString(bufferedInputStream);
            String decoded = z ? CryptoUtils.decrypt(str) : str;
            StringBuilder stringBuilder = new StringBuilder("<DSP HTTP>使用Json解析类处理请求Url[");
            stringBuilder.append(httpRequest != null ? httpRequest.url : "null");
            stringBuilder.append("]响应的数据::->");
            // When decoding gives an empty result, the raw text is logged instead, so the log
            // still shows what arrived.
            stringBuilder.append(TextUtils.isEmpty(decoded) ? str : decoded);
            DspLog.debug("DSP_HTTP", stringBuilder.toString());
            // An empty decoded body gives null data rather than an empty string.
            if (TextUtils.isEmpty(decoded)) {
                return null;
            }
            try {
                return new JSONObject(decoded);
            } catch (Throwable th) {
                DspLog.errorWithThrowable("DSP_HTTP", "<DSP HTTP>解析HttpUrl[" + z + ", " + (httpRequest != null ? httpRequest.url : "null") + "]响应数据[" + str + "]非Json格式数据.", th);
                // Text that is not JSON is passed on as a String, so callers must check the type
                // of getData().
                return decoded;
            }
        } catch (Exception e) {
            DspLog.errorWithThrowable("DSP_HTTP", "<DSP HTTP>解析HttpUrl[" + z + ", " + (httpRequest != null ? httpRequest.url : "null") + "]响应数据[" + str + "]异常.", e);
            return null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e2) {
                    DspLog.logStackTrace(e2);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e3) {
                    DspLog.logStackTrace(e3);
                }
            }
        }
    }
}
