// Stand-in for the ApkPure SDK's settings (com.vgamepop.android.asdk.core).
package com.vgamepop.android.asdk.core;

import com.vgamepop.android.asdk.core.log.LoggedCallBack;

public class SDKInitConfig {

    final String appId;
    final boolean debug;
    final LoggedCallBack logCallback;

    private SDKInitConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        logCallback = builder.logCallback;
    }

    public static class Builder {
        private final String appId;
        private boolean debug;
        private LoggedCallBack logCallback;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLogCallback(LoggedCallBack logCallback) {
            this.logCallback = logCallback;
            return this;
        }

        public SDKInitConfig build() {
            return new SDKInitConfig(this);
        }
    }
}
