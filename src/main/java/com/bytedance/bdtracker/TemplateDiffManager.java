/*
 * Keeps locally stored templates in step with their remote JSON copies. A lazily created singleton
 * starts a handler thread that, on message 1, refetches each stored record's URL, saves changed
 * md5 and data, and reschedules itself after refreshInterval. updateTemplate queues a one-off
 * fetch for a single template on a single-thread executor. Both paths block on a request future,
 * and when the fetched version passes isNewerVersion they flag TemplateStore as updated.
 * cleanUnusedTemplates deletes stored ids missing from a given set, at most once a week.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.Response;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.SdkGlobalInfo;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

class TemplateDiffManager implements Handler.Callback {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile TemplateDiffManager INSTANCE;

    /**
     * A single thread runs queued template updates one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    final Handler handler;
    /**
     * Polling delay in milliseconds, read from settings once at construction. For example, a
     * setting of 300 seconds gives 300000.
     */
    final AtomicLong refreshInterval = new AtomicLong(SdkContext.getSettings().templateDiffIntervalSec * 1000);

    public static TemplateDiffManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TemplateDiffManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TemplateDiffManager();
                }
            }
        }
        return INSTANCE;
    }

    private TemplateDiffManager() {
        HandlerThread worker = new HandlerThread("TmplDiffManager-Thread");
        worker.start();
        handler = new Handler(worker.getLooper(), this);
        // Starts the first sync straight away on the worker thread. Each run then schedules the
        // next one.
        handler.sendEmptyMessage(1);
    }

    public static TemplateRecord getTemplateRecord(String tmplName) {
        // Returns null for an empty name without querying the DAO.
        return TextUtils.isEmpty(tmplName) ? null
                : TemplateDao.getInstance().getTemplateRecord(tmplName);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the HandlerThread, so the blocking fetches below stay off the caller's thread.
        if (msg != null && msg.what == 1) {
            List<TemplateRecord> allRecords = TemplateDao.getInstance().getAllRecords();
            if (!allRecords.isEmpty()) {
                for (TemplateRecord r : allRecords) {
                    if (!TextUtils.isEmpty(r.url)) {
                        JSONObject js;
                        if ((js = fetchTemplateJson(r.url)) != null) {
                            String md5 = js.optString("md5"),
                                    version = js.optString("version"),
                                    data = js.optString("data");

                            // A record is rewritten only when md5, version and data are all
                            // present and the md5 changed. md5 and data are always replaced, but
                            // the stored version moves forward only when isNewerVersion agrees.
                            if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(version)
                                    && !TextUtils.isEmpty(data) && !md5.equals(r.md5)) {
                                r.md5 = md5;
                                r.data = data;
                                if (TemplatePkgManager.isNewerVersion(version)) {
                                    r.version = version;
                                    TemplateStore.getInstance().setUpdated(true);
                                }
                                TemplateDao.getInstance().saveRecord(r);
                            }
                        }
                    }
                }
            }

            // poll again after the configured interval
            handler.sendEmptyMessageDelayed(1, refreshInterval.get());
        }
        // Returns true for every message, including unknown what values, so the Handler treats
        // them all as handled.
        return true;
    }

    /**
     * Sends an uncached request and blocks on future.get() until a response arrives. It returns
     * the parsed JSON, or null on a non-success response, a null result, a parse error or any
     * other exception.
     */
    private static JSONObject fetchTemplateJson(String url) {
        JSONObject result = null;
        RequestFuture<String> future = RequestFuture.create();
        JsonRequest request = new JsonRequest(0, url, future);
        request.setShouldCache(false)
                .build(RequestQueueHolder.getInstance(SdkContext.getContext()).getRequestQueue());
        try {
            Response response = future.get();
            if (response != null && response.isSuccess() && response.result != null) {
                String json = (String) response.result;
                result = new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Synchronized only while checking input and queueing. The fetch itself runs later on the
     * executor.
     */
    public final synchronized void updateTemplate(TemplateInfo tmp, final String uid) {
        if (tmp == null) {
            return;
        }

        final String name = tmp.name;
        final String url = tmp.url;
        final String md5 = tmp.md5;
        // A blank uid falls back to the global default owner id.
        final String ownerId = TextUtils.isEmpty(uid) ? SdkGlobalInfo.getInstance().getDefaultOwnerId() : uid;

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(name)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                TemplateRecord r = TemplateDiffManager.getTemplateRecord(name);
                // Fetches only when no record exists or the caller's md5 differs from the stored
                // one. The md5 that gets saved comes from the fetched JSON, not from tmp.
                if (r==null || !md5.equals(r.md5)) {
                    JSONObject js = fetchTemplateJson(url);
                    if (js != null) {
                        String newMd5 = js.optString("md5"),
                                version = js.optString("version"),
                                data = js.optString("data");

                        if (TextUtils.isEmpty(newMd5) || TextUtils.isEmpty(version)
                                || TextUtils.isEmpty(data)) {
                            return;
                        }

                        TemplateRecord record = new TemplateRecord();
                        record.ownerId = ownerId;
                        record.name = name;
                        record.md5 = newMd5;
                        record.url = url;
                        record.data = data;
                        record.version = version;

                        // Here isNewerVersion only decides whether TemplateStore is flagged as
                        // updated.
                        if (TemplatePkgManager.isNewerVersion(version)) {
                            record.version = version;
                            TemplateStore.getInstance().setUpdated(true);
                        }

                        TemplateDao.getInstance().saveRecord(record);
                    }
                }
            }
        });
    }

    public static void cleanUnusedTemplates(Set<String> usedTemplateNames) {
        try {

            TemplateDao tdao = TemplateDao.getInstance();

            // Returning before the timestamp is read or written means a null or empty set never
            // counts as a weekly run.
            if (usedTemplateNames == null || usedTemplateNames.isEmpty()) {
                return;
            }

            Long lastClearTime;
            // In multi-process mode the timestamp lives in shared SpHelper storage; otherwise it
            // lives in the DAO's own preferences.
            if (MultiProcessHelper.isEnabled()) {
                lastClearTime = SpHelper.getLong(
                        "sp_template_delete", "delete_time", 0L);
            } else {
                lastClearTime = TemplateDao.getPrefs().getLong("delete_time", 0);
            }

            long nowInMs = System.currentTimeMillis();
            // 7*24*60*60 = 604800 fits in an int, and multiplying by 1000L widens the result to
            // long: 604,800,000 ms.
            long weekInMs = 7 *24 * 60 * 60 * 1000L;

            // cleanup runs at most once a week
            boolean flagIsClearTime = (nowInMs - lastClearTime >= weekInMs);
            // The timestamp is written before deleting, so if deletion throws, the next attempt
            // still waits a full week.
            if (flagIsClearTime) {
                if (MultiProcessHelper.isEnabled()) {
                    SpHelper.put("sp_template_delete", "delete_time",
                            nowInMs);
                } else {
                    TemplateDao.getPrefs().edit().putLong("delete_time", nowInMs).apply();
                }
            }
            if (!flagIsClearTime) {
                return;
            }

            List<String> unUsedTemps = new ArrayList<>();
            for (String tmp : tdao.templateIds) {
                if (!usedTemplateNames.contains(tmp)) {
                    unUsedTemps.add(tmp);
                }
            }

            // The empty array only tells toArray the element type; it returns a correctly sized
            // String array.
            String[] selectionArgs = new String[]{};
            if (unUsedTemps.size()>0) {
                for (String tmp : unUsedTemps.toArray(selectionArgs)) {
                    // Deletes one template_diff row per unused id.
                    DatabaseHelper.delete(SdkContext.getContext(), "template_diff", "id=?",
                            new String[]{tmp});
                }
            }

        } catch (Throwable ignored) {
        }
    }

}
