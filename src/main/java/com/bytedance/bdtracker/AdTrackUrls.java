/*
 * Lazily reads tracking URL lists out of the wrapped JSON object, one "tk_" key per getter, and
 * caches each list in its own field. Getter names do not follow the keys; getClickUrls, for
 * example, returns the "tk_imp" list. So a caller should check the key a getter reads rather than
 * trust its name. One getter, getRedirects, builds UrlRule objects from "tk_v_imp" instead of
 * strings.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdTrackUrls extends EmptyAdConfig {
    /**
     * Every list starts as null, which means "not read yet". The first getter call replaces it
     * with a list that stays non-null, even when it is empty, so the JSON is read at most once per
     * key.
     */
    private List<String> impUrls = null;
    private List<String> impSlideUrls = null;
    private List<String> clickUrls = null;
    private List<String> adCloseUrls = null;
    private List<String> dlBtnUrls = null;
    private List<String> dlBeginUrls = null;
    private List<String> dlDoneUrls = null;
    private List<String> insUrls = null;
    private List<String> actUrls = null;
    private List<String> openUrls = null;
    private List<String> dpSucUrls = null;
    private List<String> dpFailUrls = null;
    /**
     * Holds UrlRule objects parsed from "tk_v_imp", not plain strings.
     */
    private List<UrlRule> vImpList = null;
    private List<String> vStartUrls = null;
    private List<String> vPauseUrls = null;
    private List<String> vContiUrls = null;
    private List<String> vExitUrls = null;
    private List<String> vCompUrls = null;
    private List<String> h5StartUrls = null;
    private List<String> h5ActUrls = null;
    private List<String> h5SucUrls = null;
    private List<String> h5FailUrls = null;

    /**
     * The JSON object goes to the parent class and is reached later through the inherited json
     * field.
     */
    public AdTrackUrls(@NonNull JSONObject adTrackObject) {
        super(adTrackObject);
    }

    /**
     * Copies the array under key into a new list, in order. optString turns each element into a
     * string, so numbers or nested values arrive as their text form. Each call makes a fresh list,
     * so callers of one getter share that cached list.
     */
    private List<String> loadUrls(String key) {
        List<String> urls = new ArrayList<>();
        JSONArray arr = JsonUtils.getJsonArray(json, key);
        for (int i = 0; i < arr.length(); ++i) {
            urls.add(arr.optString(i));
        }
        return urls;
    }

    /**
     * Caches the "tk_imp" list. The next call returns the same list object, so changes a caller
     * makes to it are seen later.
     */
    @Override
    public final List<String> getClickUrls() {
        if (impUrls == null) {
            impUrls = loadUrls("tk_imp");
        }
        return impUrls;
    }

    @Override
    public final List<String> getShowUrls() {
        if (impSlideUrls == null) {
            impSlideUrls = loadUrls("tk_imp_slide");
        }
        return impSlideUrls;
    }

    @Override
    public final List<String> getDownloadUrls() {
        if (clickUrls == null) {
            clickUrls = loadUrls("tk_clk");
        }
        return clickUrls;
    }

    @Override
    public final List<String> getInstallUrls() {
        if (adCloseUrls == null) {
            adCloseUrls = loadUrls("tk_ad_close");
        }
        return adCloseUrls;
    }

    @Override
    public final List<String> getDeepLinkUrls() {
        if (dlBtnUrls == null) {
            dlBtnUrls = loadUrls("tk_dl_btn");
        }
        return dlBtnUrls;
    }

    @Override
    public final List<String> getCloseUrls() {
        if (dlBeginUrls == null) {
            dlBeginUrls = loadUrls("tk_dl_begin");
        }
        return dlBeginUrls;
    }

    @Override
    public final List<String> getVideoStartUrls() {
        if (dlDoneUrls == null) {
            dlDoneUrls = loadUrls("tk_dl_done");
        }
        return dlDoneUrls;
    }

    @Override
    public final List<String> getVideoEndUrls() {
        if (insUrls == null) {
            insUrls = loadUrls("tk_ins");
        }
        return insUrls;
    }

    @Override
    public final List<String> getVideoPlayUrls() {
        if (actUrls == null) {
            actUrls = loadUrls("tk_act");
        }
        return actUrls;
    }

    @Override
    public final List<String> getVideoPauseUrls() {
        if (openUrls == null) {
            openUrls = loadUrls("tk_open");
        }
        return openUrls;
    }

    @Override
    public final List<String> getVideoSkipUrls() {
        if (dpSucUrls == null) {
            dpSucUrls = loadUrls("tk_dp_suc");
        }
        return dpSucUrls;
    }

    @Override
    public final List<String> getVideoErrorUrls() {
        if (dpFailUrls == null) {
            dpFailUrls = loadUrls("tk_dp_fail");
        }
        return dpFailUrls;
    }

    @Override
    public final List<String> getVideoFullUrls() {
        if (vStartUrls == null) {
            vStartUrls = loadUrls("tk_v_start");
        }
        return vStartUrls;
    }

    @Override
    public final List<String> getStartUrls() {
        if (vPauseUrls == null) {
            vPauseUrls = loadUrls("tk_v_pause");
        }
        return vPauseUrls;
    }

    @Override
    public final List<String> getEndUrls() {
        if (vContiUrls == null) {
            vContiUrls = loadUrls("tk_v_conti");
        }
        return vContiUrls;
    }

    @Override
    public final List<String> getPauseUrls() {
        if (vExitUrls == null) {
            vExitUrls = loadUrls("tk_v_exit");
        }
        return vExitUrls;
    }

    @Override
    public final List<String> getResumeUrls() {
        if (vCompUrls == null) {
            vCompUrls = loadUrls("tk_v_comp");
        }
        return vCompUrls;
    }

    @Override
    public final List<String> getShakeUrls() {
        if (h5ActUrls == null) {
            h5ActUrls = loadUrls("tk_h5_act");
        }
        return h5ActUrls;
    }

    @Override
    public final List<String> getAdUrls() {
        if (h5SucUrls == null) {
            h5SucUrls = loadUrls("tk_h5_suc");
        }
        return h5SucUrls;
    }

    @Override
    public final List<String> getFailUrls() {
        if (h5FailUrls == null) {
            h5FailUrls = loadUrls("tk_h5_fail");
        }
        return h5FailUrls;
    }

    /**
     * Fills h5StartUrls from "tk_h5_start". No other getter touches that field.
     */
    @Override
    public final List<String> getSlideUrls() {
        if (h5StartUrls == null) {
            h5StartUrls = loadUrls("tk_h5_start");
        }
        return h5StartUrls;
    }

    /**
     * Builds one UrlRule per element of "tk_v_imp" from the JSON object at that index. Two
     * elements give two rules, in array order. The list is assigned before it is filled.
     */
    @Override
    public final List<UrlRule> getRedirects() {
        if (vImpList == null) {
            vImpList = new ArrayList<>();
            JSONArray arr = JsonUtils.getJsonArray(json, "tk_v_imp");
            for (int i = 0; i < arr.length(); i++) {
                vImpList.add(new UrlRule(JsonUtils.getJsonObject(arr, i)));
            }
        }
        return vImpList;
    }
}
