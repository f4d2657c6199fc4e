/*
 * Custom action "getSubChannelID": it returns the text form of the SDK instance's child channel
 * value and ignores every other argument.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetSubChannelID implements ActionImplement{
    @Override
    public String getActionName() {
        return "getSubChannelID";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // The value comes from getChannelChildid, not from a method matching the action name.
        return String.valueOf(SDKInstance.getChannelChildid());
    }
}
