/*
 * Builds an Android system share sheet for text, an image or a video described by a string map,
 * and reports results through one static listener. init stores the listener, and share fills an
 * ACTION_SEND intent from the map and launches a chooser. ZLSystemShareReceiver later passes 0 to
 * the same listener when the user picks a target. Codes 1, 2 and 3 are sent during share for
 * missing text, image or video, and the chooser is still started after them.
 */
package com.zalmemex.systemsharesdk;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zalmemex.systemsharesdk.listeners.ZLSystemShareListener;
import com.zalmemex.systemsharesdk.utils.ZLSystemShareConstant;
import com.zalmemex.systemsharesdk.utils.ZLSystemShareReceiver;
import com.zalmemex.systemsharesdk.utils.ZLSystemShareUtil;

import java.util.HashMap;

public class ZLSystemShareManager {
    private static final int REQUEST_SYSTEM_SHARE_THIRD_APP_CODE = 100001;
    public static final String TAG = ZLSystemShareManager.class.getSimpleName();

    /**
     * Shared by every share call and read by the receiver; stays null until init gets a non-null
     * listener.
     */
    private static ZLSystemShareListener sListener;

    /**
     * A null argument is ignored, so an earlier listener cannot be cleared this way.
     */
    public static void init(ZLSystemShareListener listener) {
        if (listener != null) {
            sListener = listener;
        }
    }

    public static ZLSystemShareListener getListener() {
        return sListener;
    }

    public static void share(Context context, HashMap<String, String> shareParams) {
        Log.d(TAG, "ZLSystemShareManager shareParams:" + shareParams);
        String shareType = shareParams.get("shareType");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (ZLSystemShareConstant.SHARE_TEXT_TAG.equals(shareType)) {
            String shareSummary = shareParams.get("shareSummary");
            String sharePreviewDesc = shareParams.get("sharePreviewDesc");

            intent.setType("text/plain");
            if (shareSummary != null) {
                intent.putExtra(Intent.EXTRA_TEXT, shareSummary);
            } else {
                if (sListener != null) {
                    sListener.onListener(1);
                }
            }
            if (sharePreviewDesc != null) {
                intent.putExtra(Intent.EXTRA_TITLE, sharePreviewDesc);
            }
        } else if (ZLSystemShareConstant.SHARE_IMAGE_TAG.equals(shareType)) {
            String shareImagePath = shareParams.get("shareImagePath");
            intent.setType("image/*");
            Uri uri = ZLSystemShareUtil.getShareFileUri(context, shareImagePath);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                if (sListener != null) {
                    sListener.onListener(2);
                }
            }

            // Putting the uri into ClipData as well places it where the read-uri grant flag
            // applies to it.
            ClipDescription clipDescription = new ClipDescription(TAG, new String[]{"text/uri-list"});
            ClipData.Item item = new ClipData.Item(uri);
            ClipData clipData = new ClipData(clipDescription, item);
            intent.setClipData(clipData);
        } else if (ZLSystemShareConstant.SHARE_VIDEO_TAG.equals(shareType)) {
            String shareVideoPath = shareParams.get("shareVideoPath");
            intent.setType("video/*");
            Uri uri = ZLSystemShareUtil.getShareFileUri(context, shareVideoPath);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                if (sListener != null) {
                    sListener.onListener(3);
                }
            }

            ClipDescription clipDescription = new ClipDescription(TAG, new String[]{"text/uri-list"});
            ClipData.Item item = new ClipData.Item(uri);
            ClipData clipData = new ClipData(clipDescription, item);
            intent.setClipData(clipData);
        }
        Log.e(TAG, "ZLSystemShareManager share Build.MANUFACTURER:" + Build.MANUFACTURER);
        // Passes a null title when the manufacturer is HUAWEI or HONOR; every other device gets
        // "Share to...".
        String title = (!"HUAWEI".equals(Build.MANUFACTURER) && !"HONOR".equals(Build.MANUFACTURER)) ? "Share to..." : null;

        // Mutable so the system can add EXTRA_CHOSEN_COMPONENT when a target is picked;
        // FLAG_UPDATE_CURRENT reuses the single request code on every share.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_SYSTEM_SHARE_THIRD_APP_CODE,
                new Intent(context, ZLSystemShareReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Intent chooserIntent = Intent.createChooser(intent, title, pendingIntent.getIntentSender());
        context.startActivity(chooserIntent);
    }
}
