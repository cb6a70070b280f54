/*
 * A RequestCallback that turns an HTTP response body into a link for its Callback. Bodies are
 * trimmed, JSON bodies of type 1 yield data.dstlink, and any other text is passed on as it is.
 * Empty results, status errors and transport errors all end in onDownloadFinished, while a
 * non-empty result goes to onDownloadSuccess. The ad's id is stored in extras under adid at
 * construction.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Resolves the click URL of a process-id-203 ad before the click is handled: type 1 reads the
 * answer ({"ret":0,"data":{"dstlink":...}} or the link itself), type 0 saves it as a file; the
 * callback gets the link or file path.
 */
public final class DownloadHandler implements RequestCallback {
    public final List<String> urls;
    public int type = 1;
    public Map<String, Object> extras = new HashMap<>();
    public Callback callback;
    private final BaseAd ad;

    public interface Callback {
        void onDownloadSuccess(String result);

        void onDownloadFinished();
    }

    public DownloadHandler(BaseAd ad, List<String> urls) {
        this.ad = ad;
        this.urls = urls;
        this.extras.put("adid", ad.adModel.getId());
    }

    @Override
    public final void onStart(Request request) {
    }

    @Override
    public final void onResponse(int statusCode, byte[] body) {
        // Without a callback the response is dropped.
        if (callback == null) {
            return;
        }
        // Decoded with the platform default charset; a null body counts as empty.
        String text = body == null ? "" : new String(body).trim();
        if (type == 1 && text.startsWith("{")) {
            try {
                // A body without data, or with data that is not an object, throws here and leaves
                // an empty string; a missing dstlink also gives an empty string, and both end in
                // onDownloadFinished.
                text = new JSONObject(text).getJSONObject("data").optString("dstlink", "");
            } catch (Exception e) {
                text = "";
            }
        }
        if (text.length() > 0) {
            callback.onDownloadSuccess(text);
        } else {
            callback.onDownloadFinished();
        }
    }

    @Override
    public final void onStatusError(Request request, int statusCode) {
        if (callback != null) {
            callback.onDownloadFinished();
        }
    }

    @Override
    public final void onError(Request request, Throwable error, String message) {
        if (callback != null) {
            callback.onDownloadFinished();
        }
    }
}
