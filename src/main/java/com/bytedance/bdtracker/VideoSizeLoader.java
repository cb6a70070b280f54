/*
 * Makes sure the ad request asks for 720x360, 720x405 and 720x480 sizes, then starts a
 * SplashAdController whose results flow through VideoSizeCallback back into callback and
 * adResponse.
 */
package com.bytedance.bdtracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class VideoSizeLoader implements TaskCallback {
    private AdRequestData adContext;

    ResultListener callback;
    AdPayload adResponse;


    public VideoSizeLoader(AdRequestData adContext, ResultListener callback) {
        this.adContext = adContext;
        this.callback = callback;
        // Each size is added only if it is missing, so running this more than once on the same
        // settings adds no duplicates. The change is made on the shared settings object.
        if(!hasSize(360)) {
            this.adContext.getSettings().addSize(720, 360);
        }
        if(!hasSize(405)) {

            this.adContext.getSettings().addSize(720, 405);
        }

        if(!hasSize(480)) {
            this.adContext.getSettings().addSize(720, 480);
        }
    }

    // 是否已包含宽720、指定高度的尺寸
    private boolean hasSize(int height) {
        // A null or empty sizes array counts as "not present". Entries that are not JSON objects
        // are logged and skipped.
        JSONArray sizes = adContext.getSettings().sizes;
        if (sizes != null && sizes.length() > 0) {
            for (int i = 0; i < sizes.length(); i++) {
                try {
                    JSONObject size = sizes.getJSONObject(i);
                    int w = size.optInt("w");
                    int h = size.optInt("h");
                    if (w == 720 && h == height) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

        @Override
        public void onComplete() {
            // The 0 is passed to SplashAdController as given. Results come back through
            // VideoSizeCallback, which updates adResponse.
            new SplashAdController(adContext, 0, new VideoSizeCallback(this)).start();
        }

    }
