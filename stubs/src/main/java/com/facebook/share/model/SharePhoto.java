// Stand-in for the Facebook SDK's SharePhoto (com.facebook.share.model): one photo; ShareDialog passes on its URI only.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {
    private final Uri imageUrl;

    private SharePhoto(Builder builder) {
        imageUrl = builder.imageUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    /**
     * Unlike the SDK, setCaption and setBitmap drop their values; only imageUrl is kept.
     */
    public static final class Builder {
        private Uri imageUrl;

        public Builder setCaption(String caption) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
