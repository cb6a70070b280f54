/*
 * Base for plugin diagnostic events. Callers set fields through the chained setters, call
 * recordStart, then report. report stamps the end time and lets the subclass compute result. It
 * then builds a DefaultEvent with the common fields, lets the subclass add its own, and sends the
 * event to PluginTracker unless reportEnabled is off.
 */
package com.bytedance.bdtracker;

import android.content.Context;

public abstract class PluginTrackEvent {
  protected String biz;
  protected String pluginVersion;
  protected String version;
  protected long startTime;
  protected long endTime;
  protected String result;
  protected boolean existed;
  protected String message;
  /**
   * Subclasses may clear this; PluginUpdateRequestEvent does so inside computeResult, which runs
   * before report checks the flag.
   */
  protected boolean reportEnabled = true;
  protected final Context context;
  protected final String pluginName;

  protected PluginTrackEvent(Context context, String name) {
    this.context = context;
    pluginName = name;
  }

  protected abstract void computeResult();

  protected abstract void fillParams(Event event);

  protected abstract PluginTrackEvent setResult(boolean ret);

  public final void recordStart() {
    startTime = System.currentTimeMillis();
  }

  public final void report() {
    endTime = System.currentTimeMillis();
    // Must run before the event is built, because it fills result and may switch off
    // reportEnabled.
    computeResult();
    Event event = (
      new DefaultEvent())
      .put("e", pluginName)
      .put("r", result)
      .put("biz", biz)
      .put("traceId", GlobalHolder.getSessionId())
      .put("n", NetworkInfo2.getNetworkType(context))
      .put("ver", version)
      .put("pver", pluginVersion)
      .put("pn", context.getPackageName())
      .put("msg", message);
    fillParams(event);
    if (reportEnabled) {
      PluginTracker.track("systemadsolution_sdkdiagnosislog", event);
    }
  }

  public final PluginTrackEvent setPluginVersion(String pluginVersion) {
    this.pluginVersion = pluginVersion;
    return this;
  }

  public final PluginTrackEvent setMessage(String message) {
    this.message = message;
    return this;
  }

  public final PluginTrackEvent setVersion(String version) {
    this.version = version;
    return this;
  }

  public final PluginTrackEvent setBiz(String biz) {
    this.biz = biz;
    return this;
  }

  public final PluginTrackEvent setExisted(boolean existed) {
    this.existed = existed;
    return this;
  }

  public final long getElapsed() {
    // Without recordStart, startTime stays 0, so the value equals the whole end timestamp.
    return endTime - startTime;
  }
}
