/*
 * Answers the "getChannelType" custom action by looking up "channelType" in the global params map
 * and returning its string; nothing else is read and the callback is not used.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "getChannelType" custom action: the init config's "channelType", or "" when it has none.
 */
public class ActionGetChannelType implements ActionImplement {
    @Override
    public String getActionName() {
        return "getChannelType";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        Param channelType = globalParamsDetailMap.get("channelType");
        // A missing key gives "", but a Param built with null still returns null.
        return channelType == null ? "" : channelType.getStringValue();
    }
}
