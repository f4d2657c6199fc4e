/*
 * Answers "reInit" by running init again on the activity the last init stored.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the "reInit" custom action by running the SDK's init again on the current activity.
 */
public class ActionReInit implements ActionImplement {
    @Override
    public String getActionName() {
        return "reInit";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // A non-null callback replaces the stored one, so onInit and every later result go to it;
        // the init outcome arrives there, not in the "" returned.
        SDKInstance.init(SDKBase.getActivity(), callback);
        return "";
    }
}
