/*
 * Base for third-party tracking requests. The constructor copies the URL list for one event into
 * urls, send calls the subclass's prepare and then fires one background request per URL. urls is
 * the shared state: the constructor, setUrls and addUrls fill it, prepare runs first in send and
 * can rewrite it (replaceParams edits a list in place), and send reads it. Outcomes arrive later,
 * on RequestQueue threads, through onSendSuccess and onSendFailure.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Third-party tracking for one ad event: takes the ad's URL list for the event (keyed by the
 * JSON list it comes from, tk_imp for 10, tk_clk for 21, ...), fills macros and requests each
 * URL.
 */
public abstract class ReportTask {
    protected List<String> urls = new ArrayList<>();
    protected AdModel source;

    public ReportTask() {
    }

    /**
     * With null lists or an event type that pick does not know, urls stays empty and send does
     * nothing. The picked list is copied, so later changes to the ad's lists do not reach this
     * task.
     */
    public ReportTask(int eventType, AdUrlLists lists, AdModel source) {
        this.source = source;
        if (lists != null) {
            List<String> picked = pick(eventType, lists);
            if (picked != null) {
                this.urls.addAll(picked);
            }
        }
    }

    /**
     * Maps each numeric event type to exactly one AdUrlLists getter; for example, 21 returns
     * getDownloadUrls(). Any other number, such as 20, gives null, which the constructor treats as
     * no URLs.
     */
    private static List<String> pick(int eventType, AdUrlLists lists) {
        switch (eventType) {
            case 10: return lists.getClickUrls();       // tk_imp
            case 11: return lists.getShowUrls();        // tk_imp_slide
            case 21: return lists.getDownloadUrls();    // tk_clk
            case 31: return lists.getInstallUrls();     // tk_ad_close
            case 41: return lists.getCloseUrls();       // tk_dl_begin
            case 42: return lists.getVideoStartUrls();  // tk_dl_done
            case 43: return lists.getVideoEndUrls();    // tk_ins
            case 61: return lists.getVideoPlayUrls();   // tk_act
            case 65: return lists.getVideoPauseUrls();  // tk_open
            case 71: return lists.getVideoSkipUrls();   // tk_dp_suc
            case 72: return lists.getVideoErrorUrls();  // tk_dp_fail
            case 81: return lists.getVideoFullUrls();   // tk_v_start
            case 83: return lists.getStartUrls();       // tk_v_pause
            case 84: return lists.getEndUrls();         // tk_v_conti
            case 85: return lists.getResumeUrls();      // tk_v_comp
            case 86: return lists.getPauseUrls();       // tk_v_exit
            case 91: return lists.getShakeUrls();       // tk_h5_act
            case 92: return lists.getSlideUrls();       // tk_h5_start
            case 93: return lists.getAdUrls();          // tk_h5_suc
            case 94: return lists.getFailUrls();        // tk_h5_fail
            default: return null;
        }
    }

    /**
     * Replaces the list with a copy and drops whatever the constructor picked. Unlike addUrls, a
     * null argument throws NullPointerException here.
     */
    public final ReportTask setUrls(List<String> list) {
        this.urls = new ArrayList<>(list);
        return this;
    }

    /**
     * Appends after the existing URLs and keeps duplicates, so a URL added twice is requested
     * twice. A null list is ignored.
     */
    public ReportTask addUrls(List<String> list) {
        if (list != null) {
            this.urls.addAll(list);
        }
        return this;
    }

    /**
     * Returns the live list, not a copy: a caller's changes show up in the next send.
     */
    public final List<String> build() {
        return this.urls;
    }

    /**
     * Replaces each macro key by its value in every URL of the list, in place.
     */
    public static void replaceParams(List<String> list, Map<String, Object> params) {
        // Keys are plain text, not patterns, and every occurrence is replaced. Entries are applied
        // in the map's iteration order, so a value that contains another key can be replaced again
        // by a later entry. Example: key __TS__ with value 42 turns a?t=__TS__ into a?t=42. Null
        // entries stay null, and a null value becomes the text null.
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            if (url == null) {
                continue;
            }
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                url = url.replace(entry.getKey(), String.valueOf(entry.getValue()));
            }
            list.set(i, url);
        }
    }

    /**
     * Called at the start of every send, on the caller's thread, before any URL is read.
     */
    public abstract void prepare();

    public void onSendSuccess(Request request, int responseCode) {
    }

    public void onSendFailure(Request request, Throwable e, String errorMsg) {
    }

    /**
     * Fills the runtime macros, then requests every URL once.
     */
    public final void send() {
        prepare();
        for (String url : this.urls) {
            // Null or empty entries are skipped and trigger neither hook.
            if (url == null || url.length() == 0) {
                continue;
            }
            // Each URL gets its own AdStore and Request, so one failing URL does not stop the
            // others.
            AdStore store = new AdStore(url, "");
            final Request request = new Request(store);
            // Runs on a queue thread. A 2xx status goes to onSendSuccess with its code. A non-2xx
            // status goes to onSendFailure with no Throwable and a message such as "http status
            // 404"; an exception goes to onSendFailure too.
            request.setCallback(new RequestCallback() {
                @Override
                public void onStart(Request r) {
                }

                @Override
                public void onResponse(int statusCode, byte[] body) {
                    onSendSuccess(request, statusCode);
                }

                @Override
                public void onStatusError(Request r, int statusCode) {
                    onSendFailure(r, null, "http status " + statusCode);
                }

                @Override
                public void onError(Request r, Throwable error, String message) {
                    onSendFailure(r, error, message);
                }
            });
            // Requests run in parallel on the queue, so the hooks may fire in any order and after
            // send has returned.
            RequestQueue.getInstance().add(request);
        }
    }

    /**
     * Same as send; being final, subclasses cannot change the order of prepare followed by the
     * requests.
     */
    public final void report() {
        send();
    }
}
