/*
 * Builds three JSON objects that a caller sends as client context: one for the device, one for the
 * user's locale, network and identifiers, and one for a single installed package. Each builder
 * reads its values from DeviceUtils, NetworkInfo2, PrivacyRegion and other helpers. Any exception
 * from a helper or a put is caught and logged, and the object is returned holding only the fields
 * added before the failure. In buildUserInfo, the PrivacyRegion checks decide which identifiers
 * are included.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public final class ClientInfoHelper {
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfoJSON = new JSONObject();
        try {
            // screenWidth is always the shorter side and screenHeight the longer, so the values do
            // not depend on rotation: a 1080x2400 display reports 1080 and 2400 in either
            // orientation.
            deviceInfoJSON.put("screenWidth", DeviceUtils.getScreenMinSize(context));
            deviceInfoJSON.put("screenHeight", DeviceUtils.getScreenMaxSize(context));
            // The cast truncates the density. 2.75 becomes 2, and the failure value -1.0 from
            // getScreenDensity becomes -1.
            deviceInfoJSON.put("screenDensity", (int) DeviceUtils.getScreenDensity(context));
            deviceInfoJSON.put("model", android.os.Build.MODEL);
            deviceInfoJSON.put("device", Build.DEVICE);
            deviceInfoJSON.put("androidVersion", DeviceUtils.getOsVersion());
            deviceInfoJSON.put("miuiVersion", DeviceUtils.getOsIncremental());
            deviceInfoJSON.put("miuiVersionName", DeviceUtils.getMiuiVersionName());
            deviceInfoJSON.put("bc", PrivacyRegion.getBc());
            deviceInfoJSON.put("make", android.os.Build.MANUFACTURER.toLowerCase(Locale.US));
            deviceInfoJSON.put("isInter", PrivacyRegion.isInter());
            deviceInfoJSON.put("os", "android");
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("ClientInfoHelper","buildDeviceInfo exception", e);
        }
        return deviceInfoJSON;
    }

    public static JSONObject buildUserInfo(Context context) {
        JSONObject userInfoJSON = new JSONObject();
        try {
            userInfoJSON.put("locale", DeviceUtils.getLocale());
            userInfoJSON.put("language", DeviceUtils.getLanguage2());
            userInfoJSON.put("country", DeviceUtils.getRegion());
            userInfoJSON.put("customization", DeviceUtils.getCarrierName());
            userInfoJSON.put("networkType", NetworkInfo2.getNetworkType(context));
            userInfoJSON.put("connectionType", NetworkInfo2.getConnectionType(context));
            userInfoJSON.put("ua", DeviceUtils.getUserAgent());
            userInfoJSON.put("serviceProvider", NetworkInfo2.getServiceProvider(context));
            userInfoJSON.put("triggerId", TriggerIdProvider.getTriggerId());
            // The three branches exclude each other. In the EU region, gaid is added only when
            // personalized ads are enabled, and otherwise nothing is added. When isInter is true,
            // gaid is added unconditionally. In every other case, hashed imei, hashed mac, aaid,
            // hashed androidId and ip are added instead of gaid.
            if (PrivacyRegion.isEuRegion()) {
                ZeusLog.info("ClientInfoHelper", "Is in EU region");
                if (PrivacyRegion.isPersonalizedAdEnabled(context)) {
                    ZeusLog.info("ClientInfoHelper", "Open personalizedAdEnabled");
                    userInfoJSON.put("gaid", AdIdProvider.getInstance().getAdId());
                }
            } else if (PrivacyRegion.isInter()){
                userInfoJSON.put("gaid", AdIdProvider.getInstance().getAdId());
            }else {
                userInfoJSON.put("imei", DeviceUtils.getHashedImei(context));
                userInfoJSON.put("mac", DeviceUtils.getHashedMac(context));
                userInfoJSON.put("aaid", PrivacyRegion.getAaid(context));
                userInfoJSON.put("androidId", DeviceUtils.getHashedAndroidId(context));
                userInfoJSON.put("ip", NetworkInfo2.getIp());
            }
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("ClientInfoHelper", "buildCommonUserInfo exception", e);
        }
        return userInfoJSON;
    }

    public static JSONObject buildAppInfo(Context context, String mPackage) {
        // Returns null rather than an empty object for a null context or an empty package name, so
        // callers must check for null.
        if (context == null || TextUtils.isEmpty(mPackage)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("platform", DeviceUtils.getRomName());
            json.put("packageName", mPackage);
            // The version can be -1 when the package is not found and -2 when it is installed but
            // disabled, as set by getPackageVersionCode.
            json.put("version", DeviceUtils.getPackageVersionCode(context, mPackage));
        } catch (Exception e) {
            ZeusLog.errorWithThrowable("ClientInfoHelper", "buildCommonApplicationInfo exception", e);
        }
        return json;
    }
}
