/*
 * Holds only public string constants, each an eight-digit decimal code, with no methods and no
 * mutable state. Codes come in blocks whose members share leading digits, from the 1000 block at
 * the top to the 9000 block at the end. Every field is a static final String with a literal value,
 * so the compiler copies the value into each caller, and a changed code takes effect only where
 * callers are recompiled. Declaration order differs from numeric order in several blocks, so a new
 * value must be checked against the whole class.
 */
package com.fennolor.sdk.util;

/**
 * 日志流程代码
 *
 */

public class LogStep {

    /**
     * sdk 接口日志
     */
    public final static String STEPCODE_INIT = "10000001";
    /**
     * Permission codes continue the sequence right after STEPCODE_INIT, one code each for request,
     * fail, refused and success.
     */
    public final static String STEPCODE_INIT_REQUEST_PERMISSION = "10000002";
    public final static String STEPCODE_INIT_REQUEST_PERMISSION_FAIL = "10000003";
    public final static String STEPCODE_INIT_REQUEST_PERMISSION_REFUSED = "10000004";
    public final static String STEPCODE_INIT_REQUEST_PERMISSION_SUCCESS = "10000005";
    /**
     * The device-id codes take the next four values, 10000006 to 10000009.
     */
    public final static String STEPCODE_INIT_DEVICE_ID = "10000006";
    public final static String STEPCODE_INIT_DEVICE_ID_NO_PERMISSION = "10000007";
    public final static String STEPCODE_INIT_DEVICE_ID_SHARED_PREFERECNDED = "10000008";
    public final static String STEPCODE_INIT_DEVICE_ID_SDCARD = "10000009";

    /**
     * The THIRD and FLEXION groups each use three consecutive values in the same start, fail,
     * success pattern.
     */
    public final static String STEPCODE_INIT_THIRD = "10000010";
    public final static String STEPCODE_INIT_THIRD_FAIL = "10000011";
    public final static String STEPCODE_INIT_THIRD_SUCCESS = "10000012";

    public final static String STEPCODE_INIT_FLEXION = "10000013";
    public final static String STEPCODE_INIT_FLEXION_FAIL = "10000014";
    public final static String STEPCODE_INIT_FLEXION_SUCCESS = "10000015";

    /**
     * The init block has no gaps from 10000001 up to 10000031. A new code continues after the
     * highest value, not after the last line.
     */
    public final static String STEPCODE_INIT_GET_SIG = "10000016";
    public final static String STEPCODE_INIT_CONTEXT_NULL = "10000017";
    public final static String STEPCODE_INIT_GET_SIG_RESPONSE_CODE_ERROR = "10000018";
    public final static String STEPCODE_INIT_GET_SIG_RESPONSE_EXCEPTION = "10000019";
    public final static String STEPCODE_INIT_SUCCESS = "10000020";
    public final static String STEPCODE_INIT_GET_SHOW_PLATFORM = "10000021";
    public final static String STEPCODE_INIT_GET_SHOW_PLATFORM_CODE_ERROR = "10000022";
    public final static String STEPCODE_INIT_GET_SHOW_PLATFORM_EXCEPTION = "10000023";
    public final static String STEPCODE_INIT_GET_SHOW_PLATFORM_SUCCESS = "10000024";
    /**
     * STEPCODE_INIT_DNS and STEPCODE_INIT_GET_DNS_RESULT are separate codes three values apart,
     * with two other codes between them.
     */
    public final static String STEPCODE_INIT_DNS = "10000025";
    public final static String STEPCODE_INIT_THIRD_VERSION = "10000026";
    public final static String STEPCODE_INIT_GET_GPU = "10000027";
    public final static String STEPCODE_INIT_GET_DNS_RESULT = "10000028";
    public final static String STEPCODE_INIT_GET_ALL_PERMISSION = "10000029";
    public final static String STEPCODE_INIT_DEVICE_FILE_ACCESSIBLE = "10000030";
    /**
     * 10000031 is the highest init code in the class.
     */
    public final static String STEPCODE_INIT_REQUEST_DEVICE_ID = "10000031";


    /**
     * The share block restarts at 11000001 and runs without gaps to 11000017.
     */
    public final static String STEPCODE_SHARE = "11000001";
    public final static String STEPCODE_SHARE_PLATFORM_ERROR = "11000002";
    public final static String STEPCODE_SHARE_INIT = "11000003";
    public final static String STEPCODE_SHARE_INIT_FAIL = "11000004";
    public final static String STEPCODE_SHARE_INIT_SUCCESS = "11000005";
    public final static String STEPCODE_SHARE_LINE_FAIL = "11000006";
    public final static String STEPCODE_SHARE_LINE_SUCCESS = "11000007";
    public final static String STEPCODE_SHARE_TWITTER_FAIL = "11000008";
    public final static String STEPCODE_SHARE_TWITTER_SUCCESS = "11000009";
    /**
     * The three FB_..._NULL codes are numbered before the FB fail and success codes.
     */
    public final static String STEPCODE_SHARE_FB_IMAGE_URL_NULL = "11000010";
    public final static String STEPCODE_SHARE_FB_VIDEO_PATH_NULL = "11000011";
    public final static String STEPCODE_SHARE_FB_TEXT_NULL = "11000012";
    public final static String STEPCODE_SHARE_FB_FAIL = "11000013";
    public final static String STEPCODE_SHARE_FB_SUCCESS = "11000014";
    public final static String STEPCODE_SHARE_VK_SUCCESS = "11000015";
    public final static String STEPCODE_SHARE_VK_FAIL = "11000016";
    public final static String STEPCODE_SHARE_VK_CANCEL = "11000017";


    /**
     * These login codes take 20000004 to 20000006, inside the range of the UI codes below, which
     * skip those three values.
     */
    public final static String STEPCODE_LOGIN_THIRD = "20000004";
    public final static String STEPCODE_LOGIN_THIRD_FAIL = "20000005";
    public final static String STEPCODE_LOGIN_THIRD_SUCCESS = "20000006";

    /**
     * The UI codes fill 20000001 to 20000003 and 20000007 to 20000011, around the login codes
     * above.
     */
    public final static String STEPCODE_UI_ACCOUNT_NAVIGATION = "20000001";
    public final static String STEPCODE_UI_SELECT_BIND_TYPE = "20000002";
    public final static String STEPCODE_UI_SELECT_LOGIN_TYPE = "20000003";
    public final static String STEPCODE_UI_SELECT_FENNOLOR_ACCOUNT = "20000007";
    public final static String STEPCODE_UI_LOGIN_FENNOLOR_PWD = "20000008";
    public final static String STEPCODE_UI_REGISTER = "20000009";
    public final static String STEPCODE_UI_RESET_PWD = "20000010";
    public final static String STEPCODE_UI_AGREEMENT = "20000011";

    /**
     * The pay block covers 30000001 to 30000044 with no gaps, but its declarations are out of
     * numeric order. 30000001 to 30000009 are declared at the end, and 30000015 and 30000040 are
     * declared among later codes.
     */
    public final static String STEPCODE_GOOGLE_PAY = "30000010";
    public final static String STEPCODE_GOOGLE_PAY_FAIL = "30000011";
    public final static String STEPCODE_GOOGLE_PAY_OTHER_ERROR = "30000012";
    public final static String STEPCODE_GOOGLE_PAY_EXCEPTION = "30000013";
    public final static String STEPCODE_GOOGLE_PAY_SUCCESS = "30000014";
    /**
     * 30000015 is skipped here; it is assigned further down to STEPCODE_QUERY_PURCHASES.
     */
    public final static String STEPCODE_GOOGLE_PAY_ON_QUERY_PURCHASED_LIST_NULL = "30000016";
    public final static String STEPCODE_GOOGLE_PAY_ON_QUERY_PURCHASED_LIST = "30000017";
    public final static String STEPCODE_GOOGLE_PAY_CHECK_PURCHASED = "30000018";
    public final static String STEPCODE_GOOGLE_PAY_CHECK_RECEIPT_RESPONSE_CODE_ERROR = "30000019";
    public final static String STEPCODE_GOOGLE_PAY_CHECK_RECEIPT_SUCCESS = "30000020";
    /**
     * The consume codes continue the sequence from 30000021 to 30000027.
     */
    public final static String STEPCODE_CONSUME_STAND_ALONE = "30000021";
    public final static String STEPCODE_CONSUME_STAND_ALONE_ORDER_ID_NULL = "30000022";
    public final static String STEPCODE_GOOGLE_PAY_CONSUME_PURCHASE = "30000023";
    public final static String STEPCODE_GOOGLE_PAY_ON_CONSUME_OTHER_ERROR = "30000024";
    public final static String STEPCODE_GOOGLE_PAY_ON_CONSUME_EXCEPTION = "30000025";
    public final static String STEPCODE_GOOGLE_PAY_ON_CONSUME_FAILED = "30000026";
    public final static String STEPCODE_GOOGLE_PAY_ON_CONSUME_SUCCESS = "30000027";
    /**
     * The price and details-list codes take 30000028 to 30000032.
     */
    public final static String STEPCODE_GET_PRODUCT_PRICE = "30000028";
    public final static String STEPCODE_GET_SUBS_PRODUCT_PRICE = "30000029";
    public final static String STEPCODE_GET_PRODUCT_PRICE_PRODUCT_SIZE_MORE_ZHAN_20 = "30000030";
    public final static String STEPCODE_GOOGLE_PAY_ON_QUERY_DETAILS_LIST_EXCEPTION = "30000031";
    public final static String STEPCODE_GOOGLE_PAY_ON_QUERY_DETAILS_LIST = "30000032";
    /**
     * The country-code and channel-selection codes continue without gaps to 30000039.
     */
    public final static String STEPCODE_PAY_GET_COUNTRY_CODE_NOT_INIT = "30000033";
    public final static String STEPCODE_PAY_GET_COUNTRY_CODE_SUCCESS = "30000034";
    public final static String STEPCODE_PAY_GET_COUNTRY_CODE_FAIL = "30000035";
    public final static String STEPCODE_PAY_SELECT_CHANNEL = "30000036";
    public final static String STEPCODE_PAY_SELECT_IN_APP = "30000037";
    public final static String STEPCODE_PAY_RUSTORE_APP_INSTALLED = "30000038";
    public final static String STEPCODE_PAY_LOCAL_COUNTRY = "30000039";
    /**
     * 30000015 fills the gap left above, and the next line jumps to 30000041.
     */
    public final static String STEPCODE_QUERY_PURCHASES = "30000015";
    public final static String STEPCODE_QUERY_PURCHASES_AFTER_INIT_SUCCESS = "30000041";
    /**
     * From here the fields use the modifier order static final instead of final static; Java
     * treats the two orders the same. 30000040 is declared between 30000041 and 30000042.
     */
    public static final String STEPCODE_GOOGLE_PAY_CANCEL = "30000040";
    public static final String STEPCODE_PAY_PENDING = "30000042";
    public static final String STEPCODE_PAY_OWN_PRODUCT = "30000043";
    public static final String STEPCODE_PAY_GOOGLEPLAY_NEED_UPDATE = "30000044";

    /**
     * The lowest pay values, 30000001 to 30000009, are declared last in the block.
     */
    public final static String STEPCODE_INIT_GOOGLE_PAY = "30000001";
    public static final String STEPCODE_INIT_GOOGLE_PAY_EXCEPTION = "30000002";
    public static final String STEPCODE_INIT_GOOGLE_PAY_RESULT = "30000003";

    // 开始支付
    public final static String STEPCODE_PAY = "30000004";
    //支付参数检查
    public final static String STEPCODE_PAY_PARAM_NULL = "30000005";
    //获取订单
    public final static String STEPCODE_PAY_ORDER = "30000006";
    /**
     * The order outcome codes follow STEPCODE_PAY_ORDER in sequence: response code error,
     * exception, success.
     */
    public final static String STEPCODE_PAY_ORDER_RESPONSE_CODE_ERROR = "30000007";
    public final static String STEPCODE_PAY_ORDER_RESPONSE_EXCEPTION = "30000008";
    public final static String STEPCODE_PAY_ORDER_RESPONSE_SUCCESS = "30000009";

    /**
     * The 4000 block is also out of order: 40000003 is declared first, and 40000011 and 40000012
     * come before 40000004.
     */
    public static final String STEPCODE_OPEN_GOOGLE_PLAY = "40000003";
    public final static String STEPCODE_SET_AUANY_INFO = "40000001";
    public final static String STEPCODE_USERCENTER = "40000002";
    public final static String STEPCODE_USERCENTER_ACCOUNT_INFO_NULL = "40000011";
    public final static String STEPCODE_USERCENTER_CURRENT_ACCOUNT_NULL = "40000012";
    public final static String STEPCODE_LOGOUT = "40000004";
    //登录
    public final static String STEPCODE_LOGIN_PAGE = "40000005";
    public final static String STEPCODE_QUICK_LOGIN = "40000006";
    public final static String STEPCODE_AUTO_LOGIN = "40000007";

    public final static String STEPCODE_OPEN_URL = "40000008";

    /**
     * STEPCODE_START_CAFE holds 40000010 and is declared before STEPCODE_CAFE_INIT, which holds
     * the lower value 40000009.
     */
    public final static String STEPCODE_START_CAFE = "40000010";
    public final static String STEPCODE_CAFE_INIT = "40000009";

    /**
     * FACEBOOK
     */
    public final static String STEPCODE_FACEBOOK_EVENT = "40000013";
    /**
     * The event codes take 40000013 and 40000014, because 40000011 and 40000012 belong to the
     * user-center codes.
     */
    public final static String STEPCODE_FACEBOOK_EVENT_NAME_NULL = "40000014";

    /**
     * FUNTAP
     */
    public final static String STEPCODE_FUNTAP_USER_PARAMS = "40000015";
    /**
     * 40000016 is the highest value in the 4000 block.
     */
    public final static String STEPCODE_FUNTAP_USER_CALLBACK = "40000016";

    /**
     * http请求
     */
    public final static String STEPCODE_HTTP_START = "90000000";
    /**
     * The HTTP codes start at 90000000; every other block starts at a value ending in 1.
     */
    public final static String STEPCODE_HTTP_SUCCESS = "90000001";
    public final static String STEPCODE_HTTP_SERVER_ERROR_CODE = "90000002";
    public final static String STEPCODE_HTTP_SERVER_JSON_EXCEPTION = "90000003";
    public final static String STEPCODE_HTTP_CONNECT_TIMEOUT = "90000004";
    public final static String STEPCODE_HTTP_CONNECT_FAIL = "90000005";
    public final static String STEPCODE_HTTP_EXCEPTION = "90000006";
    /**
     * 90000007 is the highest code in the class.
     */
    public final static String STEPCODE_TLS_PROTOCOL = "90000007";


}
