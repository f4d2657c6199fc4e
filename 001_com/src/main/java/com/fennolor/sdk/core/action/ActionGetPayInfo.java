/*
 * Custom action "getPayInfo": it looks up one pay-info value named by the "key" entry of params
 * and returns it as a string.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetPayInfo implements ActionImplement {
    @Override
    public String getActionName() {
        return "getPayInfo";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // params must be non-null; when it has no "key" entry, null is passed on as the lookup
        // key.
        String value = SDKInstance.getPayInfo(params.get("key"));
        // A missing value becomes "" so the caller gets a string rather than null.
        if (value == null) {
            value = "";
        }
        return value;
    }
}
