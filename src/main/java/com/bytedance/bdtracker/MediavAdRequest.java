/*
 * Builds, encrypts and parses ad requests for the endpoint chosen in getKey. getRawBody gathers
 * device, app, location and tag data into UTF-8 JSON. getStore encrypts that request with the key
 * from getCipherKey. parse decrypts the reply with the same cached key, reads the "ads" array, and
 * turns each entry into a MediavAdData carrying its own AdRequestInfo. The key and the uid are
 * computed once per instance and reused, and each is retried while it is still null or empty.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediavAdRequest extends AdResponseBuilder {
    private byte[] cachedKey;
    private String cachedUid = "";

    public MediavAdRequest(AdRequestData adContext) {
        super(adContext);
    }

    @Override
    public String getKey() {
        // The test endpoint is used whenever TorchConfig.logEnabled is true, the same flag that
        // sets "istest" in the body.
        return TorchConfig.logEnabled ? "http://test-m.ads.example/adsdk?pver=4" : "http://show-m.ads.example/adsdk?pver=4";
    }

    @Override
    public byte[] getRawBody() {
        try {
            JSONObject json = new JSONObject();
            json.put("pver", 4);
            json.put("sdkv", TorchConfig.getSdkVersion());
            json.put("sdkcorev", "3107");
            json.put("channelid", 5);
            json.put("os", 1);
            json.put("osv", IdUtils.getOsVersion());
            json.put("osvint", IdUtils.getOsVersionInt());
            json.put("imei", IdUtils.getImei());
            json.put("imsi", IdUtils.getImsi());
            json.put("androidid", IdUtils.getAndroidId());
            json.put("mac", IdUtils.getMacAddress(AndroidUtils.getContext()));
            json.put("model", IdUtils.getModel());
            json.put("sw", ScreenUtil.getScreenWidth());
            json.put("sh", ScreenUtil.getScreenHeight());
            json.put("dip", ScreenUtil.getDensity());
            json.put("brand", String.valueOf(IdUtils.getBrand()));
            json.put("serialid", String.valueOf(IdUtils.getSerialId()));
            json.put("m2id", IdUtils.getM2Id());
            json.put("fp", TorchConfig.getFingerprint());
            // parseDouble throws on a missing or non-numeric coordinate. The outer catch then
            // turns the whole body into an empty byte array.
            json.put("lon", Double.parseDouble(LocationUtil.getInstance().getLongitude()));
            json.put("lat", Double.parseDouble(LocationUtil.getInstance().getLatitude()));
            json.put("carrier", IdUtils.getCarrier());
            json.put("so", ScreenUtil.getScreenOrientation());
            json.put("net", NetworkUtil.getNetworkType());
            json.put("time", String.valueOf(DateUtil.currentTimeMillis()));
            json.put("bssid", NetworkUtil.getBssid());
            json.put("appv", PackageUtil.getVersionName(AndroidUtils.getContext().getPackageName()));
            json.put("appvint", PackageUtil.getVersionCode(AndroidUtils.getContext().getPackageName()));
            json.put("appname", PackageUtil.getAppName(AndroidUtils.getContext().getPackageName()));
            json.put("apppkg", AndroidUtils.getContext().getPackageName());
            if (!TextUtils.isEmpty(TorchConfig.channel)) {
                json.put("appchannel", TorchConfig.channel);
            }

            json.put("istest", TorchConfig.logEnabled ? 1 : 0);
            json.put("adtype", requestData.type);
            AdConfigData tagConfig = requestData.getAdConfig();
            // Creates the missing set on the shared AdConfigData itself, so later readers see an
            // empty set instead of null.
            if (tagConfig.blockedKeys == null) {
                tagConfig.blockedKeys = new HashSet();
            }
            json.put("utag", joinTags("_", tagConfig.blockedKeys));
            AdConfigData extraConfig = requestData.getAdConfig();
            if (extraConfig.extraParams == null) {
                extraConfig.extraParams = new HashMap();
            }
            json.put("extra", buildExtraJson(extraConfig.extraParams));
            AdExtras extras = requestData.getExtras();
            JSONArray spaces = new JSONArray();
            JSONObject obj = new JSONObject();
            JsonUtils.put(obj, "adspaceid", extras.title);
            int adNum = requestData.getMaxCount();
            // "adnum" is sent only for a positive count; 0 or a negative value leaves the server
            // default.
            if (adNum > 0) {
                JsonUtils.put(obj, "adnum", Integer.valueOf(adNum));
            }

            AdSpace2 info = requestData.getSettings();
            if (info.sizes != null) {
                JsonUtils.put(obj, "sizes", info.sizes);
            }

            if (info.adInfoTypes != null) {
                JsonUtils.put(obj, "adinfo_type", info.adInfoTypes);
            }

            if (info.testIds != null) {
                JsonUtils.put(obj, "ab_test_ids", info.testIds);
            }

            if (info.keyWords != null) {
                JsonUtils.put(obj, "keywords", info.keyWords);
            }

            if (!TextUtils.isEmpty(info.pageChannel)) {
                JsonUtils.put(obj, "channel", info.pageChannel);
            }

            // The request always carries exactly one space object.
            spaces.put(obj);
            json.put("spaces", spaces);
            json.put("uid", this.getUid());
            json.put("reqtype", requestData.getAdConfig().retries);
            if (requestData.getAdConfig().getAllowedKeys() != null && requestData.getAdConfig().getAllowedKeys().size() > 0) {
                json.put("recom_tagid", TextUtils.join("_", requestData.getAdConfig().getAllowedKeys()));
            }

            // "recom_apppkg" is sent only when "recom_appname" is also present.
            if (!TextUtils.isEmpty(requestData.getAdConfig().appId)) {
                json.put("recom_appname", requestData.getAdConfig().appId);
                if (!TextUtils.isEmpty(requestData.getAdConfig().slotId)) {
                    json.put("recom_apppkg", requestData.getAdConfig().slotId);
                }
            }

            int reqTimes = requestData.getAdConfig().priority;
            // Integer.MIN_VALUE marks "not set", so "reqtimes" is left out in that case.
            if (reqTimes != -2147483648) {
                json.put("reqtimes", reqTimes);
            }

            Logger.debug(json.toString());
            return json.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            return new byte[0];
        }
    }


    /**
     * Returns "" for null or for more than 20 tags. Otherwise each tag is passed through
     * StringUtil.sanitize, empty results are dropped, and the rest are joined.
     */
    private static String joinTags(CharSequence separator, HashSet<String> tags) {
        StringBuilder builder = new StringBuilder();
        if (tags == null) {
            return "";
        } else if (tags.size() > 20) {
            Logger.debug("utag数量超过限制！");
            return "";
        } else {
            Iterator iterator = tags.iterator();

            while (iterator.hasNext()) {
                String tag = (String) iterator.next();
                String sanitized = StringUtil.sanitize(tag);
                if (!sanitized.isEmpty()) {
                    builder.append(separator);
                    builder.append(sanitized);
                    Logger.debug("extra \"" + tag + "\" 校验通过");
                }
            }

            // Each kept tag is written with a separator in front, and the first character is then
            // cut off. This relies on the separator being one character: {"a","b"} builds "_a_b"
            // and returns "a_b".
            return builder.length() > 1 ? builder.substring(1, builder.length()) : "";
        }
    }


    /**
     * Returns an empty object for null or for more than 20 entries. An entry is kept only if both
     * its sanitized key and its sanitized value are non-empty.
     */
    private static JSONObject buildExtraJson(HashMap<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        } else if (map.size() > 20) {
            Logger.debug("extra数量超过限制！");
            return json;
        } else {
            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = StringUtil.sanitize((String) entry.getKey());
                String value = StringUtil.sanitize((String) entry.getValue());
                if (!key.isEmpty() && !value.isEmpty()) {
                    json.put(key, value);
                    Logger.debug("extra \"" + key + ":" + value + "\" 校验通过");
                }
            }

            return json;
        }
    }

    private String getUid() {
        if (TextUtils.isEmpty(this.cachedUid)) {
            try {
                // MD5 of IMEI, package name and the context's hashCode. If anything throws,
                // cachedUid stays "" and the next call tries again.
                this.cachedUid = Md5Utils.md5Hex(IdUtils.getImei() + AndroidUtils.getContext().getApplicationInfo().packageName + AndroidUtils.getContext().hashCode());
            } catch (Exception ex) {

            }
        }

        return this.cachedUid;
    }

    @Override
    public AdStore getStore() {
        AdStore store = super.getStore();
        // The query string is replaced, not appended to, before encryption.
        store.queryParams = "m2id=" + IdUtils.getM2Id();

        try {
            // Any Throwable from encryption is reported as 11000002 and null is returned, so
            // callers must handle a null store.
            return RequestEncryptor.encrypt(store, this.getCipherKey());
        } catch (Throwable t) {
            ErrorReporter reporter = new ErrorReporter(11000002, "请求加密失败");
            reporter.exception = t;
            reporter.report();
            return null;
        }
    }

    private byte[] getCipherKey() {
        if (this.cachedKey == null) {
            // A null key is not cached, so KeyProvider.getKey is called again on the next use.
            this.cachedKey = KeyProvider.getKey();
        }

        return this.cachedKey;
    }

    @Override
    public AdResponse parse(byte[] data) {
        AdResponse response = new AdResponse();

        byte[] decrypted;
        try {
            byte[] key = this.getCipherKey();
            // With no key, an empty key or null data, decryption is skipped. The empty text then
            // fails JSON parsing and ends as code 11000007.
            if (key != null && key.length > 0 && data != null) {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                byte[] iv = "7876348472611109".getBytes();
                // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fixed 16-byte string.
                cipher.init(2, keySpec, new IvParameterSpec(iv));
                decrypted = cipher.doFinal(data);
            } else {
                decrypted = new byte[0];
            }
        } catch (Throwable t) {
            response.dataResult = this.decryptErrorResult(t);
            return response;
        }

        if (decrypted == null) {
            response.dataResult = this.decryptErrorResult(new NullPointerException("empty result"));
        } else {
            Result2 holder = new Result2();
            ArrayList ads = new ArrayList();
            String text = new String(decrypted);
            // With NoPadding, any fill bytes stay in the plaintext. trim removes leading and
            // trailing characters at or below a space before JSON parsing.
            text = text.trim();

            try {
                JSONObject root = new JSONObject(text);
                response.json = root;
                String errno = root.optString("errno");
                // Only errno "0" is a success. Any other value, including a missing one, becomes
                // an error whose message carries the errno text.
                if ("0".equals(errno)) {
                    // getJSONArray throws when "ads" is missing or not an array. The outer catch
                    // then reports 11000007.
                    JSONArray adsArray = root.getJSONArray("ads");
                    if (adsArray == null) {
                        response.dataResult = this.errorResultByCode(11000008);
                        return response;
                    }

                    for (int i = 0; i < adsArray.length(); ++i) {
                        JSONObject adJson = adsArray.optJSONObject(i);
                        // Null entries and empty objects are skipped silently.
                        if (adJson != null && adJson.keys().hasNext()) {
                            try {
                                String imageUrl = requestData.getExtras().imageUrl;
                                String torchSpaceId = requestData.getSettings().adSpaceId;
                                String title = requestData.getExtras().title;
                                String reqId = requestData.requestId;
                                long createTime = DateUtil.currentTimeMillis();
                                int index = i;
                                int adType = requestData.type;
                                // The request's pageIndex becomes each ad's cacheType. MediavAd
                                // sends events 51, 61 and 65 only when this value is 0.
                                int cacheType = requestData.pageIndex;
                                // index is the position in the "ads" array, and it feeds
                                // MediavAd.getId, so each ad in a response gets a distinct id.
                                ads.add(new MediavAdData(adJson, new AdRequestInfo(imageUrl, torchSpaceId, title, reqId, createTime, index, adType, cacheType)));
                            } catch (JSONException ex) {
                                String adText = adJson.toString();
                                ErrorReporter reporter = new ErrorReporter(11000006, adText);
                                reporter.exception = ex;
                                if (!TextUtils.isEmpty(null)) {
                                    reporter.spaceId = null;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    reporter.adId = null;
                                }
                                reporter.report();
                            }
                        }
                    }

                    Logger.info("广告数据解析完毕:" + ads.size());
                    // An empty result comes from emptyAdResult; otherwise fillResult gets the ads
                    // with code 0 and an empty message.
                    if (ads.isEmpty()) {
                        response.dataResult = this.emptyAdResult();
                    } else {
                        response.dataResult = this.fillResult(holder, 0, "", ads);
                    }
                } else {
                    response.dataResult = this.errorResult("请求出错:" + errno);
                }

                return response;
            } catch (JSONException ex) {
                response.dataResult = this.errorResultByCode(11000007);
            }
        }

        return response;
    }
}
