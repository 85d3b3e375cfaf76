// Stand-in for OpenMediation's init configuration (an ad service, not served here).
package com.openmediation.sdk;

public class InitConfiguration {
    String appKey;
    boolean logEnable;
    String channel;

    public static class Builder {
        private final InitConfiguration mConfiguration = new InitConfiguration();

        public Builder appKey(String appKey) {
            mConfiguration.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            mConfiguration.logEnable = logEnable;
            return this;
        }

        public Builder channel(String channel) {
            mConfiguration.channel = channel;
            return this;
        }

        public InitConfiguration build() {
            return mConfiguration;
        }
    }
}
