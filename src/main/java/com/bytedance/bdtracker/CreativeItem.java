/*
 * Parses the creative array of a 360 DSP ad response into CreativeItem objects, one for each JSON
 * object in the array. Each item is filled directly from its JSON fields and nested objects. These
 * include the interaction target and the adm block with its native image, linked image, title,
 * logo and description. The event track list is parsed by EventTrack. Dsp360Response reads these
 * fields when turning each item into an AdInfo.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 360DSP广告响应对象的创意item.
 */
public final class CreativeItem {

    int bannerId;
    private int adspaceSlotSeq;
    String interactionType, openType;
    InteractionObject interactionObject;

    String packageName;
    int versionCode;

    private String validDate;

    List<EventTrack> eventTracks;
    String admType;
    ReportEnvelope adm;

    /**
     * Returns null for a null or empty array; otherwise it returns a list, possibly empty, in
     * array order. Missing integer fields become -1, and strings are read through
     * JsonUtils2.optTrimmedString with an empty default.
     */
    public static List<CreativeItem> parseList(JSONArray array) {
        if (array == null || array.length() <= 0) return null;
        List<CreativeItem> list = new ArrayList<CreativeItem>();

        final int len = array.length();
        for (int i = 0; i < len; ++i) {
            // wellDone stays null for an entry that is not an object, so that index adds nothing
            // to the list.
            CreativeItem wellDone = null;

            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                CreativeItem item = new CreativeItem();
                item.bannerId = obj.optInt("banner_id", -1);
                item.adspaceSlotSeq = obj.optInt("adspace_slot_seq", -1);

                item.interactionType = JsonUtils2.optTrimmedString(obj, "interaction_type", "");
                item.openType = JsonUtils2.optTrimmedString(obj, "open_type", "");
                // A key whose value is not an object leaves interactionObject null, the same
                // result as an absent key; the has check only decides whether the field is
                // assigned at all.
                if (obj.has("interaction_object")) {
                    JSONObject interObj = obj.optJSONObject("interaction_object");
                    InteractionObject inter = null;
                    if (interObj != null) {
                        inter = new InteractionObject();
                        inter.url = JsonUtils2.optTrimmedString(interObj, "url", "");
                        inter.deepLink = JsonUtils2.optTrimmedString(interObj, "deep_link", "");
                        inter.phone = JsonUtils2.optTrimmedString(interObj, "phone", "");
                        inter.mail = JsonUtils2.optTrimmedString(interObj, "mail", "");
                        inter.msg = JsonUtils2.optTrimmedString(interObj, "msg", "");
                    }
                    item.interactionObject = inter;
                }

                item.packageName = JsonUtils2.optTrimmedString(obj, "package_name", "");
                item.versionCode = obj.optInt("version_code", -1);

                item.admType = JsonUtils2.optTrimmedString(obj, "adm_type", "");
                // adm is built only from an object value. Its payload is set only when a native
                // key exists, and it is null if that value is not an object.
                if (obj.has("adm")) {
                    JSONObject admObj = obj.optJSONObject("adm");
                    ReportEnvelope adm = null;
                    if (admObj != null) {
                        adm = new ReportEnvelope();
                        adm.source = JsonUtils2.optTrimmedString(admObj, "source", "");
                        if (admObj.has("native")) {
                            JSONObject nativeObj = admObj.optJSONObject("native");
                            NativeAd nativeAd = null;
                            if (nativeObj != null) {
                                nativeAd = new NativeAd();
                                // The img, linked_img and title sub-objects follow one pattern: an
                                // absent key or a non-object value leaves the field null, and
                                // missing sizes default to -1.
                                if (nativeObj.has("img")) {
                                    JSONObject imgObj = nativeObj.optJSONObject("img");
                                    ImageMaterial image = null;
                                    if (imgObj != null) {
                                        image = new ImageMaterial();
                                        image.url = JsonUtils2.optTrimmedString(imgObj, "url", "");
                                        image.width = imgObj.optInt("width", -1);
                                        image.height = imgObj.optInt("height", -1);
                                    }
                                    nativeAd.image = image;
                                }
                                if (nativeObj.has("linked_img")) {
                                    JSONObject linkedObj = nativeObj.optJSONObject("linked_img");
                                    LinkedImageMaterial linkedImage = null;
                                    if (linkedObj != null) {
                                        linkedImage = new LinkedImageMaterial();
                                        linkedImage.url = JsonUtils2.optTrimmedString(linkedObj, "url", "");
                                        linkedImage.width = linkedObj.optInt("width", -1);
                                        linkedImage.height = linkedObj.optInt("height", -1);
                                    }
                                    nativeAd.linkedImage = linkedImage;
                                }
                                if (nativeObj.has("title")) {
                                    JSONObject titleObj = nativeObj.optJSONObject("title");
                                    TitleMaterial title = null;
                                    if (titleObj != null) {
                                        title = new TitleMaterial();
                                        title.text = JsonUtils2.optTrimmedString(titleObj, "text", "");
                                    }
                                    nativeAd.title = title;
                                }

                                nativeAd.logo = JsonUtils2.optTrimmedString(nativeObj, "logo", "");
                                nativeAd.desc = JsonUtils2.optTrimmedString(nativeObj, "desc", "");
                            }
                            adm.payload = nativeAd;
                        }
                    }
                    item.adm = adm;
                }

                item.validDate = JsonUtils2.optTrimmedString(obj, "valid_date", "");

                // optJSONArray gives null for a value that is not an array, and
                // EventTrack.parseList then returns null, as it does for an empty array.
                if (obj.has("event_track")) item.eventTracks = EventTrack.parseList(obj.optJSONArray("event_track"));

                wellDone = item;
            }

            if (wellDone != null) list.add(wellDone);
        }

        return list;
    }

}
