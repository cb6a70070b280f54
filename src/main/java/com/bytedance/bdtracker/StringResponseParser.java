/*
 * Copies the stream in 1024-byte chunks into memory; HttpConnector2 installs this parser when a
 * request has none.
 */
package com.bytedance.bdtracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the whole response body into a UTF-8 string.
 */
public final class StringResponseParser implements ResponseParser {

    @Override
    public final HttpResponse2 parseResponse(HttpRequest2 httpRequest, InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                // Status is always given as 200 and the second argument as 1, whatever the real
                // reply was; the stream is read to its end but not closed here.
                return new SimpleHttpResponse(200, 1, new String(outputStream.toByteArray(), "UTF-8"));
            }
            outputStream.write(buffer, 0, read);
        }
    }
}
