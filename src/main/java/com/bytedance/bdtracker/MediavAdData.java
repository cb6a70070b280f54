/*
 * Ties a MediavAd model to the BaseAd base class. buildModel creates the model from the given JSON
 * and keeps that JSON on this object.
 */
package com.bytedance.bdtracker;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediavAdData extends BaseAd {
	public MediavAdData(JSONObject json) {
		super(json);
	}
	public MediavAdData(JSONObject json, @NonNull AdRequestInfo requestInfo) throws JSONException {
		super(requestInfo, json);
	}
	
	@NonNull
	@Override
	public AdModel buildModel(JSONObject json) {
		AdModel model = new MediavAd(json, requestInfo);
		this.json = json;
		return model;
	}

	@Override
	public BaseAd getParent() {
		try {
			// Deep-copies by reparsing the JSON text. The copy uses the one-argument constructor,
			// so it gets no AdRequestInfo. A JSONException returns null.
			return new MediavAdData(new JSONObject(json.toString()));
		} catch (JSONException e) {
			return null;
		}
	}

}
