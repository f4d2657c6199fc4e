/*
 * Groups string constants into nested holder classes: entry types, pay cancel codes, request
 * parameter names, payment channel tags, operation names, password-retrieval fields, HTTP message
 * fields and inbound payment fields. No member holds state; each is a compile-time String
 * constant. Values arriving from the network are not interned, so matching them against these
 * constants needs equals rather than ==.
 */
package com.fennolor.sdk.constant;

public class CommonTags {

    public static final class EnterTypes {
        public static final String ENTER_TYPE_TAG = "netertype";

        public static final String ENTER_TYPE_QUICK_LOGIN = "quick_login";

        public static final String ENTER_TYPE_FIRST_LOGIN = "first_login";

        public static final String ENTER_TYPE_GUEST_BIND = "guest_bind";

        public static final String ENTER_TYPE_USERCENTER_BIND = "usercenter_bind";
    }

    /**
     * Cancel and error outcomes are the strings "1" and "2", not ints, so they must be compared as
     * text.
     */
    public static final class PayCancelTypeTags {
        public static final String CANCEL_TAG = "1";
        public static final String ERROR_TAG = "2";
    }

    public static final class ParamsTypes {
        public static final String OPENID = "openid";
        public static final String TOKEN = "token";
        public static final String BINDTYPE = "bindtype";
        /**
         * The constant is named BINDDATA but its value is userData, so map lookups and request
         * bodies use userData.
         */
        public static final String BINDDATA = "userData";
    }

    /**
     * Each channel is a distinct lowercase value, so a new channel needs a value that is not
     * already listed here.
     */
    public static final class PayTypeTags {
        public static final String MIPAY_TAG = "xiaomi";
        public static final String ALIPAY_TAG = "alipay";
        public static final String WECHATPAY_TAG = "wechatpay";
        public static final String HUAWEIPAY_TAG = "huawei";
        public static final String GOOGLEPAY_TAG = "googlepay";
        public static final String XSOLLAPAY_TAG = "xsolla";
        public static final String UNIONPAY_TAG="unionpay";
        public static final String MYCARD_TAG="mycard";
        public static final String LEIDIAN_TAG="ld";
        public static final String FLEXIONPAY_TAG = "flexionpay";
        public static final String AIRWALLEX_TAG = "airwallex";

        public static final String BLUESTACK_TAG = "bluestack";
        public static final String APKPURE_TAG = "apkpure";


        public static final String SAMSUNG_TAG = "samsung";

        public static final String ONESTORE_TAG = "onestore";

        public static final String OPPO_TAG = "oppo";
    }

    /**
     * The keys on the wire are these values, not the constant names; for example GUESETUPDATE_TAG
     * sends upgrade.
     */
    public static final class OperationNameTags {
        public static final String GUESETUPDATE_TAG = "upgrade";
        public static final String REGIST_TAG = "register";
        public static final String RESETPWD_TGA = "getbackpasswd";
        public static final String BIND_TGA = "bind";
        public static final String UNBIND_TGA = "unbind";
    }

    /**
     * Field names for password retrieval, split into account identifiers and the captcha kinds
     * that pair with them: cellphone with smscaptcha, email with emailcaptcha.
     */
    public static final class RetrievePasswordTags {
        public static final String ACCOUNT_EMAIL_ADD = "email";
        public static final String ACCOUNT_PHONENUMBER = "cellphone";
        public static final String ACCOUNT_PHONE_CAPTCHA = "smscaptcha";
        public static final String ACCOUNT_EMAIL_CAPTCHA = "emailcaptcha";
    }

    /**
     * CASH_TAG, USER_TAG and PRODUCT_TAG have the same values as in InTags, but NUM_TAG and
     * NAME_TAG differ (productNum against num, productName against name), so the two groups are
     * not interchangeable.
     */
    public static final class HttpTags {
        public static final String RATE_TAG = "exchangeRate";
        public static final String CASH_TAG = "cash";
        public static final String CREATE_TIME_TAG = "timeCreate";
        public static final String NUM_TAG = "productNum";
        public static final String ORDER_TAG = "orderId";
        public static final String RESULT_TAG = "result";
        public static final String NAME_TAG = "productName";
        public static final String PAYWAY_TAG = "paywayId";
        public static final String SIGN_TAG = "sign";
        public static final String PRODUCT_TAG = "productId";
        public static final String USER_TAG = "userId";
        public static final String APP_USER_TAG = "appUserId";
        public static final String APP_TAG = "appId";
        public static final String APP_ORDER_TAG = "appOrderId";
        public static final String ERROR_MSG_TAG = "errorMsg";

        /**
         * The value accessToken differs from ParamsTypes.TOKEN, which is token, so the two keys
         * must not be mixed.
         */
        public static final String TOKEN_TAG = "accessToken";
    }

    /**
     * Keys for payment data supplied by the caller, with shorter names than the matching HttpTags
     * fields.
     */
    public static final class InTags {
        public static final String NUM_TAG = "num";
        public static final String PRICE_TAG = "price";
        public static final String CASH_TAG = "cash";
        public static final String USER_TAG = "userId";
        public static final String NAME_TAG = "name";
        public static final String DESC_TAG = "desc";
        public static final String PRODUCT_TAG = "productId";
    }
}
