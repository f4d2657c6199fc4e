/*
 * Builds and launches a LINE share from text, an image file or a video file. Builder collects the
 * inputs, and create() picks a branch by contentType. Text becomes a line.me share URL opened with
 * ACTION_VIEW. An image or video is first copied into the app's files directory by
 * getShareFileUri, then offered as a FileProvider content URI in an ACTION_SEND intent aimed at
 * the LINE app. create() returns null on any missing input or failure, so callers must check its
 * result before calling shareToLine(), which only starts the prepared intent with the stored
 * context.
 */
package com.fennolor.sharesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds the context and intent prepared by Builder.create(); both are assigned only through the
 * private setters, so an instance made with plain new keeps them null.
 */
public class ZLThirdSDKLineShareInfo extends ZLThirdSDKShareInfo {
    private Context context;
    private Intent intent;

    private void setContext(Context context) {
        this.context = context;
    }

    private void setIntent(Intent intent) {
        this.intent = intent;
    }


    /**
     * Throws if no intent was set.
     */
    public void shareToLine() {
        // Every intent built by create() carries FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity
        // context, such as the application context, start it.
        context.startActivity(intent);
    }

    @Override
    public int getPlatform() {
        return 1012;
    }

    @Override
    public int getType() {
        // ZLThirdSDKTwitter.share accepts only type 2007, so it rejects this class with 2008.
        return 2008;
    }


    public static class Builder {
        private String imagePath;
        private String videoPath;
        private String text;
        private String uri;
        private Context context;
        /**
         * Defaults to 3000, so a builder given only a context and text takes the text branch
         * without calling setContentType.
         */
        private int contentType = 3000;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public ZLThirdSDKLineShareInfo create() {
            // Checked first because every branch needs the context, either for the package manager
            // or for the files directory.
            if (context == null) {
                ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 There is no transfer context, please check the parameters and transfer again");
                return null;
            }
            ZLThirdSDKLineShareInfo shareInfo = new ZLThirdSDKLineShareInfo();
            shareInfo.setContext(context);
            switch (contentType) {
                // text content, shared through the line.me share link
                case 3000:
                case 3005:
                    if (TextUtils.isEmpty(text)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " text is empty");
                        return null;
                    }
                    try {
                        uri = "https://line.me/R/share?text=" + URLEncoder.encode(text, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.w("", "", e);
                        return null;
                    }
                    // Unlike the media branches, this one does no installation check; the https
                    // link is handled by whichever app claims it when shareToLine() runs.
                    shareInfo.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                // image content
                case 3002:
                    if (TextUtils.isEmpty(imagePath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " imagePath is empty");
                        return null;
                    }
                    Intent imageIntent = new Intent();
                    imageIntent.setAction(Intent.ACTION_SEND);
                    imageIntent.setType("image/*");
                    // The copy is made before the LINE app is looked up, so it stays in the files
                    // directory even when create() later fails because LINE is missing.
                    Uri imageUri = getShareFileUri(imagePath);
                    if (imageUri == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " imageUri is empty");
                        return null;
                    }
                    // EXTRA_STREAM carries the content URI, not a file path, so the receiving app
                    // reads the copy through the FileProvider.
                    imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The explicit component sends the intent straight to LINE's share picker
                    // instead of a chooser; resolveActivity returns null when that package or
                    // activity is absent, so create() fails here rather than startActivity
                    // throwing ActivityNotFoundException later.
                    imageIntent.setComponent(new ComponentName("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity"));
                    if (imageIntent.resolveActivity(context.getPackageManager()) == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " Line App is not exist");
                        return null;
                    }
                    shareInfo.setIntent(imageIntent);
                    break;
                // video content
                case 3004:
                    if (TextUtils.isEmpty(videoPath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " videoPath is empty");
                        return null;
                    }

                    Intent videoIntent = new Intent();
                    videoIntent.setAction(Intent.ACTION_SEND);
                    videoIntent.setType("video/*");
                    Uri videoUri = getShareFileUri(videoPath);
                    if (videoUri == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " videoUri is empty");
                        return null;
                    }
                    videoIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Same target and lookup as the image branch; only the MIME type and the
                    // source path differ.
                    videoIntent.setComponent(new ComponentName("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity"));
                    if (videoIntent.resolveActivity(context.getPackageManager()) == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " Line App is not exist");
                        return null;
                    }
                    shareInfo.setIntent(videoIntent);
                    break;
                // Unknown types return null, since no intent can be built for them.
                default:
                    ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 contentType = " + contentType + " is not supported");
                    return null;
            }

            return shareInfo;
        }

        /**
         * Copies the file at path into files/medias under the same name and returns a FileProvider
         * content URI for the copy, or null if the source is missing, the copy fails or the
         * provider refuses the path.
         */
        private Uri getShareFileUri(String path) {
            File file = new File(path);
            if (!file.exists()) {
                ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 file not exist");
                return null;
            }
            String fileName = file.getName();
            ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 fileName is " + fileName);
            // For example, a source "/sdcard/DCIM/a.jpg" is copied to "<filesDir>/medias/a.jpg";
            // mkdirs creates the medias folder on first use.
            String tempPath = context.getFilesDir().getPath() + "/medias";
            File tempDir = new File(tempPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            String tempFilePath = tempPath + "/" + fileName;
            File tempFile = new File(tempFilePath);
            // Copies are keyed only by file name, so sharing the same file again, or another file
            // with the same name, replaces the earlier copy.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            try {
                FileInputStream inputStream = new FileInputStream(file);
                FileOutputStream outputStream = new FileOutputStream(tempFilePath);

                int len;
                byte[] buffer = new byte[1024];
                // read returns -1 only at end of stream; a 2500-byte file is written in chunks of
                // 1024, 1024 and 452 bytes.
                while (-1 != (len = inputStream.read(buffer))) {
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }
            catch (FileNotFoundException e) {
                ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 file not found");
                Log.w("", "", e);
                return null;
            }
            catch (IOException e) {
                ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 file io exception");
                Log.w("", "", e);
                return null;
            }

            Uri fileUri = null;
            try {
                // The authority is the package name plus ".fileprovider", which must match a
                // provider declared in the manifest; getUriForFile throws IllegalArgumentException
                // when the medias path is not covered by its paths, and the catch then leaves
                // fileUri null.
                fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().
                        getPackageName() + ".fileprovider", new File(tempFilePath));
            } catch (Exception e) {
                ZLThirdLogUtil.logE("ZLThirdSDKLineShareInfo \u2014 The file is not shared");
                Log.w("", "", e);
            }
            ZLThirdLogUtil.logD("ZLThirdSDKLineShareInfo \u2014 fileUri:" + fileUri);
            return fileUri;
        }
    }
}
