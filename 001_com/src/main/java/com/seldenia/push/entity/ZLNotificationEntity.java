/*
 * Carries everything needed to post one notification: its text, icons, style payload (big text,
 * big picture, inbox lines or chat messages), priority, defaults, category, visibility and the
 * strings used to build a tap intent. One of the Builder's four static factories fixes the style's
 * payload, chained setters add optional fields, and build() passes the Builder to the private
 * constructor, which turns the Builder's own PRIORITY_*, DEFAULT_*, CATEGORY_* and VISIBILITY_*
 * codes into NotificationCompat values. Building also hands the builder's action list to the
 * shared ZLNotificationActionSet under the notification id, so actions are not stored on the
 * entity. The entity is Parcelable: writeToParcel and the Parcel constructor must read and write
 * fields in the same order, with the owning Person and each message carried as a Bundle.
 */
package com.seldenia.push.entity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.MessagingStyle;
import androidx.core.app.Person;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 创建通知实体
 */
public class ZLNotificationEntity implements Parcelable {
    /**
     * Serves as the notification's id and as the key under which the builder's actions are
     * registered in ZLNotificationActionSet during construction.
     */
    private final int mNotificationId;
    private final String mContentTitle;
    private final String mContentText;
    private final int mSmallIcon;
    /**
     * Holds a NotificationCompat priority after translation in the constructor, never one of the
     * Builder's PRIORITY_* codes.
     */
    private final int mPriority;
    private final String mChannelId;
    private final String mBigContentTitle;
    private final String mBigText;
    /**
     * Decoded from a resource only by the big-picture factory and null for every other style; it
     * is written into the Parcel as a Bitmap, so its pixel data travels with the entity.
     */
    private final Bitmap mBigPicture;
    private final String mSummaryText;
    private final Bitmap mLargeIcon;
    private final String mSubText;
    /**
     * A single NotificationCompat DEFAULT_* value: the constructor's switch matches exactly one
     * Builder code, so lights and sound cannot be combined through these codes.
     */
    private final int mDefaults;
    /**
     * Color value already resolved by setColor, or 0 when setColor was never called.
     */
    private final int mColor;
    private final String mGroup;
    /**
     * NotificationCompat category string, or null when none was given or navigation was requested
     * below API level P.
     */
    private final String mCategory;
    private final int mVisibility;
    /**
     * Built through the Builder this is null until addPerson is first called; created from a
     * Parcel it is always a list, possibly empty.
     */
    private final List<String> mPersonUris;
    private final List<String> mInboxLines;
    private final Person mOwnPerson;
    /**
     * Null rather than empty when there are no messages, on both the Builder and Parcel paths;
     * entries restored from a Parcel can themselves be null, see getMessageFromBundle.
     */
    private final List<MessagingStyle.Message> mMessages;
    /**
     * Parcelled as the string "true" or "false", not as an int.
     */
    private final boolean mGroupSummary;
    /**
     * Stored exactly as given; createPendingIntent interprets strings of this form, a verification
     * type of "1" or "2" and a comma-separated list of activity names.
     */
    private String mIntentVerificationType;
    private String mIntentClassName;
    private String mIntentActivityNameList;

    private ZLNotificationEntity(ZLNotificationEntity.Builder builder) {
        this.mNotificationId = builder.notificationId;
        this.mSmallIcon = builder.smallIcon;
        this.mContentTitle = builder.contentTitle;
        this.mContentText = builder.contentText;

        // Only the Builder codes 1000 to 1004 are recognised. For example 1003 becomes
        // NotificationCompat.PRIORITY_HIGH, while a raw NotificationCompat value such as
        // PRIORITY_HIGH itself matches no case and ends up as PRIORITY_DEFAULT.
        switch (builder.priority) {
            case Builder.PRIORITY_MIN:
                this.mPriority = NotificationCompat.PRIORITY_MIN;
                break;
            case Builder.PRIORITY_LOW:
                this.mPriority = NotificationCompat.PRIORITY_LOW;
                break;
            case Builder.PRIORITY_DEFAULT:
                this.mPriority = NotificationCompat.PRIORITY_DEFAULT;
                break;
            case Builder.PRIORITY_HIGH:
                this.mPriority = NotificationCompat.PRIORITY_HIGH;
                break;
            case Builder.PRIORITY_MAX:
                this.mPriority = NotificationCompat.PRIORITY_MAX;
                break;
            default:
                // 默认情况
                this.mPriority = NotificationCompat.PRIORITY_DEFAULT;
                break;
        }

        this.mChannelId = builder.channelId;
        this.mBigContentTitle = builder.bigContentTitle;
        this.mBigText = builder.bigText;
        this.mBigPicture = builder.bigPicture;
        this.mSummaryText = builder.summaryText;
        this.mLargeIcon = builder.largeIcon;
        this.mSubText = builder.subText;
        this.mIntentVerificationType = builder.intentVerificationType;
        this.mIntentClassName = builder.intentClassName;
        this.mIntentActivityNameList = builder.intentActivityNameList;
        // The Builder field is 0 until setDefaults is called, and 0 falls to the default branch,
        // so an unset value gives DEFAULT_ALL; 2001 gives DEFAULT_SOUND alone.
        switch (builder.defaults) {
            case Builder.DEFAULT_LIGHTS:
                this.mDefaults = NotificationCompat.DEFAULT_LIGHTS;
                break;
            case Builder.DEFAULT_SOUND:
                this.mDefaults = NotificationCompat.DEFAULT_SOUND;
                break;
            case Builder.DEFAULT_VIBRATE:
                this.mDefaults = NotificationCompat.DEFAULT_VIBRATE;
                break;
            case Builder.DEFAULT_ALL:
            default:
                // 默认情况
                this.mDefaults = NotificationCompat.DEFAULT_ALL;
                break;
        }

        this.mColor = builder.color;
        this.mGroupSummary = builder.groupSummary;
        this.mGroup = builder.group;

        // Null or empty gives no category. A recognised CATEGORY_* string maps to the
        // NotificationCompat constant, and any other non-empty string, for example "news", falls
        // through to CATEGORY_TRANSPORT.
        if (!TextUtils.isEmpty(builder.category)) {
            switch (builder.category) {
                case Builder.CATEGORY_EVENT:
                    this.mCategory = NotificationCompat.CATEGORY_EVENT;
                    break;
                case Builder.CATEGORY_PROMO:
                    this.mCategory = NotificationCompat.CATEGORY_PROMO;
                    break;
                case Builder.CATEGORY_ALARM:
                    this.mCategory = NotificationCompat.CATEGORY_ALARM;
                    break;
                case Builder.CATEGORY_ERROR:
                    this.mCategory = NotificationCompat.CATEGORY_ERROR;
                    break;
                case Builder.CATEGORY_PROGRESS:
                    this.mCategory = NotificationCompat.CATEGORY_PROGRESS;
                    break;
                case Builder.CATEGORY_SOCIAL:
                    this.mCategory = NotificationCompat.CATEGORY_SOCIAL;
                    break;
                case Builder.CATEGORY_EMAIL:
                    this.mCategory = NotificationCompat.CATEGORY_EMAIL;
                    break;
                case Builder.CATEGORY_MESSAGE:
                    this.mCategory = NotificationCompat.CATEGORY_MESSAGE;
                    break;
                case Builder.CATEGORY_CALL:
                    this.mCategory = NotificationCompat.CATEGORY_CALL;
                    break;
                case Builder.CATEGORY_REMINDER:
                    this.mCategory = NotificationCompat.CATEGORY_REMINDER;
                    break;
                case Builder.CATEGORY_SERVICE:
                    this.mCategory = NotificationCompat.CATEGORY_SERVICE;
                    break;
                case Builder.CATEGORY_STATUS:
                    this.mCategory = NotificationCompat.CATEGORY_STATUS;
                    break;
                case Builder.CATEGORY_SYSTEM:
                    this.mCategory = NotificationCompat.CATEGORY_SYSTEM;
                    break;
                case Builder.CATEGORY_TRANSPORT:
                    this.mCategory = NotificationCompat.CATEGORY_TRANSPORT;
                    break;
                case Builder.CATEGORY_RECOMMENDATION:
                    this.mCategory = NotificationCompat.CATEGORY_RECOMMENDATION;
                    break;
                case Builder.CATEGORY_NAVIGATION:
                    // Navigation is only kept on API level P and above; on older devices the
                    // category is dropped to null instead of being replaced with another one.
                    if (VERSION.SDK_INT >= VERSION_CODES.P) {
                        this.mCategory = NotificationCompat.CATEGORY_NAVIGATION;
                    } else {
                        this.mCategory = null;
                    }
                    break;
                default:
                    // 默认情况
                    this.mCategory = NotificationCompat.CATEGORY_TRANSPORT;
                    break;
            }
        } else {
            this.mCategory = null;
        }

        // Builder codes start at 4000, so the unset value 0 matches nothing and becomes
        // VISIBILITY_PRIVATE, the same result as passing VISIBILITY_PRIVATE (4000).
        switch (builder.visibility) {
            case Builder.VISIBILITY_PUBLIC:
                this.mVisibility = NotificationCompat.VISIBILITY_PUBLIC;
                break;
            case Builder.VISIBILITY_PRIVATE:
                this.mVisibility = NotificationCompat.VISIBILITY_PRIVATE;
                break;
            case Builder.VISIBILITY_SECRET:
                this.mVisibility = NotificationCompat.VISIBILITY_SECRET;
                break;
            default:
                // 默认情况
                this.mVisibility = NotificationCompat.VISIBILITY_PRIVATE;
                break;
        }

        // Side effect on shared state: every build() registers the builder's actions under this
        // id, so building twice with one id registers them again. Actions are never written to the
        // Parcel and so do not travel with it.
        ZLNotificationActionSet.getInstance().addNotificationActions(mNotificationId, builder.actions);

        // The lists are stored by reference, not copied, so adding more lines or messages to the
        // same Builder after build() also changes this entity's lists.
        this.mPersonUris = builder.personUris;
        this.mInboxLines = builder.inboxLines;
        this.mOwnPerson = builder.ownPerson;
        this.mMessages = builder.messages;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; inserting, removing or
     * reordering a field on one side without the other shifts every later read.
     */
    private ZLNotificationEntity(Parcel dest) {
        mNotificationId = dest.readInt();
        mSmallIcon = dest.readInt();
        mContentTitle = dest.readString();
        mContentText = dest.readString();
        mPriority = dest.readInt();
        mChannelId = dest.readString();
        mBigContentTitle = dest.readString();
        mBigText = dest.readString();
        // readParcelable returns null when writeToParcel wrote a null Bitmap, so both bitmaps stay
        // optional after the round trip.
        mBigPicture = dest.readParcelable(Bitmap.class.getClassLoader());
        mSummaryText = dest.readString();
        mLargeIcon = dest.readParcelable(Bitmap.class.getClassLoader());
        mSubText = dest.readString();
        mIntentVerificationType = dest.readString();
        mIntentClassName = dest.readString();
        mIntentActivityNameList = dest.readString();
        mDefaults = dest.readInt();
        mColor = dest.readInt();
        // Anything other than the exact string "true", including null, is read as false.
        String groupSummaryString = dest.readString();
        if (groupSummaryString == null || !groupSummaryString.equals("true")) {
            groupSummaryString = "false";
        }
        mGroupSummary = Boolean.parseBoolean(groupSummaryString);
        mGroup = dest.readString();
        mCategory = dest.readString();
        mVisibility = dest.readInt();
        // readStringList fills a fresh list, so unlike the Builder path these two fields are never
        // null here.
        List<String> personUris = new ArrayList<>();
        dest.readStringList(personUris);
        mPersonUris = personUris;
        List<String> inboxLines = new ArrayList<>();
        dest.readStringList(inboxLines);
        mInboxLines = inboxLines;
        // A null bundle marks an entity without an owning Person.
        Bundle bundle = dest.readBundle(Bundle.class.getClassLoader());
        if (bundle == null) {
            mOwnPerson = null;
        } else {
            mOwnPerson = Person.fromBundle(bundle);
        }
        List<MessagingStyle.Message> messages = null;
        // The count comes first; with a count of 0 the list is never created and mMessages stays
        // null, matching a Builder on which addMessage was never called.
        int messagesSize = dest.readInt();
        for (int i = 0; i < messagesSize; i++) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            // getMessageFromBundle returns null for a bundle without text or timestamp, so a
            // message written with null text comes back as a null entry in this list.
            messages.add(getMessageFromBundle(dest.readBundle(Bundle.class.getClassLoader())));
        }
        mMessages = messages;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public int getSmallIcon() {
        return mSmallIcon;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public String getContentText() {
        return mContentText;
    }

    /**
     * Returns the translated NotificationCompat value, for example PRIORITY_HIGH for a Builder
     * code of 1003.
     */
    public int getPriority() {
        return mPriority;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getBigContentTitle() {
        return mBigContentTitle;
    }

    public String getBigText() {
        return mBigText;
    }

    public Bitmap getBigPicture() {
        return mBigPicture;
    }

    public String getSummaryText() {
        return mSummaryText;
    }

    public Bitmap getLargeIcon() {
        return mLargeIcon;
    }

    public String getSubText() {
        return mSubText;
    }

    public String getIntentVerificationType() {
        return mIntentVerificationType;
    }

    public String getIntentClassName() {
        return mIntentClassName;
    }

    public String getIntentActivityNameList() {
        return mIntentActivityNameList;
    }

    /**
     * Returns one NotificationCompat DEFAULT_* flag, DEFAULT_ALL when setDefaults was never
     * called.
     */
    public int getDefaults() {
        return mDefaults;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isGroupSummary() {
        return mGroupSummary;
    }

    public String getGroup() {
        return mGroup;
    }

    /**
     * May return null; see the category translation in the constructor.
     */
    public String getCategory() {
        return mCategory;
    }

    public int getVisibility() {
        return mVisibility;
    }

    /**
     * Null only for an entity built through the Builder without addPerson; an unparcelled entity
     * returns a list.
     */
    public List<String> getPersonUris() {
        return mPersonUris;
    }

    public List<String> getInboxLines() {
        return mInboxLines;
    }

    public Person getOwnPerson() {
        return mOwnPerson;
    }

    /**
     * Null when there are no messages; callers must check before iterating.
     */
    public List<MessagingStyle.Message> getMessages() {
        return mMessages;
    }

    /**
     * Collects the arguments for one entity. The style payload, titles, icons and priority are
     * final and fixed by the chosen factory, while the remaining fields are mutable and set
     * through chained setters before build(); build() may be called more than once on the same
     * Builder.
     */
    public static class Builder {
        /**
         * 最低优先级
         */
        public static final int PRIORITY_MIN = 1000;
        /**
         * 低优先级
         */
        public static final int PRIORITY_LOW = 1001;
        /**
         * 默认优先级
         */
        public static final int PRIORITY_DEFAULT = 1002;
        /**
         * 高优先级
         */
        public static final int PRIORITY_HIGH = 1003;
        /**
         * 最高优先级
         */
        public static final int PRIORITY_MAX = 1004;
        /**
         * 默认灯光
         */
        public static final int DEFAULT_LIGHTS = 2000;
        /**
         * 默认声音
         */
        public static final int DEFAULT_SOUND = 2001;
        /**
         * 默认震动
         */
        public static final int DEFAULT_VIBRATE = 2002;
        /**
         * 默认全部
         */
        public static final int DEFAULT_ALL = 2003;
        /**
         * 传递和通知相关的实时以及长时间的事件的类别
         */
        public static final String CATEGORY_EVENT = "event";
        /**
         * 特别推广的类别
         */
        public static final String CATEGORY_PROMO = "promo";
        /**
         * 通知用户警报或闹钟事件的类别
         */
        public static final String CATEGORY_ALARM = "alarm";
        /**
         * 通知用户出现错误的类别
         */
        public static final String CATEGORY_ERROR = "error";
        /**
         * 后台作业正在处理某些耗时后台任务的进度的类别
         */
        public static final String CATEGORY_PROGRESS = "progress";
        /**
         * 关于社会传播的类别, 例如收到朋友请求或更新
         */
        public static final String CATEGORY_SOCIAL = "social";
        /**
         * 关于新电子邮件的类别
         */
        public static final String CATEGORY_EMAIL = "email";
        /**
         * 即时推送消息的类别
         */
        public static final String CATEGORY_MESSAGE = "message";
        /**
         * 即时接收来电通知的类别
         */
        public static final String CATEGORY_CALL = "call";
        /**
         * 由用户安排的提醒的类别
         */
        public static final String CATEGORY_REMINDER = "reminder";
        /**
         * 支持在后台执行的服务的类别
         */
        public static final String CATEGORY_SERVICE = "service";
        /**
         * 关于用户手机状态的类别
         */
        public static final String CATEGORY_STATUS = "status";
        /**
         * 低优先级系统事件的类别
         */
        public static final String CATEGORY_SYSTEM = "system";
        /**
         * 媒体传输控制的类别
         */
        public static final String CATEGORY_TRANSPORT = "transport";
        /**
         * 内容推荐的类别
         */
        public static final String CATEGORY_RECOMMENDATION = "recommendation";
        /**
         * 类别，用于实时的逐向导航
         */
        public static final String CATEGORY_NAVIGATION = "navigation";
        /**
         * 公开可见，在锁屏上显示通知的完整内容
         */
        public static final int VISIBILITY_PUBLIC = 4001;
        /**
         * 对于受保护的内容，请用它来表示敏感或私密信息
         */
        public static final int VISIBILITY_PRIVATE = 4000;
        /**
         * 不在锁屏上显示该通知
         */
        public static final int VISIBILITY_SECRET = 4002;
        /**
         * 启动 Activity
         */
        public static final int PENDING_ACTIVITY = 5000;
        /**
         * 启动 BroadcastReceiver
         */
        public static final int PENDING_BROADCAST = 5001;
        /**
         * 启动 Service
         */
        public static final int PENDING_SERVICE = 5002;
        /**
         * 在 Android O 上启动 ForegroundService
         */
        public static final int PENDING_FORE_SERVICE = 5003;
        private final int notificationId;
        /**
         * Needed at construction to decode the icon and picture resources and later by setColor to
         * resolve a color resource.
         */
        private final Context context;
        private final String bigContentTitle;
        private final String bigText;
        private final Bitmap bigPicture;
        private final String summaryText;
        private final String channelId;
        private final String contentTitle;
        private final String contentText;
        private final int smallIcon;
        private final Bitmap largeIcon;
        /**
         * Builder PRIORITY_* code as passed to the factory; translated only when the entity is
         * built.
         */
        private final int priority;
        private final Person ownPerson;
        private String subText;
        private String intentVerificationType;
        private String intentClassName;
        private String intentActivityNameList;
        /**
         * 0 until setDefaults is called, which the entity constructor turns into DEFAULT_ALL.
         */
        private int defaults;
        private int color;
        private boolean groupSummary;
        private String group;
        private String category;
        /**
         * 0 until setVisibility is called; 0 matches no VISIBILITY_* code and becomes
         * VISIBILITY_PRIVATE.
         */
        private int visibility;
        /**
         * Passed to ZLNotificationActionSet when the entity is built and never stored on the
         * entity.
         */
        private List<NotificationCompat.Action> actions;
        private List<String> personUris;
        private List<String> inboxLines;
        private List<MessagingStyle.Message> messages;

        /**
         * Inbox-style constructor: no big text, no big picture and no owning Person; the lines
         * come later through addInboxLine.
         */
        private Builder(Context context, int notificationId,
                        String bigContentTitle, String summaryText, String channelId,
                        String contentTitle, String contentText, int smallIcon, int largeIconId, int priority) {
            this.context = context;
            this.notificationId = notificationId;
            this.bigText = null;
            this.bigContentTitle = bigContentTitle;
            this.summaryText = summaryText;
            this.bigPicture = null;
            this.channelId = channelId;
            this.contentTitle = contentTitle;
            this.contentText = contentText;
            this.smallIcon = smallIcon;
            // A resource id of 0 means no large icon; any other id is decoded now, so the Bitmap
            // is held from builder creation onwards.
            if (largeIconId == 0) {
                this.largeIcon = null;
            } else {
                this.largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);
            }
            this.priority = priority;
            this.ownPerson = null;
        }

        /**
         * Big-text-style constructor; told apart from the inbox constructor by its extra leading
         * String parameter, so swapping argument order silently selects the wrong meaning for each
         * String.
         */
        private Builder(Context context, int notificationId,
                        String bigText, String bigContentTitle, String summaryText,
                        String channelId, String contentTitle, String contentText,
                        int smallIcon, int largeIconId, int priority) {
            this.context = context;
            this.notificationId = notificationId;
            this.bigText = bigText;
            this.bigContentTitle = bigContentTitle;
            this.summaryText = summaryText;
            this.bigPicture = null;
            this.channelId = channelId;
            this.contentTitle = contentTitle;
            this.contentText = contentText;
            this.smallIcon = smallIcon;
            if (largeIconId == 0) {
                this.largeIcon = null;
            } else {
                this.largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);
            }
            this.priority = priority;
            this.ownPerson = null;
        }

        /**
         * Big-picture-style constructor; the int bigPictureId in third position is what separates
         * it from the big-text overload.
         */
        private Builder(Context context, int notificationId,
                        int bigPictureId, String bigContentTitle, String summaryText,
                        String channelId, String contentTitle, String contentText,
                        int smallIcon, int largeIconId, int priority) {
            this.context = context;
            this.notificationId = notificationId;
            this.bigText = null;
            // The picture is decoded eagerly from the resource, and the resulting Bitmap is also
            // what writeToParcel later writes.
            this.bigPicture = BitmapFactory.decodeResource(context.getResources(), bigPictureId);
            this.bigContentTitle = bigContentTitle;
            this.summaryText = summaryText;
            this.channelId = channelId;
            this.contentTitle = contentTitle;
            this.contentText = contentText;
            this.smallIcon = smallIcon;
            if (largeIconId == 0) {
                this.largeIcon = null;
            } else {
                this.largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);
            }
            this.priority = priority;
            this.ownPerson = null;
        }

        /**
         * Messaging-style constructor: the owning Person is set here, messages come later through
         * addMessage, and there is no summary text.
         */
        private Builder(Context context, int notificationId,
                        Person ownPerson,
                        String bigContentTitle, String channelId, String contentTitle,
                        String contentText, int smallIcon, int largeIconId, int priority) {
            this.context = context;
            this.notificationId = notificationId;
            this.bigText = null;
            this.bigContentTitle = bigContentTitle;
            this.summaryText = null;
            this.bigPicture = null;
            this.channelId = channelId;
            this.contentTitle = contentTitle;
            this.contentText = contentText;
            this.smallIcon = smallIcon;
            if (largeIconId == 0) {
                this.largeIcon = null;
            } else {
                this.largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);
            }
            this.priority = priority;
            this.ownPerson = ownPerson;
        }

        /**
         * Factory for the big-text style; only bigText, not bigPicture or ownPerson, is filled.
         */
        public static Builder BigTextStyleBuilder(Context context, int notificationId,
                                                  String bigText, String bigContentTitle, String summaryText,
                                                  String channelId, String contentTitle, String contentText,
                                                  int smallIcon, int largeIconId, int priority) {
            return new Builder(context, notificationId,
                    bigText, bigContentTitle, summaryText, channelId, contentTitle,
                    contentText, smallIcon, largeIconId, priority);
        }

        /**
         * Factory for the big-picture style; bigPictureId must name a decodable drawable resource.
         */
        public static Builder BigPictureStyleBuilder(Context context, int notificationId,
                                                     int bigPictureId, String bigContentTitle, String summaryText,
                                                     String channelId, String contentTitle, String contentText,
                                                     int smallIcon, int largeIconId, int priority) {
            return new Builder(context, notificationId,
                    bigPictureId, bigContentTitle, summaryText, channelId, contentTitle,
                    contentText, smallIcon, largeIconId, priority);
        }

        /**
         * Factory for the inbox style; add the individual lines with addInboxLine before build().
         */
        public static Builder InboxStyleBuilder(Context context, int notificationId,
                                                String bigContentTitle, String summaryText,
                                                String channelId, String contentTitle, String contentText,
                                                int smallIcon, int largeIconId, int priority) {
            return new Builder(context, notificationId,
                    bigContentTitle, summaryText, channelId, contentTitle,
                    contentText, smallIcon, largeIconId, priority);
        }

        /**
         * Factory for the messaging style; add messages with addMessage, and summaryText stays
         * null.
         */
        public static Builder MessagingStyleBuilder(Context context, int notificationId,
                                                    Person ownPerson,
                                                    String bigContentTitle, String channelId,
                                                    String contentTitle, String contentText,
                                                    int smallIcon, int largeIconId, int priority) {
            return new Builder(context, notificationId,
                    ownPerson, bigContentTitle, channelId,
                    contentTitle, contentText, smallIcon, largeIconId, priority);
        }

        public ZLNotificationEntity.Builder setSubText(String subText) {
            this.subText = subText;
            return this;
        }

        /**
         * Only "1" and "2" have a meaning in createPendingIntent; any other value adds no
         * verification extra there.
         */
        public ZLNotificationEntity.Builder setIntentVerificationType(String verificationType) {
            this.intentVerificationType = verificationType;
            return this;
        }

        public ZLNotificationEntity.Builder setIntentClassName(String intentClassName) {
            this.intentClassName = intentClassName;
            return this;
        }

        /**
         * Comma-separated activity names, split by createPendingIntent into an array.
         */
        public ZLNotificationEntity.Builder setIntentActivityNameList(String intentActivityNameList) {
            this.intentActivityNameList = intentActivityNameList;
            return this;
        }

        /**
         * Expects one DEFAULT_* code; a bitwise combination such as DEFAULT_SOUND |
         * DEFAULT_VIBRATE matches no case and becomes DEFAULT_ALL.
         */
        public ZLNotificationEntity.Builder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        /**
         * Takes a color resource id and resolves it immediately with the builder's context, so the
         * entity stores the color value; passing an already-resolved ARGB value would be treated
         * as a resource id.
         */
        public ZLNotificationEntity.Builder setColor(int colorResId) {
            this.color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder setGroupSummary(boolean groupSummary) {
            this.groupSummary = groupSummary;
            return this;
        }

        public Builder setGroup(String group) {
            this.group = group;
            return this;
        }

        /**
         * Expects one of the CATEGORY_* strings; any other non-empty string becomes
         * CATEGORY_TRANSPORT when built.
         */
        public ZLNotificationEntity.Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * visibility：请参阅 VISIBILITY_* 常量
         */
        public ZLNotificationEntity.Builder setVisibility(int visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * Static and independent of any Builder instance: the caller supplies the target class,
         * the PENDING_* type and the verification strings. The notification id is both put in the
         * extras and used as the request code, so each id gets its own PendingIntent.
         */
        public static PendingIntent createPendingIntent(Context context, int notificationId, int type,
                                                        Class<?> cls, String verificationType, String activityNameList) {
            Intent intent = new Intent(context, cls);
            // Lets the receiving component find out which notification was tapped.
            intent.putExtra("notificationId", notificationId);
            // NEW_TASK is needed to start an activity from a non-activity context such as an
            // application or service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 校验方式
            if ("1".equals(verificationType)) {
                intent.putExtra("verificationType", "useActivityName");
                // With an empty or null name list the extra is still added as an empty array, so
                // the receiver never sees a missing array in this mode.
                if (TextUtils.isEmpty(activityNameList)) {
                    intent.putExtra("activityNameList", new String[0]);
                } else {
                    // String.split drops trailing empty strings, so "MainActivity,DetailActivity,"
                    // yields a two-element array; names are not trimmed, so spaces around commas
                    // stay in the names.
                    intent.putExtra("activityNameList", activityNameList.split(","));
                }
            } else if ("2".equals(verificationType)) {
                // Mode "2" adds no name list, only the mode string.
                intent.putExtra("verificationType", "useActivityNum");
            }

            PendingIntent pendingIntent;
            int FLAG_IMMUTABLE;
            // From API level S a PendingIntent must declare its mutability, so IMMUTABLE is added
            // there; UPDATE_CURRENT keeps an existing PendingIntent for the same request code but
            // replaces its extras with this intent's.
            if (VERSION.SDK_INT >= VERSION_CODES.S) {
                FLAG_IMMUTABLE = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                FLAG_IMMUTABLE = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Picks which kind of component the PendingIntent starts, based on the Builder's
            // PENDING_* codes.
            switch (type) {
                case PENDING_ACTIVITY:
                    // 构造一个返回目标Activity
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // 添加返回栈
                    stackBuilder.addParentStack(cls);
                    // 添加启动的Intent
                    stackBuilder.addNextIntent(intent);
                    // Using notificationId as the request code means two notifications with the
                    // same target class still get separate PendingIntents, while the same id
                    // reuses and updates one.
                    pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                            FLAG_IMMUTABLE);
                    break;
                case PENDING_BROADCAST:
                    pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                            FLAG_IMMUTABLE);
                    break;
                case PENDING_SERVICE:
                    pendingIntent = PendingIntent.getService(context, notificationId, intent,
                            FLAG_IMMUTABLE);
                    break;
                case PENDING_FORE_SERVICE:
                    // getForegroundService is the only one of these calls that starts the service
                    // in the foreground.
                    pendingIntent = PendingIntent.getForegroundService(context, notificationId, intent,
                            FLAG_IMMUTABLE);
                    break;
                // Any unrecognised type is handled like PENDING_ACTIVITY.
                default:
                    // 构造一个返回目标Activity
                    TaskStackBuilder stackBuilderDefault = TaskStackBuilder.create(context);
                    // 添加返回栈
                    stackBuilderDefault.addParentStack(cls);
                    // 添加启动的Intent
                    stackBuilderDefault.addNextIntent(intent);
                    pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                            FLAG_IMMUTABLE);
                    break;
            }
            return pendingIntent;
        }

        /**
         * The list is created on the first call; duplicates are kept and order of calls is
         * preserved.
         */
        public ZLNotificationEntity.Builder addPerson(String uri) {
            if (personUris == null) {
                personUris = new ArrayList<>();
            }
            personUris.add(uri);
            return this;
        }

        /**
         * Lines are kept in call order, which is the order they are stored on the entity.
         */
        public ZLNotificationEntity.Builder addInboxLine(String line) {
            if (inboxLines == null) {
                inboxLines = new ArrayList<>();
            }
            inboxLines.add(line);
            return this;
        }

        /**
         * The list is created on the first call, so a Builder with no messages leaves the field
         * null.
         */
        public Builder addMessage(MessagingStyle.Message message) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(message);
            return this;
        }

        /**
         * Each call creates a new entity and re-registers the actions; the lists are shared
         * between all entities built from this Builder.
         */
        public ZLNotificationEntity build() {
            return new ZLNotificationEntity(this);
        }
    }

    /**
     * The write order here is the read order of the Parcel constructor and must be changed
     * together with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNotificationId);
        dest.writeInt(mSmallIcon);
        dest.writeString(mContentTitle);
        dest.writeString(mContentText);
        dest.writeInt(mPriority);
        dest.writeString(mChannelId);
        dest.writeString(mBigContentTitle);
        dest.writeString(mBigText);
        // writeParcelable accepts a null Bitmap, which the reader gets back as null.
        dest.writeParcelable(mBigPicture, flags);
        dest.writeString(mSummaryText);
        dest.writeParcelable(mLargeIcon, flags);
        dest.writeString(mSubText);
        dest.writeString(mIntentVerificationType);
        dest.writeString(mIntentClassName);
        dest.writeString(mIntentActivityNameList);
        dest.writeInt(mDefaults);
        dest.writeInt(mColor);
        // Converts the boolean to "true" or "false"; the reader treats anything else as false.
        dest.writeString(mGroupSummary + "");
        dest.writeString(mGroup);
        dest.writeString(mCategory);
        dest.writeInt(mVisibility);
        // A null list here is read back as an empty list by the Parcel constructor, not as null.
        dest.writeStringList(mPersonUris);
        dest.writeStringList(mInboxLines);
        // Writing a null bundle keeps the slot in the stream so the reader's next fields stay
        // aligned.
        if (mOwnPerson == null) {
            dest.writeBundle(null);
        } else {
            dest.writeBundle(mOwnPerson.toBundle());
        }
        // The count is always written first, even when there are no messages, because the reader
        // always reads it.
        if (mMessages == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mMessages.size());
            for (MessagingStyle.Message message : mMessages) {
                dest.writeBundle(messageToBundle(message));
            }
        }
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<ZLNotificationEntity> CREATOR = new Parcelable.Creator<ZLNotificationEntity>() {
        @Override
        public ZLNotificationEntity createFromParcel(Parcel source) {
            return new ZLNotificationEntity(source);
        }

        @Override
        public ZLNotificationEntity[] newArray(int size) {
            return new ZLNotificationEntity[size];
        }
    };

    /**
     * Flattens one message into a Bundle with fixed keys that getMessageFromBundle reads back;
     * text, sender and data are written only when present, the timestamp always.
     */
    private Bundle messageToBundle(MessagingStyle.Message message) {
        Bundle bundle = new Bundle();
        if (message.getText() != null) {
            bundle.putCharSequence("KEY_TEXT", message.getText());
        }
        bundle.putLong("KEY_TIMESTAMP", message.getTimestamp());
        if (message.getPerson() != null) {
            // The sender's name is always stored so the reader can rebuild at least a named Person
            // if the full Person cannot be restored.
            bundle.putCharSequence("KEY_SENDER", message.getPerson().getName());
            // On API level P and above the framework Person is stored as a Parcelable; below that
            // the compat Person's own Bundle form is used.
            if (VERSION.SDK_INT >= VERSION_CODES.P) {
                bundle.putParcelable("KEY_NOTIFICATION_PERSON", message.getPerson().toAndroidPerson());
            } else {
                bundle.putBundle("KEY_PERSON", message.getPerson().toBundle());
            }
        }
        // MIME type and URI are written independently, but the reader restores them only when both
        // exist.
        if (message.getDataMimeType() != null) {
            bundle.putString("KEY_DATA_MIME_TYPE", message.getDataMimeType());
        }
        if (message.getDataUri() != null) {
            bundle.putParcelable("KEY_DATA_URI", message.getDataUri());
        }
        // Extras are stored as a nested Bundle and merged back into the rebuilt message's extras.
        if (message.getExtras() != null) {
            bundle.putBundle("KEY_EXTRAS_BUNDLE", message.getExtras());
        }
        return bundle;
    }

    /**
     * Rebuilds a message from messageToBundle's output and returns null when text or timestamp is
     * missing or a stored value has an unexpected type.
     */
    private MessagingStyle.Message getMessageFromBundle(Bundle bundle) {
        try {
            // A message written with null text has no KEY_TEXT and therefore comes back as null.
            if (bundle.containsKey("KEY_TEXT") && bundle.containsKey("KEY_TIMESTAMP")) {
                Person senderPerson = null;
                // Sender lookup order: the compat Bundle form, then the framework Person on API
                // level P and above, then a name-only Person; a message with none of these gets a
                // null sender.
                if (bundle.containsKey("KEY_PERSON")) {
                    senderPerson = Person.fromBundle(bundle.getBundle("KEY_PERSON"));
                } else if (bundle.containsKey("KEY_NOTIFICATION_PERSON") && VERSION.SDK_INT >= VERSION_CODES.P) {
                    senderPerson = Person.fromAndroidPerson(
                            (android.app.Person) bundle.getParcelable("KEY_NOTIFICATION_PERSON"));
                } else if (bundle.containsKey("KEY_SENDER")) {
                    senderPerson = new Person.Builder()
                            .setName(bundle.getCharSequence("KEY_SENDER"))
                            .build();
                }
                MessagingStyle.Message message = new MessagingStyle.Message(
                        bundle.getCharSequence("KEY_TEXT"),
                        bundle.getLong("KEY_TIMESTAMP"),
                        senderPerson);
                // setData needs both values, so a URI stored without a MIME type is dropped.
                if (bundle.containsKey("KEY_DATA_MIME_TYPE") && bundle.containsKey("KEY_DATA_URI")) {
                    message.setData(bundle.getString("KEY_DATA_MIME_TYPE"),
                            (Uri) bundle.getParcelable("KEY_DATA_URI"));
                }
                // putAll merges the stored extras into the Bundle the new message already owns.
                if (bundle.containsKey("KEY_EXTRAS_BUNDLE")) {
                    message.getExtras().putAll(bundle.getBundle("KEY_EXTRAS_BUNDLE"));
                }
                return message;
            }
        } catch (ClassCastException e) {
            // A value stored under an expected key with the wrong type ends here, and the caller
            // stores the null as a list entry.
            return null;
        }
        return null;
    }
}
