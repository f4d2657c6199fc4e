package com.fennolor.sdk.constant;

/**
 * 支付参数键
 */
public class GamePayParam {
    /**
     * 订单号
     */
    public static final String ORDER_ID = "orderId";
    /**
     * 角色id
     */
    public static final String ROLE_ID = "roleId";
    /**
     * 角色所在区服id
     */
    public static final String SERVER_ID = "serverId";
    /**
     * 产品id
     */
    public static final String PRODUCT_ID = "productId";
    /**
     * 产品名称
     */
    public static final String PRODUCT_NAME = "productName";
    /**
     * 支付金额
     */
    public static final String PRICE = "price";
    /**
     * 支付的币种
     */
    public static final String CURRENCY = "currency";
    /**
     * 扩展字段
     */
    public static final String EXT = "ext";
    /**
     * 回调地址
     */
    public static final String CALLBACK_URL = "callbackUrl";
    /**
     * 展示给用户的价格信息
     */
    public static final String SHOW_PRICE = "showPrice";
    /**
     * Airwallex 支付国家
     */
    public static final String AIRWALLEX_COUNTRY = "airWallexCountry";
    /**
     * RuStore 支付国家
     */
    public static final String RUSTORE_COUNTRY = "ruStoreCountry";
}
