/*
 * Works out a numeric display-type code for a parsed ad and serves as the base class for
 * per-network response parsers. resolveAdTypeByMode first maps a requested code onto one of four
 * families of codes: 1–4, 21–24, 41–44 and 61–64. The mode chooses the family. The method then
 * checks that the ad has the fields that type needs, falling back to a field-based choice when it
 * does not. Last, it writes defaults into the ad for app-style types. Parsers implement
 * parseResponse and then loadAds; the shared state between those two calls is theirs to define.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class AdDataParser {
    public abstract void parseResponse(JSONObject resultJSON);

    public abstract List<AdInfo> loadAds(Context context, DspConfig2 dspConfig);

    /**
     * The config's type is passed as the first argument, which selects the family, and the
     * caller's displayType becomes the requested code. dspConfig must be non-null here because its
     * type field is read before resolveAdTypeByMode's null check runs.
     */
    public static int resolveAdType(int displayType, AdInfo adItem, DspConfig2 dspConfig) {
        return resolveAdTypeByMode(dspConfig.type, displayType, adItem, dspConfig);
    }

    /**
     * Picks a type from the ad's fields alone, in this priority order: image URL gives the x1
     * type; logo plus title or content gives x2; description gives x4; title or content alone
     * gives x3. Returns 0 for a null item, for an item with none of these fields, and for any mode
     * other than 1 to 4.
     */
    private static int resolveFallbackType(int adMode, AdInfo adItem) {
        if (adItem == null) {
            return 0;
        }
        int adType = 0;
        // Mode 4 maps to codes 1–4, mode 1 to 21–24, mode 2 to 41–44 and mode 3 to 61–64. The
        // field tests are identical in every branch, so only the offset differs.
        if (adMode == 4) {
            if (!TextUtils.isEmpty(adItem.imgUrl)) {
                adType = 1;
            } else if (!TextUtils.isEmpty(adItem.logoUrl)
                    && (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content))
                    ) {
                adType = 2;
            } else if (!TextUtils.isEmpty(adItem.description)) {
                adType = 4;
            } else if (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content)) {
                adType = 3;
            }
        } else if (adMode == 1) {
            if (!TextUtils.isEmpty(adItem.imgUrl)) {
                adType = 21;
            } else if (!TextUtils.isEmpty(adItem.logoUrl)
                    && (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content))
                    ) {
                adType = 22;
            } else if (!TextUtils.isEmpty(adItem.description)) {
                adType = 24;
            } else if (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content)) {
                adType = 23;
            }
        } else if (adMode == 2) {
            if (!TextUtils.isEmpty(adItem.imgUrl)) {
                adType = 41;
            } else if (!TextUtils.isEmpty(adItem.logoUrl)
                    && (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content))
                    ) {
                adType = 42;
            } else if (!TextUtils.isEmpty(adItem.description)) {
                adType = 44;
            } else if (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content)) {
                adType = 43;
            }
        } else if (adMode == 3) {
            if (!TextUtils.isEmpty(adItem.imgUrl)) {
                adType = 61;
            } else if (!TextUtils.isEmpty(adItem.logoUrl)
                    && (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content))
                    ) {
                adType = 62;
            } else if (!TextUtils.isEmpty(adItem.description)) {
                adType = 64;
            } else if (
                    !TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content)
                            ) {
                adType = 63;
            }
        }
        return adType;
    }

    /**
     * Returns 0 when adItem or dspConfig is null. Otherwise it runs in three stages: map the
     * requested code, check the result against the ad's fields, then fill in missing fields for
     * app types. The adItem may be modified.
     */
    public static int resolveAdTypeByMode(int displayType, int adType, AdInfo adItem, DspConfig2 dspConfig) {
        if (adItem == null || dspConfig == null) {
            return 0;
        }
        // Requested code 1 resolves to the text type of the mode's family, 10 to the logo type and
        // 20 to the image type. For example, code 10 in mode 2 gives 42, and any mode outside 1 to
        // 4 gives 0.
        if (adType == 1) {
            if (displayType == 4) {
                adType = 3;
            } else if (displayType == 1) {
                adType = 23;
            } else if (displayType == 2) {
                adType = 43;
            } else if (displayType == 3) {
                adType = 63;
            } else {
                adType = 0;
            }
        } else if (adType == 10) {
            if (displayType == 4) {
                adType = 2;
            } else if (displayType == 1) {
                adType = 22;
            } else if (displayType == 2) {
                adType = 42;
            } else if (displayType == 3) {
                adType = 62;
            } else {
                adType = 0;
            }
        } else if (adType == 40) {
            if (!TextUtils.isEmpty(adItem.imgUrl)) {
                adType = 1;
            } else if (!TextUtils.isEmpty(adItem.logoUrl)
                    && (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content))
                    ) {
                adType = 2;
            } else if (!TextUtils.isEmpty(adItem.description)) {
                adType = 4;
            } else if (!TextUtils.isEmpty(adItem.title) || !TextUtils.isEmpty(adItem.content)) {
                adType = 3;
            } else {
                adType = 0;
            }
        } else if (adType == 20) {
            if (displayType == 4) {
                adType = 1;
            } else if (displayType == 1) {
                adType = 21;
            } else if (displayType == 2) {
                adType = 41;
            } else if (displayType == 3) {
                adType = 61;
            } else {
                adType = 0;
            }
        } else if (adType == 21) {
            adType = 1;
        } else if (adType == 22) {
            adType = 21;
        } else if (adType == 23) {
            adType = 41;
        } else if (adType == 24) {
            adType = 61;
        } else if (adType == 30) {
            if (displayType == 4) {
                adType = 4;
            } else if (displayType == 1) {
                adType = 24;
            } else if (displayType == 2) {
                adType = 44;
            } else if (displayType == 3) {
                adType = 64;
            } else {
                adType = 0;
            }
        } else if (adType == 31) {
            adType = 4;
        } else if (adType == 32) {
            adType = 24;
        } else if (adType == 33) {
            adType = 44;
        } else if (adType == 34) {
            adType = 64;
        } else {
            // Any other requested code is chosen entirely from the ad's fields within the mode's
            // family.
            adType = resolveFallbackType(displayType, adItem);
        }

        // 校验有效性
        if (adType == 1
                || adType == 21
                || adType == 41
                || adType == 61) {
            // A type survives only if the ad has the fields it needs; otherwise it is replaced by
            // the fallback, which is not checked again. Example: code 20 in mode 1 gives 21, but
            // with no imgUrl, no logo and a description present the result becomes 24. A result of
            // 0 passes through unchanged.
            if (TextUtils.isEmpty(adItem.imgUrl)) {
                adType = resolveFallbackType(displayType, adItem);
            }
        } else if (adType == 2
                || adType == 22
                || adType == 42
                || adType == 62) {
            // An app type accepts either an image or a logo, plus a title or content. The
            // fallback, by contrast, picks x2 only when a logo is present.
            if ((TextUtils.isEmpty(adItem.imgUrl) && TextUtils.isEmpty(adItem.logoUrl))
                    || (TextUtils.isEmpty(adItem.title) && TextUtils.isEmpty(adItem.content))
                    ) {
                adType = resolveFallbackType(displayType, adItem);
            }
        } else if (adType == 4
                || adType == 24
                || adType == 44
                || adType == 64) {
            // A description type needs a non-empty description.
            if (TextUtils.isEmpty(adItem.description)) {
                adType = resolveFallbackType(displayType, adItem);
            }
        } else if (adType == 3
                || adType == 23
                || adType == 43
                || adType == 63) {
            // A text type needs a title or content.
            if (TextUtils.isEmpty(adItem.title) && TextUtils.isEmpty(adItem.content)) {
                adType = resolveFallbackType(displayType, adItem);
            }
        }

        // 数据补齐
        boolean isApp = adType == 2
                || adType == 22
                || adType == 42
                || adType == 62;
        // Only the four app types receive filled-in data, and the writes go straight into adItem,
        // so the caller sees them.
        if (isApp) {
            if (TextUtils.isEmpty(adItem.logoUrl)) {
                // An app type can pass validation with only imgUrl set, so the image stands in as
                // the logo.
                adItem.logoUrl = adItem.imgUrl;
            }
            // For 42 and 62 only, an empty title takes the content or an empty content takes the
            // title. When both are set, neither changes.
            if (adType == 42 || adType == 62) {
                if (TextUtils.isEmpty(adItem.title)) {
                    adItem.title = adItem.content;
                } else if (TextUtils.isEmpty(adItem.content)) {
                    adItem.content = adItem.title;
                }
            }
        }
        // The final code is one of the sixteen family codes, or 0 when nothing fits.
        return adType;
    }
}
