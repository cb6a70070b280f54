/*
 * Sends form-encoded HTTP requests on a background thread and reports the outcome through a
 * ResponseCallback. sendAsync wraps the caller's payload into data and checkSum fields and hands
 * them to performRequest as a POST with two retries. performRequest writes the body and treats 204
 * as a fixed {"status":"ok"} success. It passes a 200 body through CryptoUtils.decode. For other
 * status codes it calls itself recursively, moving to the redirect target found by resolveRedirect
 * when there is one. Outcomes reach the caller only through onSuccess or onError, and only when a
 * callback is given.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient2 {

    /**
     * Shared instance created lazily by sendAsync; performRequest runs on it, although the object
     * holds no fields of its own.
     */
    static HttpClient2 instance;

    /**
     * Private so that instances come only from the lazy creation in sendAsync.
     */
    private HttpClient2() {
    }

    /**
     * 发送Http请求, 异步调用, Post方式
     * @param url 接口url
     * @param data 接口post上行参数
     * @param callback 响应回调
     */
    public static void sendAsync(final Context context, final String url, final String data, final ResponseCallback callback) {
        // Double-checked creation: the second null test inside the lock stops two threads that
        // both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2();
                }
            }
        }
        // Each call starts its own thread, so calls run concurrently and the callback is invoked
        // on that worker thread, not on the caller's thread.
        Thread httpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Typed as Object but built as a HashMap so that performRequest takes its
                    // form-encoding branch rather than the String branch.
                    Object params = new HashMap<String, String>();
                    // The body carries the encoded payload under data, and CryptoUtils.checksum of
                    // the original, unencoded payload under checkSum.
                    String encode = CryptoUtils.encode(data);
                    ((Map<String, String>) params).put("data", encode);
                    ((Map<String, String>) params).put("checkSum", String.valueOf(CryptoUtils.checksum(data)));
                    // Method 1 selects POST; retry 2 allows up to three attempts in total before a
                    // failing status code is reported through onError.
                    instance.performRequest(context, url, 1, params, 2, callback);
                } catch (Throwable t) {
                    // A Throwable reaching here, such as one from encoding the payload, is only
                    // logged; the callback is not notified from this handler.
                    Logger2.error("<HTTP>发送Http请求异常:{}, {}", data, t);
                }
            }
        });
        httpThread.start();
    }


    /**
     * 执行Http请求流程
     *
     * @param requestUrl http请求url
     * @param requestMethod 请求Method, 请使用POST方式发送
     * @param params 请求参数, 只接受String或者HashMap<String, String>
     * @param retry 请求失败重试次数
     * @param callback 请求回调接口
     */
    final void performRequest(final Context context, String requestUrl, int requestMethod, Object params,
                        int retry, ResponseCallback callback) {
        // Declared outside the try so that the outer finally can disconnect on every exit path,
        // including the early returns below.
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            // Uri.encode escapes every character outside the allowed list. Listing ':', '/', '?',
            // '&', '=' and '%' there keeps an already formed or already percent-encoded URL intact
            // instead of escaping its structure.
            URL url = new URL(Uri.encode(requestUrl, "@#&=*+-_.,:!?()/~'%"));
            conn = (HttpURLConnection) url.openConnection();
            String RequestMethod;
            if (requestMethod == 0) {   // 0默认为Get，1为Post
                RequestMethod = "GET";
            } else {
                RequestMethod = "POST";
            }
            conn.setRequestMethod(RequestMethod);
            conn.setRequestProperty("User-Agent", DspUtils.getUserAgent(context));
            // Output is enabled only for POST, so a GET request never opens a body stream.
            conn.setDoOutput("POST".equalsIgnoreCase(conn.getRequestMethod()));
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // Read timeout is 20 s and connect timeout is 10 s. A timeout surfaces as an exception
            // and ends in onError(-1) without a retry.
            conn.setReadTimeout(20 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if ("POST".equalsIgnoreCase(conn.getRequestMethod()) && params != null) {
                String paramStr = null;
                // A String body is written unchanged as UTF-8, so any form encoding must already
                // be in it.
                if (params instanceof String) {
                    paramStr = ((String) params).toString();
                }
                byte[] paramApos = null;
                if (!TextUtils.isEmpty(paramStr)) {
                    try {
                        paramApos = paramStr.getBytes("UTF-8");
                    } catch (Throwable encodeThrowable) {
                        Logger2.error("<HTTP>将请求接口:{} 的上行参数转换成byte数组异常:{}, {}", requestUrl, params, encodeThrowable);
                    }
                }
                // The map branch runs only when the String branch produced no bytes, so non-map
                // params that are an empty String send no body at all.
                if ((paramApos == null || paramApos.length <= 0) && params instanceof HashMap) {
                    HashMap<String, String> paramMap = (HashMap<String, String>) params;
                    if (paramMap != null && !paramMap.isEmpty()) {
                        StringBuffer paramBuffer = new StringBuffer();
                        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                            try {
                                // Keys are appended raw while values are URL-encoded as UTF-8.
                                // With the map from sendAsync this gives data=...&checkSum=..., in
                                // HashMap iteration order.
                                paramBuffer.append(entry.getKey()).append("=");
                                paramBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (paramBuffer.length() > 0) {
                            // Removes the trailing '&' left by the last loop pass.
                            paramBuffer.deleteCharAt(paramBuffer.length() - 1);
                            paramApos = paramBuffer.toString().getBytes();
                        }
                    }
                }
                if (paramApos != null && paramApos.length > 0) {
                    try {
                        // Content-Length comes from the final byte count. A failure while writing
                        // is only logged, and the request still goes on to read a response.
                        conn.setRequestProperty("Content-Length", String.valueOf(paramApos.length));
                        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                        dos.write(paramApos);
                        dos.flush();
                        dos.close();
                    } catch (Throwable writeThrowable) {
                        Logger2.error("<HTTP>写入请求上行参数(byte)异常:{}, {}", requestUrl, writeThrowable);
                    }
                }
            }
            // If getOutputStream above already opened the connection, this call is ignored.
            conn.connect();
            JSONObject jsonObj = null;
            int responseCode = conn.getResponseCode();
            if (responseCode == 200 || responseCode == 204) {   // 200/204为请求成功
                // A 204 has no body to read, so a JSON string {"status":"ok"} is reported instead
                // and the method returns. A 200 falls through to the body-reading block.
                if (responseCode == 204) {
                    jsonObj = new JSONObject();
                    try {
                        jsonObj.put("status", "ok");
                    } catch (Throwable ignored) {
                    }
                    if (callback != null) {
                        callback.onSuccess(jsonObj.toString());
                    }
                    return;
                }
            } else {    // 非200与204将判定为失败,重定向则会重新请求
                if (responseCode == 503) {  // 503不进行重试,直接停止
                    retry = 0;
                }
                // For 301, 302, 303 and 307 the next attempt targets the resolved URL and still
                // uses up one retry. With no usable target, retry is cleared so that onError
                // follows at once.
                if (responseCode == 301 || responseCode == 302 || responseCode == 303
                        || responseCode == 307) {
                    String redirectUrl = resolveRedirect(requestUrl, conn);
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        requestUrl = redirectUrl;
                    } else {
                        retry = 0;
                    }
                }
                Logger2.error("<HTTP>请求Http失败, 开始进行重试:{}, 请求Url:{} 响应代码:{} 非200或204.", retry, requestUrl, responseCode);
                if (retry > 0) {    // 为重试次数大于0进行重试
                    // Each retry recurses with retry - 1 and rebuilds the body from the same
                    // params. A persistent 500 from sendAsync goes 2 -> 1 -> 0, and only the third
                    // attempt reports onError(500). This attempt's connection is disconnected in
                    // finally only after the nested call returns.
                    performRequest(context, requestUrl, requestMethod, params, retry - 1, callback);
                    return;
                }
                if (callback != null) {     // 不进行重试且callback不为空时则回调错误信息
                    callback.onError(responseCode, "Http响应码错误:" + String.valueOf(responseCode));
                }
                return;
            }
            String result = null;
            try {
                in = conn.getInputStream();
                buf = new BufferedInputStream(in);
                // The whole body is read into a string and passed through CryptoUtils.decode
                // before it is handed to onSuccess.
                result = CryptoUtils.decode(StreamUtil.readStreamToString(buf));
                Logger2.error("<HTTP>请求Http接口:{} 完成, 接口响应下行:{}", requestUrl, result);
                if (callback != null) { // 返回正确响应信息
                    callback.onSuccess(result);
                }
            } catch (Throwable readError) {
                Logger2.error("<HTTP>请求Http接口:{} 完成, 读取响应下行数据异常: {}", requestUrl, readError);
                if (callback != null) { // 返回错误信息
                    callback.onError(-1, "解析下行数据异常");
                }
            } finally {
                // The buffered stream is closed before the raw stream. Close failures are ignored
                // because the callback has already been invoked.
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (Exception e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable t) {
            // Other failures, such as a malformed URL, a connect error or a timeout, are logged
            // and reported as onError(-1) with no retry.
            Logger2.error("<HTTP>请求Http接口:{} 异常:{}", requestUrl, t);
            if (callback != null) { // 返回错误信息
                callback.onError(-1, "请求Http接口异常");
            }
        } finally {
            if (conn != null) {
                // Runs on every exit, including after the 204 return and after a recursive retry
                // has finished.
                conn.disconnect();
            }
        }
    }


    private static String resolveRedirect(String requestUrl, HttpURLConnection conn) {
        if (conn == null) {
            return null;
        }
        String redirectUrl = null;
        redirectUrl = StringUtils.toUrlString(conn.getURL());
        try {
            if (TextUtils.isEmpty(redirectUrl) || redirectUrl.equals(requestUrl)) { // redirectUrl为空或者和requestUrl相等需要从"Location"获取
                redirectUrl = conn.getHeaderField("Location");
                if (TextUtils.isEmpty(redirectUrl)) {
                    redirectUrl = conn.getHeaderField("location");
                }
                if (!TextUtils.isEmpty(redirectUrl)) {
                    if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://")) {
                        URL url = new URL(requestUrl);
                        redirectUrl = url.getProtocol() + "://" + url.getHost() + redirectUrl;  // 处理非正常格式重定向Location
                    }
                }
            }
        } catch (Throwable t) {
            Logger2.error("<HTTP>请求Http失败, 通过请求链接:{} 获取重定向链接:{} 异常:{}", requestUrl, redirectUrl, t);
        }
        return redirectUrl;
    }

    /**
     * 网络请求返回接口
     */
    public interface ResponseCallback {

        /**
         * Receives the decoded body for a 200, or {"status":"ok"} for a 204.
         */
        void onSuccess(String response);

        /**
         * code is the HTTP status for a failing response, or -1 when the request or the reading of
         * the body threw.
         */
        void onError(int code, String msg);
    }
}
