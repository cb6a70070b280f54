/*
 * HTTP callback for the statistics confirmation request. It logs success, empty and failure
 * results together with the request payload it was created with.
 */
package com.bytedance.bdtracker;

public final class StatisticsCallback implements HttpHelper.Callback {
    private static final String TAG = "DSP_STATISTICS";
    /**
     * Included in every log line so that each result can be matched to the request that produced
     * it.
     */
    final String payload;

    public StatisticsCallback(String str) {
        this.payload = str;
    }

    public final void onSuccess(Object obj) {
        DspLog.info(TAG, "<DSP统计>调用统计确认接口成功, 响应信息[" + this.payload + ", " + obj + "].");
    }

    public final void onEmpty(Object obj) {
        DspLog.error(TAG, "<DSP统计>调用统计确认接口失败, 错误信息[" + this.payload + ", " + obj + "].");
    }

    public final void onFailure(String str) {
        DspLog.error(TAG, "<DSP统计>调用统计确认接口异常, 异常信息[" + this.payload + ", " + str + "].");
    }
}
