/*
 * Integer ids for the platforms, share targets and share content kinds, plus the names of the
 * Android resource entries and the platform app package names. Platform ids lie in the 1000s,
 * share target ids in the 2000s and content kinds in the 3000s. ZLThirdParty uses the platform ids
 * as registry keys and as switch case labels, so any ids it switches on must stay distinct, or
 * those switches will not compile.
 */
package com.fennolor.sharesdk;

/**
 * 定义第三方sdk常量
 */
public class ZLThirdSDKConstant {

    /**
     * 第三方sdk类型id
     */
    public static final int PLATFORM_TYPE_BASE = 0;    //未定义
    /**
     * QQ, WX and WB have no case in ZLThirdParty.createThirdSDK, so an init with these ids logs a
     * failure and registers nothing.
     */
    public static final int PLATFORM_TYPE_QQ = 1001;    //QQ
    public static final int PLATFORM_TYPE_WX = 1002;    //微信
    public static final int PLATFORM_TYPE_WB = 1003;    //微博
    public static final int PLATFORM_TYPE_FB = 1004;    //Facebook
    public static final int PLATFORM_TYPE_GP = 1005;    //Google
    public static final int PLATFORM_TYPE_VK = 1006;    //VKontakte
    /**
     * Ids are not declared in numeric order: Kakao (1017) and Google Play Games (1018) follow VK
     * (1006), while Line, Instagram and Twitter are 1012, 1013 and 1014.
     */
    public static final int PLATFORM_TYPE_KAKAO = 1017;    //Kakao
    public static final int PLATFORM_TYPE_GPG = 1018;    //GooglePlay Games
    public static final int PLATFORM_TYPE_LINE = 1012;    //Line
    public static final int PLATFORM_TYPE_TWITTER = 1014;    //Twitter
    public static final int PLATFORM_TYPE_INSTAGRAM = 1013;    //Instagram
    /**
     * Not a real platform; setTokenExpiredCallback treats it as "every registered SDK", and
     * createThirdSDK has no case for it.
     */
    public static final int PLATFORM_TYPE_ALL = 1000;    //全平台

    /**
     * Share target ids, kept separate from the platform ids used as registry keys.
     */
    public static final int SHARE_TYPE_INVALID = 2000;    //无效
    public static final int SHARE_TYPE_QQ = 2001;    //分享到QQ
    public static final int SHARE_TYPE_QZONE = 2002;    //分享到Qzone
    public static final int SHARE_TYPE_WB = 2003;    //分享到微博
    public static final int SHARE_TYPE_WX = 2004;    //分享到微信
    public static final int SHARE_TYPE_FB = 2005;    //分享到Facebook
    public static final int SHARE_TYPE_VK = 2006;   //Vk.com
    public static final int SHARE_TYPE_TWITTER = 2007;   //Twitter
    public static final int SHARE_TYPE_LINE = 2008;   //Line

    /**
     * Kinds of shared content, in the 3000 range. IMG_TEXT sends text and an image together.
     */
    public static final int SHARE_CONTENT_TYPE_DEFAULT = 3000;    //默认类型
    public static final int SHARE_CONTENT_TYPE_MUSICE = 3001;    //音乐
    public static final int SHARE_CONTENT_TYPE_IMAGE = 3002;    //图片
    public static final int SHARE_CONTENT_TYPE_APP = 3003;    //应用
    public static final int SHARE_CONTENT_TYPE_VIDEO = 3004;    //视频
    public static final int SHARE_CONTENT_TYPE_TEXT = 3005;    //文字
    public static final int SHARE_CONTENT_TYPE_VOICE = 3006;    //语音
    public static final int SHARE_CONTENT_TYPE_WEB = 3007;    //web类型
    public static final int SHARE_CONTENT_TYPE_IMG_TEXT = 3008;    //分享文字的同时，分享图片

    /**
     * Names of Android resource entries, not the values themselves. In the generated R class,
     * com_vk_sdk_AppId is an integer resource, while facebook_app_id and Kakao_appKey are string
     * resources.
     */
    public static final String PLATFORM_VK_APPID_KEYNAME_IN_RES = "com_vk_sdk_AppId";
    public static final String PLATFORM_FB_APPID_KEYNAME_IN_RES = "facebook_app_id";
    public static final String PLATFORM_KAKAO_APPKEY_KEYNAME_IN_RES = "Kakao_appKey";
    public static final String PLATFORM_INSTAGRAM_APPID_KEYNAME_IN_RES = "instagram_client_id";
    public static final String PLATFORM_TWITTER_APPID_KEYNAME_IN_RES = "Twitter_apiKey";
    public static final String PLATFORM_TWITTER_APPKEY_KEYNAME_IN_RES = "Twitter_apiKeySecret";
    public static final String PLATFORM_LINE_APPID_KEYNAME_IN_RES = "Line_channelId";
    /**
     * The Google sign-in and Google Play Games entries name the same resource, so both platforms
     * read one shared web client id.
     */
    public static final String PLATFORM_GP_APPID_KEYNAME_IN_RES = "Googleplay_webClientOauthId";
    public static final String PLATFORM_GPG_APPID_KEYNAME_IN_RES = "Googleplay_webClientOauthId";



    public static final class LineLoginCode {
        public static final int LINE_LOGIN_CALLBACK_CORE = 8001;
    }

    static class WechatConstant {
        public static final String WX_code = "wx_code";
        public static final String WX_country = "wx_country";
        public static final String WX_lang = "wx_lang";
        public static final String WX_respType = "wx_respType";
        public static final String WX_errCode = "wx_errCode";
        public static final String WX_errStr = "wx_errStr";
        public static final String WX_transaction = "wx_transaction";
    }

    //第三方平台依赖的包名
    public static class ThirdPlatformPackageName {
        /**
         * Android application ids of the platforms' own apps.
         */
        public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
        public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
        public static final String VK_PACKAGE_NAME = "com.vkontakte.android";
        public static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    }

};
