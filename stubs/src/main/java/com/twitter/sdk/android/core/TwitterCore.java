// Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core): available once Twitter.initialize ran with keys.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private final TwitterAuthConfig authConfig;

    private TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static TwitterCore getInstance() {
        if (Twitter.config == null || Twitter.config.authConfig == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        // Builds a new instance on each call; Twitter Kit returns one singleton.
        return new TwitterCore(Twitter.config.authConfig);
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
