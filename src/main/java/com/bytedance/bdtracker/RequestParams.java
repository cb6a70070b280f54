/*
 * JSONObject subtype used to build request parameters, adding no behavior.
 */
package com.bytedance.bdtracker;

import org.json.JSONObject;

public final class RequestParams extends JSONObject {
}
