/*
 * Uploads locally stored ad statistics to a server in batches and deletes each batch once the
 * server accepts it. uploadStatistics throttles itself with a persisted timestamp and a network
 * check. It then runs a background task that first resends groups left from earlier failed
 * uploads, then keeps claiming pending records until a batch smaller than 100 comes back. Every
 * batch goes through uploadBatches, which builds the body with buildUploadJson and posts it with
 * postData. On an accepted status it deletes the rows stored under that batch's sequence key and
 * sends an asynchronous confirmation.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DspStatisticsUploader {
    /**
     * Time in milliseconds of the last upload attempt; 0 until first read from preferences, shared
     * across calls through the single instance.
     */
    private long lastUploadTime;
    private static volatile DspStatisticsUploader instance;

    private DspStatisticsUploader() {
    }

    /**
     * Double-checked lazy singleton; the volatile field lets threads that skip the lock see a
     * fully built instance.
     */
    public static DspStatisticsUploader getInstance() {
        if (instance == null) {
            synchronized (DspStatisticsUploader.class) {
                if (instance == null)
                    instance = new DspStatisticsUploader();
            }
        }
        return instance;
    }

    /**
     * Synchronized so two callers cannot both pass the interval check and start parallel uploads.
     * The timestamp is saved before the upload task runs, so a failed upload still waits for the
     * next window.
     */
    public final synchronized void uploadStatistics() {
        // Loaded once from preferences, so the spacing also holds across process restarts.
        if (lastUploadTime <= 0) {
            lastUploadTime = PrefsHelper.getInstance().getLong("last_upload_statistics_time");
        }

        // 5 * 60 * 1000 = 300000 ms; the interval must have elapsed and the network must be
        // available, otherwise the call does nothing.
        if (TimeUtils.isIntervalElapsed(lastUploadTime, 5 * 60 * 1000)
                && NetworkUtils.isNetworkAvailable(DspAdManager.getInstance().getContext())) {
            lastUploadTime = System.currentTimeMillis();
            PrefsHelper.getInstance().putLong("last_upload_statistics_time", lastUploadTime);

            StatisticsDao.getInstance();
            // 上传为网络操作, 在异步线程中执行
            ThreadManager.postSingleAsync(new Runnable() {
                @Override
                public void run() {
                    // 先处理上次未上报成功的部分进行上报, 若成功则删除
                    uploadBatches(StatisticsDao.getInstance().getUploadGroups(),
                            "上次上传失败的");
                    DspLog.error("DSP_UPLOAD", "<DSP上传>上传上次上传失败的统计数据结束.");

                    List<DspRecord> lastBatch = null;      // 循环终止标识(最后一批), 为null或条数不为100时终止
                    // Only the first map entry is examined, so the loop repeats while that list
                    // holds exactly 100 records. For example, claims of 100, 100 and then 37
                    // records give three passes. A null or empty map stops at once, and lastBatch
                    // then keeps what the previous pass left.
                    do {
                        Map<String, List<DspRecord>> batches = StatisticsDao.getInstance()
                                .claimPendingStatistics();
                        uploadBatches(batches, "");
                        if (batches == null || batches.isEmpty())
                            break;

                        Iterator<Map.Entry<String, List<DspRecord>>> iterator = batches.entrySet().iterator();
                        if (iterator.hasNext()) {
                            Map.Entry<String, List<DspRecord>> entry = iterator.next();
                            lastBatch = entry != null ? entry.getValue() : null;
                        }
                    } while (lastBatch != null && lastBatch.size() == 100);
                    DspLog.error("DSP_UPLOAD", "<DSP上传>上传统计数据结束, "
                            + "最后一次上传统计数据条数:[" + (lastBatch != null ? lastBatch.size() : "-1")
                            + "].");
                    if (lastBatch != null)
                        lastBatch.clear();
                }
            });
        }
    }

    /**
     * Shared by the retry pass and the new-data pass. For each sequence key it posts that key's
     * records and deletes them only on an accepted response; otherwise it moves on to the next key
     * without deleting.
     */
    static void uploadBatches(Map<String, List<DspRecord>> batches, String logFlag) {
        if (batches == null || batches.isEmpty())
            return;
        for (Map.Entry<String, List<DspRecord>> entry : batches.entrySet()) {
            if (entry == null)
                continue;

            String lockedSeq = entry.getKey();
            List<DspRecord> lockedSet = entry.getValue();
            String jsonArr = StringUtils.toJsonString(buildUploadJson(lockedSeq, lockedSet));

            String url = DeviceInfo4.buildUrl("/ps/dspofferlineStatNew.do");
            String result = postData(DspAdManager.getInstance().getContext(), url, jsonArr);
            DspLog.debug("DSP_STATISTICS",
                    "<DSP上传>通过链接[" + url + "]上传" + logFlag + "统计数据"
                            + (TextUtils.isEmpty(result) ? "失败" : "成功")
                            + ", 上传批次号[" + lockedSeq
                            + "], 响应结果:[" + result + "]"
                            + ", 上传的数据::->" + jsonArr);
            // A null or empty response is what postData returns for missing inputs or a thrown
            // request.
            if (TextUtils.isEmpty(result))
                continue;

            String status = result;
            try {
                // A bare "200" is accepted as is; any other text is tried as JSON and, if it has a
                // status key, replaced by that trimmed value. Example: {"status":"ok"} becomes
                // "ok" and succeeds, {"msg":"x"} keeps the whole text and fails, and plain
                // non-JSON text is logged and fails too.
                if (!"200".equals(status)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.has("status")
                                ? StringUtils.toStringSafe((Object) JsonUtils2.optTrimmedString(jsonObject, "status", ""))
                                : result;
                    } catch (Throwable jthr) {
                        DspLog.errorWithThrowable("DSP_STATISTICS",
                                "<DSP上传>采用JSON方式解析上传" + logFlag + "统计数据响应信息异常"
                                        + ", 响应数据:" + result, jthr);
                    }
                }
                if (!"ok".equals(status) && !"200".equals(status)) {
                    DspLog.logMessage("<DSP上传>上传" + logFlag + "统计数据失败"
                            + ", 数据批次号[" + lockedSeq + "]"
                            + ", 失败原因:" + result + ".");
                    continue;
                }

                // 服务器收到,本地DB就能删除
                boolean result2 = StatisticsDao.getInstance().deleteLockedStatistics(lockedSeq);
                DspLog.info("DSP_STATISTICS", "<DSP上传>上传" + logFlag + "统计数据成功"
                        + ", 通过批次号[" + lockedSeq + "]"
                        + "删除DB数据" + (result2 ? "成功" : "失败") + ".");

                // The confirmation needs a Context and a non-empty key; without them only an error
                // is logged. Its outcome is handled asynchronously by StatisticsCallback, and an
                // empty payload skips the request without reaching that error log.
                Context context = DspAdManager.getInstance().getContext();
                if (context != null && !TextUtils.isEmpty(lockedSeq)) {
                    String confirmParams = StatisticsConfirmUtils.buildPayload(context, lockedSeq);
                    if (TextUtils.isEmpty("/ps/offlineStatConfirm.do")) {
                    }
                    String confirmUrl = DeviceInfo4.buildUrl("/ps/offlineStatConfirm.do");
                    DspLog.info("DSP_STATISTICS", "<DSP统计>调用统计确认接口, 接口链接["
                            + confirmUrl + "], 参数[" + confirmParams + "].");
                    if (!TextUtils.isEmpty(confirmParams))
                        HttpHelper.requestAsync(context, confirmUrl, confirmParams,
                                new StatisticsCallback(lockedSeq));
                    continue;
                }
                DspLog.error("DSP_STATISTICS", "<DSP统计>上传统计确认信息失败, 参数Context["
                        + context + "]或Seq[" + lockedSeq + "]为空.");
            } catch (Throwable jthr) {
                DspLog.logError("<DSP上传>解析上传" + logFlag + "统计数据响应数据异常"
                        + ", 响应数据:" + result, jthr);
            }
        }
    }

    /**
     * Returns the raw response text, or null when an input is missing or the request throws;
     * uploadBatches treats null as a failed upload.
     */
    private static String postData(Context context, String url, String data) {
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
            DspLog.error("DSP_UPLOAD", "<DSP上传>上传数据失败"
                    + ", 上传的Context[" + context + "]"
                    + "或Url[" + url + "]"
                    + "或数据[" + data + "]为空.");
            return null;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("data", CryptoUtils.encode(data));
            // The checksum is taken over the plain JSON text, while the data field carries the
            // encoded form.
            params.put("checkSum", String.valueOf(CryptoUtils.checksum(data)));
            return HttpHelper.requestSync(context, url, 1, params, true);
        } catch (Throwable throwable) {
            DspLog.errorWithThrowable("DSP_UPLOAD", "<DSP上传>上传数据失败"
                    + ", 处理上传业务时异常"
                    + ", 上传的Url[" + url + "]"
                    + ", 数据[16842798].", throwable);
            return null;
        }
    }

    /**
     * Puts device and network fields at the top level and an adCounts object holding one entry per
     * usable record plus the batch sequence key. Returns null for a null or empty list, or if
     * building the body throws.
     */
    private static JSONObject buildUploadJson(String lockedSeq, List<DspRecord> lockedSet) {
        if (lockedSet == null || lockedSet.isEmpty())
            return null;

        try {
            JSONObject mainBody = new JSONObject();
            DspAdManager.getInstance().getContext();
            mainBody.put("channelId", DeviceInfo4.getSdkName());
            DspAdManager.getInstance().getContext();
            mainBody.put("subChannelId", DeviceInfo4.getSdkVersion());
            mainBody.put("mid", DeviceIdProvider.getDeviceId(DspAdManager.getInstance().getContext()));
            DspAdManager.getInstance().getContext();
            mainBody.put("appid", "YOUR_APP_ID");
            mainBody.put("imei", DspUtils.getDeviceId2(DspAdManager.getInstance().getContext()));
            mainBody.put("imsi", DspUtils.getSubscriberId(DspAdManager.getInstance().getContext()));
            mainBody.put("network", NetworkUtils.getNetworkType(DspAdManager.getInstance().getContext()));
            mainBody.put("cardType", DeviceInfo4.getCarrierName(DspAdManager.getInstance().getContext()));
            mainBody.put("simOp", DspUtils.getSimOperator2(DspAdManager.getInstance().getContext()));
            mainBody.put("geoStr", null);

            JSONObject ad = new JSONObject();
            JSONArray adCountList = new JSONArray();
            AdInfo adEntity = null;
            // Records with a null or empty id are skipped; the id must hold the ad's JSON for
            // AdInfo.fromJson.
            for (DspRecord record : lockedSet) {
                if (record == null)
                    continue;
                if (TextUtils.isEmpty(record.id))
                    continue;

                JSONObject subObject = null;
                try {
                    // If parsing throws here, subObject is still null, so the catch only logs and
                    // the record is left out.
                    adEntity = AdInfo.fromJson(new JSONObject(record.id));

                    subObject = new JSONObject();
                    subObject.put("adId", adEntity.adId);
                    subObject.put("adName", adEntity.title);
                    subObject.put("pkgName", adEntity.packageName);
                    subObject.put("configid", adEntity.getConfigId());
                    subObject.put("subdspid", adEntity.subDspId);
                    subObject.put("subDspAppid", adEntity.subDspAppId);
                    subObject.put("dsptype", adEntity.getDspType());
                    // Example: actionType 3 or 4 gives 2, actionType 1 gives 1, and actionType 0
                    // gives -1.
                    subObject.put("dspcatalog", adEntity.actionType > 0 ?
                            (adEntity.actionType == 3 || adEntity.actionType == 4 ? 2 : 1)
                            : -1);
                    subObject.put("adType", adEntity.groupType);
                    subObject.put("adGroupId", adEntity.groupId);

                    // 上传节点可能结构异常, 原样上传
                    try {
                        // name should hold a JSON array of stat nodes; if it does not parse, the
                        // raw string is sent so the data still reaches the server.
                        JSONArray nodesArray = new JSONArray(record.name);
                        subObject.put("statNodes", nodesArray);
                    } catch (Throwable jthr) {
                        DspLog.logStackTrace(jthr);
                        subObject.put("statNodes", record.name);
                    }
                } catch (Exception e) {
                    DspLog.errorWithThrowable("DSP_UPLOAD", "<DSP上传>统计数据添加到上传列表失败"
                            + ", 统计数据信息::->"
                            + (adEntity != null ? adEntity.toString() : "null"), e);
                }
                if (subObject != null)
                    adCountList.put(subObject);
            }
            // The list can be empty if every record was skipped, and the body is still returned.
            ad.put("adCountList", adCountList);
            ad.put("adCountSeq", lockedSeq);
            mainBody.put("adCounts", ad);
            mainBody.put("version", "2.4.5");
            mainBody.put("versionDate", "20180104");
            return mainBody;
        } catch (Exception e) {
            DspLog.errorWithThrowable("DSP_UPLOAD", "<DSP上传>上传统计数据失败"
                    + ", 创建请求参数异常.", e);
            return null;
        }
    }
}
