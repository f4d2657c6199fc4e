// Stand-in for Firebase Cloud Messaging (a push service): no server; the registration token is made
// here once, topic subscriptions and upstream messages are kept in memory so that tests can read them.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A topic name with the /topics/ prefix fails here, since '/' is outside the allowed pattern,
 * while the real client strips that prefix and subscribes.
 */
public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public final Set<String> topics = new LinkedHashSet<>();
    public final List<RemoteMessage> sent = new ArrayList<>();
    public boolean autoInitEnabled = true;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (!isValidTopic(topic)) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (!isValidTopic(topic)) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    public void send(RemoteMessage message) {
        sent.add(message);
    }

    private static boolean isValidTopic(String topic) {
        return topic != null && topic.matches("[a-zA-Z0-9-_.~%]{1,900}");
    }
}
