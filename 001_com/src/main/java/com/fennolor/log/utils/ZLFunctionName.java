/*
 * Pairs each action constant with its action name and builds a map keyed by that name, so
 * containsFunctionName checks a name without a loop through the constants.
 */
package com.fennolor.log.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Action names served by ZLLog.action.
 */
public enum ZLFunctionName {
    SET_SDK_CLIENT_LOG_SETTING("setSdkClientLogSetting"),
    ACTION_AVAILABLE("actionAvailable");

    private final String functionName;

    /**
     * Filled by the static block from values(), which runs after every constant has been created.
     */
    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        for (ZLFunctionName item : values()) {
            FUNCTION_NAME_MAP.put(item.getFunctionName(), item);
        }
    }

    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    /**
     * Matches the exact, case-sensitive action name. Null gives false, because no null key is ever
     * put into the map.
     */
    public static boolean containsFunctionName(String functionName) {
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }
}
