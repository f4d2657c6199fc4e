/*
 * Implements IZLPay with the Xsolla Store and Payments libraries. initPay must run first, because
 * it keeps the Activity and loads the sandbox flag and project id that every later call reads.
 * order chains two server requests, one for a user JSON web token and one for a bill id, and only
 * then creates an Xsolla order for the SKU the server returns and opens the payment screen through
 * pay. The outcome reaches onActivityResult, which the host must forward. It is then reported with
 * identifiers read from the table saved by FennoLorSDK.set_curPayInfo.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualItemsCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.request.payment.PaymentProjectSettings;
import com.xsolla.android.store.entity.response.items.VirtualItemsResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.response.GetUserJsonWebTokenResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Xsolla payment flow: fetch a user token, request a bill id from the server, create an Xsolla
 * order, then open the payment UI and report the result through FennoLorSDK.mPayListener.
 */
public class ZLXsollaPay implements IZLPay {
    private static final String TAG = "ZLXsollaPay";

    /**
     * Created lazily by getInstance, so one instance keeps the fields below between initPay and
     * later calls.
     */
    private static ZLXsollaPay mInstance;

    /**
     * Request code given to startActivityForResult in pay; onActivityResult ignores results that
     * carry any other code.
     */
    public static final int RC_PAYSTATION = 3002;

    /**
     * Loaded from the XsollaPay_sandbox resource and stays false if that resource is absent.
     * Boolean.parseBoolean yields true only for the text "true", in any letter case.
     */
    private boolean isSandbox = false;

    /**
     * Loaded from the XsollaPay_projectid resource and stays 0 when that resource is missing;
     * XStore.init receives whatever value it holds.
     */
    private int projectId = 0;

    /**
     * Set by initPay and dereferenced by order, getUserJsonWebToken and their callbacks, so
     * initPay has to run before any of them.
     */
    private Activity mActivity;

    private ZLXsollaPay() {
    }

    /**
     * Double-checked lookup: the first test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from each creating one.
     */
    public static ZLXsollaPay getInstance() {
        if (null == mInstance) {
            synchronized (ZLXsollaPay.class) {
                if (null == mInstance) {
                    mInstance = new ZLXsollaPay();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void initPay(final Activity activity) {
        mActivity = activity;
        // The work runs at once if the caller is already on the UI thread and is posted otherwise.
        // So when initPay is called from another thread, the fields can still hold their defaults
        // just after it returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    String sandbox;
                    // getIdentifier returns 0 when no such resource exists, and getString(0) then
                    // throws Resources.NotFoundException. That exception is caught and logged, so
                    // isSandbox keeps its previous value.
                    int id = activity.getResources().getIdentifier("XsollaPay_sandbox", "string",
                                    activity.getPackageName());

                    sandbox = activity.getString(id);
                    isSandbox = Boolean.parseBoolean(sandbox);
                }catch (Resources.NotFoundException e){
                    ZLLog.getInstance().d(e.getMessage());
                }
                // A separate try block means a missing sandbox resource does not stop the project
                // id from loading, and the reverse holds too.
                try{
                    String pid = "";
                    int id = activity.getResources().getIdentifier("XsollaPay_projectid", "string",
                                    activity.getPackageName());

                    pid = activity.getString(id);
                    projectId = Integer.parseInt(pid);
                }catch (Resources.NotFoundException e){
                    ZLLog.getInstance().d(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getProductPrice(Activity activity, List<String> productIdList, final ZLPayGetPriceCallbackListener callbackListener) {
        // Initialised with only the project id here; order later calls XStore.init again, this
        // time with the user JWT.
        XStore.init(projectId);
        // Lists the project's virtual items. The result map always has the keys flag, code, msg
        // and productList: flag "0" and code "0" for a non-empty list, "1" and "4" for an empty
        // one, "1" and "5" on error.
        XStore.getVirtualItems(new GetVirtualItemsCallback() {
            public void onSuccess(VirtualItemsResponse response) {
                Map<String,String> returnMap = new HashMap<>();
                List<VirtualItemsResponse.Item> items = response.getItems();
                JSONArray jsonArray = null;
                if(items.size() > 0) {
                    jsonArray = new JSONArray();
                    for (VirtualItemsResponse.Item item : items) {
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("productId", item.getSku());
                            // The price text is the currency, a space, then the raw amount; for
                            // example, currency USD and amount 0.99 give "USD 0.99".
                            jsonObj.put("price", item.getPrice().getCurrency()+" "+item.getPrice().getAmountRaw());
                            jsonObj.put("currencyCode", item.getPrice().getCurrency());
                            jsonArray.put(jsonObj);
                        } catch (JSONException e) {
                            ZLLog.getInstance().d(e.getMessage());
                        }
                    }
                    returnMap.put("flag","0");
                    returnMap.put("code","0");
                    returnMap.put("msg","");
                    returnMap.put("productList", jsonArray.toString());
                }else{
                    returnMap.put("flag","1");
                    returnMap.put("code","4");
                    returnMap.put("msg","product empty");
                    returnMap.put("productList", "");


                }
                if(callbackListener != null){
                    callbackListener.onGetPriceCallBack(returnMap);
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMessage) {
                ZLLog.getInstance().d("getproductprice onerror, "+errorMessage);
                if(callbackListener != null){
                    Map<String,String> returnMap = new HashMap<>();
                    returnMap.put("flag","1");
                    returnMap.put("code","5");
                    returnMap.put("msg", errorMessage);
                    returnMap.put("productList", "");

                    callbackListener.onGetPriceCallBack(returnMap);
                }
            }

        });
    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> productIdList, final ZLPayGetPriceCallbackListener callbackListener) {
        // Subscriptions are read from the same virtual-item list, so this reuses getProductPrice
        // and its result format unchanged.
        getProductPrice(activity, productIdList, callbackListener);
    }

    @Override
    public void order(final ZLPayInfo payInfo) {
        // Step one fetches a user JWT from the server. Everything below runs only when that
        // request's callback delivers the token.
        getUserJsonWebToken(payInfo, new GetUserJsonWebTokenResponse.GetUserJsonWebTokenCallback() {
            @Override
            public void onResult(final String jwtToken) {
                // Obtains a fresh signature for the bill id request instead of reusing the one
                // taken for the token request.
                FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
                    @Override
                    public void onResponse(final String sig) {
                        // Re-initialises the store with the JWT so that the later
                        // createOrderByItemSku call is made for this user.
                        XStore.init(projectId, jwtToken);
                        String encRoleId = "";
                        // EncRoleId from the ext_info JSON is preferred. If ext_info is not JSON,
                        // lacks that key or holds an empty value, the plain role id is used
                        // instead.
                        try {
                            JSONObject jsonObject = new JSONObject(payInfo.getExtInfo());
                            encRoleId = jsonObject.getString("EncRoleId");
                        } catch (JSONException e) {
                            ZLLog.getInstance().d(e.getMessage());
                        }
                        if(TextUtils.isEmpty(encRoleId)){
                            encRoleId = payInfo.getRoleId();
                        }
                        final Hashtable<String, String> paramTable = StringUtil.ofTable(
                                "appid", HttpConstant.getZlAppId(),
                                "openid", payInfo.getOpenid(),
                                "roleid", encRoleId,
                                "sig", sig,
                                "token", FennoLorSDK.getAccessToken(),
                                "order_id", payInfo.getOrderId(),
                                "server_id", payInfo.getServer_id(),
                                "product_id", payInfo.getProduct_id(),
                                "amount", payInfo.getAmount(),
                                "currency", payInfo.getCurrency(),
                                "pay_type", "xsolla",
                                "callback_url", payInfo.getGm_callback_url(),
                                "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                                "device_type", DeviceUtil.getDeviceType(mActivity),
                                "device_os", DeviceUtil.getAndroidSysVersion(),
                                "ext_info", payInfo.getExtInfo()
                        );
                        // Replaces the table stored by getUserJsonWebToken; onActivityResult later
                        // reads bill_id and order_id from whichever table is current.
                        FennoLorSDK.set_curPayInfo(paramTable);
                        final String finalEncRoleId = encRoleId;
                        // Handles the bill id reply. Its callback fires only after the POST at the
                        // end of this method completes, so the Xsolla order is created after the
                        // server has issued a bill.
                        final CommonOrderResponse response = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.XSOLLA,
                                new CommonOrderResponse.CommonOrderCallback() {
                                    @Override
                                    public void onOrderPay(final Map<String, String> orderMap) {

                                        // All three values come from the server's reply. The
                                        // product_id taken here, not the one in payInfo, is the
                                        // SKU ordered from Xsolla.
                                        final String bill_id = StringUtil.formatString(orderMap.get("bill_id"));
                                        final String orderId = StringUtil.formatString(orderMap.get("order_id"));
                                        final String product_id = StringUtil.formatString(orderMap.get("product_id"));
                                        String grandId = "app://xpayment." + mActivity.getPackageName() ;
                                        PaymentProjectSettings settings = new PaymentProjectSettings(null,null,grandId, null);
                                        // playerid is the uni_userid of the account that is
                                        // currently selected.
                                        final AccountKey curKey = FennoLorSDK.getAccountInfo().getCurAccount();
                                        final String playerId = StringUtil.formatString(FennoLorSDK.getAccountInfo().getAccountMap(curKey).get("uni_userid"));
                                        // These values travel with the Xsolla order and link it to
                                        // the bill id just issued and to the role id chosen
                                        // earlier.
                                        CustomParameters customParameters = new CustomParameters.Builder()
                                                .addParam("billid", new CustomParameters.Value.String(bill_id))
                                                .addParam("appid", new CustomParameters.Value.String(HttpConstant.getZlAppId()))
                                                .addParam("platform", new CustomParameters.Value.String("android"))
                                                .addParam("product_id", new CustomParameters.Value.String(product_id))
                                                .addParam("playerid", new CustomParameters.Value.String(playerId))
                                                .addParam("roleid", new CustomParameters.Value.String(finalEncRoleId))
                                                .build();
                                        // isSandbox is read at order time, so it reflects whatever
                                        // initPay had loaded by then.
                                        PaymentOptions options = new PaymentOptions(null, null, isSandbox, settings, customParameters);
                                        XStore.createOrderByItemSku(new CreateOrderCallback() {
                                            @Override
                                            public void onSuccess(CreateOrderResponse response) {
                                                // The token from Xsolla's order response opens the
                                                // payment screen, and the result comes back later
                                                // through onActivityResult.
                                                pay(mActivity,payInfo.getProduct_id(), bill_id , orderId,false, response.getToken());
                                                return;
                                            }

                                            @Override
                                            public void onError(Throwable throwable, String errorMessage) {
                                                ZLLog.getInstance().d("XStore createOrderByItemSku onError "+errorMessage);
                                                if (FennoLorSDK.mPayListener != null) {
                                                    HashMap<String, String> returnMap = new HashMap<String, String>();
                                                    returnMap.put("orderId", orderId);
                                                    returnMap.put("billId", bill_id);
                                                    returnMap.put("payType", ZLPayCallbackListener.PayTypeEnum.XSOLLA.getValue());
                                                    returnMap.put("errorCode",errorMessage);
                                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, returnMap);
                                                }
                                                return;
                                            }
                                        }, product_id , options);


                                    }
                                });

                        // Step two POSTs the order parameters for a bill id from the UI thread;
                        // the reply drives the CommonOrderResponse above.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_xsolla_billid_with_openid", paramTable, response);
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void pay(Activity activity, String productId, final String billId, final String orderId, boolean isSub, final String token) {
        // Only the access token and the sandbox flag shape the intent; the product, bill and order
        // ids are not passed into it.
        Intent intent = XPayments.createIntentBuilder(activity)
                .accessToken(new AccessToken(token))
                .isSandbox(isSandbox)
                .build();

        // The host Activity must forward its onActivityResult to this class for RC_PAYSTATION
        // results to be handled.
        activity.startActivityForResult(intent, RC_PAYSTATION);
    }

    @Override
    public boolean checkPayErrorCode(String errorCode) {
        // Returns true for every error code.
        return true;
    }

    @Override
    public boolean checkPayAndRetryErrorCode(String responseCode, String errorCode) {
        // Returns false whatever codes are passed.
        return false;
    }

    /**
     * Does nothing; no purchase query is made for this backend.
     */
    @Override
    public void queryPayPurchases(Activity activity){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_PAYSTATION) {
            // Both identifiers come from the table last stored with set_curPayInfo, which order
            // and getUserJsonWebToken replace on each call.
            String bill_id = FennoLorSDK.get_curPayInfo().get("bill_id");
            String order_id = FennoLorSDK.get_curPayInfo().get("order_id");
            HashMap<String, String> returnMap = new HashMap<String, String>();
            returnMap.put("orderId", order_id);
            returnMap.put("billId", bill_id);
            returnMap.put("payType", ZLPayCallbackListener.PayTypeEnum.XSOLLA.getValue());


            XPayments.Result result = XPayments.Result.fromResultIntent(data);
            // errorCode holds the ordinal of the status enum as text, unlike the createOrder
            // failure path, which stores the Xsolla message.
            returnMap.put("errorCode",""+result.getStatus().ordinal());

            // COMPLETED maps to PAY_SUCCESS, CANCELLED to PAY_CANCEL, and any other status to
            // PAY_FAIL. Each is reported only when a listener is set.
            switch (result.getStatus())
            {
                case COMPLETED:
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, returnMap);
                    }
                    break;
                case CANCELLED:
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, returnMap);
                    }
                    break;
                default:
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, returnMap);
                    }
                    break;
            }
            return;
        }
    }

    /**
     * Obtains a signature, then POSTs the user's identity and device data to the token endpoint.
     * GetUserJsonWebTokenResponse turns the reply into the JWT that callback receives.
     */
    private void getUserJsonWebToken(final ZLPayInfo payInfo, final GetUserJsonWebTokenResponse.GetUserJsonWebTokenCallback callback){
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(final String sig) {
                String encRoleId = "";
                try {
                    JSONObject jsonObject = new JSONObject(payInfo.getExtInfo());
                    encRoleId = jsonObject.getString("EncRoleId");
                } catch (JSONException e) {
                    ZLLog.getInstance().d(e.getMessage());
                }

                if(TextUtils.isEmpty(encRoleId)){
                    encRoleId = payInfo.getRoleId();
                }

                // Carries no order fields; only identity and device data are sent when asking for
                // the token.
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", payInfo.getOpenid(),
                        "roleid", encRoleId,
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", payInfo.getExtInfo()
                );
                // Stores these parameters as the current pay info, and order overwrites them once
                // the token arrives.
                FennoLorSDK.set_curPayInfo(paramTable);
                final GetUserJsonWebTokenResponse response = new GetUserJsonWebTokenResponse(mActivity, callback);

                // Starts the request from the UI thread, the same way the bill id request in order
                // does.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_user_json_web_token", paramTable, response);
                    }
                });

            }
        });
    }

    @Override
    public void setUserId(String userId) {

    }
}
