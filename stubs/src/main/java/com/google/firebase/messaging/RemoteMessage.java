// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message with data and an optional
// notification part. Tests build incoming messages with the public constructor.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * The Builder here accepts an empty or null recipient, where the real builder throws
 * IllegalArgumentException for either.
 */
public final class RemoteMessage {

    private final String to;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String to, String messageId, Map<String, String> data, Notification notification) {
        this.to = to;
        this.messageId = messageId;
        this.data = new HashMap<>(data);
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{to=" + to + ", messageId=" + messageId + ", data=" + data + "}";
    }

    public static final class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }

    public static final class Builder {
        private final String to;
        private String messageId;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, data, null);
        }
    }
}
