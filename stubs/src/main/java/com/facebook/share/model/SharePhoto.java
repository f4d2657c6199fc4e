// Stand-in for the Facebook SDK's SharePhoto (com.facebook.share.model): one photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {
    private final String caption;
    private final Uri imageUrl;
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        caption = builder.caption;
        imageUrl = builder.imageUrl;
        bitmap = builder.bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static final class Builder {
        private String caption;
        private Uri imageUrl;
        private Bitmap bitmap;

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
