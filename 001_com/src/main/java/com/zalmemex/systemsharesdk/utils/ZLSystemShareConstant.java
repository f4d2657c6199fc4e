/*
 * shareType values that pick text, image or video sharing in ZLSystemShareManager.share.
 */
package com.zalmemex.systemsharesdk.utils;

public class ZLSystemShareConstant {

    public static final String SHARE_TEXT_TAG = "shareText";

    public static final String SHARE_IMAGE_TAG = "shareImage";

    public static final String SHARE_VIDEO_TAG = "shareVideo";
}
