/*
 * Holds relative server paths for the SDK's account, login, binding, geo-lookup and payment
 * endpoints, grouped by store under Chinese section headings. Each value begins with "/" under one
 * of the prefixes /api, /v2 or /account2 and carries no host, so a caller has to join it to a base
 * address before sending a request. For several stores a get_…_billid path that creates an order
 * is paired with a check_…_receipt path that verifies the store's receipt, while other stores have
 * only the order path. Changing a prefix here changes the server route every caller reaches.
 */
package com.fennolor.sdk.constant;

/**
 * Has only public static final String fields initialised with literals, so each is a compile-time
 * constant that Java inlines into any class using it; after editing a value, every class that
 * reads it must be recompiled, or it keeps the old path. No constructor is declared, so the
 * default public one exists, but nothing is gained by creating an instance.
 */
public class URLFunAdd {

	//===================新增接口
	/**
	 * GetSigURL
	 */
	public static final String GetSigURL = "/api/sig";
	
	/**
	 * RegisterGetCaptchaURL
	 */
	public static final String RegisterGetCaptchaURL = "/api/get_sms_captcha";
	/**
	 * GetEmailVerifyRandKeyURL
	 */
	public static final String GetEmailVerifyRandKeyURL = "/api/get_rand_for_emailcaptcha";
	/**
	 * GetEmailVerifyCodeURL
	 */
	public static final String GetEmailVerifyCodeURL = "/api/get_email_captcha";

	/**
	 *RetrieveEmailAccountURL
	 */
	public static final String RetrieveEmailAccountURL = "/api/findpasswd_by_email";
	/**
	 * GET_SHOW_PLATFORM
	 */
	public static final String GET_SHOW_PLATFORM = "/api/get_thirdplat_hide";
	/**
	 * GUEST_LOGIN_URL
	 */
	public static final String GUEST_LOGIN_URL = "/v2/guest_login";
	/**
	 * USER_REGISTER_URL
	 */
	public static final String USER_REGISTER_URL = "/v2/user_register";
	/**
	 * LOGIN_WITH_TOKEN_URL
	 */
	public static final String LOGIN_WITH_TOKEN_URL = "/v2/login_with_token";
	/**
	 * BIND_WITH_PASSWD_URL
	 */
	public static final String BIND_WITH_PASSWD_URL = "/v2/bind_with_passwd";
	/**
	 * THIRD_LOGIN_URL
	 */
	public static final String THIRD_LOGIN_URL = "/v2/third_account_login";
	/**
	 * BIND_NEW_ACCOUNT_URL
	 */
	public static final String BIND_NEW_ACCOUNT_URL = "/v2/bind_new_zalmemex_account";
	/**
	 * ACCOUNT_CANCEL_DELETE_URL
	 */
	public static final String ACCOUNT_CANCEL_DELETE_URL = "/v2/cancelDeleteApply";
	/**
	 * BIND_THIRD_ACCOUNT_URL
	 */
	public static final String BIND_THIRD_ACCOUNT_URL = "/v2/bind_third_account";
	/**
	 * LOGIN_WITH_PASSWORD_URL
	 */
	public static final String LOGIN_WITH_PASSWORD_URL = "/v2/login_with_passwd";
	/**
	 * UNBIND_ACCOUNT_URL
	 */
	public static final String UNBIND_ACCOUNT_URL = "/account2/unbind_account";
	/**
	 * UNBIND_ACCOUNT_URL_IN_APP
	 */
	public static final String UNBIND_ACCOUNT_URL_IN_APP = "/v2/unbind_account_in_app";
	/**
	 * USER_CENTER_URL
	 */
	public static final String USER_CENTER_URL = "/v2/usercenter/getusercenterjsp";
	/**
	 * GET_PRODUCT_DETAIL_URL
	 */
	public static final String GET_PRODUCT_DETAIL_URL = "/v2/get_product_detail";
	/**
	 * GET_USER_JSON_WEB_TOKEN_URL
	 */
	public static final String GET_USER_JSON_WEB_TOKEN_URL = "/v2/get_user_json_web_token";
	/**
	 * CANCEL_BILLID
	 */
	public static final String CANCEL_BILLID = "/v2/cancel_billid_with_openid";
	/**
	 * FUNTAP_CHECK_USER
	 */
	public static final String FUNTAP_CHECK_USER = "/v2/funTapCheckRoleId";
	/**
	 * GET_USER_REGISTER_AND_REQUEST_IP_INFO
	 */
	public static final String GET_USER_REGISTER_AND_REQUEST_IP_INFO = "/v2/getUserRegisterAndRequestIpInfo";

	/**
	 * GET_GEO_INFO_URL
	 */
	public static final String GET_GEO_INFO_URL= "/v2/getUserGeoInfo";
	
	//===================oppo新增接口
	/**
	 * GET_OPPO_PAY_ORDER_URL
	 */
	public static final String GET_OPPO_PAY_ORDER_URL = "/v2/get_oppo_billid_with_userid";

	//===================mrcard新增接口
	/**
	 * GET_MRCARD_PAY_ORDER_URL
	 */
	public static final String GET_MRCARD_PAY_ORDER_URL = "/v2/get_mycard_billid_with_userid";
	/**
	 * CHECK_MRCARD_PAY_RECEIPT_URL
	 */
	public static final String CHECK_MRCARD_PAY_RECEIPT_URL = "/v2/check_mycard_receipt_with_openid";

	//===================flexion新增接口
	/**
	 * GET_FLEXION_ORDER_URL
	 */
	public static final String GET_FLEXION_ORDER_URL = "/account2/get_flexion_billid_with_openid";
	
	/**
	 * CHECK_FLEXION_RECEIPT_URL
	 */
	public static final String CHECK_FLEXION_RECEIPT_URL = "/account2/check_flexion_receipt_with_openid";

	//===================huawei新增接口
	/**
	 * GET_HUAWEI_PAY_ORDER_URL
	 */
	public static final String GET_HUAWEI_PAY_ORDER_URL = "/v2/get_huawei_billid_with_openid";
	/**
	 * CHECK_HUAWEI_PAY_RECEIPT_URL
	 */
	public static final String CHECK_HUAWEI_PAY_RECEIPT_URL = "/v2/check_huawei_receipt_with_openid";

	//===================xiaomi新增接口
	/**
	 * GET_MIPAY_ORDER_URL
	 */
	public static final String GET_MIPAY_ORDER_URL = "/v2/get_xiaomi_billid_with_openid";
	/**
	 * CHECK_MIPAY_RECEIPT_URL
	 */
	public static final String CHECK_MIPAY_RECEIPT_URL = "/v2/check_xiaomi_receipt_with_openid";
	/**
	 * MIPAY_INIT
	 */
	public static final String MIPAY_INIT = "/account2/xiaomiPayInit";

	//===================samsung新增接口
	/**
	 * GET_SAMSUNG_PAY_ORDER_URL
	 */
	public static final String GET_SAMSUNG_PAY_ORDER_URL = "/account2/get_samsung_billid_with_openid";

	/**
	 * CHECK_SAMSUNG_RECEIPT_URL
	 */
	public static final String CHECK_SAMSUNG_RECEIPT_URL = "/account2/check_samsung_receipt_with_openid";

	//===================google play新增接口
	/**
	 * GET_GOOGLEPAY_ORDER_URL
	 */
	public static final String GET_GOOGLEPAY_ORDER_URL = "/account2/get_googleplay_billid_with_openid";

	/**
	 * CHECK_GOOGLEPAY_RECEIPT_URL
	 */
	public static final String CHECK_GOOGLEPAY_RECEIPT_URL = "/account2/check_google_receipt_with_openid";

    //===================enjoy新增接口
    /**
     * GET_ENJOY_PAY_ORDER_URL
     */
    public static final String GET_ENJOY_PAY_ORDER_URL = "/v2/get_enjoypay_billid_with_userid";

    //===================common新增接口
    /**
     * GET_CUSTOM_PAY_ORDER_URL
     */
    public static final String GET_CUSTOM_PAY_ORDER_URL = "/v2/get_common_billid_with_openid";

    //===================airwallex新增接口
    /**
     * GET_AIRWALLEX_PAY_ORDER_URL
     */
    public static final String GET_AIRWALLEX_PAY_ORDER_URL = "/v2/get_airwallex_billid_with_userid";

	//===================xsolla新增接口
	/**
	 * GET_XSOLLA_PAY_ORDER_URL
	 */
	public static final String GET_XSOLLA_PAY_ORDER_URL = "/v2/get_xsolla_billid_with_openid";

	//===================bluestack新增接口
	/**
	 * GET_BLUESTACK_PAY_ORDER_URL
	 */
	public static final String GET_BLUESTACK_PAY_ORDER_URL = "/v2/get_bluestack_billid_with_openid";
	/**
	 * GET_BLUESTACK_PAY_RECEIPT_URL
	 */
	public static final String GET_BLUESTACK_PAY_RECEIPT_URL = "/v2/check_bluestack_receipt_with_openid";

    //===================leidian新增接口
    /**
     * GET_LEIDIAN_PAY_ORDER_URL
     */
    public static final String GET_LEIDIAN_PAY_ORDER_URL = "/v2/get_ld_billid_with_openid";

	//===================apkpure新增接口
	/**
	 * GET_APKPURE_PAY_ORDER_URL
	 */
	public static final String GET_APKPURE_PAY_ORDER_URL = "/v2/get_apkpure_billid_with_openid";

	//===================onestore新增接口
	/**
	 * GET_ONESTORE_PAY_ORDER_URL
	 */
	public static final String GET_ONESTORE_PAY_ORDER_URL = "/v2/get_onestore_billid_with_openid";
	/**
	 * CHECK_ONE_STORE_RECEIPT_URL
	 */
	public static final String CHECK_ONE_STORE_RECEIPT_URL = "/v2/check_onestore_receipt_with_openid";
}
