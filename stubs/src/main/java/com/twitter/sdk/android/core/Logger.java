// Stand-in for Twitter Kit's Logger (com.twitter.sdk.android.core).
package com.twitter.sdk.android.core;

public interface Logger {
    void e(String tag, String text);
}
