/*
 * Once a day, sends a JSON description of the app and device to a cloud configuration endpoint and
 * stores the reply. The reply's switch object is saved through CloudSwitchCache, and its
 * DEFAULTCORE flag is written to the torch_sdk_config preferences. Request failures are reported
 * to ErrorReporter with codes offset from 10010000, and response parsing errors with code 10012000
 * and the stack trace. The task reports FilePaths.getSingleDir() as its lock directory.
 */
package com.bytedance.bdtracker;

import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.Charset;

import org.json.JSONObject;

public final class CoreUpdateTask extends PeriodicTask implements RequestCallback {
    private CoreUpdateTask() {
        // The repeat interval of 86400000 ms is 24 hours; a delay of 10 lets the first run start
        // almost at once.
        super("core_update", 86400000L);
        this.delay = 10L;
    }

    public static void schedule() {
        TaskScheduler.getInstance().submit(new CoreUpdateTask());
    }

    @Override
    public final void execute() {
        try {
            // All fields go into one JSON object whose toString() becomes the request body; an
            // exception while gathering them is logged, and no request is queued.
            RequestParams params = new RequestParams();
            params.put("pver", 1);
            params.put("channelid", 5);
            params.put("sdkv", TorchConfig.getSdkVersion());
            params.put("sdkcorev", "3107");
            params.put("appname", PackageUtil.getAppName(AndroidUtils.getContext().getPackageName()));
            params.put("apppkg", AndroidUtils.getContext().getPackageName());
            params.put("appv", PackageUtil.getVersionName(AndroidUtils.getContext().getPackageName()));
            params.put("appvc", PackageUtil.getVersionCode(AndroidUtils.getContext().getPackageName()));
            params.put("os", 1);
            params.put("osv", IdUtils.getOsVersion());
            params.put("imei", IdUtils.getImei());
            params.put("m2id", IdUtils.getM2Id());
            params.put("model", IdUtils.getModel());
            params.put("brand", IdUtils.getBrand());
            params.put("net", NetworkUtil.getNetworkType());
            params.put("carrier", IdUtils.getCarrier());
            String body = params.toString();

            AdStore store = new AdStore("https://sdkcloud.example", body);
            store.method = 1;
            RequestRunner runner = new RequestRunner(store);
            // The result arrives through this task's RequestCallback methods below.
            runner.setCallback(this);
            RequestQueue.getInstance().add(runner);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onResponse(int code, byte[] data) {
        try {
            SwitchConfig config = new SwitchConfig();
            // The body is decoded with the platform default charset; invalid JSON throws and is
            // reported through the catch block.
            JSONObject response = new JSONObject(new String(data, Charset.defaultCharset()));
            JSONObject switches = response.optJSONObject("switch");
            config.switchJson = switches;
            if (switches != null) {
                // CUSBROWSER开关
                switches.optBoolean("CUSBROWSER");
                // A missing switch object leaves defaultCore false, so false is then written to
                // preferences.
                config.defaultCore = switches.optBoolean("DEFAULTCORE");
                switches.optBoolean("CORE");
            }

            JSONObject update = response.optJSONObject("update");
            if (update != null) {
                update.optString("sdk_url");
                update.optString("md5");
                update.optInt("ver");
            }

            boolean defaultCore = config.defaultCore;
            SharedPreferences.Editor editor = AndroidUtils.getSharedPreferences2("torch_sdk_config").edit();
            editor.putBoolean("default_core_switch", defaultCore);
            // commit() writes synchronously, before the switches are cached.
            editor.commit();
            // If the reply had no switch object, switchJson is null and saveSwitches keeps the
            // previous cache.
            CloudSwitchCache.saveSwitches(config.switchJson);
        } catch (Throwable e) {
            String stackTrace = Log.getStackTraceString(e);
            new ErrorReporter(10012000, stackTrace).report();
        }
    }

    @Override
    public final void onStatusError(Request request, int code) {
        // Status failures report 10010000 plus the code; for example, code 404 becomes 10010404.
        reportError(code, "OnRequestListenerFailed");
    }

    @Override
    public final void onError(Request request, Throwable e, String message) {
        // Exceptions use code 0, so they report as 10010000 with the message appended.
        reportError(0, "OnRequestListenerException:".concat(String.valueOf(message)));
    }

    private static void reportError(int code, String message) {
        new ErrorReporter(code + 10010000, message).report();
    }

    @Override
    public final String getLockDir() {
        return FilePaths.getSingleDir();
    }

    @Override
    public final void onStart(Request request) {
    }
}
