package com.fennolor.sdk.http;

/**
 * Told when a timer starts, at each tick and when it stops.
 */
public interface ZLTimeCallbackListener {
    void onStartTimer();

    /**
     * Comes once per tick, between onStartTimer and onStopTimer.
     */
    void onPerTimeChange();

    void onStopTimer();
}
