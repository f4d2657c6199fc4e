/*
 * Lists the action names UniUtil accepts, each paired with the exact string callers send. A static
 * map from those strings to constants backs containsFunctionName, which is case-sensitive:
 * "openApp" matches but "OPEN_APP" does not.
 */
package com.fennolor.unisdk;

import java.util.HashMap;
import java.util.Map;

public enum  UniUtilFunctionName {
    CHECK_SELF_PERMISSION("checkSelfPermission"),
    SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE("shouldShowRequestPermissionRationale"),
    REQUEST_PREMISSIONS("requestPermissions"),
    GET_ANDROID_API_VERSION("getAndroidApiVersion"),
    GET_TARGET_SDK_VERSION("getTargetSdkVersion"),
    OPEN_APP("openApp"),
    ACTION_AVAILABLE("actionAvailable")
    ;

    private final String functionName;
    private static final Map<String, UniUtilFunctionName> FUNCTION_NAME_MAP = new HashMap<>();
    UniUtilFunctionName(String functionName) {
        this.functionName = functionName;
    }

    static {
        // Enum constants are built first and the map field is declared above this block, so both
        // exist when it runs.
        for (UniUtilFunctionName functionName : UniUtilFunctionName.values()) {
            FUNCTION_NAME_MAP.put(functionName.getFunctionName(), functionName);
        }
    }

    public String getFunctionName() {
        return functionName;
    }

    public static boolean containsFunctionName(String functionName) {
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }


}
