package com.bytedance.bdtracker;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdDetail {
    public JSONObject rawJson;
    public JSONObject localJson;

    public AdDetail(@NonNull JSONObject json) {
        rawJson = json;
        try {
            // The toString round trip builds an independent object, so edits to localJson never
            // reach rawJson; if parsing fails, localJson starts empty and no URL is rewritten.
            localJson = new JSONObject(json.toString());
        } catch (JSONException e) {
            localJson = new JSONObject();
        }
        cacheLocalFile(localJson, "contentimg");
        cacheLocalFile(localJson, "logo");
        cacheLocalFile(localJson, "linkedimg");
        cacheLocalFile(localJson, "video");
        cacheLocalFile(localJson, "icon");
    }

    public AdDetail() {
        rawJson = new JSONObject();
        localJson = new JSONObject();
    }

    public final String getTitle() {
        JSONObject json = localJson;
        return json.optString("title");
    }

    public final String getContentImg() {
        JSONObject json = localJson;
        return json.optString("contentimg");
    }

    @NonNull
    public final JSONObject pickJson(boolean preferLocal) {
        // Passing true returns rawJson and passing false returns localJson.
        return preferLocal ? rawJson : localJson;
    }

    public static void cacheLocalFile(JSONObject obj, String key) {
        try {
            String originUrl = obj.optString(key, "");
            if (!TextUtils.isEmpty(originUrl)) {
                // A value that already points at a local file is left unchanged, so a second pass
                // does not rescan the directory.
                if (originUrl.startsWith("file://")) {
                    return;
                }

                String fileName = "";
                // listFiles returns null when the directory is missing or unreadable, which leaves
                // the URL unchanged; otherwise the first matching file wins.
                File[] files = new File(FilePaths.getAdPicDir()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        FileNameMatcher.getInstance();
                        if (FileNameMatcher.matches(file.getName(), originUrl)) {
                            fileName = "file://" + file.getAbsolutePath();
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(fileName)) {
                    obj.put(key, fileName);
                }
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }
}
