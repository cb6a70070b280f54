/*
 * Sends one HTTP request described by an HttpRequest2 through HttpURLConnection and reports the
 * outcome to a RequestCallback2. connectAsync starts a worker thread whose run calls connect2.
 * connect2 calls the static request and turns its result or failure into onFinish2 or onException2
 * with a numeric code. request retries by calling itself and keeps its state on the shared
 * HttpRequest2: retryCount is the only retry budget, url changes on redirects, and responseParser
 * is filled in on success. Each attempt's connection is disconnected when that attempt ends.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class HttpConnector2 extends HttpConnector implements Runnable {
    /**
     * Set once by connectAsync; a non-null value means a thread was already started, so later
     * calls start no second one.
     */
    private Thread worker;

    public HttpConnector2(Context context, HttpRequest2 httpRequest, RequestCallback2 requestCallback2) throws Exception {
        super(context, httpRequest, requestCallback2);
    }

    /**
     * Copies each entry of the request's params map into a request header; a null or empty map
     * adds nothing and null entries are skipped.
     */
    private static void applyHeaders(HttpRequest2 httpRequest, HttpURLConnection httpURLConnection) {
        Map<String, String> params = httpRequest.params;
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static void shutDown2(HttpURLConnection httpURLConnection) {
        if (httpURLConnection != null) {
            DspLog.debug("DSP_HTTP", "shutDown()");
            httpURLConnection.disconnect();
        }
    }

    /**
     * Returns the parsed response of a 200 or 204 reply, or null once retries are used up on other
     * status codes; thrown failures propagate after retries run out. Callers reusing the
     * HttpRequest2 see its retryCount, url and responseParser changed.
     */
    public static HttpResponse2 request(HttpRequest2 httpRequest) throws IOException, ConnectException, IllegalAccessException, Exception {
        // Checked before the try, so an empty url fails with code 6 without any retry.
        if (TextUtils.isEmpty(httpRequest.url)) {
            throw new ErrorCodeException(6);
        }
        int i = httpRequest.priority;
        HttpURLConnection httpURLConnection2 = null;
        try {
            // Characters outside the allowed set are percent-encoded, so "a b" becomes "a%20b";
            // '%' is allowed, so sequences already encoded pass through unchanged.
            httpURLConnection2 = (HttpURLConnection) new URL(Uri.encode(httpRequest.url, "@#&=*+-_.,:!?()/~'%")).openConnection();
            // Priority picks the method: 0 gives GET, -1 gives GET unless a raw body is set, and
            // any other value gives POST; only priority 1 turns on output.
            httpURLConnection2.setRequestMethod((i != 0 && (i != -1 || httpRequest.body != null)) ? "POST" : "GET");
            httpURLConnection2.setRequestProperty("User-Agent", TextUtils.isEmpty(httpRequest.method) ? "Android" : httpRequest.method);
            httpURLConnection2.setDoOutput(i == 1);
            httpURLConnection2.setDoInput(true);
            httpURLConnection2.setUseCaches(false);
            httpURLConnection2.setInstanceFollowRedirects(true);
            httpURLConnection2.setReadTimeout(httpRequest.readTimeout);
            httpURLConnection2.setConnectTimeout(httpRequest.connectTimeout);
            // Set before applyHeaders because setRequestProperty replaces an existing value, so a
            // Content-Type entry in params overrides this default.
            httpURLConnection2.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            applyHeaders(httpRequest, httpURLConnection2);
            if ("POST".equals(httpURLConnection2.getRequestMethod())) {
                byte[] bArr = httpRequest.body;
                if (bArr == null || bArr.length <= 0) {
                    // No raw body: build a form-encoded body from the key/value pairs
                    if (httpRequest.headers != null && !httpRequest.headers.isEmpty()) {
                        // Each pair becomes key=encodedValue joined by '&', in the map's iteration
                        // order; keys are not encoded, so {a: "x y", b: "1"} gives "a=x+y&b=1".
                        StringBuffer stringBuffer = new StringBuffer();
                        for (Map.Entry<String, String> entry : httpRequest.headers.entrySet()) {
                            try {
                                stringBuffer.append(entry.getKey());
                                stringBuffer.append("=");
                                stringBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                                stringBuffer.append("&");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (stringBuffer.length() > 0) {
                            // Drops the trailing '&'; the length check skips this when every entry
                            // failed to encode and the buffer stayed empty.
                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                            bArr = stringBuffer.toString().getBytes();
                        }
                    }
                }

                if (bArr != null && bArr.length > 0) {
                    // Content-Length has to be set before getOutputStream, because request
                    // properties can no longer be changed once the connection is open.
                    httpURLConnection2.setRequestProperty("Content-Length", String.valueOf(bArr.length));
                    DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection2.getOutputStream());
                    dataOutputStream.write(bArr);
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }
            }

            // For GET this opens the connection; after a body was written the connection is
            // already open and this call is ignored.
            httpURLConnection2.connect();
            int responseCode = httpURLConnection2.getResponseCode();

            // 503 and redirects without a target end retrying, a redirect with a target retries
            // against the new url, and any other code retries unchanged. With retryCount 2 and
            // three 500 replies, the counts run 2, 1, 0 and the third call returns null.
            if (responseCode != 200 && responseCode != 204) {
                if (responseCode == 503) {
                    httpRequest.retryCount = 0;
                } else if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {
                    String redirectUrl = getRedirectUrl(httpRequest.url, httpURLConnection2);
                    if (TextUtils.isEmpty(redirectUrl)) {
                        httpRequest.retryCount = 0;
                    } else {
                        httpRequest.setUrl(redirectUrl);
                    }
                }
                i = httpRequest.retryCount;
                DspLog.error("DSP_HTTP", "<HTTP>请求Http失败, 开始进行重试[" + i + "], 请求Url[" + (httpRequest != null ? httpRequest.url : "null") + "]响应代码[" + responseCode + "]非200或204.");
                HttpResponse2 httpResponse2 = null;
                if (i > 0) {
                    httpRequest.retryCount = i - 1;
                    httpResponse2 = request(httpRequest);
                }
                return httpResponse2;
            }
            // The default parser is stored on the request, so retries and later calls reuse it.
            if (httpRequest.responseParser == null) {
                httpRequest.responseParser = new StringResponseParser();
            }
            ResponseParser responseParser = httpRequest.responseParser;
            if (responseParser != null) {
                // The return value is computed before the finally block disconnects, so the parser
                // must read all it needs from the stream before returning.
                return responseParser.parseResponse(httpRequest, httpURLConnection2.getInputStream());
            }

            // Without a parser the body is read as a plain string
            HttpResponse2 parseResponse = null;
            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                inputStream = httpURLConnection2.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream);
                String content = StreamUtil.readStreamToString(bufferedInputStream);
                parseResponse = new SimpleHttpResponse(responseCode, 3, content);
                DspLog.info("DSP_HTTP", "<HTTP>请求Http完成, 解析响应数据类对象为空, 默认采用String类型进行解析, 解析结果::->".concat(String.valueOf(content)));
            } catch (Exception e) {
                DspLog.errorWithThrowable("DSP_HTTP", "<HTTP>请求Http完成, 解析响应数据类对象为空, 默认采用String类型进行解析异常!", e);
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (Exception e) {
                        DspLog.logStackTrace(e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        DspLog.logStackTrace(e);
                    }
                }
            }
            return parseResponse;
        } catch (MalformedURLException e) {
            throw new ErrorCodeException(6);
        } catch (Exception e) {
            // Any other failure, including one thrown out of a nested retry, spends one retry and
            // calls request again while retryCount is above 0.
            i = httpRequest.retryCount;
            DspLog.errorWithThrowable("DSP_HTTP", "<HTTP>请求Http异常, 开始进行重试[" + i + "], 请求Url[" + (httpRequest != null ? httpRequest.url : "null") + "], 异常信息::->" + e.getMessage(), e);
            // With retries spent, a read timeout becomes code 11, a connect timeout of that Apache
            // type becomes code 12, and anything else is rethrown unchanged.
            if (i <= 0) {
                if (e instanceof SocketTimeoutException) {
                    throw new ErrorCodeException(11);
                }
                if (e instanceof ConnectTimeoutException) {
                    throw new ErrorCodeException(12);
                }
                throw e;
            }
            httpRequest.retryCount = i - 1;
            return request(httpRequest);
        } finally {
            // Runs for every attempt; a nested retry runs inside this try, so the outer connection
            // stays open until that retry returns.
            shutDown2(httpURLConnection2);
        }
    }

    /**
     * If the connection's current URL differs from the original it is taken as the target;
     * otherwise the Location header is used, tried in two letter cases. Returns null for a null
     * connection.
     */
    public static String getRedirectUrl(String str, HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            return null;
        }
        String url = StringUtils.toUrlString(httpURLConnection.getURL());
        try {
            if (TextUtils.isEmpty(url) || url.equals(str)) {
                url = httpURLConnection.getHeaderField("Location");
                if (TextUtils.isEmpty(url)) {
                    url = httpURLConnection.getHeaderField("location");
                }
                if (!TextUtils.isEmpty(str) && !url.startsWith("http://") && !url.startsWith("https://")) {
                    URL url2 = new URL(str);
                    url = url2.getProtocol() + "://" + url2.getHost() + url;
                }
            }
        } catch (Throwable th) {
            DspLog.errorWithThrowable("DSP_HTTP", "<HTTP>请求Http失败, 通过请求链接[" + str + "]获取重定向链接[" + url + "]异常.", th);
        }
        return url;
    }

    @Override
    public final void connectAsync() {
        if (this.worker == null) {
            this.worker = new Thread(this);
            // Thread.setPriority only accepts 1 to 10, so maxRetries outside that range makes this
            // throw before the thread starts.
            this.worker.setPriority(this.request.maxRetries);
            this.worker.start();
            DspLog.info("DSP_HTTP", "HttpConnector.connectAsynchronous()");
        }
    }

    /**
     * Catches every Throwable, so nothing escapes the worker thread. ErrorCodeException passes its
     * own code, IOException gives 1, IllegalAccessException 2, OutOfMemoryError 4 after a
     * System.gc call, anything else 5. A null response from spent retries still goes to onFinish2;
     * with no callback the outcome is only logged.
     */
    @Override
    public final void connect2() {
        try {
            HttpResponse2 request = request(this.request);
            if (this.callback != null) {
                this.callback.onFinish2(this.request, request);
            }
        } catch (ErrorCodeException errorCodeException) {
            DspLog.errorWithThrowable("DSP_HTTP", "connect(error, " + errorCodeException.getMessage() + ")", errorCodeException);
            if (this.callback != null) {
                this.callback.onException2(this.request, errorCodeException.code);
            }
        } catch (IOException e2) {
            DspLog.errorWithThrowable("DSP_HTTP", "connect(error, " + e2.getMessage() + ")", e2);
            if (this.callback != null) {
                this.callback.onException2(this.request, 1);
            }
        } catch (IllegalAccessException e3) {
            DspLog.errorWithThrowable("DSP_HTTP", "connect(error, can't find netWork, " + e3.getMessage() + ")", e3);
            if (this.callback != null) {
                this.callback.onException2(this.request, 2);
            }
        } catch (OutOfMemoryError tracker) {
            DspLog.errorWithThrowable("DSP_HTTP", "connect(error, unkown exception, " + tracker.getMessage() + ")", tracker);
            System.gc();
            if (this.callback != null) {
                this.callback.onException2(this.request, 4);
            }
        } catch (Throwable th) {
            DspLog.errorWithThrowable("DSP_HTTP", "connect(error, unkown exception, " + th.getMessage() + ")", th);
            if (this.callback != null) {
                this.callback.onException2(this.request, 5);
            }
        }

    }

    @Override
    public final void run() {
        connect2();
    }
}
