/*
 * Base for JSON answers: the constructor reads status, defaulting to -1, and message, then hands
 * the object to parseBody. isSuccess holds only for status 0.
 */
package com.bytedance.bdtracker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerResponse {
    String message;
    protected int status = -1;

    protected ServerResponse(String response)
            throws JSONException {
        JSONObject json = new JSONObject(response);
        this.status = json.optInt("status", -1);

        this.message = json.optString("message", null);


        // parseBody runs before subclass field initializers, so those initializers overwrite
        // whatever it stored in such fields.
        parseBody(json);
    }


    public final boolean isSuccess() {
        return status == 0;
    }


    protected abstract void parseBody(JSONObject json);


    public abstract boolean hasContent();


}
