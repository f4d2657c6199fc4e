/*
 * Maps nine fixed string names to enum constants so a string can be checked against them. A static
 * block fills a lookup map once at class load, and containsFunctionName then queries it by exact,
 * case-sensitive key.
 */
package com.zalmemex.appsflyerplugin.utils;

import java.util.HashMap;
import java.util.Map;

public enum ZLFunctionName {
    SET_APPS_FLYER_USERID("setAppsFlyerUserId"),
    GET_APPS_FLYER_ID("getAppsFlyerId"),
    SET_APPS_FLYER_BETWEEN_SESSION("setAppsFlyerBetweenSession"),
    SET_APPS_CURRENCY_CODE("setAppsCurrencyCode"),
    SEND_APPS_FLYER_EVENT("sendAppsFlyerEvent"),
    SET_APPS_FLYER_OUT_OF_STORE("setAppsFlyerOutOfStore"),
    GENERATE_APPS_FLYER_INVITE_LINK("generateAppsFlyerInviteLink"),
    LOG_AD_REVENUE("logAdRevenue"),
    ACTION_AVAILABLE("actionAvailable");

    private final String functionName;
    private static final Map<String , ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();
    static {
        for(ZLFunctionName functionName : values()){
            FUNCTION_NAME_MAP.put(functionName.getFunctionName() , functionName);
        }
    }

    ZLFunctionName(String functionName){
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    /**
     * A null or differently cased argument returns false.
     */
    public static boolean containsFunctionName(String functionName){
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }
}
