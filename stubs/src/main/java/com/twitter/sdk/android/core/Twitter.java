// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.core): holds the configuration given at start.
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static Logger getLogger() {
        return config == null ? new DefaultLogger(android.util.Log.DEBUG) : config.logger;
    }
}
