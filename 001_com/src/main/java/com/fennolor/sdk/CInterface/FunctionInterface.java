/*
 * Answers named function requests; only "getPackageName" is recognised, and it returns the package
 * name of the activity held in CInterface.mActivity.
 */
package com.fennolor.sdk.CInterface;

import java.util.HashMap;

public class FunctionInterface {
    public static final String TAG = "FunctionInterface";

    /**
     * 是否含有该方法
     */
    public static boolean hasHandler(String functionName, HashMap<String, String> params) {
        // The params map is ignored, and a null functionName throws NullPointerException.
        return functionName.equals("getPackageName");
    }

    /**
     * 调用方法
     */
    public static String action(String functionName, HashMap<String, String> params) {
        if (functionName.equals("getPackageName")) {
            return getPackageNameAction();
        }
        return "";
    }

    public static String getPackageNameAction() {
        // Until an activity is set, this returns the same empty string as an unrecognised name.
        if (CInterface.mActivity == null) {
            return "";
        }
        return CInterface.mActivity.getPackageName();
    }
}
