/*
 * Prepares a tweet for ZLThirdSDKTwitter.share() by filling a
 * ZLThirdSDKTwitterCustomComposer.Builder with text, a media URI or both. Builder.create() chooses
 * the content by contentType; for media it copies the file into the app's files directory through
 * getShareFileUri and exposes the copy as a FileProvider content URI. The filled composer builder
 * is stored in the share info and read back with getShareBuilder(). create() returns null when
 * inputs are missing. For an unsupported contentType it instead returns an instance with no
 * composer builder, which share() then rejects.
 */
package com.fennolor.sharesdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLThirdSDKTwitterShareInfo extends ZLThirdSDKShareInfo {
    private ZLThirdSDKTwitterCustomComposer.Builder mTwitterShareBuilder;

    private void setShareBuilder(ZLThirdSDKTwitterCustomComposer.Builder shareBuilder) {
        mTwitterShareBuilder = shareBuilder;
    }

    /**
     * Protected access also covers the package, which lets ZLThirdSDKTwitter read the builder in
     * share().
     */
    protected ZLThirdSDKTwitterCustomComposer.Builder getShareBuilder(){
        return mTwitterShareBuilder;
    }

    @Override
    public int getPlatform() {
        return 1014;
    }

    @Override
    public int getType() {
        // Matches the only type ZLThirdSDKTwitter.share accepts before casting to this class.
        return 2007;
    }

    public static class Builder {
        private Context context;
        private String text;
        /**
         * Shared by setImagePath and setVideoPath, so the last call wins;
         * setImagePath("a.jpg").setVideoPath("b.mp4") leaves "b.mp4".
         */
        private String multiMediaPath;
        private String url;
        /**
         * Defaults to 3000, so text plus a context is enough for a text tweet.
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
            this.multiMediaPath = imagePath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.multiMediaPath = videoPath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public ZLThirdSDKTwitterShareInfo create() {
            // Checked first because the composer builder and the file copy both need the context.
            if (context == null) {
                ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 There is no transfer context, please check the parameters and transfer again");
                return null;
            }
            // Created before the switch; each supported branch fills it and assigns the result to
            // shareBuilder.
            ZLThirdSDKTwitterCustomComposer.Builder builder = new ZLThirdSDKTwitterCustomComposer.Builder(context,"tweet_share_type");
            // stays null for unsupported content types
            ZLThirdSDKTwitterCustomComposer.Builder shareBuilder = null;
            switch (contentType) {
                // text content
                case 3000:
                case 3005:
                    if (TextUtils.isEmpty(text)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 contentType = " + contentType + " text is empty");
                        return null;
                    }
                    shareBuilder = builder.text(text);
                    break;
                // image content
                case 3002:
                    // The image and video branches check the same multiMediaPath field, whichever
                    // setter filled it.
                    if (TextUtils.isEmpty(multiMediaPath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 contentType = " + contentType + " imagePath is empty");
                        return null;
                    }

                    Uri imagUri = getShareFileUri(multiMediaPath);
                    if (imagUri == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 imageUri is empty");
                        return null;
                    }
                    shareBuilder = builder.image(imagUri);
                    break;
                // video content
                case 3004:
                    if (TextUtils.isEmpty(multiMediaPath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 contentType = " + contentType + " videoPath is empty");
                        return null;
                    }
                    Uri videoUri = getShareFileUri(multiMediaPath);
                    if (videoUri == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 videoUri is empty");
                        return null;
                    }
                    // The video URI goes through the same image(...) call that the image branch
                    // uses.
                    shareBuilder = builder.image(videoUri);
                    break;
                // text with image
                case 3008:
                    // Needs both inputs; a missing text or a missing path returns null before any
                    // file is copied.
                    if (TextUtils.isEmpty(text)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 contentType = " + contentType + " text is empty");
                        return null;
                    }
                    if (TextUtils.isEmpty(multiMediaPath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 contentType = " + contentType + " imagePath is empty");
                        return null;
                    }
                    Uri imgUri = getShareFileUri(multiMediaPath);
                    if (imgUri == null) {
                        ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 imgUri is empty");
                        return null;
                    }
                    // Text and image are chained on the same composer builder, so the tweet
                    // carries both.
                    shareBuilder = builder.text(text).image(imgUri);
                    break;
                // Unlike the other failures, this one breaks out of the switch instead of
                // returning null, so create() still returns an instance.
                default:
                    ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 contentType = " + contentType + " This type of sharing is not supported");
                    break;
            }
            ZLThirdSDKTwitterShareInfo shareInfo = new ZLThirdSDKTwitterShareInfo();
            shareInfo.setShareBuilder(shareBuilder);
            return shareInfo;
        }

        /**
         * Copies the file at path into files/medias under its own name and returns a FileProvider
         * content URI for the copy, or null if the source is missing, the copy fails or the
         * provider refuses the path.
         */
        private Uri getShareFileUri(String path) {
            File file = new File(path);
            if (!file.exists()) {
                ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 file not exist");
                return null;
            }
            String fileName = file.getName();
            ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 fileName is " + fileName);
            // For example, "/sdcard/Movies/clip.mp4" is copied to "<filesDir>/medias/clip.mp4";
            // mkdirs creates the medias folder on first use.
            String tempPath = context.getFilesDir().getPath() + "/medias";
            File tempDir = new File(tempPath);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }

            String tempFilePath = tempPath + "/" + fileName;
            File tempFile = new File(tempFilePath);
            // Copies are keyed only by file name, so a second source with the same name replaces
            // the earlier copy.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            try {
                FileInputStream inputStream = new FileInputStream(file);
                FileOutputStream outputStream = new FileOutputStream(tempFilePath);

                int len;
                byte[] buffer = new byte[1024];
                // read returns -1 only at end of stream; a 2500-byte file is written as 1024, 1024
                // and 452 bytes.
                while (-1 != (len = inputStream.read(buffer))) {
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            }
            catch (FileNotFoundException e) {
                ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 file not found");
                Log.w("", "", e);
                return null;
            }
            catch (IOException e) {
                ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 file io exception");
                Log.w("", "", e);
                return null;
            }

            Uri fileUri = null;
            try {
                // The authority must match a provider declared in the manifest as the package name
                // plus ".fileprovider"; getUriForFile throws IllegalArgumentException when the
                // medias path is not covered, and the catch then leaves fileUri null.
                fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(tempFilePath));
            } catch (Exception e) {
                ZLThirdLogUtil.logE("ZLThirdSDKTwitterShareInfo \u2014 The file is not shared");
                Log.w("", "", e);
            }
            return fileUri;
        }
    }
}
