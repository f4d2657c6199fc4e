// Stand-in for Firebase Crashlytics (a crash reporting service): nothing is uploaded; custom keys,
// log lines, the user id and recorded exceptions are kept in memory so that tests can read them back.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real SDK, a null passed to recordException is added to the list rather than ignored,
 * and custom keys face no count or length limit.
 */
public final class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public final Map<String, Object> customKeys = new HashMap<>();
    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public String userId;
    public boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, long value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, float value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, double value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        logs.add(message);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
