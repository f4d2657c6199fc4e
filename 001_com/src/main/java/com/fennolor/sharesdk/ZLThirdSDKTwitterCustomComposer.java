/*
 * Builds an ACTION_SEND intent limited to the package in TWITTER_PACKAGE and starts it. The
 * Builder collects the text and an optional media URI, and show() assembles the intent and fires
 * it. With media, the stream is attached with read permission and its MIME type comes from the
 * content resolver; without media the type is text/plain.
 */
package com.fennolor.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Twitter app's composer with the text and the media file (a content URI) to post.
 */
public class ZLThirdSDKTwitterCustomComposer {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        /**
         * Used only in the debug log line that show() writes.
         */
        private final String type;
        private String text;
        private Uri mediaUri;

        public Builder(Context context, String type) {
            this.context = context;
            this.type = type;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Takes an image or a video.
         */
        public Builder image(Uri uri) {
            this.mediaUri = uri;
            return this;
        }

        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_PACKAGE);
            // Lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (mediaUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType(context.getContentResolver().getType(mediaUri));
            } else {
                intent.setType("text/plain");
            }
            ZLThirdLogUtil.logD("ZLThirdSDKTwitterCustomComposer show " + type);
            context.startActivity(intent);
        }
    }
}
