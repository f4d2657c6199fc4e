/*
 * Bridges a game to FennoLorSDK login, payment, sharing and ads, and to Adjust, Firebase and
 * Crashlytics, through the SDKBase hooks. initImpl reads the init config and starts FennoLorSDK
 * with a listener that maps integer result codes to initSucceed, loginSucceed or loginFailed. The
 * same listener fills the static save_cur fields, and onLoginSuccess and codes 13 and 14 overwrite
 * them later. doLoginImpl and doPayImpl start the SDK flows; pay results come back through
 * pay_listener as codes 8, 9 and 10. customAction dispatches action names to tracking, analytics,
 * crash and ad calls, and hands names it does not know to UnisdkInterfacePlugin and then to the
 * base class.
 */
package com.fennolor.unisdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennolor.googlebillingv3.GoogleBillingV3GetPriceCallback;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sharesdk.ZLThirdSDKAdvertCallback;
import com.fennolor.sharesdk.utils.services.FennolorFirebase;
import com.fennolor.sharesdk.utils.services.FennolorFirebaseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NewApi lint suppression covers every member of the class, including the lifecycle methods
 * that branch on Build.VERSION.SDK_INT.
 */
@SuppressLint("NewApi")
public final class FennolorAboardSDK extends SDKBase {
    /**
     * Returned unchanged by getChannelName.
     */
    private static final String CHANNEL_NAME = "Fennolor";
    /**
     * Returned unchanged by getVersion. It is separate from the "1.0" text that onLoginSuccess
     * puts inside the account token.
     */
    private static final String VERSION = "2.0.0";
    /**
     * The fully qualified class name is used as the log tag. Several logs use the literal
     * "fennolor" tag instead, so filter on both when reading logcat.
     */
    private static final String TAG = FennolorAboardSDK.class.getName();
    /**
     * Static, so it is shared by every instance. onLoginSuccess sets it to uni_userid when present
     * and to userid otherwise, then appends a suffix to build the account user id.
     */
    private static String USER_NAME = "";
    /**
     * The token, open id and user id cache starts as empty strings. onLoginSuccess writes all
     * three. Result code 13 also writes all three, while code 14 writes only the token and the
     * open id, so after code 14 the user id can belong to an earlier login.
     */
    private static String save_curToken = "";
    private static String save_curOpenId = "";
    private static String save_curUserId = "";

    /**
     * Null until initImpl assigns it, which happens before FennoLorSDK.init registers the
     * listener. onLoginSuccess reads appId from it, so a call made while it is still null throws
     * inside that method's try and is reported as a failed login.
     */
    Map<String, Param> initParams = null;

    /**
     * Parses the "channelId" config value as a decimal int. Every failure is caught and gives 0: a
     * missing key (NullPointerException), null text, or text that is not a number. For example,
     * "12" gives 12 and "12a" gives 0.
     */
    public int getChannelId() {
        int channelIdNum = 0;
        try {
            // Integer.valueOf returns a boxed Integer, which is unboxed into the int local here.
            channelIdNum = Integer.valueOf(this.getInitConfig().get("channelId").getStringValue());
        }
        catch (Exception e)
        {
            // The exception is only printed, and the 0 set above is returned.
            e.printStackTrace();
        }
        return channelIdNum;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    /**
     * Unlike getChannelId, nothing is caught here, so a config without "appId" throws a
     * NullPointerException to the caller.
     */
    public String getChannelAppid()
    {
        return this.getInitConfig().get("appId").getStringValue();
    }

    /**
     * Returns an empty string whatever product name is passed.
     */
    public String getPayInfo(String productName) {
        return "";
    }

    @Override
    protected ConfigReader getConfigReader() {
        // A new reader is built on each call, bound to the activity current at that moment.
        return new FennolorConfigReader(this.getActivity());
    }

    @Override
    protected void initImpl() {
        // Init is complete only when the listener gets code 10000, or after a retry triggered by
        // -9999. Returning from this method does not mean init succeeded.
        LogUtil.i(TAG, "sdk init");
        // The config is cached in the field so that onLoginSuccess can later append appId to the
        // token.
        initParams = this.getInitConfig();
        // Each get(...).getStringValue() throws a NullPointerException if its key is missing from
        // the config. The first missing key aborts initImpl before FennoLorSDK.init runs.
        String APP_ID = initParams.get("appId").getStringValue();
        String APP_KEY = initParams.get("appKey").getStringValue();
        String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
        String sdkserver_back_address = initParams.get("server_back_url").getStringValue();
        String strHostUrl = initParams.get("server_host_url").getStringValue();
        String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();
        // The oauth address goes first and the back address second. FennoLorSDK.init receives the
        // list in that order, so keep the order when adding entries.
        ArrayList<String> urlArr = new ArrayList<String>();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);
        // The host list is built in the same primary-then-back order as the URL list.
        ArrayList<String> hostArr = new ArrayList<String>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);
        // One listener handles both init and account results. Code 0 is a login success, -2 and 3
        // are login failures, 10000 is init success, -9999 triggers a second init, 13 refreshes
        // the cached account, 14 reports a guest binding an account, and 20000 reports a
        // connection state. Any other code falls through the switch and does nothing.
        FennoLorSDK.init(getActivity(), new ZLCallbackListener() {

            @Override
            public void onResponse(int code, String json) {
                switch(code)
                {
                    case 0:
                    {
                        // The raw json goes to onLoginSuccess. That method catches its own parse
                        // errors and turns them into loginFailed.
                        onLoginSuccess(code, json);
                        break;
                    }
                    // Nothing here sends initSucceed or a failure. Init is finished only by a
                    // later 10000 from the second init's listener.
                    case -9999:
                    {
                        // init once more with a listener handling the same results
                        FennoLorSDK.init(getActivity(), new ZLCallbackListener() {

                            @Override
                            public void onResponse(int code, String json) {
                                // This switch repeats the outer cases but has no -9999 case. A
                                // second -9999 is therefore ignored, and each outer -9999 causes
                                // at most one retry.
                                switch(code)
                                {
                                    case 0:
                                    {
                                        // The login success path is the same as in the outer
                                        // listener, so a login finished after the retry is still
                                        // reported.
                                        onLoginSuccess(code, json);
                                        break;
                                    }
                                    case -2:
                                    case 3:
                                    {
                                        // Codes -2 and 3 share one branch and both report the same
                                        // failure text.
                                        loginFailed("Login failed!");
                                        break;
                                    }
                                    case 10000:
                                    {
                                        LogUtil.d("fennolor", "init success from twice");
                                        // The isInit guard stops initSucceed from firing twice if
                                        // both the first and the second init report 10000.
                                        if (!isInit())
                                            initSucceed("sdk init success info");
                                        break;
                                    }
                                    case 13:
                                    {
                                        // The json must be a non-empty object with "token",
                                        // "openid" and "userid". getString throws on the first
                                        // missing key.
                                        if (json != null && !TextUtils.isEmpty(json)) {
                                            try {
                                                JSONObject jo = new JSONObject(json);
                                                // The fields are written one at a time, so a partial
                                                // payload leaves a mixed state. For example, with
                                                // "userid" missing, the token and open id are
                                                // already updated while the user id keeps its old
                                                // value.
                                                save_curToken = jo.getString("token");
                                                save_curOpenId = jo.getString("openid");
                                                save_curUserId = jo.getString("userid");
                                                // The log prints the open id and the user id joined
                                                // with no separator.
                                                Log.e("REFRESH_ACCOUNTINFO", "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e("REFRESH_ACCOUNTINFO", "REFRESH_ACCOUNTINFO data error!");
                                            }
                                        }
                                        break;
                                    }
                                    case 14:
                                    {
                                        if (json != null && !TextUtils.isEmpty(json)) {
                                            try {
                                                JSONObject jo = new JSONObject(json);
                                                // Only the token and the open id are cached. The
                                                // guest values are read into locals.
                                                save_curToken = jo.getString("token");
                                                save_curOpenId = jo.getString("openid");
                                                // "guestOpenid" and "guestToken" are required. If
                                                // either is missing, the catch below runs after the
                                                // token and open id have already been overwritten.
                                                String guestOpenid = jo.getString("guestOpenid");
                                                String guestToken = jo.getString("guestToken");
                                                // The four values are collected with a null replaced
                                                // by an empty string. Within the shown code this map
                                                // is only built, and nothing beyond the log reads
                                                // it.
                                                HashMap<String,String> callBackParams = new HashMap<String,String>();
                                                callBackParams.put("token", save_curToken != null ? save_curToken : "");
                                                callBackParams.put("openid", save_curOpenId != null ? save_curOpenId : "");
                                                callBackParams.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
                                                callBackParams.put("guestToken", guestToken != null ? guestToken : "");
                                                Log.e(TAG, "extCallBackAction onGuestBindAccount save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                                            }
                                        }
                                        break;
                                    }
                                    case 20000:
                                    {
                                        try {
                                            // An empty or null payload skips the parse and no log
                                            // is written.
                                            if (json != null && !TextUtils.isEmpty(json)) {
                                                JSONObject jo = new JSONObject(json);
                                                // Both "url" and "state" must be present, or the
                                                // catch logs a data error.
                                                String curUrl = jo.getString("url");
                                                String state = jo.getString("state");
                                                HashMap<String,String> callBackParams = new HashMap<String,String>();
                                                callBackParams.put("url", curUrl != null ? curUrl : "");
                                                callBackParams.put("state", state != null ? state : "");
                                                Log.e(TAG, "extCallBackAction onHttpConnectState!");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e(TAG, "HTTP_CONNECT_STATE data error!");
                                        }
                                        break;
                                    }
                                }
                            }
                        }, APP_ID, APP_KEY, urlArr, hostArr);
                        // The break comes after the second init call returns. Any code that second
                        // init reports arrives at the nested listener above, not here.
                        break;
                    }
                    case -2:
                    case 3:
                    {
                        // The message is fixed, so callers cannot tell code -2 from code 3.
                        loginFailed("Login failed!");
                        break;
                    }
                    case 10000:
                    {
                        LogUtil.d("fennolor", "init success from once");
                        // The isInit check keeps a repeated 10000 from reporting success twice.
                        if (!isInit())
                            initSucceed("sdk init success info");
                        break;
                    }
                    case 13:
                    {
                        // Unlike the nested version, this branch does not log the refreshed ids on
                        // success.
                        if (json != null && !TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jo = new JSONObject(json);
                                save_curToken = jo.getString("token");
                                save_curOpenId = jo.getString("openid");
                                save_curUserId = jo.getString("userid");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("REFRESH_ACCOUNTINFO", "REFRESH_ACCOUNTINFO data error!");
                            }
                        }
                        break;
                    }
                    case 14:
                    {
                        if (json != null && !TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jo = new JSONObject(json);
                                // As in the nested listener, the user id is not updated for a
                                // guest bind.
                                save_curToken = jo.getString("token");
                                save_curOpenId = jo.getString("openid");
                                String guestOpenid = jo.getString("guestOpenid");
                                String guestToken = jo.getString("guestToken");
                                HashMap<String,String> callBackParams = new HashMap<String,String>();
                                callBackParams.put("token", save_curToken != null ? save_curToken : "");
                                callBackParams.put("openid", save_curOpenId != null ? save_curOpenId : "");
                                callBackParams.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
                                callBackParams.put("guestToken", guestToken != null ? guestToken : "");
                                Log.e(TAG, "extCallBackAction onGuestBindAccount save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                            }
                        }
                        break;
                    }
                    case 20000:
                    {
                        try {
                            // Here the null check sits inside the try, so only parse errors reach
                            // the catch.
                            if (json != null && !TextUtils.isEmpty(json)) {
                                JSONObject jo = new JSONObject(json);
                                String curUrl = jo.getString("url");
                                String state = jo.getString("state");
                                HashMap<String,String> callBackParams = new HashMap<String,String>();
                                callBackParams.put("url", curUrl != null ? curUrl : "");
                                callBackParams.put("state", state != null ? state : "");
                                Log.e(TAG, "extCallBackAction onHttpConnectState!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "HTTP_CONNECT_STATE data error!");
                        }
                        break;
                    }
                }
            }
        }, APP_ID, APP_KEY, urlArr, hostArr);

        // The agreement URL is read after init has been started. A missing key still throws here,
        // which skips the Firebase listener setup below.
        String strAgreementurl = initParams.get("agreementurl").getStringValue();
        // An empty value is treated like a null one: the URL is not set and the error is logged.
        if (strAgreementurl != null && !strAgreementurl.equals("")) {
            FennoLorSDK.setAgreementUrl(strAgreementurl);
        }
        else {
            Log.e("fennolor", "strAgreementurl param config error");
        }

        // The activity is handed to FennolorFirebase before the listeners are registered.
        FennolorFirebase.setActivity(getActivity());
        // A refreshed push token is only logged here. The customAction "refreshFirebaseToken" is
        // the path that hands a token to the game's callback.
        FennolorFirebase.setFirebaseTokenRefreshListener(new FennolorFirebaseInterface.TokenRefresh() {
            @Override
            public void onTokenRefresh(String token) {
                if (token != null && !TextUtils.isEmpty(token)) {
                    Log.e(TAG, "onRefreshFirebaseToken! token : " + token);
                    HashMap<String,String> callBackParams = new HashMap<String,String>();
                    // A token that reaches this line has passed the null check above, so the
                    // ternary always takes the token branch.
                    callBackParams.put("token", token == null ? "" : token);
                }
                else {
                    Log.e(TAG, "onRefreshFirebaseToken! token error!");
                }
            }
        });
        // A notification payload is copied into a fresh map and logged. A null or empty payload is
        // only logged as an error.
        FennolorFirebase.setFirebaseNotificationListener(new FennolorFirebaseInterface.Notification() {
            @Override
            public void onNotification(Map<String, String> params) {
                HashMap<String,String> callBackParams = new HashMap<String,String>();
                if (params != null && !params.isEmpty()) {
                    callBackParams.putAll(params);
                    Log.e(TAG, "onFirebaseNotification! msg = " + params.toString());
                }
                else {
                    Log.e(TAG, "onFirebaseNotification! params error!");
                }
            }
        });
    }

    /**
     * Handles only login codes 0, -2 and 3. Every other code, including the init codes, is
     * ignored. Its login handling matches the init listener's.
     */
    ZLCallbackListener login_listener = new ZLCallbackListener() {
        @Override
        public void onResponse(int code, String json) {
            switch(code) {
                case 0:
                {
                    onLoginSuccess(code, json);
                    break;
                }
                case -2:
                case 3:
                {
                    loginFailed("Login failed!");
                    break;
                }
            }
        }
    };

    @Override
    protected void doLoginImpl() {
        // FennoLorSDK.start receives only the activity. The result is not returned here and is
        // reported later through loginSucceed or loginFailed from a listener callback.
        LogUtil.i("fennolor", "user login");
        FennoLorSDK.start(this.getActivity());
    }

    /**
     * Expects json of the form {"accountinfo": ...} whose value holds "token" and "userid", plus
     * "uni_userid", "showname" or "username" when present. The value is read as text and parsed
     * again, so it must hold a JSON object. Any exception, including a null json, ends in
     * loginFailed.
     */
    private void onLoginSuccess(int code, String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject jo2 = new JSONObject(jo.getString("accountinfo"));
            String token = jo2.getString("token");
            String username = "";
            // uni_userid wins over userid when both are present. userid is still required, because
            // the open id below always reads it.
            if(jo2.has("uni_userid"))
            {
                USER_NAME = jo2.getString("uni_userid");
            }
            else
            {
                USER_NAME = jo2.getString("userid");
            }
            // The stored token is the SDK token, then "$sdk$1.0$", then appId. For example, token
            // "abc" with appId "100" becomes "abc$sdk$1.0$100".
            this.getAccount().setToken(token + "$sdk$1.0$" + initParams.get("appId").getStringValue());

            // The account user id is the chosen id with "$fennolor" appended. For example,
            // uni_userid "42" becomes "42$fennolor".
            this.getAccount().setUserId(USER_NAME + "$fennolor");

            // The cache holds the suffixed user id and the composed token read back from the
            // account, while the open id is the raw userid. For example, uni_userid "42" and
            // userid "7" give save_curUserId "42$fennolor" and save_curOpenId "7".
            save_curUserId = this.getAccount().getUserId();
            save_curToken = this.getAccount().getToken();
            save_curOpenId = jo2.getString("userid");

            // loginSucceed gets the raw userid, not the suffixed account id. It runs before the
            // display name lookup, which uses has() checks and so cannot fail on a missing key.
            loginSucceed(save_curOpenId);
            // showname is preferred to username. If neither is present, username stays "" and the
            // guest check is skipped.
            if (jo2.has("showname")) {
                username = jo2.getString("showname");
            }
            else if(jo2.has("username"))
            {
                username = jo2.getString("username");
            }
            if (username != null && !TextUtils.isEmpty(username)) {
                // A guest is detected only by the display name prefix. For example, "guest_981"
                // counts as a guest and "Guest_981" does not, because startsWith is
                // case-sensitive.
                if(username.startsWith("guest"))
                {
                    HashMap<String,String> callBackParams = new HashMap<String,String>();
                    callBackParams.put("guestToken", save_curToken != null ? save_curToken : "");
                    callBackParams.put("guestOpenId", save_curOpenId != null ? save_curOpenId : "");
                    Log.e(TAG, "extCallBackAction onGuestLogin!");
                }
            }
        } catch (Exception e) {
            // loginFailed is reported before the stack trace is printed. A failure after
            // loginSucceed was sent would produce both calls.
            loginFailed("Login failed!");
            e.printStackTrace();
        }

    }

    @Override
    protected void doLogoutImpl() {
        // No FennoLorSDK call is made. Logout is reported as succeeded at once, and the static
        // save_cur fields keep their values.
        LogUtil.i(TAG, "user logout");
        logoutSucceed();
    }

    @Override
    protected void doPayImpl(OrderParams orderInfo) {

        LogUtil.i(TAG, "doPayImpl begin");
        try {
            // A null or malformed ext, or a missing "NotifyUrl", raises the JSONException handled
            // below.
            JSONObject ext = new JSONObject(orderInfo.getExt());
            String notifyUrl = ext.getString("NotifyUrl");

            // Price and server id are sent as decimal strings and the fifth argument is always
            // "1". For example, a price of 600 and server 3 are sent as "600" and "3". The result
            // arrives later through pay_listener.
            FennoLorSDK.pay(this.getActivity(),orderInfo.getProductId(),orderInfo.getOrderNum(),
                    Integer.toString(orderInfo.getPrice()), "1",Integer.toString(orderInfo.getServerId()),
                    notifyUrl,orderInfo.getRoleId(), orderInfo.getExt(), pay_listener);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A long toast is shown on the current activity before payFailed is reported.
            Toast.makeText(this.getActivity(), "网络繁忙，请重新支付", Toast.LENGTH_LONG).show();
            payFailed("pay failed info");
            // The early return skips the end log, so a missing end log in logcat marks a failed
            // ext parse.
            return;
        }
        LogUtil.i("fennolor", "doPayImpl end");
    }

    /**
     * Only codes 8, 9 and 10 are mapped, to paid, failed and cancelled. Any other code reports
     * nothing, so the game waits with no result. The order id is logged only on cancel, and tranid
     * is never read.
     */
    ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {

        @Override
        public void onResponse(int code, String tranid, String orderid) {
            switch (code) {
                case 8:
                {
                    paySucceed("pay success!");
                    break;
                }
                case 9:
                {
                    payFailed("pay failed!");
                    break;
                }
                case 10:
                {
                    payCancelled("pay cancelled!");
                    LogUtil.d("fennolor", "pay cancel" + " orderid = " + orderid);
                    break;
                }
            }
        }

    };


    @Override
    public void submitUserInfo(SDKBase.UserInfoType infoType, UserInfo userInfo, SDKInterface.CompleteCallBack callBack) {
        // For a LOGIN, userInfo must be non-null because its role id is read without a check. An
        // empty role id is logged and nothing is sent.
        if(SDKBase.UserInfoType.LOGIN == infoType) {
            String RoleId = userInfo.getRoleId();
            if (RoleId != null && !RoleId.equals("")) {
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("RoleId",RoleId);
                // The role id goes to FennoLorSDK in a one-entry map under the key "RoleId".
                FennoLorSDK.submitExtendInfo(params);
            }
            else{
                Log.e("fennolor","submitExtendInfo RoleId can not found");
            }
        }

        if(SDKBase.UserInfoType.ROLE_LEVEL_CHANGE == infoType){
            // A level change is logged to Facebook as "LevelAchieved" with the level text. A
            // missing level skips the log quietly.
            if(userInfo != null && userInfo.getLv() != null){
                Map<String,String> logparam = new HashMap<String,String>();
                logparam.put("level",userInfo.getLv());
                FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved",logparam);
            }
        }
        // The base class is always called last, whatever the info type, so its own handling still
        // runs after the extra reporting.
        super.submitUserInfo(infoType, userInfo, callBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack callBack) {
        // For the back key, false is returned without calling super, so the base class never sees
        // that key. Every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event, callBack);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack callback) {
        // The base class handles the result first, and FennoLorSDK gets the same request and
        // result codes after it.
        super.onActivityResult(requestCode, resultCode, data, callback);
        FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * action must be non-null, and most branches also require a non-null params. The return value
     * defaults to "". Branches that answer through customActionCallback also return the same
     * value. The Facebook ad branches return "1" for a missing unit id and "0" once the ad has
     * started. Names not matched here go to the plugin and then to the base class.
     */
    public String customAction(String action, HashMap<String,String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        String resValue = "";
        // The callback is captured for the asynchronous Google ad id listener.
        final SDKInterface.CustomActionCallBack saveCustomActionCallback = customActionCallback;
        if(action.equals("showUserCenter")){
            FennoLorSDK.startUserCenter();
        }
        else if(action.equals("share2Facebook")){
            // Sharing goes to Facebook, and every field must be present. See shareApp.
            shareApp(params);
        }
        else if(action.equals("submitAdsInfo")) {
            submitAdsInfo(params);
        }
        else if(action.equals("SharePicture")) {
            sharePicture(params);
        }
        else if(action.equals("getChannelType")) {
            // A missing "channelType" key throws a NullPointerException out of customAction,
            // because nothing here catches it.
            resValue = this.getInitConfig().get("channelType").getStringValue();
        }
        else if(action.equals("sendFacebookEvent")) {
            // All of params, eventName included, goes to FennoLorSDK as the event's parameters.
            String eventName = params.get("eventName");
            if (eventName != null && !TextUtils.isEmpty(eventName)) {
                Log.i(TAG, "sendFacebookEvent - eventName: " + eventName + ", params: " + params.toString());
                FennoLorSDK.sendFacebookEvent(eventName, params);
            }
            else {
                Log.e(TAG, "sendFacebookEvent error! params error!");
            }
        }
        else if(action.equals("setFacebookLoggerDebug")) {
            // Boolean.valueOf does not throw. It gives true only for "true" in any letter case, so
            // "TRUE" gives true while "yes", "1" or a missing key give false.
            String debug = params.get("debug");
            boolean debugBool = false;
            try {
                debugBool = Boolean.valueOf(debug);
            } catch (Exception e)
            {
                Log.e(TAG, "setFacebookLoggerDebug - debug - not convert boolean");
            }
            Log.d(TAG, "setFacebookLoggerDebug is called");
            FennoLorSDK.setFacebookLoggerDebug(debugBool);
        }
        else if(action.equals("setFacebookAutoLogger")) {
            // The enabled value is parsed the same way, so anything other than a case-insensitive
            // "true" disables auto logging.
            String enabled = params.get("enabled");
            boolean enabledBool = false;
            try {
                enabledBool = Boolean.valueOf(enabled);
            } catch (Exception e)
            {
                Log.e(TAG, "setFacebookAutoLogger - enabled - not convert boolean");
            }
            Log.d(TAG, "setFacebookAutoLogger is called");
            FennoLorSDK.setFacebookAutoLogger(enabledBool);
        }
        else if (action.equals("getChannelId")) {
            // Config errors turn into 0 inside getChannelId. The callback and the return value
            // both carry "0" in that case.
            int channelId = this.getChannelId();
            if (customActionCallback != null) {
                HashMap<String,String> newParams = new HashMap<String,String>();
                newParams.put("channelId", String.valueOf(channelId));
                customActionCallback.onAction("onGetChannelId", newParams);
            }
            resValue = String.valueOf(channelId);
        }
        else if (action.equals("getAppId")) {
            // The id comes from the base class's getAppid, not from the init config that
            // getChannelAppid reads.
            String appId = this.getAppid();
            if (customActionCallback != null) {
                HashMap<String,String> newParams = new HashMap<String,String>();
                newParams.put("appId", String.valueOf(appId));
                customActionCallback.onAction("onGetAppId", newParams);
            }
            resValue = appId;
        }
        else if(action.equals("sendAdjustEvent")) {
            String eventName = params.get("eventName");
            if (eventName != null && !TextUtils.isEmpty(eventName)) {
                // The event name is used as the Adjust event token.
                AdjustEvent adjustEvent = new AdjustEvent(eventName);
                // Extras are added only for the types "pay", "callback" and "partner". A missing
                // or unknown type still tracks the bare event below.
                if(params.containsKey("eventType")) {
                    String eventType = params.get("eventType");
                    if(eventType != null && !TextUtils.isEmpty(eventType)){
                        if(eventType.equals("pay")){
                            String price = "";
                            String currency = "";
                            if(params.containsKey("price")) {
                                // An empty price is replaced with "0". Without a "price" key the
                                // string stays empty and is tracked as a revenue of 0 below.
                                price = params.get("price");
                                if(price == null || TextUtils.isEmpty(price)){
                                    price = "0";
                                    Log.e(TAG, "sendAdjustEvent error! price error!");
                                }
                            }
                            if(params.containsKey("currency")) {
                                currency = params.get("currency");
                                // The currency falls back to "USD" only when the key is present
                                // but empty. With no "currency" key it stays "" and is passed to
                                // setRevenue as it is.
                                if(currency == null || TextUtils.isEmpty(currency)){
                                    currency = "USD";
                                    Log.e(TAG, "sendAdjustEvent error! currency error!");
                                }
                            }
                            if(params.containsKey("orderId")) {
                                String orderId = params.get("orderId");
                                // An empty order id is logged and left off the event, while the
                                // revenue is still set.
                                if(orderId != null && !TextUtils.isEmpty(orderId)){
                                    adjustEvent.setOrderId(orderId);
                                }
                                else{
                                    Log.e(TAG, "sendAdjustEvent error! orderId error!");
                                }
                            }
                            // The price is parsed as a double, and text that does not parse gives 0.
                            // For example, "4.99" gives a revenue of 4.99 in the chosen currency.
                            double priceDouble = strToDouble(price);
                            adjustEvent.setRevenue(priceDouble, currency);
                        }
                        else if(eventType.equals("callback")){
                            // Exactly one callback parameter, named by extKey with the value
                            // extValue, is attached. If either is empty, the event is sent with no
                            // extra.
                            String keyStr = params.get("extKey");
                            String valueStr = params.get("extValue");
                            if(keyStr != null && !TextUtils.isEmpty(keyStr) && valueStr != null && !TextUtils.isEmpty(valueStr)){
                                adjustEvent.addCallbackParameter(keyStr, valueStr);
                            }
                            else{
                                Log.e(TAG, "sendAdjustEvent callback! params error!");
                            }
                        }
                        else if(eventType.equals("partner")){
                            // Works like the callback type but adds a partner parameter.
                            String keyStr = params.get("extKey");
                            String valueStr = params.get("extValue");
                            if(keyStr != null && !TextUtils.isEmpty(keyStr) && valueStr != null && !TextUtils.isEmpty(valueStr)){
                                adjustEvent.addPartnerParameter(keyStr, valueStr);
                            }
                            else{
                                Log.e(TAG, "sendAdjustEvent partner! params error!");
                            }
                        }
                    }
                }
                // The event is tracked even when the type was unknown or the extras were rejected
                // above.
                Adjust.trackEvent(adjustEvent);
            }
            else {
                Log.e(TAG, "sendAdjustEvent error! params error!");
            }
        }
        else if(action.equals("setAdjustOffLine")) {
            // Only the exact strings "true" and "false" change the mode, and other values do
            // nothing. The key is required: a missing "offLineModle" throws a NullPointerException
            // here.
            String offLineModle = params.get("offLineModle");
            if(offLineModle.equals("true")) {
                Adjust.setOfflineMode(true);
            }
            else if(offLineModle.equals("false")){
                Adjust.setOfflineMode(false);
            }
        }
        else if(action.equals("setAdjustEnable")) {
            // Same rules as offline mode: "true" or "false" exactly, and the key must be present.
            String adjustEnable = params.get("adjustEnable");
            if(adjustEnable.equals("true")) {
                Adjust.setEnabled(true);
            }
            else if(adjustEnable.equals("false")){
                Adjust.setEnabled(false);
            }
        }
        else if(action.equals("setAdjustGdprForgetMe")) {
            // Asks Adjust to forget this device under GDPR. No callback or result value is
            // produced.
            Adjust.gdprForgetMe(this.getActivity());
        }
        else if(action.equals("getAdjustId")) {
            // A null Adjust id is reported as "" through both the callback and the return value.
            String adjustId = Adjust.getAdid();
            if(adjustId == null) {
                Log.e(TAG, "customAction getAdjustId adjustId is error!");
                adjustId = "";
            }
            if (customActionCallback != null) {
                HashMap<String,String> newParams = new HashMap<String,String>();
                newParams.put("adjustId", adjustId);
                customActionCallback.onAction("onGetAdjustId", newParams);
            }
            resValue = adjustId;
        }
        else if (action.equals("getGoogleAdId")) {
            // The id arrives asynchronously through the listener. This call itself returns "", so
            // callers must read the id from "onGetGoogleAdId".
            Adjust.getGoogleAdId(this.getActivity(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String arg0) {
                    if (saveCustomActionCallback != null) {
                        HashMap<String,String> params = new HashMap<String,String>();
                        // The id is passed on as received, with no null replacement.
                        params.put("googleAdId", arg0);
                        saveCustomActionCallback.onAction("onGetGoogleAdId", params);
                    }
                }
            });
        }
        else if(action.equals("setAppsFlyerUserId")) {
        }
        else if(action.equals("getAppsFlyerId")) {
        }
        else if(action.equals("setAppsCurrencyCode")) {
        }
        else if(action.equals("sendAppsFlyerEvent")) {
        }
        else if(action.equals("guestQuickLogin")) {
            // Starts a guest login. The result comes through the same result-code listeners as a
            // normal login.
            FennoLorSDK.quickStart(this.getActivity());
        }
        else if(action.equals("autoLogin")) {
            // No parameters are read, and any result is reported through the listeners.
            FennoLorSDK.autoLogin();
        }
        else if(action.equals("getProductPrice")) {
            final SDKInterface.CustomActionCallBack actionCallback = customActionCallback;
            final String callbackName = "onGetProductPrice";
            // Only the keys of params are used, as product ids, and the values are ignored.
            // customActionCallback must be non-null, because the price callback calls it without a
            // check.
            FennoLorSDK.getProductPrice(this.getActivity(), params.keySet(), new GoogleBillingV3GetPriceCallback() {
                @Override
                public void onGetPriceCallBack(Map<String, String> priceMap) {
                    // The price map is copied into a HashMap, the type onAction takes, and
                    // reported as "onGetProductPrice".
                    HashMap<String,String> newParams = new HashMap<String,String>(priceMap);
                    actionCallback.onAction(callbackName, newParams);
                }
            });
        }
        else if(action.equals("sendFirebaseEvent")) {
            // Values are typed by key. "value", "price", "shipping" and "tax" become doubles. The
            // listed count keys become longs. "eventName" names the event and is left out of the
            // bundle, and every other key stays a string. For example, {eventName:"buy",
            // value:"9.5", quantity:"2", item:"sword"} logs "buy" with value 9.5, quantity 2 and
            // item "sword".
            if (params == null || params.size() <= 0) {
                Log.e(TAG, "The params of event is null");
                resValue = "";
            }
            else if (params.get("eventName") != null) {
                Bundle b = new Bundle();
                Iterator<String> keys = params.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("value") || key.equals("price") || key.equals("shipping") || key.equals("tax")) {
                        double valueLong = strToDouble(params.get(key));
                        b.putDouble(key, valueLong);
                    } else if (key.equals("level") || key.equals("number_of_nights") || key.equals("number_of_passengers") || key.equals("number_of_rooms") || key.equals("quantity") || key.equals("score") || key.equals("success")) {
                        // strToLong accepts only whole numbers, so quantity "2.5" or "abc" is
                        // logged as 0.
                        long valueLong = strToLong(params.get(key));
                        b.putLong(key, valueLong);
                    }
                    else if(key.equals("eventName")){}
                    else {
                        b.putString(key, params.get(key));
                    }
                }
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());
                // The event is logged under the eventName value. Every other entry was copied into
                // the bundle above.
                mFirebaseAnalytics.logEvent(params.get("eventName"), b);
            } else {
                Log.e(TAG, "The type of event is unknown");
                resValue = "";
            }
        }
        else if(action.equals("firebaseSetUserProperty")) {
            // Each entry becomes one user property, with the key as the property name and the
            // value as its value.
            if (params == null || params.size() <= 0) {
                Log.e(TAG, "User property is null");
                resValue = "";
            }
            else {
                for (Map.Entry<String, String> mapit : params.entrySet()) {
                    FirebaseAnalytics.getInstance(this.getActivity()).setUserProperty(mapit.getKey(), mapit.getValue());
                }
            }
        }
        else if(action.equals("firebaseSetUserId")) {
            // The value under "user_id" is passed as it is, including null when the key is absent.
            FirebaseAnalytics.getInstance(this.getActivity()).setUserId(params.get("user_id"));
        }
        else if(action.equals("firebaseSubscribeToTopic")) {
            // The topic name is read from "topic_name". The subscription result is not watched.
            FirebaseMessaging.getInstance().subscribeToTopic(params.get("topic_name"));
        }
        else if(action.equals("firebaseUnsubscribeFromTopic")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(params.get("topic_name"));
        }
        else if(action.equals("refreshFirebaseToken")) {
            // The token is delivered asynchronously as "onRefreshFirebaseToken". This call itself
            // returns "".
            final SDKInterface.CustomActionCallBack callback = customActionCallback;
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
            {
                @Override
                public void onComplete(Task<InstanceIdResult> task)
                {
                    // On failure only the exception is logged, and the callback is not called.
                    if (!task.isSuccessful())
                    {
                        Log.e(TAG, "get token failed, error msg:" + task.getException());
                    }
                    else {
                        if (callback == null) {
                            Log.e(TAG, "get token callback is null");
                            return;
                        }
                        // The result is read only after a successful task, so getResult returns
                        // the instance id result here.
                        String token = task.getResult().getToken();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("token", token);
                        callback.onAction("onRefreshFirebaseToken", params);
                    }
                }
            });
        }
        else if (action.equals("isInit")) {
            // The result is reported both through the "onIsInit" callback and as the return value.
            // "-1" is returned when the SDK is not initialised.
            String isInitStr = "0";
            if (this.isInit()) {
                isInitStr = "0";
            }
            else {
                isInitStr = "-1";
            }
            if (customActionCallback != null) {
                HashMap<String,String> newParams = new HashMap<String,String>();
                newParams.put("isInit", isInitStr);
                customActionCallback.onAction("onIsInit", newParams);
            }
            resValue = isInitStr;
        }
        else if(action.equals("setUserAuanyExtInfo")) {
            // The text under "extinfo" goes to FennoLorSDK unchanged.
            FennoLorSDK.setUserAuanyExtInfo(params.get("extinfo"));
        }
        else if (action.equals("testCrashlytics")) {
            // Crashlytics is asked to crash the app on purpose, so nothing after this line is
            // expected to run.
            Crashlytics.getInstance().crash();
        }
        else if (action.equals("setUserIdentifier")) {
            // The return value is "true" when a non-empty identifier was set and "false"
            // otherwise.
            String userId = params.get("identifier");
            if(userId != null && !userId.equals("")) {
                Crashlytics.getInstance().setUserIdentifier(userId);
                resValue = "true";
            }
            else{
                resValue = "false";
            }
        }
        else if (action.equals("setCrashObjectValue")) {
            String value = params.get("crashValue");
            String key = params.get("crashKey");
            // Both key and value must be non-empty. Otherwise nothing is stored and "false" is
            // returned.
            if(key != null && !key.equals("") && value != null && !value.equals("")) {
                Crashlytics.getInstance().setString(key, value);
                resValue = "true";
            }
            else{
                resValue = "false";
            }
        }
        // without a log text the action is passed on to the plugin handlers below
        else if (action.equals("setCustomCrashLog") && !TextUtils.isEmpty(params.get("customlog"))) {
            // The text is passed to the Crashlytics log, and the method returns at once.
            String logStr = params.get("customlog");
            Crashlytics.getInstance().log(logStr);
            resValue = "true";
            return resValue;
        }
        else if (action.equals("showGoogleRewardedAds")) {
            // An empty or missing "adsID" falls back to the fixed unit id below. Ad events are
            // passed on through customActionCallback, which must then be non-null. The return
            // value stays "".
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                unitId = "ca-app-pub-3940256099942544/5224354917";
            }

            // The last string names the ad kind for ThirdSDKUtils. Each later ad event goes to the
            // game under the callback name the SDK gives.
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_GP, unitId, "google_rewardedads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
        }
        else if (action.equals("showGoogleBannerAds")) {
            // Same fallback rule as the rewarded branch, with its own fixed banner unit id.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                unitId = "ca-app-pub-3940256099942544/6300978111";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_GP, unitId, "google_bannerads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
        }
        else if (action.equals("showGoogleInterstitialAds")) {
            // Same fallback rule, with a fixed interstitial unit id.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                unitId = "ca-app-pub-3940256099942544/1033173712";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_GP, unitId, "google_interstitialads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
        }
        else if (action.equals("showGoogleNativeAds")) {
            // Same fallback rule, with a fixed native unit id.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                unitId = "ca-app-pub-3940256099942544/2247696110";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_GP, unitId, "google_nativeads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
        }
        else if (action.equals("showFacebookRewardedAds")) {
            // Facebook ads have no default unit. A missing or empty "adsID" is logged and "1" is
            // returned at once.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                Log.e(TAG, "没有 Facebook 激励广告的版位编码，请检查之后重新传递");
                return "1";
            }

            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_FB, unitId, "facebook_rewardedads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
            // "0" means only that the ad request was started. Load and show results arrive later
            // through the callback.
            return "0";
        }
        else if (action.equals("showFacebookInstreamAds")) {
            // Same rule as the other Facebook branches: "1" without a unit id and "0" once
            // started.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                Log.e(TAG, "没有 Facebook 插播视频广告的版位编码，请检查之后重新传递");
                return "1";
            }

            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_FB, unitId, "facebook_instreamads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
            return "0";
        }
        else if (action.equals("showFacebookAdViewAds")) {
            // The banner branch returns "1" or "0" in the same way.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                Log.e(TAG, "没有 Facebook 横幅广告的版位编码，请检查之后重新传递");
                return "1";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_FB, unitId, "facebook_adviewads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
            return "0";
        }
        else if (action.equals("showFacebookInterstitialAds")) {
            // The interstitial branch returns "1" or "0" in the same way.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                Log.e(TAG, "没有 Facebook 插屏广告的版位编码，请检查之后重新传递");
                return "1";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_FB, unitId, "facebook_interstitialads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
            return "0";
        }
        else if (action.equals("showFacebookNativeBannerAds")) {
            // The native banner branch returns "1" or "0" in the same way.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                Log.e(TAG, "没有 Facebook 原生横幅广告的版位编码，请检查之后重新传递");
                return "1";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_FB, unitId, "facebook_nativebannerads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
            return "0";
        }
        else if (action.equals("showFacebookNativeAds")) {
            // The native branch returns "1" or "0" in the same way.
            String unitId = params.get("adsID");
            if(unitId == null || unitId.equals("")) {
                Log.e(TAG, "没有 Facebook 原生广告的版位编码，请检查之后重新传递");
                return "1";
            }
            ThirdSDKUtils.startAdvert(this.getActivity(), ThirdSDKUtils.PLATFORM_FB, unitId, "facebook_nativeads", new ZLThirdSDKAdvertCallback() {

                @Override
                public void advertCallback(String callbackName,
                                           HashMap<String, String> params) {
                    customActionCallback.onAction(callbackName, params);
                }
            });
            return "0";
        }
        else {
            // The plugin receives the init, login and pay configs. A null result means the plugin
            // did not handle the action, and only then does the base class's customAction run.
            String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(), getPayConfig(), action, params, customActionCallback);
            if (handleRes == null) {
                resValue = super.customAction(action, params, customActionCallback);
            }
            else
            {
                resValue = handleRes;
            }

        }
        return resValue;
    }

    /**
     * Parses a whole number and gives 0 for null, empty or non-integer text. For example, "12"
     * gives 12, while "12.0" and "abc" give 0.
     */
    private long strToLong(String str) {
        long valueLong = 0;
        try {
            valueLong = Long.parseLong(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not long");
            e.printStackTrace();
        }
        return valueLong;
    }

    private double strToDouble(String str) {
        double valueLong = 0;
        try {
            // Double.parseDouble throws on null, and the catch below turns that into 0. For
            // example, "4.99" gives 4.99, while "" and null give 0.0.
            valueLong = Double.parseDouble(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not double");
            e.printStackTrace();
        }
        return valueLong;
    }

    /**
     * All four fields must be non-empty, or only an error is logged. The share always goes to the
     * Facebook platform constant with the fixed code 3000.
     */
    private void shareApp(Map<String,String> params) {
        String picPath = params.get("imageUrl");
        String title = params.get("title");
        String describe = params.get("description");
        String linkUrl = params.get("targetUrl");
        Log.i("fennolor", "share app");
        if (picPath != null && !picPath.equals("") && title != null && !title.equals("") && describe != null && !describe.equals("") && linkUrl != null && !linkUrl.equals("")) {
            HashMap<String,String> shareParams = new HashMap<String,String>();
            shareParams.put("imageUrl", picPath);
            shareParams.put("title", title);
            shareParams.put("description", describe);
            shareParams.put("targetUrl", linkUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3000);
        }
        else{
            Log.e("fennolor", "share params error");
        }
    }

    /**
     * The game's keys are renamed for FennoLorSDK: picture_path becomes imageUrl, describe becomes
     * description and linkUrl becomes targetUrl. The platform comes from the caller, and the fixed
     * code is 3002.
     */
    private void sharePicture(Map<String,String> params) {
        String type = params.get("platform");
        String picPath = params.get("picture_path");
        String title = params.get("title");
        // Only a missing title falls back to the app label. An empty title is still rejected by
        // the check below.
        if (title == null) {
            title = getApplicationName();
        }
        String describe = params.get("describe");
        String linkUrl = params.get("linkUrl");
        Log.i("fennolor", "share app");
        if (type != null && !type.equals("") && picPath != null && !picPath.equals("") && title != null && !title.equals("") && describe != null && !describe.equals("") && linkUrl != null && !linkUrl.equals("")) {
            HashMap<String,String> shareParams = new HashMap<String,String>();
            shareParams.put("imageUrl", picPath);
            shareParams.put("title", title);
            shareParams.put("description", describe);
            shareParams.put("targetUrl", linkUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, type, 3002);
        }
        else{
            Log.e("fennolor", "share params error");
        }
    }

    /**
     * Returns the label the package manager holds for this package, or null when the package
     * cannot be found. A null title then fails the share check.
     */
    private String getApplicationName() {
        String applicationName = null;
        try {
            PackageManager packageManager = this.getActivity().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getActivity().getPackageName(), 0);
            if (applicationInfo != null) {
                // The label is cast to String, so it is expected to be a plain string.
                applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * The "type" value becomes the Facebook event name, and "price", if present, is added as its
     * only parameter. Without a type nothing is logged.
     */
    private void submitAdsInfo(Map<String,String> params) {
        String eventName = params.get("type");
        String decimalValue = params.get("price");
        if(eventName != null && !eventName.equals("")){
            if(decimalValue != null && !decimalValue.equals("")){
                Map<String,String> logparam = new HashMap<String,String>();
                logparam.put("price",decimalValue);
                FennoLorSDK.addLoggerWihtFaceBook(eventName,logparam);
            }
            else{
                // With no price, the event is sent with a null parameter map.
                FennoLorSDK.addLoggerWihtFaceBook(eventName,null);
            }
        }
    }

    // 调用 Activity 的 onResume
    @Override
    public void onResume(SDKInterface.CompleteCallBack completeCallBack) {
        // The base class runs first. Adjust is told of the resume only when the device's API level
        // is below 14.
        super.onResume(completeCallBack);
        if(Build.VERSION.SDK_INT < 14) {
            Adjust.onResume();
        }
    }

    // 调用 Activity 的 onPause
    @Override
    public void onPause(SDKInterface.CompleteCallBack completeCallBack) {
        // Mirrors onResume: super runs first, then Adjust is paused only below API level 14.
        super.onPause(completeCallBack);
        if(Build.VERSION.SDK_INT < 14) {
            Adjust.onPause();
        }
    }

    // 调用 Activity 的 onDestroy
    @Override
    public void onDestroy(SDKInterface.CompleteCallBack completeCallBack) {
        // Only the base class's destroy handling runs. No FennoLorSDK or Adjust teardown happens
        // here.
        super.onDestroy(completeCallBack);

    }
}
