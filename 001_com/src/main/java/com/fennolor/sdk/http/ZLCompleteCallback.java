package com.fennolor.sdk.http;

/**
 * Told once a step (such as a receipt check) has finished, and whether it succeeded.
 */
public interface ZLCompleteCallback {
    /**
     * false covers every kind of failure, and no reason is passed.
     */
    void onComplete(boolean success);
}
