/*
 * Lists the function names the ads code recognises and lets callers test a string against them,
 * using a lookup map built once when the enum class loads.
 */
package com.zalmemex.ads.utils;

import java.util.HashMap;
import java.util.Map;

public enum ZLFunctionName {

    IRONSOURCE_ADVANCED_SETTINGS("ironSourceAdvancedSettings"),
    IRONSOURCE_ADD_IMPRESSION_DATA_LISTENER("ironSourceAddImpressionDataListener"),

    IRONSOURCE_INIT("ironSourceInit"),
    IRONSOURCE_ADS_SHOW("ironSourceAdsShow"),
    IRONSOURCE_CUSTOM_ACTION("ironSourceCustomAction"),
    ACTION_AVAILABLE("actionAvailable");


    private final String functionName;
    ZLFunctionName(String functionName) {
        this.functionName =  functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    private static final Map<String,ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        // Keys are the functionName strings, not the constant names, so "ironSourceInit" matches
        // while "IRONSOURCE_INIT" does not.
        for (ZLFunctionName functionName : ZLFunctionName.values()) {
            FUNCTION_NAME_MAP.put(functionName.getFunctionName(), functionName);
        }
    }

    /**
     * Matching is exact and case-sensitive.
     */
    public static boolean containsFunctionName(String funName) {
        return FUNCTION_NAME_MAP.containsKey(funName);
    }

}
