/*
 * Turns a user-check reply into a flag map for a CommonCallBack. Reply outcomes carry flag,
 * errorMsg and validate keys, with missing values as "". onError sends only a flag, and only for
 * two known network errors. When retcode is "0" and validate is "false", a built-in browser page
 * opens at the game-supplied url and the browser's result code sets the final flag; otherwise the
 * map is sent at once. The callback always runs through mContext's runOnUiThread and is skipped
 * when null.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.browser.ZLBrowser;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.callback.CommonCallBack;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class FunTapCheckUserResponse extends HttpResponseListener {
    private static final String TAG = "FunTapCheckUserResponse ";
    protected Activity mContext;
    private CommonCallBack callback;
    private Map<String, String> gameParams;

    public FunTapCheckUserResponse(Activity context, Map<String, String> gParams, CommonCallBack callback) {
        this.mContext = context;
        this.callback = callback;
        this.gameParams = gParams;
    }

    @Override
    public void onResponse(String responseInfo) {
        Map<String, String> retMap = JSONUtil.getStringMap(responseInfo);
        // An empty reply is only logged; it then yields flag "" and reaches the callback through
        // the else branch below.
        if (retMap.isEmpty()) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        String retcode = retMap.get("retcode");

        // A missing and a non-zero retcode are logged the same way; this branch only logs, and the
        // flag still carries the raw retcode.
        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
        } else if (!retcode.equals("0")) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
        }

        final Map<String, String> retMap2 = new HashMap<>();
        // The server retcode becomes the flag unchanged; for example retcode "0" with validate
        // "true" reaches the game as flag "0", validate "true".
        retMap2.put("flag", retcode == null ? "" : retcode);
        String errorMsg = retMap.get("errormsg");
        String validate = retMap.get("validate");
        retMap2.put("errorMsg", (errorMsg == null ? "" : errorMsg));
        retMap2.put("validate", (validate == null ? "" : validate));

        // 校验未通过时弹出内置浏览器，由浏览器回调决定最终结果
        if ("0".equals(retcode) && "false".equals(validate)) {
            ZLBrowser browser = ZLBrowser.getInstance(FennoLorSDK.mContext);
            HashMap<String, String> extraparams = new HashMap<>();
            // The page address comes from the game's own params under url, not from the server
            // reply.
            extraparams.put("url", (gameParams.get("url")));
            extraparams.put("type", "3");
            extraparams.put("entry", "FUNTAP_CHECK");
            browser.pushBuiltInBrowserWebview(extraparams, new ZLBrowser.ZLBrowserCallback() {
                @Override
                public void onListener(int resultCode, Map<String, String> map) {
                    // Browser result 8 overrides the flag with "3" and result 9 with "0"; any
                    // other result code leaves the callback uncalled.
                    if (8 == resultCode) {
                        if (callback != null){
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    retMap2.put("flag", "3");
                                    callback.onCallBack(retMap2);
                                    ZLLog.getInstance().i("40000016", retMap2.toString());
                                }
                            });
                        }
                    }

                    if (9 == resultCode) {
                        if (callback != null){
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    retMap2.put("flag", "0");
                                    callback.onCallBack(retMap2);
                                    ZLLog.getInstance().i("40000016", retMap2.toString());
                                }
                            });
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallBack(retMap2);
                        ZLLog.getInstance().i("40000016", retMap2.toString());
                    }
                });
            }
        }
    }

    @Override
    public void onError(String error) {
        if (callback != null) {
            final Map<String, String> retMap = new HashMap<>();
            // Only these two error strings map to flags, -9999 and -9998; any other error sends an
            // empty map.
            if (error.equals("info_msg_network_exception")) {
                retMap.put("flag", "-9999");
            } else if (error.equals("info_msg_network_timeout")) {
                retMap.put("flag", "-9998");
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(retMap);
                    ZLLog.getInstance().i("40000016", retMap.toString());
                }
            });
        }
    }
}
