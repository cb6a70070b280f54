/*
 * Fills a JSON object with the device language, region, a clamped whole-hour time zone, the zone
 * ID and the current offset in milliseconds, and reports success by returning true.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class LocaleTimeInfo extends BaseInfoProvider {

	private final Context context;

	LocaleTimeInfo(final Context context) {
		super(true, true);
		this.context = context;
	}

	@Override
	protected boolean fillInfo(final JSONObject json) throws JSONException {
		JsonUtils.put(json, "language", context.getResources().getConfiguration().locale
				.getLanguage());
		// Raw offset in whole hours, ignoring daylight saving. Integer division truncates toward
		// zero, so UTC+5:30 gives 5 and UTC-3:30 gives -3. The result is then clamped to the range
		// -12 to 12.
		int tz = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
		if (tz < -12) {
			tz = -12;
		}
		if (tz > 12) {
			tz = 12;
		}
		json.put("timezone", tz);

		Locale locale = Locale.getDefault();
		JsonUtils.put(json, "region", locale.getCountry());

		// Unlike the timezone field, tz_offset is taken at the current instant and in
		// milliseconds, so it includes any daylight-saving shift.
		Calendar calendar = Calendar.getInstance();
		TimeZone timeZone = calendar.getTimeZone();
		String name = timeZone.getID();
		JsonUtils.put(json, "tz_name", name);
		json.put("tz_offset", timeZone.getOffset
				(System.currentTimeMillis()));
		return true;
	}

}
