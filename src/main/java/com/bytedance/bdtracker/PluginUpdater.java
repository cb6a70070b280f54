/*
 * Asks for plugin updates with an HTTP POST that carries the host package and version code, the
 * plugin name and versions, and a clientInfo JSON string. doUpdate runs BaseRequest.execute with a
 * UrlClient and the descriptor's app key and token. parseResponse turns the body into an
 * UpdateResponse holding the url, version, md5 checksum and force flag.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PluginUpdater extends BaseRequest {
  private PluginDescriptor config;

  public PluginUpdater(PluginDescriptor config) {
    super(config.updateUrl);
    this.config = config;
  }

  @Override
  public final HttpRequest buildRequest() {
    HttpRequest request = HttpRequest.create(url);
    request.method = HttpRequest.HttpMethod.POST;
    if (request == null) {
      return null;
    }
    request.addParam("apiLevel", "1");
    request.addParam("pn", context.getPackageName());
    request.addParam("v", String.valueOf(DeviceUtils.getVersionCode(context)));
    request.addParam("pln", config.pluginName);
    // The current, SDK and java versions must be non-null, since toString is called on each.
    request.addParam("plv", config.currentVersion.toString());
    request.addParam("sv", config.sdkVersion.toString());
    request.addParam("jav", config.javaVersion.toString());
    String clientInfo = (new PluginUpdateClientInfo(context, config)).buildClientInfo();
    request.addParam("clientInfo", clientInfo);
    ZeusLog.debug(getLogTag(), "HttpRequest: " + request.toString());
    return request;
  }

  public final Result<PluginUpdater.UpdateResponse> doUpdate() {
    if (config == null) {
      return null;
    }
    // at most two attempts
    for (int count = 2; count-- > 0; ) {
      try {
        response = null;
        return super
          .execute(new UrlClient(), GlobalHolder.getContext(), config.appKey, config.appToken);
      } catch (Exception ex) {
        ZeusLog.errorWithThrowable(getLogTag(), "doUpdate exception", ex);
      }
    }
    // Reached only when both attempts threw, giving null just as for a missing descriptor.
    return null;
  }

  @Override
  public final String getTagName() {
    return "PluginUpdater";
  }

  @Override
  public final ServerResponse parseResponse(String content) {
    return UpdateResponse.parse(content);
  }

  public static final class UpdateResponse extends ServerResponse {
    public boolean forceUpdate;
    public String checksum;
    public String url;
    public String version;

    private UpdateResponse(String status) throws JSONException {
      super(status);
    }

    public static UpdateResponse parse(String status) {
      try {
        return new UpdateResponse(status);
      } catch (Exception ex) {
        ZeusLog.errorWithThrowable("PluginUpdater", "parse response exception, response: " + status, ex);
        return null;
      }
    }

    @Override
    public final boolean hasContent() {
      // A response counts as content only when both url and version are non-empty; checksum and
      // forceUpdate are optional.
      return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(version);
    }

    @Override
    public final void parseBody(JSONObject root) {
      url = root.optString("url");
      // A missing url becomes "" and a missing version becomes null, and either fails hasContent.
      version = root.optString("v", null);
      checksum = root.optString("md5", null);
      // A missing fs defaults to 0, so only a value that optInt reads as 1 forces the update.
      forceUpdate = root.optInt("fs", 0) == 1;
    }
  }
}
