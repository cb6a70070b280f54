/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;
    String appName;
    boolean debug;
    boolean multiProcess;

    public static class Builder {
        final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * This setter ignores its argument, as do the theme, notify, lock-screen and network-type
         * setters below; the SDK's builder keeps each value.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.multiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
