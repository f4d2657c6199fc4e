/*
 * Custom action "showNote": it sends an "onShowNote" event to the caller's callback and returns an
 * empty string.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionShowNote implements ActionImplement {
    @Override
    public String getActionName() {
        return "showNote";
    }

    @Override
    public String onAction(SDKBase activity, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // The callback is optional; when it is null, nothing is sent but "" is still returned.
        if (callback != null) {
            // The event carries a new empty map, so listeners receive no data apart from the event
            // name.
            callback.onAction("onShowNote", new HashMap<String, String>());
        }
        return "";
    }
}
