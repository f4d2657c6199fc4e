/*
 * Handles the reply to a PC ("win") login start request and, on success, asks the user to confirm
 * that login. Parsing, dialog closing and error toasts follow the same retcode rules as the token
 * login reply. On confirmation, the code checks the network, waits for ensureSignature to supply a
 * signature, and then shows a spinner. It then posts the current account's saved token, device
 * details and the uuid string given at construction to /v2/login_with_token. That reply is handled
 * by WinLoginWithTokenResponse, which closes the spinner. Declining only dismisses the dialog.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.floatView.ZLSDKDialog;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class WinStartLoginResponse extends HttpResponseListener {
    private static final String TAG = WinStartLoginResponse.class.getSimpleName();
    protected Activity mContext;
    /**
     * Sent as the uuid parameter of the follow-up token login request.
     */
    protected String mWinLoginStr;

    public WinStartLoginResponse(Activity context, String winLoginStr) {
        mContext = context;
        mWinLoginStr = winLoginStr;
    }

    @Override
    public void onResponse(String strResponse) {
        Map<String, String> dataMap;
        String retcode;
        ZLLog.getInstance().d(TAG + "=" + strResponse);
        dataMap = JSONUtil.getStringMap(strResponse);
        if (dataMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }

        // Closed before any retcode check so the loading dialog goes away on every path.
        FennoLorSDK.closeDialog();

        retcode = dataMap.get("retcode");

        // A missing or empty retcode is logged and dropped, with no toast shown.
        if (null == retcode || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + strResponse + "}");
            return;
        }

        if (!retcode.equals("0")) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + strResponse + "}");
            // When checkErrorType returns true, this handler shows nothing more.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            } else {
                // For 10072, forbid_message is shown when present, otherwise the generic
                // description.
                if ("10072".equals(retcode)) {
                    String forbid_message = dataMap.get("forbid_message");

                    if ((forbid_message == null) || ("".equals(forbid_message))) {
                        String errormsg = dataMap.containsKey("errormsg") ? dataMap.get("errormsg") : "";
                        FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(retcode, errormsg));
                    } else {
                        FennoLorSDK.showShortToast(forbid_message);
                    }
                    return;
                }

                String errormsg = dataMap.containsKey("errormsg") ? dataMap.get("errormsg") : "";
                FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(retcode, errormsg));

                ZLLog.getInstance().d("WinStartLoginResponse error: " + retcode);
            }
            return;
        }

        // Reached only when retcode is "0". The dialog is built on mContext, which is captured by
        // both click listeners.
        final ZLSDKDialog dialog = new ZLSDKDialog(mContext);
        dialog.setContent(FennoLorSDK.getResourceString("plugin_win_login_tip_pc_login_msg"));
        dialog.setOnYesClickListener(new ZLSDKDialog.OnYesClickListener() {
            @Override
            public void onYesClick() {
                // Dismissed first so the dialog is gone whichever branch follows.
                dialog.dismiss();

                // Without a network, no signature is requested and no request is sent; only a
                // toast is shown.
                if (!DeviceUtil.isNetworkAvailable(mContext)) {
                    ZLLog.getInstance().d("WinStartLoginResponse win login isNetworkAvailable error!");

                    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
                    return;
                }

                // The login request is built inside this callback because it needs the sig value
                // passed in.
                FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {

                    @Override
                    public void onResponse(String sig) {

                        ZLLog.getInstance().d("WinStartLoginResponse token login start!");

                        // 弹出转菊花
                        FennoLorSDK.showDialogLoading(mContext, FennoLorSDK.getResourceMsg("info_msg_signing_in"));

                        // ofTable takes alternating keys and values here: memory, network access,
                        // and an idfa that is always sent empty.
                        String ext_info = JSONUtil.toJsonString(StringUtil.ofTable("memory",
                                DeviceUtil.getSystemMemory(FennoLorSDK.getCurContext()), "network_access",
                                DeviceUtil.getNetworkAccess(FennoLorSDK.getCurContext()), "idfa", ""));

                        // The token and openid come from the locally saved current account, not
                        // from the start-login reply.
                        AccountKey account = FennoLorSDK.getAccountInfo().getCurAccount();
                        String token = FennoLorSDK.getAccountInfo().getSaveToken(account);

                        // With no saved token, the spinner is closed first. If checkCurContext
                        // fails, the method returns silently; otherwise the account is switched
                        // and an expired-token toast is shown.
                        if ((token == null) || ("".equals(token))) {

                            ZLLog.getInstance().d("WinStartLoginResponse win login get token is error!");

                            FennoLorSDK.closeDialog();

                            if (!FennoLorSDK.checkCurContext()) {
                                return;
                            }

                            FennoLorSDK.accountSwitch();

                            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_token_outofdate"));
                            return;
                        }

                        String openid = account.getUserId();

                        // A null ext_info is sent as an empty string; uuid carries the string
                        // passed to the constructor.
                        Hashtable<String, String> requestParam = StringUtil.ofTable("appid",
                                HttpConstant.getZlAppId(), "openid", openid, "token", token, "device_uuid",
                                ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()), "device_type",
                                DeviceUtil.getDeviceType(mContext), "device_model", DeviceUtil.getDeviceModel(),
                                "device_os", DeviceUtil.getAndroidSysVersion(), "ext_info",
                                (ext_info != null) ? ext_info : "", "sig", sig, "uuid", mWinLoginStr);
                        // This handler gets the same Activity and closes the spinner shown above
                        // when its reply arrives.
                        HttpResponseListener httpResponseImpl = new WinLoginWithTokenResponse(mContext);
                        // The call is asynchronous, so the log line that follows marks dispatch,
                        // not completion.
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/login_with_token", requestParam,
                                httpResponseImpl);

                        ZLLog.getInstance().d("WinStartLoginResponse token login http send!");
                    }

                });

            }
        });

        dialog.setOnNoClickListener(new ZLSDKDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });

        // Set before show so the dialog is meant to close only through its yes or no buttons.
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    public void onError(String msg) {
        // msg is used as a resource name and is not shown directly.
        FennoLorSDK.showShortToast(FennoLorSDK.getResourceString(msg));
    }
}
