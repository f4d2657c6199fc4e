/*
 * Custom action "onKeyDown": it passes a back-key press to the SDK instance and reports as "true"
 * or "false" whether the channel took over the exit. When the channel finishes its exit flow, the
 * callback ends the game process.
 */
package com.fennolor.sdk.core.action;

import android.app.Activity;
import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionOnKeyDown implements ActionImplement {
    @Override
    public String getActionName() {
        return "onKeyDown";
    }

    @Override
    public String onAction(SDKBase SDKInstance, Map<String, Param> globalParamsDetailMap, Map<String, Param> channelParamsDetailMap, Map<String, Param> customParamsDetailMap, String u9ChannelAction, HashMap<String, String> params, SDKInterface.CustomActionCallBack callback) {
        // No KeyEvent object exists for this call, so null goes with KEYCODE_BACK; the completion
        // callback holds the exit step.
        boolean bChanelCansel = SDKInstance.onKeyDown(KeyEvent.KEYCODE_BACK, null, new SDKInterface.CompleteCallBack() {
            @Override
            public void onComplete() {
                // The activity is read from the static SDKBase.getActivity when completion fires,
                // not captured when the action is called.
                Activity activity = SDKBase.getActivity();
                AppUtil.exitGameProcess(activity);
            }
        });
        if (bChanelCansel) {
            //渠道取消了退出处理
            return "true";
        }
        return "false";
    }
}
