/*
 * Holds the settings for one notification channel as an immutable, parcelable value. A nested
 * Builder collects the id, name, importance, description, vibration flag and lock-screen
 * visibility, using its own constants in the 1000 and 2000 ranges. The private Builder constructor
 * turns those constants into the numbers the system uses. The entity can then be written to a
 * Parcel and read back, and the read order must match the write order field by field.
 */
package com.seldenia.push.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 通知渠道实体类，封装各种配置属性供外部使用
 */
public class ZLNotificationChannelEntity implements Parcelable {

    /**
     * Stores values exactly as given; the translation happens only when build() passes this
     * Builder to the entity constructor.
     */
    public static class Builder {

        public static final int IMPORTANCE_UNSPECIFIED = -1000;
        public static final int IMPORTANCE_NONE = 1000;
        public static final int IMPORTANCE_MIN = 1001;
        public static final int IMPORTANCE_LOW = 1002;
        public static final int IMPORTANCE_DEFAULT = 1003;
        public static final int IMPORTANCE_HIGH = 1004;
        public static final int IMPORTANCE_MAX = 1005;

        public static final int VISIBILITY_PRIVATE = 2000;
        public static final int VISIBILITY_PUBLIC = 2001;
        public static final int VISIBILITY_SECRET = 2002;

        private final String channelId;
        private final String channelName;
        private final int importance;

        private String channelDesc;
        private Boolean enableVibration;
        /**
         * If setLockScreenVisibility is never called this stays 0, which matches no VISIBILITY_
         * constant, so the constructor falls through to its default branch and stores 0.
         */
        private int lockScreenVisibility;

        public Builder(String channelId, String channelName, int importance) {
            this.channelId = channelId;
            this.channelName = channelName;
            this.importance = importance;
        }

        public Builder setChannelDesc(String channelDesc) {
            this.channelDesc = channelDesc;
            return this;
        }

        public Builder setEnableVibration(Boolean enableVibration) {
            this.enableVibration = enableVibration;
            return this;
        }

        public Builder setLockScreenVisibility(int lockScreenVisibility) {
            this.lockScreenVisibility = lockScreenVisibility;
            return this;
        }

        public ZLNotificationChannelEntity build() {
            return new ZLNotificationChannelEntity(this);
        }

    }

    /**
     * Rebuilds an entity through the Parcel constructor, which reads fields in the same sequence
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ZLNotificationChannelEntity> CREATOR = new Parcelable.Creator<ZLNotificationChannelEntity>() {

        @Override
        public ZLNotificationChannelEntity createFromParcel(Parcel source) {
            return new ZLNotificationChannelEntity(source);
        }

        @Override
        public ZLNotificationChannelEntity[] newArray(int size) {
            return new ZLNotificationChannelEntity[size];
        }

    };

    private final String mChannelId;
    private final String mChannelName;
    private final String mChannelDesc;
    private final int mImportance;
    private final Boolean mEnableVibration;
    private final int mLockScreenVisibility;

    /**
     * Example: Builder importance IMPORTANCE_LOW (1002) becomes mImportance 2, and
     * VISIBILITY_SECRET (2002) becomes mLockScreenVisibility -1.
     */
    private ZLNotificationChannelEntity(Builder builder) {

        this.mChannelId = builder.channelId;
        this.mChannelName = builder.channelName;
        this.mChannelDesc = builder.channelDesc;

        // 转换为系统通知重要级别
        switch (builder.importance) {
            case Builder.IMPORTANCE_UNSPECIFIED:
                mImportance = -1000;
                break;
            case Builder.IMPORTANCE_NONE:
                mImportance = 0;
                break;
            case Builder.IMPORTANCE_MIN:
                mImportance = 1;
                break;
            case Builder.IMPORTANCE_LOW:
                mImportance = 2;
                break;
            case Builder.IMPORTANCE_HIGH:
                mImportance = 4;
                break;
            case Builder.IMPORTANCE_MAX:
                mImportance = 5;
                break;
            case Builder.IMPORTANCE_DEFAULT:
            // Any value not listed becomes 3. This includes system-style numbers passed straight
            // to the Builder: an importance of 4 yields 3, not 4.
            default:
                mImportance = 3;
                break;
        }
        this.mEnableVibration = builder.enableVibration;
        // 转换为系统锁屏可见性
        switch (builder.lockScreenVisibility) {
            case Builder.VISIBILITY_PRIVATE:
                mLockScreenVisibility = 0;
                break;
            case Builder.VISIBILITY_PUBLIC:
                mLockScreenVisibility = 1;
                break;
            case Builder.VISIBILITY_SECRET:
                mLockScreenVisibility = -1;
                break;
            // Unknown values and the unset default of 0 both give 0, the same result as
            // VISIBILITY_PRIVATE.
            default:
                mLockScreenVisibility = 0;
                break;
        }
    }

    /**
     * Fields are taken as already translated, so importance and visibility are not mapped a second
     * time here.
     */
    private ZLNotificationChannelEntity(Parcel source) {
        mChannelId = source.readString();
        mChannelName = source.readString();
        mChannelDesc = source.readString();
        mImportance = source.readInt();
        String boolStr = source.readString();
        // Only the exact string "true" gives true. Empty, null, "null" or any other text gives
        // false, so a null vibration setting comes back as false after a Parcel round trip.
        mEnableVibration = Boolean.parseBoolean(TextUtils.isEmpty(boolStr) ? "false" : (boolStr.equals("true") ? boolStr : "false"));
        mLockScreenVisibility = source.readInt();
    }

    public String getChannelId() {
        return this.mChannelId;
    }

    public String getChannelName() {
        return this.mChannelName;
    }

    public String getChannelDesc() {
        return this.mChannelDesc;
    }

    public int getImportance() {
        return this.mImportance;
    }

    public Boolean getEnableVibration() {
        return this.mEnableVibration;
    }

    public int getLockScreenVisibility() {
        return this.mLockScreenVisibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannelId);
        dest.writeString(mChannelName);
        dest.writeString(mChannelDesc);
        dest.writeInt(mImportance);
        // String.valueOf turns a null Boolean into the text "null", and the Parcel constructor
        // reads that back as false.
        dest.writeString(String.valueOf(mEnableVibration));
        dest.writeInt(mLockScreenVisibility);
    }

}
