/*
 * Holds the key names of an API result map (errorCode, errorMsg, flag, response) and the string
 * codes "0" to "11" that record how a device-id request ended.
 */
package com.fennolor.sdk.core.bean;

public class ApiConstants {
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_RESPONSE = "response";

    // device id 0. 内存直接读取  1. 本地文件读取   2. 服务器http获取    3. 服务器错误  4. http请求失败 5. Dns解析失败
    public static final String REQUEST_DEVICE_ID_FLAG_EXIST_IN_VARIABLE = "0";
    public static final String REQUEST_DEVICE_ID_FLAG_EXIST_IN_SHARED_PREFERENCE = "1";
    public static final String REQUEST_DEVICE_ID_FLAG_SUCCESS = "2";
    public static final String REQUEST_DEVICE_ID_FLAG_SERVER_ERROR = "3";
    public static final String REQUEST_DEVICE_ID_FLAG_HTTP_ERROR = "4";
    public static final String REQUEST_DEVICE_ID_FLAG_HTTP_DNS_ERROR = "5";
    /**
     * Codes 6 to 8 mirror codes 2 to 4 (success, server error, HTTP error) for the IP-based
     * request.
     */
    public static final String REQUEST_DEVICE_ID_FLAG_IP_SUCCESS = "6";
    public static final String REQUEST_DEVICE_ID_FLAG_IP_SERVER_ERROR = "7";
    public static final String REQUEST_DEVICE_ID_FLAG_IP_HTTP_ERROR = "8";
    /**
     * The codes are strings, so compare them with equals; a new code must not reuse an existing
     * value.
     */
    public static final String REQUEST_DEVICE_ID_FLAG_NO_NETWORK = "9";
    public static final String REQUEST_DEVICE_ID_FLAG_DISABLED = "10";
    public static final String REQUEST_DEVICE_ID_FLAG_EXIST_IN_LIFECYCLE = "11";
}
