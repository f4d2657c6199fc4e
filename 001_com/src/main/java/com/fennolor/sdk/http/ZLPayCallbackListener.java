/*
 * Pay-result callback contract, plus the constant keys and enum values used to fill its extra map.
 */
package com.fennolor.sdk.http;

import java.util.HashMap;
import java.util.Map;

public interface ZLPayCallbackListener {

    /**
     * statusCode:网络请求获取的状态码
     * extra: extra包括字段“billId”，事号、“payType”支付平台类型、“errorCode”错误码
     */
    public void onResponse(ZLSDKStatusCode statusCode, HashMap<String, String> extra);

    /**
     * The pay channels report a Map: it reaches the listener as a HashMap.
     */
    default void onResponse(ZLSDKStatusCode statusCode, Map<String, String> extra) {
        // Copies the map into a new HashMap and passes null through, so implementers write only
        // the HashMap overload. An argument typed as HashMap binds to that overload directly.
        onResponse(statusCode, extra == null ? null : new HashMap<String, String>(extra));
    }

    /**
     * Keys for entries in the extra map passed to onResponse.
     */
    String PAY_BILL_ID = "billId";
    String PAY_TYPE_TAG = "payType";
    String PAY_ERROR_CODE_TAG = "errorCode";
    String PAY_ORDER_ID = "orderId";

    /**
     * getValue gives the code as a decimal string for the string-valued extra map, e.g.
     * CODE_PENDING yields "8".
     */
    enum PayErrorCodeEnum {
        CODE_PAY_PARAMS_ERROR(1),
        CODE_STORE_NEED_UPDATE(2),
        CODE_EXCEPTION(3),
        CODE_PURCHASE_NULL(4),
        CODE_NOT_INIT(5),
        CODE_ACTIVITY_NULL(6),
        CODE_PAY_NOT_SUPPORT(7),
        CODE_PENDING(8),
        CODE_PRODUCT_NULL(9),
        NOT_LOGIN(10),
        PUBLIC_KEY_NULL(11);

        private final int value;

        private PayErrorCodeEnum(int value) {
            this.value = value;
        }

        public String getValue() {
            return String.valueOf(value);
        }
    }

    /**
     * getValue returns each channel's lower-case name, e.g. MI gives "xiaomi", as a string for the
     * extra map.
     */
    enum PayTypeEnum {
        GOOGLE("google"),
        MI("xiaomi"),
        HUAWEI("huawei"),
        XSOLLA("xsolla"),
        FLEXION("flexion"),
        MYCARD("mycard"),
        APKPURE("apkpure"),
        BLUESTACK("bluestack"),
        LEIDIAN("leidian"),
        OPPO("oppo"),
        ONESTORE("onestore"),
        SAMSUNG("samsung"),
        AIRWALLEX("airwallex"),
        RUSTORE("rustore"),
        ENJOY("enjoy");

        private final String value;

        private PayTypeEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
