/*
 * Reports plugin initialization as PLUGIN_INIT with no extra parameters. An empty message means
 * success; otherwise the result is fail_existent or fail_nonexistent, depending on the existed
 * flag.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

public final class PluginInitEvent extends PluginTrackEvent {

  public PluginInitEvent(Context context) {
    super(context, "PLUGIN_INIT");
  }

  @Override
  protected final void fillParams(Event event) {}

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
    } else if (!ret && existed) {
      result = "fail_existent";
    } else {
      result = "fail_nonexistent";
    }
    return this;
  }
}
