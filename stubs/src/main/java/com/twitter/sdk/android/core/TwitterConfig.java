// Stand-in for Twitter Kit's TwitterConfig (com.twitter.sdk.android.core).
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    final Logger logger;
    final TwitterAuthConfig authConfig;

    TwitterConfig(Logger logger, TwitterAuthConfig authConfig) {
        this.logger = logger;
        this.authConfig = authConfig;
    }

    public static class Builder {
        private Logger logger;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        /**
         * Ignored here; in Twitter Kit it switches on debug mode.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(logger == null ? new DefaultLogger(android.util.Log.DEBUG) : logger, authConfig);
        }
    }
}
