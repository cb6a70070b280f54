/*
 * Fills AppDetailActivity's detail views from a JSON response. The first element of the data array
 * supplies download_times for the info text, a |-separated trumb list of screenshot URLs, and
 * brief for the description. Each screenshot becomes an ImageView 190 dp high, added to
 * screenshotContainer and loaded through ImageLoader2 with an ImageSizeCallback. A JSONException
 * is printed and stops the remaining updates.
 */
package com.bytedance.bdtracker;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProgressUpdater implements Runnable {
	private AppDetailActivity holder;
	private JSONObject response;

	ProgressUpdater(AppDetailActivity holder, JSONObject response)
	{
		this.holder = holder;
		this.response = response;
	}

	@Override
	public final void run() {
		try {
			JSONObject jsonObject = response.getJSONArray("data").getJSONObject(0);
			try {
				holder.infoView.setText(AppDetailActivity.formatUserCount(jsonObject.getString("download_times")));
				// split takes a regular expression, so the bar is escaped; for example, "u1|u2"
				// yields two screenshots.
				String[] thumbs = jsonObject.getString("trumb").split("\\|");

				// Sizes are dp values scaled by screen density; at density 2.0 each image is 380
				// px high with a 12 px left margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (ScreenUtil.getDensity() * 190.0));
				params.leftMargin = (int) (ScreenUtil.getDensity() * 6.0);

				for (int i = 0; i < thumbs.length; i++) {
					ImageView view = new ImageView(AndroidUtils.getContext());
					view.setScaleType(ImageView.ScaleType.FIT_XY);

					// Earlier images share one params object, while the last gets a new one that
					// also has a right margin.
					if(i == thumbs.length - 1) {
						params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (ScreenUtil.getDensity() * 190.0));
						params.leftMargin = (int) (ScreenUtil.getDensity() * 6.0);
						params.rightMargin = (int) (ScreenUtil.getDensity() * 6.0);
					}

					holder.screenshotContainer.addView(view, params);

					ImageLoader2.displayImage(thumbs[i], view, new ImageSizeCallback(view));
				}

				holder.descriptionView.setText(jsonObject.getString("brief"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
