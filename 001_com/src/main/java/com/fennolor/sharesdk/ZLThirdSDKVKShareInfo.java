/*
 * Prepares and launches a share to the VK app. The Builder checks the fields its contentType
 * needs, copies any image or video into app-private storage, and exposes that copy through a
 * FileProvider URI. It then aims an explicit ACTION_SEND intent at VK's sharing activity. create
 * returns an info only after that intent resolves against the installed packages, so shareToVK can
 * start it without further checks. ZLThirdSDKVK.share compares getType with this class's value
 * before casting and calling shareToVK.
 */
package com.fennolor.sharesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLThirdSDKVKShareInfo extends ZLThirdSDKShareInfo {

    /**
     * Both fields are filled only by the Builder. For any instance create returns, the intent is
     * non-null and already resolved.
     */
    private Context context;
    private Intent intent;

    @Override
    public int getPlatform() {
        return 1006;
    }

    @Override
    public int getType() {
        return 2006;
    }

    /**
     * Private, so only the nested Builder can fill an instance.
     */
    private void setContext(Context context) {
        this.context = context;
    }

    private void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Starts the stored intent from the stored context. FLAG_ACTIVITY_NEW_TASK, set on every
     * intent built here, allows the context to be a non-Activity one such as an application
     * context.
     */
    public void shareToVK() {
        // create returns null instead of an info whose intent was never set.
        context.startActivity(intent);
    }


    public static class Builder {
        private Context context;
        /**
         * With no setContentType call, create takes the text-only branch and needs a non-empty
         * text.
         */
        private int contentType = 3000;
        private String text;
        private String imagePath;
        private String videoPath;

        public Builder() {

        }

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

        /**
         * Returns null on a missing context, missing fields for the chosen type, a file that can't
         * be copied or exposed, or when VK's activity can't be resolved. An unknown contentType
         * also returns null.
         */
        public ZLThirdSDKVKShareInfo create() {
            if (context == null) {
                ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — There is no transfer context, please check the parameters and transfer again");
                return null;
            }

            ZLThirdSDKVKShareInfo vkShareInfo = new ZLThirdSDKVKShareInfo();
            vkShareInfo.setContext(context);
            // 3000 and 3005 share text only, 3002 an image, 3004 a video, and 3008 an image with
            // text. Each branch returns null as soon as a required field or step fails, so
            // vkShareInfo is returned only after an intent was set.
            switch (contentType) {
                case 3000:
                case 3005:
                    if (TextUtils.isEmpty(text)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " text is empty");
                        return null;
                    }
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_SEND);
                    // A wildcard type is used for every branch rather than the file's real MIME
                    // type.
                    intent1.setType("*/*");
                    intent1.putExtra(Intent.EXTRA_TEXT, text);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setComponent(new ComponentName("com.vkontakte.android", "com.vkontakte.android.sharing.SharingExternalActivity"));
                    PackageManager packageManager = context.getPackageManager();
                    // resolveActivity returns null when no installed activity matches the explicit
                    // component, which is how a missing or changed VK app is caught here instead
                    // of at startActivity.
                    if (intent1.resolveActivity(packageManager) != null) {
                        vkShareInfo.setIntent(intent1);
                    } else {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " VK App is not exist");
                        return null;
                    }
                    break;
                case 3002:
                    if (TextUtils.isEmpty(imagePath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " imagePath is empty");
                        return null;
                    }
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType("*/*");
                    // Copies the image into files/medias and returns a content URI, or null on any
                    // failure.
                    Uri imageUri = getShareFileUri(imagePath);
                    if (imageUri != null) {
                        intent2.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setComponent(new ComponentName("com.vkontakte.android", "com.vkontakte.android.sharing.SharingExternalActivity"));
                        PackageManager packageManager2 = context.getPackageManager();
                        if (intent2.resolveActivity(packageManager2) != null) {
                            vkShareInfo.setIntent(intent2);
                        } else {
                            ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " VK App is not exist");
                            return null;
                        }
                    } else {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " imageUri is empty");
                        return null;
                    }
                    break;
                case 3004:
                    if (TextUtils.isEmpty(videoPath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " videoPath is empty");
                        return null;
                    }
                    Intent intent3 = new Intent();
                    intent3.setAction(Intent.ACTION_SEND);
                    intent3.setType("*/*");
                    // Same copy-and-expose step as for images, applied to the video path.
                    Uri videoUri = getShareFileUri(videoPath);
                    if (videoUri != null) {
                        intent3.putExtra(Intent.EXTRA_STREAM, videoUri);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent3.setComponent(new ComponentName("com.vkontakte.android", "com.vkontakte.android.sharing.SharingExternalActivity"));
                        PackageManager packageManager3 = context.getPackageManager();
                        if (intent3.resolveActivity(packageManager3) != null) {
                            vkShareInfo.setIntent(intent3);
                        } else {
                            ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " VK App is not exist");
                            return null;
                        }
                    } else {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " videoUri is empty");
                        return null;
                    }
                    break;
                case 3008:
                    // Both text and imagePath are required here, and text is checked first.
                    if (TextUtils.isEmpty(text)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " text is empty");
                        return null;
                    }
                    if (TextUtils.isEmpty(imagePath)) {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " imagePath is empty");
                        return null;
                    }
                    Intent intent4 = new Intent();
                    intent4.setAction(Intent.ACTION_SEND);
                    intent4.setType("*/*");
                    Uri imageUri2 = getShareFileUri(imagePath);
                    if (imageUri2 != null) {
                        intent4.putExtra(Intent.EXTRA_STREAM, imageUri2);
                        // Both extras go in one intent, so the receiving activity gets the image
                        // stream and the text together.
                        intent4.putExtra(Intent.EXTRA_TEXT, text);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent4.setComponent(new ComponentName("com.vkontakte.android", "com.vkontakte.android.sharing.SharingExternalActivity"));
                        PackageManager packageManager4 = context.getPackageManager();
                        if (intent4.resolveActivity(packageManager4) != null) {
                            vkShareInfo.setIntent(intent4);
                        } else {
                            ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " VK App is not exist");
                            return null;
                        }
                    } else {
                        ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " imageUri is empty");
                        return null;
                    }
                    break;
                // Unknown types would leave intent unset, so no info is returned for them.
                default:
                    ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — contentType = " + contentType + " is not supported");
                    return null;
            }
            return vkShareInfo;
        }

        /**
         * For example, "/sdcard/a/pic.png" is copied to "<filesDir>/medias/pic.png", and a URI is
         * built under the authority "<package>.fileprovider". That authority must be declared with
         * a path covering files/medias. Because copies are keyed by file name only, two sources
         * named pic.png overwrite each other's copy.
         */
        private Uri getShareFileUri(String filePath) {
            File file = new File(filePath);
            // A missing source returns null, which every caller in create turns into a null info.
            if (!file.exists()) {
                ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — file not exist");
                return null;
            }

            // 获取文件名
            String fileName = file.getName();
            ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — fileName is " + fileName);

            // 创建新目录
            String newDirPath = context.getFilesDir().getPath() + "/medias";
            File newDir = new File(newDirPath);
            if (!newDir.exists()) {
                // mkdirs also creates any missing parents, and its result is not checked. A
                // failure shows up later as a FileNotFoundException when the output stream is
                // opened.
                newDir.mkdirs();
            }

            // 创建新路径
            String newFilePath = newDirPath + "/" + fileName;

            // 删除旧文件
            File newFile = new File(newFilePath);
            // Any earlier copy with this name is removed, so only the most recent file with a
            // given name is shared.
            if (newFile.exists()) {
                newFile.delete();
            }
            try {
                // 将文件从旧路径复制到新路径
                FileInputStream inputStream = new FileInputStream(file);
                FileOutputStream outputStream = new FileOutputStream(newFilePath);
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream, writing only the
                // bytes actually read each time.
                while (-1 != (byteRead = inputStream.read(buffer))) {
                    outputStream.write(buffer, 0, byteRead);
                }
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — file not found");
                Log.w("", "", e);
                // A source or target that can't be opened yields null, so no info is built.
                return null;
            } catch (IOException e) {
                ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — file io exception");
                Log.w("", "", e);
                return null;
            }

            Uri fileUri = null;
            try {
                // getUriForFile throws IllegalArgumentException when the path lies outside the
                // provider's configured roots. That is caught, the URI stays null, and create
                // treats it as a failure.
                fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(newFilePath));
            } catch (Exception e) {
                ZLThirdLogUtil.logE("ZLThirdSDKVKShareInfo — The file is not shared");
                Log.w("", "", e);
            }

            ZLThirdLogUtil.logD("ZLThirdSDKVKShareInfo — fileUri:" + fileUri);

            // Null here means the file was copied but could not be exposed through the provider.
            return fileUri;
        }
    }

}
