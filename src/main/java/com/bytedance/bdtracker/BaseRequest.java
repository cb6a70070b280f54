/*
 * Template for a signed HTTP call whose JSON answer becomes a typed Result. A subclass builds the
 * HttpRequest and parses the body. execute stores the context and credentials, adds a nonce, then
 * an appKey and an MD5 sign over the sorted params, and sends the request through the given
 * HttpClient. It maps each outcome to a Result that carries an ErrorCode for each kind of failure.
 * The context, credentials and response fields are overwritten on every call, so they always hold
 * the latest call's state.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseRequest<T extends ServerResponse> {
    protected final String url;
    protected final long timestamp;
    protected Context context;
    protected JSONObject json;
    private String appKey;
    private String appToken;
    /** The last answer of execute. */
    protected HttpResponse response;

    /**
     * Rejects a null or empty URL, and takes the timestamp at construction rather than when
     * execute runs.
     */
    public BaseRequest(final String u) {
        if (TextUtils.isEmpty(u)) {
            throw new IllegalArgumentException("url can't be null");
        }

        url = u;
        timestamp = System.currentTimeMillis();
    }

    protected abstract HttpRequest buildRequest();

    protected abstract T parseResponse(final String response);

    protected abstract String getTagName();

    protected final String getLogTag() {
        return getTagName() + "@SV";
    }

    /**
     * Never throws: any exception from building, signing, sending or parsing is logged and becomes
     * an EXCEPTION failure. The other failures are checked in this order: an empty or missing body
     * gives NULL_RESPONSE, a null parse gives INVALID_RESPONSE, a status other than success gives
     * SERVER, and no content gives NO_CONTENT.
     */
    protected final Result<T> execute(final HttpClient client, final Context context, final String appKey, final String appToken) {
        try {
            this.context = context;
            this.appKey = appKey;
            this.appToken = appToken;
            HttpRequest request = buildRequest();
            if (request != null) {
                // The nonce is added before signing, so it is part of the signed string.
                request.addParam("nonce", TriggerIdProvider.generate());
            }
            if (request == null) {
                ZeusLog.warn(getLogTag(), "HttpRequest is null, skip sign");
            } else {
                // Without both credentials the request is sent unsigned, carrying only the nonce.
                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.appToken)) {
                    ZeusLog.warn(getLogTag(), "No appKey or appToken, maybe need one");
                } else {
                    // appKey is added before the params are read, so it is signed as well.
                    request.addParam("appKey", this.appKey);
                    String host = request.host;
                    String path = request.path;
                    List<NameValuePair> params = request.params;
                    String token = this.appToken;
                    // Signature base: method, host, path and the sorted encoded params, followed by the secret
                    StringBuilder s = new StringBuilder();
                    StringBuilder s2 = new StringBuilder();
                    if (params != null) {
                        s.append("POST");
                        s.append("\n");
                        s.append(host);
                        s.append("\n");
                        s.append(path);
                        s.append("\n");
                        HashMap<String, NameValuePair> paramsMap = new HashMap<>();
                        List<String> paramsKeys = new ArrayList<>();
                        for (NameValuePair param : params) {
                            // Null pairs and pairs with an empty name are left out of the
                            // signature, though they stay in the request.
                            if (param == null || TextUtils.isEmpty(param.first)) continue;
                            String name = param.first;
                            if (!paramsMap.containsKey(name)) {
                                paramsKeys.add(name);
                            }
                            // A duplicate name keeps its first place in the key list but the last
                            // value in the map, so only one pair per name is signed.
                            paramsMap.put(name, param);
                        }
                        // Example: params nonce=n1 and appKey=k sort to appKey, nonce; the base is
                        // then POST, host and path on their own lines, followed by
                        // appKey=k&nonce=n1&appSecret=token, and the method literal is always POST
                        // whatever request.method holds.
                        Collections.sort(paramsKeys);
                        for (String key : paramsKeys) {
                            if (s2.length() > 0) {
                                s2.append("&");
                            }
                            s2.append(UrlEncoder.encode(key));
                            s2.append("=");
                            s2.append(UrlEncoder.encode(paramsMap.get(key).second));
                        }
                    }

                    // The token is appended after the encoded params and is not itself encoded.
                    s.append(s2.append("&appSecret=").append(token).toString());
                    String sign = Md5Utils.md5Hex(s.toString());
                    // sign is added after hashing, so it is not part of the string it signs.
                    request.addParam("sign", sign);
                }
            }
            ZeusLog.debug(getLogTag(), "HttpRequest: " + request.toString());
            long start = System.currentTimeMillis();
            response = client.performRequest(request);
            long end = System.currentTimeMillis();
            String responseJson = null;
            if (response != null) {
                // The body bytes are decoded with the platform default charset.
                byte[] data = IoUtils.readBytes(response.content);
                if (data != null) {
                    responseJson = new String(data);
                    ZeusLog.debug(getLogTag(), String.format("HttpResponse: %s", responseJson));
                }
            }
            if (TextUtils.isEmpty(responseJson)) {
                ZeusLog.warn(getLogTag(), "response null");
                return Result.failure(ErrorCode.NULL_RESPONSE);
            }
            T serverResponse = parseResponse(responseJson);
            if (serverResponse == null) {
                ZeusLog.warn(getLogTag(), "response invalid");
                return Result.failure(ErrorCode.INVALID_RESPONSE);
            }
            if (!serverResponse.isSuccess()) {
                ZeusLog.warn(getLogTag(), "response error, message: " + serverResponse.message);
                return Result.failure(ErrorCode.SERVER);
            }
            if (!serverResponse.hasContent()) {
                ZeusLog.warn(getLogTag(), "response no content");
                return Result.failure(ErrorCode.NO_CONTENT);
            }
            return new Result<>(serverResponse);
        } catch (final Exception e) {
            ZeusLog.errorWithThrowable(getLogTag(), "request exception", e);
            return Result.failure(ErrorCode.EXCEPTION);
        }
    }
}
