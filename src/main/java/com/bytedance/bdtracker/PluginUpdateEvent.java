/*
 * Reports a plugin download as PLUGIN_UPDATE. It adds the URL, file size, free data space in KB,
 * latency, and the recordStart-to-report interval as dlat. An empty message means success;
 * otherwise the message text picks a timeout, already-existing or generic failure.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

public final class PluginUpdateEvent extends PluginTrackEvent {
  public String url;
  public long fileSize;
  public long latency;

  public PluginUpdateEvent(Context context) {
    super(context, "PLUGIN_UPDATE");
  }

  @Override
  protected final void fillParams(Event event) {
    event
      .put("url", url)
      .put("fs", fileSize)
      .put("as", DeviceUtils.getDataFreeSpaceKb())
      .put("lat", latency)
      .put("dlat", getElapsed());
  }

  @Override
  protected final void computeResult() {
    if (TextUtils.isEmpty(message)) {
      setResult(true);
    } else {
      setResult(false);
    }
  }

  @Override
  protected final PluginTrackEvent setResult(boolean ret) {
    if (ret) {
      result = "success";
    } else if (message.contains("Timeout")) {
      result = "download_timeout";
    } else if (message.contains("pluginAlreadyExist")) {
      result = "existed";
    } else {
      result = "download_fail";
    }
    return this;
  }

  public final PluginUpdateEvent setReportEnabled(boolean enable) {
    reportEnabled = enable;
    return this;
  }
}
