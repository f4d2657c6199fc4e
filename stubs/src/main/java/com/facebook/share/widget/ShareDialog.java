// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): hands the content to the
// Facebook app (link as text, photos and video as content URIs with read permission) and reports
// success once shown.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Unlike the SDK, no check of installed apps or content is made; only the content class
        // decides.
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class
                || contentType == ShareVideoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The callback manager is ignored; the callback is called straight from show.
        this.callback = callback;
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE);
        ArrayList<Uri> streams = new ArrayList<>();
        if (content instanceof ShareLinkContent) {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, String.valueOf(((ShareLinkContent) content).getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            intent.setType("image/*");
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                streams.add(photo.getImageUrl());
            }
        } else if (content instanceof ShareVideoContent) {
            intent.setType("video/*");
            Uri video = ((ShareVideoContent) content).getVideo().getLocalUrl();
            if (video != null) {
                streams.add(video);
            }
        }
        if (!(content instanceof ShareLinkContent) && streams.isEmpty()) {
            if (callback != null) {
                callback.onError(new FacebookException("Nothing to share"));
            }
            return;
        }
        if (!streams.isEmpty()) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(intent);
        // Unlike the SDK, success comes once the intent starts, with a null post id.
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(null));
        }
    }
}
