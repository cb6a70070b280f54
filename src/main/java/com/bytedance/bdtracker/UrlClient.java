/*
 * Sends HTTP requests through HttpURLConnection and wraps the result in an HttpResponse. Loading
 * the class installs a process-wide default SSL socket factory, so HttpsURLConnection instances
 * created afterwards enable only TLSv1.1 and TLSv1.2. performRequest builds the URL, applying
 * params as a query string for GET. It then sets headers, method and timeouts, and has writeBody
 * send params as a form-encoded body for POST. It returns the status, the content length and a
 * stream that may be gzip-wrapped, or null on any exception.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class UrlClient implements HttpClient {
    static {

        // If the TLS context cannot be created or initialised, nothing is installed and the
        // platform default factory stays in effect; the error is only printed.
        try {
            // Default factory that enables TLSv1.1 and TLSv1.2 on every created SSL socket
            final SSLSocketFactory sslSocketFactory = new SSLSocketFactory() {

                private SSLSocketFactory delegate;

                {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Null key managers, trust managers and random source make the context use the
                    // platform defaults for each.
                    sslContext.init(null, null, null);
                    delegate = sslContext.getSocketFactory();
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return delegate.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return delegate.getSupportedCipherSuites();
                }

                @Override
                public Socket createSocket(Socket socket, String string, int i, boolean b) throws
                        IOException {

                    return withTls(delegate.createSocket(socket, string, i, b));
                }

                @Override
                public Socket createSocket(String string, int i) throws IOException, UnknownHostException {

                    return withTls(delegate.createSocket(string, i));
                }

                @Override
                public Socket createSocket(String string, int i, InetAddress ia,
                                           int i1) throws IOException, UnknownHostException {

                    return withTls(delegate.createSocket(string, i, ia, i1));
                }

                @Override
                public Socket createSocket(InetAddress ia, int i) throws IOException {

                    return withTls(delegate.createSocket(ia, i));
                }

                @Override
                public Socket createSocket(InetAddress ia, int i,
                                           InetAddress ia1, int i1) throws IOException {

                    return withTls(delegate.createSocket(ia, i, ia1, i1));
                }

                // Only SSLSocket instances have their protocols narrowed; null or plain sockets
                // pass through unchanged.
                private static Socket withTls(Socket s) {
                    if (s != null && s instanceof SSLSocket) {
                        ((SSLSocket) s).setEnabledProtocols(
                                new String[]{"TLSv1.1", "TLSv1.2"});
                    }
                    return s;
                }
            };
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    sslSocketFactory);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    private static void writeBody(HttpURLConnection connection, HttpRequest request) {
        OutputStreamWriter writer = null;
        // Any failure while encoding or writing is swallowed, so performRequest still connects and
        // reads a response even if the body was incomplete.
        try {
            // Output is enabled before the params check, so a POST with no params is still sent as
            // a POST with an empty body.
            connection.setDoOutput(true);
            List<NameValuePair> params = request.params;
            if ((params == null) || (params.size() <= 0)) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                NameValuePair pair = params.get(i);
                // Pairs that are null or have an empty name or value are dropped; for example,
                // [("a","1"),("b","")] becomes "a=1".
                if ((pair == null) ||
                        (TextUtils.isEmpty(pair.first)) ||
                        (TextUtils.isEmpty(pair.second)))
                    continue;
                builder.append(URLEncoder.encode(pair.first, "UTF8"));
                builder.append("=");
                builder.append(URLEncoder.encode(pair.second, "UTF8"));
                builder.append("&");
            }
            // Removes the trailing '&' left by the loop; if every pair was skipped, the builder is
            // empty and an empty body is written.
            if (builder.length() > 0) {
                builder = builder.deleteCharAt(builder.length() - 1);
            }
            writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(builder.toString());
            writer.flush();
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    public final HttpResponse performRequest(HttpRequest request) {
        try {
            String url;
            if (request.method == HttpRequest.HttpMethod.GET) {
                String paramStr = ParamEncoder.encode(request.params);
                url = request.url;
                if (!url.contains("?"))
                    url += "?";
                else if (paramStr.length() > 0 && !url.endsWith("?") && !url.endsWith("&"))
                    url += "&";
                url += paramStr;
            } else {
                url = request.url;
            }
            URL httpUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) httpUrl.openConnection();

            if (null != request.headers) {
                // setRequestProperty replaces earlier values, so for a repeated header name the
                // last pair in the list wins.
                for (NameValuePair header : request.headers) {
                    con.setRequestProperty(header.first, header.second);
                }
            }
            // Only GET and POST are sent; every other method value is sent as POST.
            con.setRequestMethod(request.method == HttpRequest.HttpMethod.GET ? "GET" : "POST");
            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(5 * 1000);
            if (request.method == HttpRequest.HttpMethod.POST) {
                writeBody(con, request);
            }


            // For POST, writeBody has already opened the output stream and connected, so this call
            // then has no further effect.
            con.connect();
            int statusCode = con.getResponseCode();
            ZeusLog.debug("URLClient", "statusCode:" + statusCode);
            // Any status other than 200, including other 2xx codes, yields a response with length
            // 0 and no stream.
            if (HttpURLConnection.HTTP_OK != statusCode) {
                return new HttpResponse(statusCode, 0, null);
            } else {

                InputStream in = con.getInputStream();
                // The encoding header is lowercased and matched as a substring, so values such as
                // "x-gzip" also trigger decompression.
                if (!TextUtils.isEmpty(con.getContentEncoding())) {
                    String gzip = con.getContentEncoding().toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(gzip) && gzip.indexOf("gzip") >= 0) {
                        in = new GZIPInputStream(con.getInputStream());
                    }
                }
                // The reported length is the raw Content-Length header (compressed size when gzip
                // applies, -1 if absent). The caller owns the stream, since the connection is not
                // disconnected here.
                HttpResponse response = new HttpResponse(statusCode, con.getContentLength(), in);
                return response;
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors all end here, so callers must treat null
            // separately from a non-200 response.
            ZeusLog.errorWithThrowable("URLClient", "performRequest", e);
            return null;
        }
    }


}
