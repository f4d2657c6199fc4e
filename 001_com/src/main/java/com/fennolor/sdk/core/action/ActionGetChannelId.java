/*
 * Custom action "getChannelId": it reads the SDK instance's integer channel id and returns it as
 * text, ignoring the parameter maps, params and callback.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetChannelId implements ActionImplement{
    @Override
    public String getActionName() {
        return "getChannelId";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        int channelId = SDKInstance.getChannelId();
        // onAction must return a String, so the int is converted, for example 12 becomes "12".
        return String.valueOf(channelId);
    }
}
