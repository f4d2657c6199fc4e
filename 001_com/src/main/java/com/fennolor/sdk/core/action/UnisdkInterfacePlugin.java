/*
 * Routes custom actions by name. onCustomAction checks a static cache for an ActionImplement, asks
 * createActionImplement for a new one on first use, confirms its getActionName equals the
 * requested name, then runs onAction and returns its string. For example, the first "getChannelId"
 * call creates and stores ActionGetChannelId and may return "12", and later calls reuse that
 * instance. An unknown name is logged and yields null.
 */
package com.fennolor.sdk.core.action;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class UnisdkInterfacePlugin {
    /**
     * Cache keyed by action name; it is created on the first call and holds one instance per name
     * that has run at least once.
     */
    private static Map<String, ActionImplement> m_ActionMap;

    /**
     * 自定义接口调用 每个接口对应一个ActionImplement, 创建后缓存复用
     */
    public static String onCustomAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String actionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        ActionImplement actionImplement;
        String ret = null;
        Log.e(SDKBase.TAG, "action called:" + actionName);
        if (m_ActionMap == null) {
            m_ActionMap = new HashMap<>();
        }
        if (m_ActionMap.containsKey(actionName)) {
            actionImplement = m_ActionMap.get(actionName);
            if (actionImplement.getActionName().equals(actionName)) {
                ret = actionImplement.onAction(SDKInstance, globalParamsDetailMap, channelParamsDetailMap, customParamsDetailMap, actionName, params, callback);
            } else {
                Log.e(SDKBase.TAG, "actionImplement name not equal with function name:" + actionName);
            }
        } else {
            // Only a non-null implementation whose name matches is cached; a null or mismatched
            // result is not stored, so an unknown name goes through createActionImplement again on
            // every call.
            actionImplement = createActionImplement(actionName);
            if ((actionImplement != null) && actionImplement.getActionName().equals(actionName)) {
                m_ActionMap.put(actionName, actionImplement);
                ret = actionImplement.onAction(SDKInstance, globalParamsDetailMap, channelParamsDetailMap, customParamsDetailMap, actionName, params, callback);
            } else {
                Log.e(SDKBase.TAG, "actionImplement name not equal with function name:" + actionName);
            }
        }
        // null when no action ran, otherwise whatever onAction returned, which may itself be "".
        return ret;
    }

    /**
     * 一个自定义方法创建一个对应的接口类, 未实现时返回null
     */
    public static ActionImplement createActionImplement(String actionName) {
        // Matching is exact and case-sensitive, and a null actionName throws NullPointerException
        // here; every call returns a new instance, and reuse depends on onCustomAction's cache.
        if (actionName.equals("getAppId")) {
            return new ActionGetAppId();
        } else if (actionName.equals("getChannelType")) {
            return new ActionGetChannelType();
        } else if (actionName.equals("getLoginExt")) {
            return new ActionGetLoginExt();
        } else if (actionName.equals("getInitParamByName")) {
            return new ActionGetInitParamByName();
        } else if (actionName.equals("reInit")) {
            return new ActionReInit();
        } else if (actionName.equals("getChannelId")) {
            return new ActionGetChannelId();
        } else if (actionName.equals("getPayInfo")) {
            return new ActionGetPayInfo();
        } else if (actionName.equals("getSubChannelID")) {
            return new ActionGetSubChannelID();
        } else if (actionName.equals("onKeyDown")) {
            return new ActionOnKeyDown();
        } else if (actionName.equals("showNote")) {
            return new ActionShowNote();
        }
        // Reached only when no branch matched, so adding an action means adding a branch above
        // with the same name its getActionName returns.
        Log.e(SDKBase.TAG, "action:" + actionName + " not implement");
        return null;
    }
}
