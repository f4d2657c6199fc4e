/*
 * Contract for one custom action, dispatched by the string getActionName() returns; onAction gets
 * the SDK, three config maps, the caller's params and callback, and returns its answer as a
 * string.
 */
package com.fennolor.sdk.core.action;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * One custom action that UnisdkInterfacePlugin dispatches by its name.
 */
public interface ActionImplement {
    String getActionName();

    String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback);
}
