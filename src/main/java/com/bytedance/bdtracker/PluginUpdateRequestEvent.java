/*
 * Reports only failed update requests as PLUGIN_UPDATE. An empty message turns reporting off,
 * while any other message gives request_timeout or request_fail. File size and dlat are sent as 0,
 * and lat carries the elapsed request time.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

public final class PluginUpdateRequestEvent extends PluginTrackEvent {
  private String url;

  public PluginUpdateRequestEvent(Context context) {
    super(context, "PLUGIN_UPDATE");
  }

  public final long getStartTime() {
    return startTime;
  }

  @Override
  protected final void fillParams(Event event) {
    event
      .put("url", url)
      .put("fs", 0)
      .put("as", DeviceUtils.getDataFreeSpaceKb())
      .put("lat", getElapsed())
      .put("dlat", 0);
  }

  @Override
  protected final void computeResult() {
    if (TextUtils.isEmpty(message)) {
      reportEnabled = false;
    } else {
      setResult(false);
    }
  }

  @Override
  protected final PluginTrackEvent setResult(boolean ret) {
    if (!ret) {
      if (message.contains("Timeout")) {
        result = "request_timeout";
      } else {
        result = "request_fail";
      }
    }
    return this;
  }
}
