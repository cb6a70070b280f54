/*
 * Holds an ad's click report URLs and the ClickCallback that handles the report response. The
 * actionType is copied once from the ad model's code in the constructor, and it decides how the
 * callback reads the body. When a JSON response succeeds, the returned click id is written into
 * the ad's other report URL lists, and the listener is sent the destination link.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClickReporter {

    public int actionType;
    public RequestCallback callback;
    public ClickListener listener;
    public List<String> urls;

    BaseAd adModel;

    public interface ClickListener {
        void onRedirect(String url);
        void onSuccess();
    }

    /**
     * actionType is read here only, so changing the ad model's code later does not affect this
     * reporter.
     */
    public ClickReporter(BaseAd baseAd, List<String> listUrls) {
        callback = new ClickCallback(this);
        adModel = baseAd;
        urls = listUrls;

        actionType = adModel.adModel.getCode();
    }

    // 替换指定的宏，比如点击的时候，替换Basead中存的 点击上报中的宏
    static void replaceIds(List<String> list, String actionId, String clickId) {
        // Rewrites the list in place, so every holder of the same list object sees the replaced
        // URLs.
        String url;
        for (int i = 0; i < list.size(); i++) {
            url = list.get(i);

            // 替换动作 ID
            url = url.replace("__ACTION_ID__", actionId);

            // clickId 可通过点击上报接口获得
            url = url.replace("__CLICK_ID__", clickId);

            list.set(i, url);
        }
    }

    /**
     * Acts only when "ret" is exactly "0". For example, with clickid "abc", the close URLs get
     * action id 5, the video-end URLs 7 and the video-start URLs 6, each with __CLICK_ID__ set to
     * "abc". A missing clickid or dstlink becomes "" through optString.
     */
    void handleClickResponse(JSONObject resp) throws JSONException {
        String resultCode = resp.optString("ret");
        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0")) {
            JSONObject data = resp.getJSONObject("data");
            String clickId = data.optString("clickid");
            replaceIds(adModel.adModel.getUrls().getCloseUrls(), "5", clickId);
            replaceIds(adModel.adModel.getUrls().getVideoEndUrls(), "7", clickId);
            replaceIds(adModel.adModel.getUrls().getVideoStartUrls(), "6", clickId);

            String dstLink = data.optString("dstlink");
            ClickListener clickListener = listener;
            if (clickListener != null) {
                clickListener.onRedirect(dstLink);
            }
        }
    }

    /**
     * Returns an unsent report with code 12010005 carrying the ad token and ad space id; callers
     * must call report() themselves.
     */
    ErrorReporter createErrorReport(String message) {
        ErrorReporter reporter = new ErrorReporter(12010005, message);
        reporter.adId = adModel.adModel.getToken();
        reporter.adSpaceId = adModel.getRequestInfo().adSpaceId;
        return reporter;
    }
}
