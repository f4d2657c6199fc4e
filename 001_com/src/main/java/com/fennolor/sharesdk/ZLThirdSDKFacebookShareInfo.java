/*
 * Carries the content for a Facebook share. It holds one ShareContent, and its Builder turns loose
 * fields into link, photo or video content according to contentType. getType returns 2005 and
 * getPlatform returns 1004, which match the type check in ZLThirdSDKFacebook.share and
 * ZLThirdSDKFacebook.getType. create returns null instead of a share info when contentType is
 * unrecognized or the chosen helper cannot build content, so callers must check the result before
 * sharing. Local files become content URIs through a FileProvider whose authority is the package
 * name plus ".fileprovider", so that provider must be declared for photo and video shares.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ZLThirdSDKFacebookShareInfo extends ZLThirdSDKShareInfo {

    private static final String TAG_HEAD = "ZLThirdSDKFacebookShareInfo ";

    @Override
    public int getPlatform() {
        return 1004;
    }

    @Override
    public int getType() {
        return 2005;
    }

    /**
     * Null on a directly constructed instance until setContent is called; share then reports the
     * content as unsupported.
     */
    public ShareContent getContent() {
        return mContent;
    }

    public void setContent(ShareContent mContent) {
        this.mContent = mContent;
    }

    private ShareContent mContent = null;

    /**
     * Setters only store values, in any order; validation and file reading happen in create. The
     * create helpers write "" back into a null title or description, so those fields stay set for
     * a later create.
     */
    public static class Builder {

        // 3000：链接, 3002：图片, 3004：视频
        private int contentType = 3000;

        private String targetUrl = null;
        private String title     = null;
        private String description = null;
        private String imageuri = null;
        private String videolocaluri = null;
        private ArrayList<String> imageurilist = null;

        /**
         * Context for FileProvider and the content resolver; createImageContent refuses to build
         * without it.
         */
        private Activity mActivity = null;

        public Builder setActivityContent(Activity activity) {
            this.mActivity = activity;
            return this;
        }
        public Builder setContentType(int type) {
            this.contentType = type;
            return this;
        }
        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setDescription(String description) {
            this.description  = description;
            return this;
        }

        public Builder setImageuri(String imageuri) {
            this.imageuri  = imageuri;
            return this;
        }

        /**
         * When set, this list takes precedence over imageuri; it is kept by reference.
         */
        public Builder setImageuriList(ArrayList<String> imageuri) {
            this.imageurilist  = imageuri;
            return this;
        }

        public Builder setVideoLocalUri(String localuri) {
            this.videolocaluri  = localuri;
            return this;
        }

        /**
         * An unrecognized contentType falls to the default branch and leaves content null. For
         * example, setContentType(3001) makes create return null, as does any helper that returns
         * null.
         */
        public ZLThirdSDKFacebookShareInfo create() {
            ShareContent content = null;

            switch (contentType) {
                case 3000:
                    content = createLinkContent();
                    break;
                case 3002:
                    content = createImageContent();
                    break;
                case 3004:
                    content = createVideoContent();
                    break;
                default:
            }

            if (content == null) {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupported share type");
                return null;
            }

            ZLThirdSDKFacebookShareInfo shareInfo = new ZLThirdSDKFacebookShareInfo();
            shareInfo.setContent(content);
            return shareInfo;
        }

        /**
         * 分享链接
         */
        private ShareContent createLinkContent() {
            // Only targetUrl is required; description becomes the link quote and is empty when
            // unset.
            if (targetUrl == null) {
                ZLThirdLogUtil.logE(TAG_HEAD + "share link builder data is error");
                return null;
            }

            if (description == null) {
                description = "";
            }

            return new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(targetUrl))
                    .setQuote(description)
                    .build();
        }

        /**
         * 分享图片
         */
        private ShareContent createImageContent() {
            // Requires the activity plus either a single path or a path list; title becomes the
            // caption of every photo.
            if (mActivity == null || (imageuri == null && imageurilist == null)) {
                ZLThirdLogUtil.logE(TAG_HEAD + "share image builder data is error");
                return null;
            }

            if (title == null) {
                title = "";
            }

            // Each path that exists and decodes becomes a photo and the others are skipped. If
            // none survive, the content is built with an empty photo list rather than returning
            // null.
            if(imageurilist != null) // 多张分享
            {
                Uri uri = null;
                ArrayList<SharePhoto> photolist = new ArrayList<SharePhoto>();
                for (String path: imageurilist) {
                    Bitmap bitmap = null;
                    InputStream inputStream = null;
                    File file = new File(path);
                    if( file.exists() ) {
                        // uri is reassigned here for each existing file, and a photo is added only
                        // after a successful decode in the same iteration, so every photo gets its
                        // own file's URI.
                        uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",file);

                        try {
                            inputStream = mActivity.getContentResolver().openInputStream(uri);
                            // BitmapFactory.decodeStream returns null for data it cannot decode,
                            // and the null check below treats that like a missing file.
                            bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        } catch (IOException e) {
                            Log.w("", "", e);
                        }
                    }
                    // 文件不存在或读取失败时跳过该图片
                    if (bitmap == null) {
                        continue;
                    }

                    photolist.add(
                            new SharePhoto.Builder()
                                    .setCaption(title)
                                    .setImageUrl(uri)
                                    .setBitmap(bitmap)
                                    .build());
                }
                return new SharePhotoContent.Builder()
                        .setPhotos(photolist)
                        .build();

            }
            else // 单张分享
            {
                // Single image: a missing file or a failed decode returns null, which makes create
                // return null.
                Uri uri = null;
                InputStream ttt = null;
                Bitmap bitmap = null;
                File file = new File(imageuri);
                if( file.exists() ) {
                    uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",file);
                    try {
                        ttt = mActivity.getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(ttt);
                        ttt.close();
                    } catch (IOException e) {
                        Log.w("", "", e);// return null if fail
                    }
                } else {
                    return null;
                }
                if (bitmap == null) {
                    return null;
                }

                SharePhoto photo = new SharePhoto.Builder()
                        .setCaption(title)
                        .setImageUrl(uri)
                        .setBitmap(bitmap)
                        .build();

                return new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
            }
        }

        /**
         * 分享本地视频
         */
        private ShareContent createVideoContent() {
            // Only videolocaluri is required; title and description default to empty strings.
            if (videolocaluri == null) {
                ZLThirdLogUtil.logE(TAG_HEAD + "share video builder data is error");
                return null;
            }

            if (title == null) {
                title = "";
            }
            if (description == null) {
                description = "";
            }

            SharePhoto previewPhoto = null;
            // Unlike the video, the preview image path is parsed as a URI directly, without
            // FileProvider.
            if (imageuri != null) {
                previewPhoto = new SharePhoto.Builder().setCaption(title).setImageUrl(Uri.parse(imageuri)).build();
            }

            Uri videoUri = null;
            File videofile = new File(videolocaluri);
            if( videofile.exists() ) {
                // The local video file is exposed through the same FileProvider authority as the
                // images.
                videoUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",videofile);
            }

            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(videoUri)
                    .build();

            ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
            builder.setContentTitle(title)
                    .setContentDescription(description)
                    .setVideo(video);

            if (previewPhoto != null) {
                builder.setPreviewPhoto(previewPhoto);
            }

            return builder.build();
        }
    }
}
