/*
 * Handles the result of a click report request for a ClickReporter. A 200 response is read
 * according to the owner's actionType. For type 1 the body is parsed as JSON and passed to
 * handleClickResponse. For type 0 the body is stored on the ad model as a BidSettings whose name
 * is the body and whose extras are {"path": body}. Any other type, any status other than 200, and
 * any request failure become an error report built by ClickReporter.createErrorReport.
 */
package com.bytedance.bdtracker;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickCallback implements RequestCallback {
    private ClickReporter owner;

    ClickCallback(ClickReporter reporter) {
        owner = reporter;
    }

    @Override
    public final void onStart(Request request) {

    }

    @Override
    public final void onResponse(int statusCode, byte[] bytes) {
        // Only 200 counts as success; every other status, redirects included, falls through to an
        // error report.
        if (statusCode == 200) {
            try {
                if (owner.actionType == 1) {
                    // The String constructor decodes with the platform default charset. An invalid
                    // body, or a missing "data" object inside handleClickResponse, throws
                    // JSONException, which is reported below.
                    JSONObject resp = new JSONObject(new String(bytes));
                    owner.handleClickResponse(resp);
                } else if (owner.actionType == 0) {
                    String url = new String(bytes);
                    JSONObject extra = new JSONObject();
                    JsonUtils.put(extra, "path", url);
                    BidSettings metaInfo = new BidSettings();
                    metaInfo.name = url;
                    metaInfo.extras = extra;
                    owner.adModel.adModel.setInfo(metaInfo);
                    // onSuccess is sent only on this type-0 path; type 1 notifies through
                    // onRedirect inside handleClickResponse instead.
                    if (owner.listener != null) {
                        owner.listener.onSuccess();
                    }
                } else {
                    owner.createErrorReport("广点通点击上报错误：actionType=" + owner.actionType)
                            .report();
                }
            } catch (JSONException e) {
                ErrorReporter reporter = owner.createErrorReport("广点通点击上报错误,拼装最终url异常");
                reporter.throwable = e;
                reporter.report();
            }
        } else {
            owner.createErrorReport("广点通点击上报错误:stateCode=" + statusCode)
                    .report();
        }
    }

    @Override
    public final void onStatusError(Request request, int code) {
        owner.createErrorReport("广点通点击上报错误,stateCode=" + code)
                .report();
    }

    @Override
    public final void onError(Request request, Throwable e, String err) {
        ErrorReporter reporter = owner.createErrorReport("广点通点击上报错误,errMsg=" + err);
        reporter.throwable = e;
        reporter.report();
    }
}
