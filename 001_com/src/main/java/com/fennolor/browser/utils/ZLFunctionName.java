package com.fennolor.browser.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Browser功能可用性相关接口名
 *
 */
public enum ZLFunctionName {
    /**
     * 打开内置浏览器
     */
    OPEN_URL("openUrl"),

    /**
     * 获取对应方法是否可用的接口
     */
    ACTION_AVAILABLE("actionAvailable");

    /**
     * 接口名称
     */
    private final String functionName;

    /**
     * 缓存Function Name的容器
     */
    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        // Runs once at class load, so every constant is registered and adding a constant is enough
        // for containsFunctionName to accept its string.
        for (ZLFunctionName item : values()) {
            FUNCTION_NAME_MAP.put(item.getFunctionName(), item);
        }
    }

    /**
     * 构造方法
     *
     * @param functionName 接口名
     */
    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * 获取接口名称
     *
     * @return 接口名称
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * 判断是否包含指定接口名称
     *
     * @param functionName 需要判断的接口名
     * @return true-包含。false-不包含。
     */
    public static boolean containsFunctionName(String functionName) {
        // Exact, case-sensitive match on the string; null or unknown names return false.
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }
}
