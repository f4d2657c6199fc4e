/*
 * Lists the recognised function names, each constant carrying its string name, and a lookup built
 * at class load tells whether a raw string matches one.
 */
package com.fennolor.sdk.CInterface;

import java.util.HashMap;
import java.util.Map;

public enum UniSDKFunctionName {
    // 获取本地的版本号
    GET_UNI_SDK_VERSION("getUniSDKVersion"),

    // 获取服务器的deviceId
    GET_DEVICE_ID_BY_SERVER("getDeviceIdByServer"),

    // 获取半签的校验值
    GET_USDK_SIGN_BLOCK_VALUE("getUSDKSignBlockValue"),

    // 是否包含方法
    ACTION_AVAILABLE("actionAvailable");

    UniSDKFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    private final String functionName;

    private static final Map<String, UniSDKFunctionName> FUNCTION_NAME_MAP = new HashMap<>();
    static {
        // Keys are the strings, so "getUniSDKVersion" is found but "GET_UNI_SDK_VERSION" is not.
        for (UniSDKFunctionName name : UniSDKFunctionName.values()) {
            FUNCTION_NAME_MAP.put(name.getFunctionName(), name);
        }
    }


    public static boolean containsFunctionName(String functionName) {
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }
}
