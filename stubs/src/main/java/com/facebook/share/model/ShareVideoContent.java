// Stand-in for the Facebook SDK's ShareVideoContent (com.facebook.share.model): a video with its texts.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final String contentTitle;
    private final String contentDescription;
    private final ShareVideo video;
    private final SharePhoto previewPhoto;

    private ShareVideoContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        video = builder.video;
        previewPhoto = builder.previewPhoto;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public SharePhoto getPreviewPhoto() {
        return previewPhoto;
    }

    public static final class Builder {
        private String contentTitle;
        private String contentDescription;
        private ShareVideo video;
        private SharePhoto previewPhoto;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
