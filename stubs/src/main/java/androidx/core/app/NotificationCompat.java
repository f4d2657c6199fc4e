// Stand-in for AndroidX core's NotificationCompat (androidx.core.app): the constants, Builder, BigTextStyle,
// Action and MessagingStyle.Message that this program calls. The Builder hands on to the platform
// Notification.Builder, so build() gives a real notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class NotificationCompat {

    public static final int PRIORITY_MIN = Notification.PRIORITY_MIN;
    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;
    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

    public static final int DEFAULT_LIGHTS = Notification.DEFAULT_LIGHTS;
    public static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;
    public static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;

    public static final String CATEGORY_EVENT = Notification.CATEGORY_EVENT;
    public static final String CATEGORY_PROMO = Notification.CATEGORY_PROMO;
    public static final String CATEGORY_ALARM = Notification.CATEGORY_ALARM;
    public static final String CATEGORY_ERROR = Notification.CATEGORY_ERROR;
    public static final String CATEGORY_PROGRESS = Notification.CATEGORY_PROGRESS;
    public static final String CATEGORY_SOCIAL = Notification.CATEGORY_SOCIAL;
    public static final String CATEGORY_EMAIL = Notification.CATEGORY_EMAIL;
    public static final String CATEGORY_MESSAGE = Notification.CATEGORY_MESSAGE;
    public static final String CATEGORY_CALL = Notification.CATEGORY_CALL;
    public static final String CATEGORY_REMINDER = Notification.CATEGORY_REMINDER;
    public static final String CATEGORY_SERVICE = Notification.CATEGORY_SERVICE;
    public static final String CATEGORY_STATUS = Notification.CATEGORY_STATUS;
    public static final String CATEGORY_SYSTEM = Notification.CATEGORY_SYSTEM;
    public static final String CATEGORY_TRANSPORT = Notification.CATEGORY_TRANSPORT;
    public static final String CATEGORY_RECOMMENDATION = Notification.CATEGORY_RECOMMENDATION;
    public static final String CATEGORY_NAVIGATION = Notification.CATEGORY_NAVIGATION;

    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;
    public static final int VISIBILITY_PRIVATE = Notification.VISIBILITY_PRIVATE;
    public static final int VISIBILITY_SECRET = Notification.VISIBILITY_SECRET;

    public static class Builder {
        private final Notification.Builder mPlatform;

        @SuppressWarnings("deprecation")
        public Builder(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPlatform = new Notification.Builder(context, channelId);
            } else {
                mPlatform = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            mPlatform.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mPlatform.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mPlatform.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mPlatform.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            mPlatform.setSubText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mPlatform.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mPlatform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            mPlatform.setProgress(max, progress, indeterminate);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            mPlatform.setPriority(priority);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            mPlatform.setDefaults(defaults);
            return this;
        }

        public Builder setColor(int argb) {
            mPlatform.setColor(argb);
            return this;
        }

        public Builder setGroup(String groupKey) {
            mPlatform.setGroup(groupKey);
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            mPlatform.setGroupSummary(isGroupSummary);
            return this;
        }

        public Builder setCategory(String category) {
            mPlatform.setCategory(category);
            return this;
        }

        public Builder setVisibility(int visibility) {
            mPlatform.setVisibility(visibility);
            return this;
        }

        public Builder setStyle(Style style) {
            // A null style throws NullPointerException here on toPlatform, whereas AndroidX's
            // NotificationCompat.Builder.setStyle accepts null and clears the style.
            mPlatform.setStyle(style.toPlatform());
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder addAction(Action action) {
            // Only the icon, title and intent reach the platform. AndroidX's addAction(Action)
            // also carries the action's remote inputs and extras, which this Action lacks.
            mPlatform.addAction(action.icon, action.title, action.actionIntent);
            return this;
        }

        public Notification build() {
            return mPlatform.build();
        }
    }

    public abstract static class Style {
        abstract Notification.Style toPlatform();
    }

    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle mPlatform = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            mPlatform.bigText(text);
            return this;
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            mPlatform.setBigContentTitle(title);
            return this;
        }

        public BigTextStyle setSummaryText(CharSequence text) {
            mPlatform.setSummaryText(text);
            return this;
        }

        @Override
        Notification.Style toPlatform() {
            return mPlatform;
        }
    }

    public static class Action {
        public int icon;
        public CharSequence title;
        public PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.actionIntent = intent;
        }
    }

    /**
     * In this stub MessagingStyle does not extend Style and has no person constructor or
     * addMessage, so it cannot be passed to setStyle. In AndroidX it is a Style that builds a
     * messaging notification.
     */
    public static class MessagingStyle {

        public static final class Message {
            private final CharSequence mText;
            private final long mTimestamp;
            private final Person mPerson;
            private final Bundle mExtras = new Bundle();
            private String mDataMimeType;
            private Uri mDataUri;

            public Message(CharSequence text, long timestamp, Person person) {
                mText = text;
                mTimestamp = timestamp;
                mPerson = person;
            }

            public Message setData(String dataMimeType, Uri dataUri) {
                mDataMimeType = dataMimeType;
                mDataUri = dataUri;
                return this;
            }

            public CharSequence getText() {
                return mText;
            }

            public long getTimestamp() {
                return mTimestamp;
            }

            public Person getPerson() {
                return mPerson;
            }

            public String getDataMimeType() {
                return mDataMimeType;
            }

            public Uri getDataUri() {
                return mDataUri;
            }

            public Bundle getExtras() {
                return mExtras;
            }
        }
    }
}
