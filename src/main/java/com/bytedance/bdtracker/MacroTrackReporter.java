/*
 * Tracking report that fills "__NAME__" macros in its URLs before they are sent. The constructor
 * fills the caller macro, the put* methods add values for each event, and prepare adds time,
 * network, device and app values. For a closed source, addUrls drops URLs that carry the
 * view-sequence macro. Failed sends are cached for a retry only on a timeout on network type 5 or
 * when no network is available.
 */
package com.bytedance.bdtracker;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class MacroTrackReporter extends ReportTask {
	public MacroTrackReporter(int eventType, AdUrlLists urls, AdModel dataSource) {
		// Uses 0 as the caller value when none is given.
		this(eventType, urls, dataSource, 0);
	}

	public MacroTrackReporter(int eventType, AdUrlLists urls, AdModel dataSource, int caller) {
		super(eventType, urls, dataSource);
		// The caller macro is replaced as soon as the object is built, so later put* calls and
		// prepare only fill the macros that remain.
		Map<String, Object> params = new HashMap<>();
		params.put("__CALLER__", caller);
        replaceParams(this.urls, params);
	}

	@Override
	public final ReportTask addUrls(List<String> target) {
		if (target != null) {
			if (source != null && source.isClosed()) {
				for (String url : target) {
					if (!TextUtils.isEmpty(url)) {
						if (!url.contains("vx=__VIEWSEQ__")) {
							urls.add(url);
						}
					}
				}
			} else {
				return super.addUrls(target);
			}
		}
		return this;
	}

	@Override
    public final void prepare() {
        Map<String, Object> params = new HashMap<>();
		// The start and end macros read the clock separately, so they can differ by a few
		// milliseconds.
		params.put("__EVENT_TIME_START__", DateUtil.currentTime());
		params.put("__EVENT_TIME_END__", DateUtil.currentTime());
        int netState = NetworkUtil.getNetworkType();
        params.put("__NET_STATE__", netState);
        String fingerprint = TorchConfig.getFingerprint();
        params.put("__FINGER_PRINT__", fingerprint);
        params.put("__RETRY_FLAG__", false);
        String maxImei1 = IdUtils.getImei();
        // The IMEI and Android ID are MD5-hashed before substitution, so only hex digests appear
        // in the URLs.
        params.put("__MAX_IMEI__", Md5Utils.md5Hex(maxImei1));
        String maxAndId = IdUtils.getAndroidId();
        params.put("__MAX_ANDROIDID__", Md5Utils.md5Hex(maxAndId));
        // UTF-8 is always supported, so the catch never runs in practice. URL-encoding keeps
        // spaces and symbols in the app name from breaking the query.
        try {
            String maxApp = AndroidUtils.getContext().getPackageName();
            maxApp = PackageUtil.getAppName(maxApp);
            params.put("__MAX_APP__", URLEncoder.encode(maxApp, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        replaceParams(urls, params);
	}

	public final MacroTrackReporter putDpError(int errorCode, String errorMsg) {
		Map<String, Object> params = new HashMap<>();
		params.put("__DP_CODE__", errorCode);
		// The code macro is always set. The message macro is set only for a non-empty message, so
		// otherwise any "__DP_MSG__" in the URL stays as it is.
		if (!TextUtils.isEmpty(errorMsg)) {
			params.put("__DP_MSG__", Uri.encode(errorMsg));
		}
        replaceParams(urls, params);
		return this;
	}

	public final MacroTrackReporter putOffset(int x, int y) {
		Map<String, Object> params = new HashMap<>();
		params.put("__OFFSET_X__", x);
		params.put("__OFFSET_Y__", y);
        replaceParams(urls, params);
		return this;
	}
	
	public final MacroTrackReporter putComponentType(int compType) {
		Map<String, Object> params = new HashMap<>();
		params.put("__COMPONENT_TYPE__", compType);
        replaceParams(urls, params);
		return this;
	}

	public final MacroTrackReporter putH5ActType(int actType) {
		Map<String, Object> params = new HashMap<>();
		params.put("__H5_ACT_TYPE__", actType);
        replaceParams(urls, params);
		return this;
	}

	@Override
	public final void onSendSuccess(Request req, int responseCode) {
	}

	@Override
	public final void onSendFailure(Request req, Throwable e, String errorMsg) {
		// This is read as (type 5 and a socket or connect timeout) or no network at all. For
		// example, a timeout on another network type is not retried, but any failure while offline
		// is.
		if (NetworkUtil.getNetworkType() == 5 && (e instanceof SocketTimeoutException
				|| e instanceof ConnectTimeoutException)
				|| !NetworkUtil.isNetworkAvailable()) {
			retrySend(req);
		}
	}

    private static void retrySend(Request req) {
        // The "log_retry" cloud switch defaults to true. Every "re=false" in the URL becomes
        // "re=true" before the request is saved to the log cache for a later send.
        if (CloudSwitchCache.getBoolean("log_retry", true)) {
            req.getRequestData().url = req.getRequestData().url.replaceAll("re=false", "re=true");
            LogCacheManager.getInstance().saveRecord(req);
        }
    }
}
