/*
 * Answers the "getInitParamByName" custom action: the caller names a key in params "name", and
 * that key's value in the global params map comes back as a string.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "getInitParamByName" custom action: the init config value named by params "name", or "".
 */
public class ActionGetInitParamByName implements ActionImplement {
    @Override
    public String getActionName() {
        return "getInitParamByName";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // Null params gives "" instead of an exception; for example {"name": "channelType"}
        // returns what getChannelType returns.
        Param value = params == null ? null : globalParamsDetailMap.get(params.get("name"));
        return value == null ? "" : value.getStringValue();
    }
}
