/*
 * Answers the "getLoginExt" custom action with the "ext" entry of the channel params map, read
 * synchronously; the global and custom maps and the callback go unused.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "getLoginExt" custom action: the login config's "ext", or "" when it has none.
 */
public class ActionGetLoginExt implements ActionImplement {
    @Override
    public String getActionName() {
        return "getLoginExt";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        Param ext = channelParamsDetailMap.get("ext");
        // An absent "ext" gives "", so a missing key never reaches the caller as null.
        return ext == null ? "" : ext.getStringValue();
    }
}
