/*
 * Wraps the Play Billing client in one shared instance that connects to the billing service, looks
 * up product details, starts purchase flows, and then consumes one-time items or acknowledges
 * subscriptions. Results go to a single GooglePayCallBack as integer and string codes.
 * initGooglePay must run first: it stores the callback, builds the client with a purchase-update
 * listener, and connects. The query, pay, consume and country-code calls check readiness first and
 * report failure instead of calling the client. Two caches link the steps: product details keyed
 * by product id, and bought-but-not-cleared purchases keyed by first product id, which pay checks
 * before buying again. A paying flag with a try counter stops a second order from starting while
 * one is in flight, and curGooglePayInfo carries the active order into the asynchronous purchase
 * result.
 */
package com.zalmemex.googlepay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zalmemex.googlepay.listeners.GooglePayCallBack;
import com.zalmemex.googlepay.listeners.GooglePayGetProductDetails;
import com.fennolor.log.ZLLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All billing state lives in instance fields of the single instance, and none of these fields are
 * locked. The query, pay and consume paths post their billing calls with Activity.runOnUiThread,
 * and the delayed reconnect runs through mUiHandler on the main looper.
 */
public class GooglePayManager {

    //google支付单次重试的最大值
    public static int TRY_PAY_NUM = 3;

    //设置重连的时间间隔为1s
    private static final int RECONNECT_TIMER_START_MILLISECONDS = 1000;

    private static final String TAG = "GooglePayManager";

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference to a manager that is only partly constructed.
     */
    private static volatile GooglePayManager single =null;

    public static GooglePayManager getInstance() {
        // The outer null test skips the class lock on every call after the first. The inner test
        // stops two threads that both saw null from each creating a manager, which would split the
        // callback, caches and paying flag across two objects.
        if (single == null) {
            synchronized (GooglePayManager.class) {
                if (single == null) {
                    single = new GooglePayManager();
                }
            }
        }
        return single;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager, which keeps every cache
     * and flag below shared by all callers.
     */
    private GooglePayManager() {}

    /**
     * Set the first time a connection reports success and never cleared in this class. So
     * onGooglePayInit(0, "success") is delivered at most once per process, even across reconnects
     * or later initGooglePay calls with a new listener.
     */
    private boolean initNoticeFlag = false;

    /**
     * Built in initGooglePay on the UI thread and null until then. isGooglePayInit treats null as
     * not initialised, and connectGooglePay or isSupportedFeature on a null client only log the
     * exception they hit.
     */
    private BillingClient mBillingClient = null;

    /**
     * The one receiver for init, pay, query and consume results. Each initGooglePay call with a
     * non-null listener replaces it, even when that call then fails because its activity is null.
     */
    private GooglePayCallBack mGooglePayListener = null;

    /**
     * Order details of the most recently launched purchase flow, assigned in payWithProductDetails
     * just before launchBillingFlow. The purchase-update listener writes the billing code and
     * message into it and passes it to onPay. It is never cleared here, so an update arriving with
     * no new order still carries the previous order's info.
     */
    private GooglePayInfo curGooglePayInfo = null;

    /**
     * Product id mapped to its details. getNewProductDetails always overwrites the entry for the
     * id it finds, while queryProductDetails only adds ids not yet present. pay reads this map to
     * skip a lookup, and consumePurchase reads it to decide between consume and acknowledge.
     */
    private final HashMap<String,ProductDetails > curProductDetailsMap = new HashMap<>();
    /**
     * First product id of a purchase mapped to that purchase, for orders that are bought but not
     * yet cleared by consumePurchase. It is filled by successful purchase updates and by
     * queryGooglePayPurchases, and entries are removed per id by consumePurchase. While an id is
     * present, pay for that id returns -3 instead of buying. A later purchase under the same id
     * replaces the earlier one.
     */
    private final HashMap<String, Purchase> curOwnPurchaseMap = new HashMap<>();

    /**
     * True from the moment pay accepts an order until one of three things happens: any purchase
     * update arrives, the details lookup comes back empty, or the try counter overflows. While it
     * is true, pay rejects new orders with message code 8.
     */
    private boolean payingFlag = false;

    /**
     * Counts pay calls during one in-flight order: 1 for the accepted call, plus one for each call
     * rejected while the flag is set. pay and the purchase listener reset it to 0.
     */
    private int payNum = 0;

    /**
     * Bound to the main looper, so the delayed reconnect posted from onBillingServiceDisconnected
     * always runs on the UI thread, whatever thread reported the disconnect.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    //------------------------------------static data-------------------------------------------//

    //inapp类型
    public static final String INAPP = "inapp";
    //订阅
    public static final String SUBS = "subs";

    /**
     * 判断google pay 是否已经初始化完成
     * @return true已经初始化完成，false未初始化完成
     */
    public boolean isGooglePayInit(){
        // Readiness needs all three at once: a built client, a stored listener, and a live service
        // connection. A client that was built but has since lost its connection answers false, and
        // callers then fail through the callback without starting a reconnect themselves.
        if (mBillingClient != null && mGooglePayListener != null){
            if(mBillingClient.isReady()){
                return true;
            } else {
                ZLLog.getInstance().d(TAG + " mBillingClient is not ready");
                return false;
            }
        } else {
            ZLLog.getInstance().d(TAG + " mBillingClient null or mGooglePayListener null");
            return false;
        }
    }

    /**
     *  初始化Google Pay SDK
     * @param mActivity
     * @param listener
     */
    public void initGooglePay(final Activity mActivity, final GooglePayCallBack listener) {
        ZLLog.getInstance().d(TAG + " initGooglePay start");
        // With no listener there is nowhere to report, so the call returns silently and leaves any
        // earlier listener and client in place.
        if (null == listener) {
            ZLLog.getInstance().d(TAG + " initGooglePay GooglePayCallBack is null!");
            return;
        }
        // The listener is stored before the activity check, so the -1 "activity null" result below
        // reaches it and later calls can still report through it.
        this.mGooglePayListener = listener;
        if (mActivity == null) {
            ZLLog.getInstance().d(TAG + " initGooglePay mActivity is null!");
            listener.onGooglePayInit(-1,"activity null");
            return;
        }
        // The client is built and connected inside runOnUiThread, so this method can return before
        // setup finishes. The outcome arrives later through onGooglePayInit: 0 on success or -2
        // for billing unavailable from connectGooglePay, or -1 with the exception message if
        // building throws.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pending purchases are enabled for one-time products, which is why the
                    // listener below must handle the PENDING state. Automatic service reconnection
                    // is also enabled, alongside the manual reconnect in connectGooglePay.
                    mBillingClient = BillingClient.newBuilder(mActivity)
                            .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                                                    .enableOneTimeProducts()
                                                                    .build())
                            .enableAutoServiceReconnection()
                            .setListener((PurchasesUpdatedListener) (billingResult, purchases) -> {
                                    // Any purchase update ends the in-flight order, whatever its
                                    // response code, so the next pay call is accepted; the try
                                    // counter is zeroed at the same time.
                                    if (payingFlag){
                                        payingFlag = false;
                                        payNum = 0;
                                    }
                                    int code = billingResult.getResponseCode();
                                    // curGooglePayInfo is null if no flow has been launched
                                    // through payWithProductDetails in this process. In that case
                                    // these fields are not set and onPay receives null as its info
                                    // argument.
                                    if (curGooglePayInfo != null) {
                                        curGooglePayInfo.setMsgCodeType("google");
                                        curGooglePayInfo.setMsgInfo(billingResult.getDebugMessage());
                                        curGooglePayInfo.setMsgCode(String.valueOf(code));
                                    }
                                    ZLLog.getInstance().d(TAG + " onPurchasesUpdated responseCode: " + code
                                            + " responseMsg: " + billingResult.getDebugMessage());
                                    try {
                                        switch (code) {
                                            case BillingResponseCode.OK:
                                                // Each purchase in the batch is handled by state.
                                                // PURCHASED gives onPay(0) and is recorded as owned,
                                                // so pay refuses a rebuy until it is consumed.
                                                // PENDING gives onPay(1) and is not recorded. Other
                                                // states get no callback. onPay runs before the map
                                                // update, so an exception thrown by the callback
                                                // skips that update and the rest of the batch, and
                                                // is only logged below.
                                                if (purchases != null) {
                                                    for (Purchase purchase : purchases) {
                                                        int state = purchase.getPurchaseState();
                                                        if (state == Purchase.PurchaseState.PURCHASED) {
                                                            mGooglePayListener.onPay(0, purchase, curGooglePayInfo);
                                                            // Only the first product id is used as the key, so a
                                                            // purchase covering several products is tracked, and
                                                            // later blocked in pay, under its first id alone.
                                                            curOwnPurchaseMap.put(purchase.getProducts().get(0),purchase);
                                                        } else if (state == Purchase.PurchaseState.PENDING) {
                                                            mGooglePayListener.onPay(1, purchase, curGooglePayInfo);
                                                        }
                                                    }
                                                } else {
                                                    // An OK answer without a purchase list replaces the
                                                    // billing code with android code "4" before
                                                    // reporting -1, so the caller can tell it apart from
                                                    // a billing error code.
                                                    if(curGooglePayInfo != null){
                                                        curGooglePayInfo.setMsgCodeType("android");
                                                        curGooglePayInfo.setMsgCode("4");
                                                    }
                                                    mGooglePayListener.onPay(-1, null, curGooglePayInfo);
                                                }
                                                break;
                                            // A disconnect during checkout sends nothing to onPay.
                                            // The order has already been marked finished by the
                                            // reset above, and connectGooglePay reconnects or, if
                                            // still ready, only re-runs the one-time success
                                            // notice.
                                            case BillingResponseCode.SERVICE_DISCONNECTED:
                                                // Try to restart the connection on the next request to
                                                // Google Play by calling the startConnection() method.
                                                connectGooglePay();
                                                break;
                                            case BillingResponseCode.USER_CANCELED:
                                                mGooglePayListener.onPay(-2, null, curGooglePayInfo);
                                                break;
                                            case BillingResponseCode.ITEM_UNAVAILABLE:
                                                ZLLog.getInstance().d(TAG + " onPurchasesUpdated ITEM_UNAVAILABLE");
                                                mGooglePayListener.onPay(-1, null, curGooglePayInfo);
                                                break;
                                            // Already-owned is not reported through onPay. Instead
                                            // queryGooglePayPurchases, using the activity captured
                                            // at init, reports owned orders through
                                            // onQueryPurchasedList and records them in
                                            // curOwnPurchaseMap, so the caller can consume them
                                            // and pay again.
                                            case BillingResponseCode.ITEM_ALREADY_OWNED:
                                                queryGooglePayPurchases(mActivity);
                                                break;
                                            default:
                                                mGooglePayListener.onPay(-1, null, curGooglePayInfo);
                                        }
                                    } catch (Exception e) {
                                        ZLLog.getInstance().d(TAG + " " + e.getMessage());
                                    }
                                }).build();
                    connectGooglePay();
                    ZLLog.getInstance().d(TAG + " initGooglePay end");
                } catch (AssertionError | Exception e) {
                    ZLLog.getInstance().d(TAG + " " + e.getMessage());
                    listener.onGooglePayInit(-1,e.getMessage());
                }
            }
        });
    }

    /**
     * 获取sdk版本号
     */
    public static String getVersion(){
        // Returns a fixed string built into this class; nothing is read from the billing library
        // or the device.
        return "9.1.0";
    }

    /**连接到google pay服务器**/
    private void connectGooglePay() {
        // When the client is already ready no connection is started, but success is still
        // notified; notifyGooglePayInitSuccess keeps that to one callback. Any exception,
        // including a call made while the client is still null, is logged and dropped with no
        // callback.
        try {
            ZLLog.getInstance().d(TAG + " connectGooglePay called "+ "Google Pay isReady: " + mBillingClient.isReady());
            if (!mBillingClient.isReady()){
                mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        int resultCode = billingResult.getResponseCode();
                        ZLLog.getInstance().d(TAG + " onBillingSetupFinished responseCode = " + resultCode
                                + ", errorMsg = " + billingResult.getDebugMessage());
                        // Only OK and BILLING_UNAVAILABLE reach the listener. Any other setup code
                        // is only logged, and no init result is sent for that attempt.
                        switch (resultCode) {
                            case BillingResponseCode.OK:
                                //成功
                                notifyGooglePayInitSuccess();
                                break;
                            case BillingResponseCode.BILLING_UNAVAILABLE:
                                //不可用
                                mGooglePayListener.onGooglePayInit(-2,"billingResult.getResponseCode() = " + resultCode
                                        + ", errorMsg = " + billingResult.getDebugMessage());
                                break;
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        //延迟后重新连接
                        ZLLog.getInstance().d(TAG + " onBillingServiceDisconnected");
                        // Each disconnect posts one retry after 1000 ms, so retries continue for
                        // as long as disconnects keep arriving. A retry that succeeds sends no
                        // second success callback, because initNoticeFlag is already set.
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectGooglePay();
                            }
                        },RECONNECT_TIMER_START_MILLISECONDS);
                    }
                });
            } else {
                notifyGooglePayInitSuccess();
            }
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
    }

    /**通知初始化成功监听**/
    private void notifyGooglePayInitSuccess(){
        // This guard makes success a one-time event, however many connect attempts or ready checks
        // reach this method.
        if(initNoticeFlag == true){
            ZLLog.getInstance().d(TAG + " onGooglePayInit success already notified");
            return;
        }
        initNoticeFlag = true;
        // The flag is set before the listener null check, so a success reached while no listener
        // is stored is never announced later.
        if (mGooglePayListener != null){
            mGooglePayListener.onGooglePayInit(0, "success");
            ZLLog.getInstance().d(TAG + " onGooglePayInit success!");
        }
    }

    /**
     * 通过产品类型和产品id查询产品详情
     * @param productType
     * @param productId
     * @param googlePayGetProductDetails
     */
    private void getNewProductDetails(@NonNull String productType, @NonNull String productId, @NonNull GooglePayGetProductDetails googlePayGetProductDetails){
        // Looks up one product and reports through googlePayGetProductDetails with either the
        // details or null. A first attempt with any type other than SUBS that finds nothing is
        // repeated once as SUBS, so pay can find a subscription while asking for INAPP. Example:
        // "x" queried as INAPP gets an empty list, the method calls itself with SUBS, and a second
        // empty answer ends in getProductDetails(null). At most two queries run.
        try {
            ZLLog.getInstance().d(TAG + " getNewProductDetails start! use "+productType+" type!");
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            QueryProductDetailsParams.Product product;
            //判断类型
            if(productType != null && productType.equals(SUBS)){
                product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
            } else {
                product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
            }
            productList.add(product);
            //创建请求会话
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList).build();
            
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                    //IAP商品信息
                    int code = billingResult.getResponseCode();
                    ZLLog.getInstance().d(TAG + " getNewProductDetails onProductDetailsResponse responseCode: " + code
                            + " responseMsg: " + billingResult.getDebugMessage());
                    try {
                        switch (code) {
                            case BillingResponseCode.OK:
                                ZLLog.getInstance().d(TAG + " onProductDetailsResponse BillingResponseCode.OK");
                                List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                                if (productDetailsList != null && productDetailsList.size() > 0) {
                                    ZLLog.getInstance().d(TAG + " onProductDetailsResponse OK list is " + productDetailsList);
                                    // Only the first entry of the answer is used; it is cached
                                    // under its own product id, overwriting any earlier entry,
                                    // before the caller is told.
                                    ProductDetails productDetails = productDetailsList.get(0);
                                    if (productDetails != null){
                                        //获取产品的信息成功，然后存入产品map
                                        curProductDetailsMap.put(productDetails.getProductId(),productDetails);
                                        googlePayGetProductDetails.getProductDetails(productDetails);
                                        return;
                                    }
                                }
                                ZLLog.getInstance().d(TAG + " onProductDetailsResponse OK list null");
                                //查询类型为inapp，尝试用subs再查一次
                                if (productType != null && productType.equals(SUBS)){
                                    googlePayGetProductDetails.getProductDetails(null);
                                } else {
                                    getNewProductDetails(SUBS,productId,googlePayGetProductDetails);
                                }
                                break;
                            // ITEM_UNAVAILABLE and every other non-OK code take the same path as
                            // an empty OK answer: retry as SUBS once, otherwise report null.
                            case BillingResponseCode.ITEM_UNAVAILABLE:
                            default:
                                //查询类型为inapp，尝试用subs再查一次
                                if (productType != null && productType.equals(SUBS)){
                                    googlePayGetProductDetails.getProductDetails(null);
                                } else {
                                    getNewProductDetails(SUBS,productId,googlePayGetProductDetails);
                                }
                        }
                    } catch (Exception e) {
                        googlePayGetProductDetails.getProductDetails(null);
                        ZLLog.getInstance().d(TAG + " " + e.getMessage());
                    }
                }
            });
        } catch (Exception e){
            // Failures while building the request or calling the client report null, so pay can
            // clear its in-flight state and return code 9.
            googlePayGetProductDetails.getProductDetails(null);
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
    }

    /**
     * 查询未完成的消耗订单，查询已经支付成功但是未消耗商品，返回查询的订单list
     */
    public void queryGooglePayPurchases(Activity mActivity) {
        ZLLog.getInstance().d(TAG + " queryGooglePayPurchases called");
        // A null list means the query could not run (not initialised or no activity), while an
        // empty list from the response handlers means nothing qualified.
        if (!isGooglePayInit()) {
            if (mGooglePayListener != null) {
                mGooglePayListener.onQueryPurchasedList(null);
            } else {
                ZLLog.getInstance().d(TAG + " queryGooglePayPurchases Init mGooglePayListener error!");
            }
            return;
        }
        if(mActivity == null){
            ZLLog.getInstance().d(TAG + " queryGooglePayPurchases mActivity content is null!");
            mGooglePayListener.onQueryPurchasedList(null);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Two independent asynchronous queries follow. Each answers with its own
                // onQueryPurchasedList call, so the listener gets two lists when subscriptions are
                // supported and one otherwise, in whatever order the answers arrive.
                try {
                    //一次性商品查询
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                    if(list != null){
                                        List<Purchase> queryResult = new ArrayList<>();
                                        ZLLog.getInstance().d(TAG + " queryGooglePayPurchases onQueryPurchasesResponse inApp results size: " + list.size());
                                        ZLLog.getInstance().d(TAG + " queryGooglePayPurchases onQueryPurchasesResponse inApp results : " + list);
                                        for (int i = 0; i < list.size(); i++) {
                                            Purchase purchaseInfo = list.get(i);
                                            // For one-time items every PURCHASED order counts,
                                            // acknowledged or not, because such items stay owned
                                            // until consumed; PENDING orders are left out.
                                            if (purchaseInfo.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                queryResult.add(purchaseInfo);
                                            }
                                        }
                                        if(queryResult.size() > 0){
                                            //获取当前发货后未消耗的商品列表，用于下次pay是否需要消耗
                                            for(Purchase purchase : queryResult){
                                                // Entries are only added here, never removed, and a
                                                // later order with the same first product id
                                                // replaces an earlier one. Entries stay until
                                                // consumePurchase clears them.
                                                curOwnPurchaseMap.put(purchase.getProducts().get(0),purchase);
                                            }
                                        }
                                        // The filtered list is delivered even when empty, so the
                                        // caller always hears back from a response that carries a
                                        // list.
                                        mGooglePayListener.onQueryPurchasedList(queryResult);
                                    }
                                }
                            });
                    //订阅类商品查询
                    if (isSupportedFeature(BillingClient.FeatureType.SUBSCRIPTIONS)) {
                        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                        if(list != null){
                                            List<Purchase> queryResult = new ArrayList<>();
                                            ZLLog.getInstance().d(TAG + " queryGooglePayPurchases onQueryPurchasesResponse subs results size: " + list.size());
                                            ZLLog.getInstance().d(TAG + " queryGooglePayPurchases onQueryPurchasesResponse subs results : " + list);
                                            for (int i = 0; i < list.size(); i++) {
                                                Purchase purchaseInfo = list.get(i);
                                                // Subscriptions count only while unacknowledged,
                                                // because an acknowledged subscription needs no
                                                // further step from consumePurchase.
                                                if (purchaseInfo.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                        && !purchaseInfo.isAcknowledged()) {
                                                    queryResult.add(purchaseInfo);
                                                }
                                            }
                                            if(queryResult.size() > 0){
                                                //获取当前发货后未消耗的商品列表，用于下次pay是否需要消耗
                                                for(Purchase purchase : queryResult){
                                                    curOwnPurchaseMap.put(purchase.getProducts().get(0),purchase);
                                                }
                                            }
                                            mGooglePayListener.onQueryPurchasedList(queryResult);
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Only exceptions thrown while starting the queries land here; exceptions
                    // inside the response listeners are not caught by this block.
                    ZLLog.getInstance().d(TAG + " queryGooglePayPurchases error message = " + e.getMessage() );
                    mGooglePayListener.onQueryPurchasedList(null);
                }
            }
        });
    }

    /**
     * 检查filterType对应的功能是否可用
     * @param filterType  BillingClient.FeatureType
     */
    private boolean isSupportedFeature(@BillingClient.FeatureType String filterType) {
        // Returns true only when the client answers OK. A disconnected service starts a reconnect
        // but still answers false, so the calling step fails this time. Every other code, and any
        // exception such as a null client, gives false after logging.
        ZLLog.getInstance().d(TAG + " isSupportedFeature called");
        boolean flag = false;
        try {
            BillingResult billingResult = mBillingClient.isFeatureSupported(filterType);
            int errorCode = billingResult.getResponseCode();
            switch (errorCode) {
                case BillingResponseCode.OK:
                    //成功
                    flag = true;
                    break;
                case BillingResponseCode.SERVICE_DISCONNECTED:
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection() method.
                    connectGooglePay();
                    break;
                case BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingResponseCode.ERROR:
                case BillingResponseCode.USER_CANCELED:
                case BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingResponseCode.DEVELOPER_ERROR:
                case BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingResponseCode.ITEM_NOT_OWNED:
                default:
                    ZLLog.getInstance().d(TAG + " isSupportedFeature errorCode: " + errorCode
                            + " errorMsg: " + billingResult.getDebugMessage());
                    break;
            }
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " isSupportedFeature error! = " + e.getMessage());
            flag = false;
        }
        return flag;
    }

    /**
     * 查询产品详情的接口，可以返回列表
     */
    public void queryProductDetails(Activity activity, String productType, List<String> productIdList) {
        // Results go to onQueryDetailsList(list, status, reason, message). Status "0" with reason
        // "0" is used only for a non-empty answer. Otherwise status is "1" with reason "1" not
        // initialised, "2" null activity, "3" null or empty id list, "4" empty answer, "5"
        // exception while starting, or the billing response code as text. When not initialised and
        // no listener is stored, nothing is reported.
        if(!isGooglePayInit()){
            ZLLog.getInstance().d(TAG + " queryProductDetails isGooglePayInit false");
            if(mGooglePayListener != null){
                mGooglePayListener.onQueryDetailsList(null, "1", "1", "google pay not init");
            }
            return;
        }

        String log = "";
        if (null != productIdList) {
            log = productIdList.toString();
        } else {
            log = "null";
        }
        ZLLog.getInstance().d(TAG + " queryProductDetails called productType: " + productType + " productIdList: " + log);
        if (null == activity){
            ZLLog.getInstance().d(TAG + " queryProductDetails mActivity content is null!");
            mGooglePayListener.onQueryDetailsList(null, "1", "2", "activity null");
            return;
        }
        // The id list must hold at least one id; an empty or null list is rejected on the calling
        // thread with reason "3" and no billing call.
        if (productIdList != null && productIdList.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

                        //判断是 INAPP 还是 SUBS
                        if(productType!= null && productType.equals(SUBS)){
                            for (String productId : productIdList){
                                products.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build());
                            }
                        } else {
                            for (String productId : productIdList){
                                products.add(QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build());
                            }
                        }
                        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                                .setProductList(products)
                                .build();
                        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                                new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                                        //IAP商品信息
                                        int code = billingResult.getResponseCode();
                                        ZLLog.getInstance().d(TAG + " queryProductDetails onProductDetailsResponse responseCode: " + code
                                                + " responseMsg: " + billingResult.getDebugMessage());
                                        try {
                                            switch (code) {
                                                case BillingResponseCode.OK:
                                                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                                                    ZLLog.getInstance().d(TAG + " onProductDetailsResponse OK list is " + productDetailsList);
                                                    // The caller is told before the cache is filled, so
                                                    // a pay started from inside onQueryDetailsList will
                                                    // not yet find these details and fetches them itself
                                                    // through getNewProductDetails.
                                                    if(null != productDetailsList && productDetailsList.size() > 0){
                                                        mGooglePayListener.onQueryDetailsList(productDetailsList, "0", "0", "");
                                                    } else {
                                                        mGooglePayListener.onQueryDetailsList(productDetailsList, "1", "4", "product empty");
                                                    }

                                                    // Only ids not yet cached are added, so details
                                                    // already stored by getNewProductDetails are kept,
                                                    // not replaced.
                                                    for(ProductDetails productDetails:productDetailsList){
                                                        if(!curProductDetailsMap.containsKey(productDetails.getProductId())){
                                                            //获取产品的信息成功，然后存入产品map
                                                            curProductDetailsMap.put(productDetails.getProductId(),productDetails);
                                                        }
                                                    }
                                                    break;
                                                case BillingResponseCode.ITEM_UNAVAILABLE:
                                                    mGooglePayListener.onQueryDetailsList(null, "1", ""+code, billingResult.getDebugMessage());
                                                    break;
                                                case BillingResponseCode.USER_CANCELED:
                                                case BillingResponseCode.SERVICE_UNAVAILABLE:
                                                case BillingResponseCode.BILLING_UNAVAILABLE:
                                                case BillingResponseCode.ITEM_ALREADY_OWNED:
                                                case BillingResponseCode.DEVELOPER_ERROR:
                                                case BillingResponseCode.ERROR:
                                                default:
                                                    mGooglePayListener.onQueryDetailsList(null, "1", ""+code, billingResult.getDebugMessage());
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            // Exceptions here, including any thrown by the
                                            // listener, are only logged; no second result is sent.
                                            ZLLog.getInstance().d(TAG + " queryProductDetails onProductDetailsResponse 存在异常 = " + e.getMessage());
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        ZLLog.getInstance().d(TAG + " queryProductDetails error message = " + e.getMessage());
                        mGooglePayListener.onQueryDetailsList(null, "1", "5",  e.getMessage());
                    }
                }
            });
        } else {
            ZLLog.getInstance().d(TAG + " queryProductDetails productIdList size is empty!");
            mGooglePayListener.onQueryDetailsList(null, "1", "3", "parameter error");
        }
    }

    /**
     * @param activity                  context
     * @param productId                 product Id
     * @param obfuscatedAccountId      订单id
     * @param obfuscatedProfileId      角色id
     * @param isOfferPersonalized     是否为个性化价格
     * @param oldPurchaseToken    升级订阅需要的原订阅id
     */
    public void pay(Activity activity, String productId, String obfuscatedAccountId, String obfuscatedProfileId, boolean isOfferPersonalized, String oldPurchaseToken) {
        ZLLog.getInstance().d(TAG + " pay start pay called productId: " + productId + ",obfuscatedAccountId:" + obfuscatedAccountId + ",obfuscatedProfileId:" +obfuscatedProfileId);
        // payInfo carries this order. Each rejection below fills its message with type "android"
        // and a numeric message code: 5 not initialised, 6 null activity, 7 store features missing
        // (result -4), 1 missing product, account or profile id, 8 order already in flight, 9
        // details not found.
        GooglePayInfo payInfo = new GooglePayInfo(productId,obfuscatedAccountId,obfuscatedProfileId,isOfferPersonalized,oldPurchaseToken);
        // The owned-purchase check runs first, before the readiness checks. A product that is
        // bought but not consumed yields onPay(-3, purchase, null) carrying the blocking purchase,
        // so the caller can pass it to consumePurchase and then pay again.
        if (curOwnPurchaseMap.size() > 0){
            Purchase purchase = curOwnPurchaseMap.get(productId);
            if(purchase != null){
                //商品已付款但未消耗，需要先消耗
                mGooglePayListener.onPay(-3, purchase, null);
                ZLLog.getInstance().d(TAG + "pay product is payed need consume first productId = " + productId);
                return;
            }
        }

        if (!isGooglePayInit()){
            ZLLog.getInstance().d(TAG + " pay google pay init error !");
            if (mGooglePayListener != null){
                payInfo.setMsgInfo("pay googlePay is not init!");
                payInfo.setMsgCode(String.valueOf(5));
                payInfo.setMsgCodeType("android");
                mGooglePayListener.onPay(-1, null, payInfo);
            } else {
                ZLLog.getInstance().d(TAG + " pay Init mGooglePayListener error!");
            }
            return;
        }

        if (activity == null) {
            ZLLog.getInstance().d(TAG + " pay start activity is null!");
            payInfo.setMsgInfo("params error! activity is null!");
            payInfo.setMsgCode(String.valueOf(6));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(-1, null, payInfo);
            return;
        }

        // Two feature strings are checked exactly as given; if either does not answer OK, the call
        // reports -4 with message code 7. Because isSupportedFeature calls the client, this step
        // must come after the readiness check.
        if (!isSupportedFeature("bbb")) {
            ZLLog.getInstance().d(TAG + " pay google store need update");
            payInfo.setMsgInfo("google store does not support payment, please upgrade google store");
            payInfo.setMsgCode(String.valueOf(7));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(-4, null, payInfo);
            return;
        }

        if (!isSupportedFeature("fff")){
            ZLLog.getInstance().d(TAG + " pay google store need update");
            payInfo.setMsgInfo("google store does not support payment, please upgrade google store");
            payInfo.setMsgCode(String.valueOf(7));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(-4, null, payInfo);
            return;
        }

        //检查参数
        if (TextUtils.isEmpty(productId)|| TextUtils.isEmpty(obfuscatedAccountId)|| TextUtils.isEmpty(obfuscatedProfileId)) {
            ZLLog.getInstance().d(TAG + " pay called productId: " + productId + " obfuscatedAccountId: " +obfuscatedAccountId + " obfuscatedProfileId: " + obfuscatedProfileId
                    + " isOfferPersonalized: " + isOfferPersonalized + " oldPurchaseToken: " + oldPurchaseToken);
            payInfo.setMsgInfo("params error! need params is null!");
            payInfo.setMsgCode(String.valueOf(1));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(-1, null, payInfo);
            return;
        }

        // Worked trace with TRY_PAY_NUM 3. The accepted call sets payNum to 1. The second and
        // third calls raise it to 2 and 3 and are rejected. The fourth makes it 4, which exceeds
        // 3, so the flag and counter are cleared, but that call is still rejected with code 8. The
        // fifth call starts a new order. This frees the manager when a purchase result never
        // arrives.
        if (payingFlag){
            payNum++;
            //重试次数超过上限后重置支付状态
            if(payNum > TRY_PAY_NUM){
                payingFlag = false;
                payNum = 0;
            }
            ZLLog.getInstance().d(TAG + " pay Payment in progress,please try later! called productId: " + productId + " obfuscatedAccountId: " +obfuscatedAccountId + " obfuscatedProfileId: " + obfuscatedProfileId
                    + " isOfferPersonalized: " + isOfferPersonalized + " oldPurchaseToken: " + oldPurchaseToken);
            payInfo.setMsgInfo("Payment in progress,please try later!");
            payInfo.setMsgCode(String.valueOf(8));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(-1, null, payInfo);
        } else {
            // The flag is set before the details lookup, so a pay arriving while details are still
            // being fetched is rejected too.
            payingFlag = true;
            payNum = 1;
            // On a cache miss the lookup starts as INAPP with a SUBS fallback, and its result is
            // moved onto the activity's UI thread before paying. A null result clears the
            // in-flight state and reports code 9, so the caller can simply retry.
            ProductDetails curProductDetails = curProductDetailsMap.get(productId);
            if(curProductDetails == null){
                ZLLog.getInstance().d(TAG + " pay productDetails is null! productId = " + productId);
                getNewProductDetails(INAPP, productId, new GooglePayGetProductDetails() {
                    @Override
                    public void getProductDetails(ProductDetails productDetails) {
                        //获取到商品详情后发起支付
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(productDetails == null){
                                    //未获取商品详情
                                    payingFlag = false;
                                    payNum = 0;
                                    payInfo.setMsgInfo("getNewProductDetails getProductDetails is null pleas try again!");
                                    payInfo.setMsgCode(String.valueOf(9));
                                    payInfo.setMsgCodeType("android");
                                    mGooglePayListener.onPay(-1, null, payInfo);
                                } else {
                                    //发起支付
                                    payWithProductDetails(activity, payInfo, productDetails);
                                }
                            }
                        });
                    }
                });
            } else {
                //发起支付
                payWithProductDetails(activity, payInfo, curProductDetails);
            }
        }
    }

    /**
     * 获取当前的productDetails信息并发起支付
     */
    private void payWithProductDetails(Activity activity, GooglePayInfo payInfo, ProductDetails productDetails){
        ZLLog.getInstance().d(TAG + " payWithProductDetails start payWithProductDetails !");
        // The guards report onPay with result 1 for a null payInfo (a fresh info with code 1) or
        // null details (code 9), and -1 for a null activity (code 6).
        if (payInfo == null){
            ZLLog.getInstance().d(TAG + " payWithProductDetails googlePayInfo is null!");
            GooglePayInfo googlePayInfo = new GooglePayInfo();
            googlePayInfo.setMsgInfo("GooglePay params info error!");
            googlePayInfo.setMsgCode(String.valueOf(1));
            googlePayInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(1, null, googlePayInfo);
            return;
        }
        if(productDetails == null){
            ZLLog.getInstance().d(TAG + " payWithProductDetails productDetails is null! productId = " + payInfo.getProductId());
            payInfo.setMsgInfo("not find productDetails in curProductDetailsMap pleas try again!");
            payInfo.setMsgCode(String.valueOf(9));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(1, null, payInfo);
            return;
        }

        if(activity == null){
            ZLLog.getInstance().d(TAG + " payWithProductDetails start activity is null!");
            payInfo.setMsgInfo("params error! activity is null!");
            payInfo.setMsgCode(String.valueOf(6));
            payInfo.setMsgCodeType("android");
            mGooglePayListener.onPay(-1, null, payInfo);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BillingFlowParams.ProductDetailsParams productDetailsParams;
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    //判断商品的类型
                    if(productDetails.getProductType().equals("subs") && productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0){
                        productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build();
                    } else {
                        productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build();
                    }
                    productDetailsParamsList.add(productDetailsParams);
                    BillingFlowParams billingFlowParams;
                    //创建请求说明
                    if(productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                        billingFlowParams = BillingFlowParams.newBuilder()
                                .setIsOfferPersonalized(payInfo.isOfferPersonalized()) //是否为个性化价格
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .setObfuscatedAccountId(payInfo.getObfuscatedAccountId())
                                .setObfuscatedProfileId(payInfo.getObfuscatedProfileId())
                                .build();
                    } else {
                        if(TextUtils.isEmpty(payInfo.getOldPurchaseToken())){
                            billingFlowParams = BillingFlowParams.newBuilder()
                                    .setIsOfferPersonalized(payInfo.isOfferPersonalized())
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(payInfo.getObfuscatedAccountId())
                                    .setObfuscatedProfileId(payInfo.getObfuscatedProfileId())
                                    .build();
                        } else {
                            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(payInfo.getOldPurchaseToken())
                                    .build();
                            billingFlowParams = BillingFlowParams.newBuilder()
                                    .setIsOfferPersonalized(payInfo.isOfferPersonalized())
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(payInfo.getObfuscatedAccountId())
                                    .setObfuscatedProfileId(payInfo.getObfuscatedProfileId())
                                    .setSubscriptionUpdateParams(subscriptionUpdateParams)
                                    .build();
                        }
                    }
                    // Set just before launching, so the purchase-update listener can attach its
                    // result to this order; it replaces the info of any previous order.
                    curGooglePayInfo = payInfo;
                    //调用google pay支付
                    mBillingClient.launchBillingFlow(activity,
                            billingFlowParams);
                    ZLLog.getInstance().d(TAG + " payWithProductDetails pay start!");

                } catch (Exception e) {
                    // An exception while building or launching reports -1 with a fresh info
                    // carrying code 3, not with payInfo, so the caller loses the order ids for
                    // this failure.
                    ZLLog.getInstance().d(TAG + " payWithProductDetails on catch some error! = " + e.getMessage());
                    GooglePayInfo googlePayInfo = new GooglePayInfo();
                    googlePayInfo.setMsgInfo("pay on catch some error!");
                    googlePayInfo.setMsgCode(String.valueOf(3));
                    googlePayInfo.setMsgCodeType("android");
                    mGooglePayListener.onPay(-1, null, googlePayInfo);
                }
            }
        });
    }

    /**
     * 消耗一次性购买，如果是订阅则进行确认
     *
     * @param purchase 需要消耗的订单信息
     */
    public void consumePurchase(Activity activity,  Purchase purchase) {
        // purchase must be non-null, because it is read for this log line before any other check.
        ZLLog.getInstance().d(TAG + "consumePurchase called productIds: " + purchase.getProducts() + " isConsume: " + purchase.getPurchaseState());
        if (activity == null){
            if (mGooglePayListener != null){
                mGooglePayListener.onConsume(-1,purchase,"activity null");
            } else {
                ZLLog.getInstance().d(TAG + "consumePurchase mGooglePayListener is null!");
            }
            ZLLog.getInstance().d(TAG + "consumePurchase activity is null!");
            return;
        }
        if (!isGooglePayInit()){
            if (mGooglePayListener != null){
                mGooglePayListener.onConsume(-1,purchase,"google pay not init");
            } else {
                ZLLog.getInstance().d(TAG + "consumePurchase mGooglePayListener is null!");
            }
            ZLLog.getInstance().d(TAG + "consumePurchase GooglePay not init!");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The product type comes from the details cache, and INAPP is used when no
                    // details are cached. So a subscription is acknowledged only if its details
                    // were looked up earlier in this process; otherwise it goes through
                    // consumeAsync like a one-time item.
                    String productId = purchase.getProducts().get(0);
                    //判断该商品的类型
                    ProductDetails curProductDetails = curProductDetailsMap.get(productId);
                    String type;
                    if(curProductDetails != null){
                        //使用商品详情中的类型
                        type = curProductDetails.getProductType();
                    } else {
                        //默认消耗型
                        type = INAPP;
                    }
                    //根据商品的type类型，使用不同的接口发货
                    if (null != type && type.equals(SUBS)) {
                        //检查是否已经确认
                        if(!purchase.isAcknowledged()){
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    //响应结果
                                    int code = billingResult.getResponseCode();
                                    ZLLog.getInstance().d(TAG + "consumePurchase onAcknowledgePurchaseResponse responseCode: " +
                                            code + " responseMsg: " + billingResult.getDebugMessage());
                                    try{
                                        switch (code) {
                                            case BillingResponseCode.OK:
                                            case BillingResponseCode.ITEM_NOT_OWNED:
                                                mGooglePayListener.onConsume(10, purchase,"BillingResult.getResponseCode()=" + billingResult.getResponseCode()
                                                        +",BillingResult.getDebugMessage()=" + billingResult.getDebugMessage());
                                                if(curOwnPurchaseMap.size() > 0){
                                                    curOwnPurchaseMap.remove(productId);
                                                }
                                                break;
                                            default:
                                                mGooglePayListener.onConsume(11,purchase,"BillingResult.getResponseCode()=" + billingResult.getResponseCode()
                                                        +",BillingResult.getDebugMessage()=" + billingResult.getDebugMessage());
                                                break;
                                        }
                                    } catch (Exception e) {
                                        ZLLog.getInstance().d(TAG + " consumePurchase onAcknowledgePurchaseResponse error! = " + e.getMessage());
                                    }
                                }
                            });
                        } else {
                            //订阅商品已经确认
                            ZLLog.getInstance().d(TAG + " consumePurchase acknowledged sub product, productId: "+productId);
                            // An already acknowledged subscription only has its owned entry
                            // cleared; no onConsume callback is sent for this case.
                            if(curOwnPurchaseMap.size() > 0){
                                curOwnPurchaseMap.remove(productId);
                            }
                        }
                    } else {
                        // Consumption reports 0 for OK or ITEM_NOT_OWNED, both treated as done,
                        // and clears the owned entry. Any other code reports -1 and keeps the
                        // entry, so pay still returns -3 for that product.
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                int code = billingResult.getResponseCode();
                                ZLLog.getInstance().d(TAG + "consumePurchase onConsumeResponse responseCode: " +
                                        code + " responseMsg: " + billingResult.getDebugMessage());
                                try {
                                    if (code == BillingResponseCode.OK || code == BillingResponseCode.ITEM_NOT_OWNED) {
                                        mGooglePayListener.onConsume(0, purchase,"BillingResult.getResponseCode()=" + billingResult.getResponseCode()
                                                +",BillingResult.getDebugMessage()=" + billingResult.getDebugMessage());
                                        if(curOwnPurchaseMap.size() > 0){
                                            curOwnPurchaseMap.remove(productId);
                                        }
                                    } else {
                                        mGooglePayListener.onConsume(-1, purchase,"BillingResult.getResponseCode()=" + billingResult.getResponseCode()
                                                +",BillingResult.getDebugMessage()=" + billingResult.getDebugMessage());
                                    }
                                } catch (Exception e) {
                                    ZLLog.getInstance().d(TAG + "consumePurchase onConsumeResponse error! = " + e.getMessage());
                                }
                            }
                        });
                    }
                } catch (Exception e){
                    // Only exceptions thrown before the asynchronous call returns land here; they
                    // report -1 with the exception message.
                    ZLLog.getInstance().d(TAG + " consumePurchase error message = " + e.getMessage() );
                    mGooglePayListener.onConsume(-1, purchase, "exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 获取国家码
     * @param billingConfigResponseListener BillingConfigResponseListener
     */
    public void getCountryCode(BillingConfigResponseListener billingConfigResponseListener) {
        // The listener must be non-null. When not ready, it is called at once on the calling
        // thread with a null result and null config. Otherwise the billing config request is
        // answered asynchronously by the billing library.
        if (!isGooglePayInit()) {
            billingConfigResponseListener.onBillingConfigResponse(null, null);
        } else {
            GetBillingConfigParams getBillingConfigParams = GetBillingConfigParams.newBuilder().build();
            mBillingClient.getBillingConfigAsync(getBillingConfigParams, billingConfigResponseListener);
        }
    }
}
