/*
 * Answers the "getAppId" custom action straight from the SDK instance passed in; the maps, params
 * and callback go unused and the value is returned at once.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "getAppId" custom action by returning the SDK's app id.
 */
public class ActionGetAppId implements ActionImplement {
    @Override
    public String getActionName() {
        return "getAppId";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // SDKBase.getAppid() returns getChannelAppid(), which is "" unless the channel overrides
        // it.
        return SDKInstance.getAppid();
    }
}
