/*
 * Wraps one Xiaomi BillingClient in a process-wide singleton and turns each store answer into a
 * MiPayCallBack call. initPay must come first: it stores the callback, then builds and connects
 * the client on the UI thread. Until the client is ready, every other public method reports
 * failure. A pay call checks local state, takes the product's SkuDetails from a cache or queries
 * both product types, and launches the store flow; the store's answer comes back through
 * onPurchasesUpdated. Two shared maps cache product details and purchases that are paid but not
 * consumed, and consumePurchase clears the second so the same product can be bought again.
 */
package com.zalmemex.mipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClient.BillingResponseCode;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.zalmemex.mipay.listeners.MiPayCallBack;
import com.fennolor.log.ZLLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Xiaomi billing, the twin of GooglePayManager: connects the store, looks up products, pays, lists paid but not
 * consumed purchases and consumes them. Results go to the MiPayCallBack given to initPay.
 */
public class MiPayManager {

    //单次支付重试的最大值
    public static int TRY_PAY_NUM = 3;

    //设置重连的时间间隔为1s
    private static final int RECONNECT_TIMER_START_MILLISECONDS = 1000;

    private static final String TAG = "MiPayManager";

    //inapp类型
    public static final String INAPP = BillingClient.SkuType.INAPP;
    //订阅
    public static final String SUBS = BillingClient.SkuType.SUBS;

    /**
     * Lazily created single instance; volatile, so the double-checked lookup in getInstance never
     * sees a half-built object.
     */
    private static volatile MiPayManager single = null;

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static MiPayManager getInstance() {
        if (single == null) {
            synchronized (MiPayManager.class) {
                if (single == null) {
                    single = new MiPayManager();
                }
            }
        }
        return single;
    }

    private MiPayManager() {}

    /**
     * Set on the first successful connection and never cleared, so onPayInit(0) fires once per
     * manager even across reconnects. The failure codes -1 and -2 are sent on every failed setup.
     */
    private boolean initNoticeFlag = false;

    /**
     * Assigned inside initPay's UI-thread task, so it can still be null right after initPay
     * returns; a second initPay replaces it with a new client.
     */
    private BillingClient mBillingClient = null;

    private MiPayCallBack mMiPayListener = null;

    /**
     * The request last handed to the store flow. onPurchasesUpdated reports with it and does not
     * clear it, so a later update is reported with the same request.
     */
    private MiPayInfo curMiPayInfo = null;

    /**
     * Passed unchanged into every billing flow; stays null unless setWebHookUrl is called before
     * pay.
     */
    private String mWebHookUrl = null;

    /**
     * Maps product id to SkuDetails and is filled by both detail queries. pay uses it to skip a
     * lookup, and consumePurchase reads its type to choose acknowledge or consume.
     */
    private final HashMap<String, SkuDetails> curSkuDetailsMap = new HashMap<>();
    /**
     * Keyed by the first product id of each paid, unconsumed purchase and filled by purchase
     * updates and queries. While an entry exists, pay answers -3 for that product; only a
     * successful consume or acknowledge removes it.
     */
    private final HashMap<String, Purchase> curOwnPurchaseMap = new HashMap<>();

    private boolean payingFlag = false;

    /**
     * Counts pay calls while payingFlag is set: 1 for the accepted call, plus one for each
     * rejected call.
     */
    private int payNum = 0;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private interface SkuDetailsFound {
        void onResult(SkuDetails skuDetails);
    }

    /**
     * 判断小米支付是否已经初始化完成
     */
    public boolean isMiPayInit() {
        // Needs a stored callback, a built client and a live connection; a dropped connection
        // makes this false until a reconnect succeeds.
        return mBillingClient != null && mMiPayListener != null && mBillingClient.isReady();
    }

    /**
     * 初始化小米支付
     */
    public void initPay(final Activity activity, final MiPayCallBack listener) {
        ZLLog.getInstance().d(TAG + " initPay start");
        if (listener == null) {
            ZLLog.getInstance().d(TAG + " initPay MiPayCallBack is null!");
            return;
        }
        this.mMiPayListener = listener;
        if (activity == null) {
            listener.onPayInit(-1);
            return;
        }
        // The purchase listener captures this activity, which onPurchasesUpdated hands on to
        // queryPayPurchases.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBillingClient = BillingClient.newBuilder(activity)
                        .setListener((billingResult, purchases) ->
                                onPurchasesUpdated(activity, billingResult, purchases))
                        .build();
                connectMiPay();
            }
        });
    }

    /**
     * 小米 webhook 地址，支付时随订单交给商店
     */
    public void setWebHookUrl(String webHookUrl) {
        this.mWebHookUrl = webHookUrl;
    }

    /**连接到小米支付服务**/
    private void connectMiPay() {
        if (mBillingClient.isReady()) {
            notifyMiPayInitSuccess();
            return;
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                ZLLog.getInstance().d(TAG + " onBillingSetupFinished responseCode = " + code
                        + ", errorMsg = " + billingResult.getDebugMessage());
                if (code == BillingResponseCode.OK) {
                    notifyMiPayInitSuccess();
                } else if (code == BillingResponseCode.BILLING_UNAVAILABLE) {
                    // BILLING_UNAVAILABLE gets its own code -2. Other setup failures give -1 and
                    // are not retried here.
                    mMiPayListener.onPayInit(-2);
                } else {
                    mMiPayListener.onPayInit(-1);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ZLLog.getInstance().d(TAG + " onBillingServiceDisconnected");
                // Each disconnect schedules one new attempt 1000 ms later on the main thread. If
                // that attempt disconnects again, another is scheduled, so retries have no limit.
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectMiPay();
                    }
                }, RECONNECT_TIMER_START_MILLISECONDS);
            }
        });
    }

    /**通知初始化成功监听，每个进程一次**/
    private void notifyMiPayInitSuccess() {
        if (initNoticeFlag) {
            return;
        }
        initNoticeFlag = true;
        mMiPayListener.onPayInit(0);
    }

    private MiPayInfo infoOf(Purchase purchase) {
        return new MiPayInfo(purchase.getSkus().get(0), purchase.getObfuscatedAccountId(),
                purchase.getObfuscatedProfileId());
    }

    private void onPurchasesUpdated(Activity activity, BillingResult billingResult, List<Purchase> purchases) {
        // Any purchase update ends the in-progress state so the next pay call is accepted.
        payingFlag = false;
        payNum = 0;
        int code = billingResult.getResponseCode();
        // With no request on record, an info with empty fields is used. In both cases setMsg
        // records the store's code and message, which the branches below may overwrite.
        MiPayInfo info = curMiPayInfo != null ? curMiPayInfo : new MiPayInfo("", "", "");
        info.setMsg(code, billingResult.getDebugMessage());
        ZLLog.getInstance().d(TAG + " onPurchasesUpdated responseCode: " + code
                + " responseMsg: " + billingResult.getDebugMessage());
        switch (code) {
            case BillingResponseCode.OK:
                if (purchases == null) {
                    info.setMsg(4, "purchase null");
                    mMiPayListener.onPay(-1, null, info);
                    return;
                }
                for (Purchase purchase : purchases) {
                    // A paid purchase is cached and reported as 0. A pending one is reported as 1
                    // but not cached, and any other state is skipped without a callback.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        curOwnPurchaseMap.put(purchase.getSkus().get(0), purchase);
                        mMiPayListener.onPay(0, purchase, infoOf(purchase));
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        mMiPayListener.onPay(1, purchase, infoOf(purchase));
                    }
                }
                break;
            case BillingResponseCode.USER_CANCELED:
                mMiPayListener.onPay(-2, null, info);
                break;
            // An already owned item is re-queried; the owned purchase is then checked and consumed.
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                // No onPay is sent here; the owned purchase arrives through onQueryPurchasedList,
                // once per product type.
                queryPayPurchases(activity);
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
                mMiPayListener.onPay(-1, null, info);
                // The failure is reported first, then a reconnect starts. onPayInit(0) is not sent
                // again, so readiness must be checked with isMiPayInit.
                connectMiPay();
                break;
            default:
                mMiPayListener.onPay(-1, null, info);
                break;
        }
    }

    /**
     * 查询已经支付成功但是未消耗的商品（一次性商品与未确认的订阅），每种类型回调一次
     */
    public void queryPayPurchases(final Activity activity) {
        // When the client is not ready, a single null callback is sent, unlike the ready path,
        // which answers once per type.
        if (!isMiPayInit() || activity == null) {
            ZLLog.getInstance().d(TAG + " queryPayPurchases mi pay not init or activity null");
            if (mMiPayListener != null) {
                mMiPayListener.onQueryPurchasedList(null);
            }
            return;
        }
        // Two independent async queries run, so onQueryPurchasedList is called twice, for INAPP
        // and for SUBS, in the order the store answers. A failed type yields null while the other
        // may still yield a list.
        for (final String type : new String[]{INAPP, SUBS}) {
            mBillingClient.queryPurchasesAsync(type, (billingResult, list) -> {
                if (billingResult.getResponseCode() != BillingResponseCode.OK || list == null) {
                    mMiPayListener.onQueryPurchasedList(null);
                    return;
                }
                List<Purchase> queryResult = new ArrayList<>();
                for (Purchase purchase : list) {
                    // One-time products count whenever they are paid; subscriptions count only
                    // while not acknowledged. Each kept purchase is cached, so pay answers -3 for
                    // it.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && (INAPP.equals(type) || !purchase.isAcknowledged())) {
                        queryResult.add(purchase);
                        curOwnPurchaseMap.put(purchase.getSkus().get(0), purchase);
                    }
                }
                ZLLog.getInstance().d(TAG + " queryPayPurchases " + type + " results size: " + queryResult.size());
                mMiPayListener.onQueryPurchasedList(queryResult);
            });
        }
    }

    /**
     * 查询商品详情
     * @param productType INAPP or SUBS
     */
    public void queryProductDetails(Activity activity, String productType, List<String> productIdList) {
        if (!isMiPayInit()) {
            if (mMiPayListener != null) {
                mMiPayListener.onQueryDetailsList(null, "1", "1", "mi pay not init");
            }
            return;
        }
        if (activity == null) {
            mMiPayListener.onQueryDetailsList(null, "1", "2", "activity null");
            return;
        }
        if (productIdList == null || productIdList.isEmpty()) {
            mMiPayListener.onQueryDetailsList(null, "1", "3", "parameter error");
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIdList)
                .setType(SUBS.equals(productType) ? SUBS : INAPP)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            int code = billingResult.getResponseCode();
            if (code != BillingResponseCode.OK) {
                mMiPayListener.onQueryDetailsList(null, "1", "" + code, billingResult.getDebugMessage());
                return;
            }
            // A null list is treated as empty, so the product-empty branch reports an empty list
            // rather than null.
            List<SkuDetails> list = skuDetailsList != null ? skuDetailsList : Collections.<SkuDetails>emptyList();
            for (SkuDetails skuDetails : list) {
                curSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
            if (list.isEmpty()) {
                mMiPayListener.onQueryDetailsList(list, "1", "4", "product empty");
            } else {
                mMiPayListener.onQueryDetailsList(list, "0", "0", "");
            }
        });
    }

    /**
     * 查询单个商品详情：先按 type 查，查不到再按另一种类型查
     */
    private void getNewSkuDetails(final String type, final String productId, final boolean retry,
                                  final SkuDetailsFound found) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(type)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (productId.equals(skuDetails.getSku())) {
                        curSkuDetailsMap.put(productId, skuDetails);
                        found.onResult(skuDetails);
                        return;
                    }
                }
            }
            // With retry set, a miss or error tries the other type once with retry cleared, so at
            // most two queries run. Example: a one-time product paid with isSubs true asks SUBS,
            // misses, then is found under INAPP.
            if (retry) {
                getNewSkuDetails(INAPP.equals(type) ? SUBS : INAPP, productId, false, found);
            } else {
                found.onResult(null);
            }
        });
    }

    /**
     * 支付
     * @param productId           商品 id
     * @param obfuscatedAccountId 用户 id (uni_userid)
     * @param obfuscatedProfileId 订单 id (bill_id)，支付结果与验单都靠它找回订单
     * @param isSubs              先按订阅查商品
     * @param extInfo             not used by the Xiaomi store
     */
    public void pay(final Activity activity, String productId, String obfuscatedAccountId, String obfuscatedProfileId,
                    boolean isSubs, String extInfo) {
        ZLLog.getInstance().d(TAG + " pay productId: " + productId + ",obfuscatedAccountId:" + obfuscatedAccountId
                + ",obfuscatedProfileId:" + obfuscatedProfileId);
        final MiPayInfo payInfo = new MiPayInfo(productId, obfuscatedAccountId, obfuscatedProfileId);
        if (mMiPayListener == null) {
            ZLLog.getInstance().d(TAG + " pay MiPayCallBack is null!");
            return;
        }
        // A paid but not yet consumed purchase of the same product must be consumed first.
        Purchase owned = curOwnPurchaseMap.get(productId);
        if (owned != null) {
            mMiPayListener.onPay(-3, owned, infoOf(owned));
            return;
        }
        if (!isMiPayInit()) {
            payInfo.setMsg(5, "mi pay is not init!");
            mMiPayListener.onPay(-1, null, payInfo);
            return;
        }
        if (activity == null) {
            payInfo.setMsg(6, "params error! activity is null!");
            mMiPayListener.onPay(-1, null, payInfo);
            return;
        }
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(obfuscatedProfileId)) {
            payInfo.setMsg(1, "params error! need params is null!");
            mMiPayListener.onPay(-1, null, payInfo);
            return;
        }
        // payingFlag stays set until the store answers; after TRY_PAY_NUM rejected calls it is reset.
        if (payingFlag) {
            // With TRY_PAY_NUM 3 and payNum 1 after the accepted call, rejected calls raise payNum
            // to 2, 3, then 4. The third rejected call exceeds the limit and clears the flag, so
            // the fourth call reaches the store. Every rejected call still reports code 8.
            payNum++;
            if (payNum > TRY_PAY_NUM) {
                payingFlag = false;
                payNum = 0;
            }
            payInfo.setMsg(8, "Payment in progress,please try later!");
            mMiPayListener.onPay(-1, null, payInfo);
            return;
        }
        // Set before any async lookup, so a second call made during the lookup is rejected.
        payingFlag = true;
        payNum = 1;
        SkuDetails cached = curSkuDetailsMap.get(productId);
        if (cached != null) {
            payWithSkuDetails(activity, payInfo, cached);
            return;
        }
        getNewSkuDetails(isSubs ? SUBS : INAPP, productId, true, skuDetails -> {
            if (skuDetails == null) {
                // A failed lookup never reaches the store, so the flag is cleared here rather than
                // in onPurchasesUpdated.
                payingFlag = false;
                payNum = 0;
                payInfo.setMsg(9, "product details not found");
                mMiPayListener.onPay(-1, null, payInfo);
            } else {
                payWithSkuDetails(activity, payInfo, skuDetails);
            }
        });
    }

    private void payWithSkuDetails(final Activity activity, final MiPayInfo payInfo, final SkuDetails skuDetails) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(payInfo.getObfuscatedAccountId())
                        .setObfuscatedProfileId(payInfo.getObfuscatedProfileId())
                        .setWebHookUrl(mWebHookUrl)
                        .build();
                // Set before launch so that onPurchasesUpdated reports this request.
                curMiPayInfo = payInfo;
                BillingResult result = mBillingClient.launchBillingFlow(activity, params);
                // A refused launch goes through onPurchasesUpdated with no purchases. That clears
                // payingFlag and picks the callback by code: for example, USER_CANCELED gives -2
                // and an unlisted code gives -1.
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    onPurchasesUpdated(activity, result, null);
                }
            }
        });
    }

    /**
     * 消耗一次性购买，订阅则进行确认
     */
    public void consumePurchase(Activity activity, final Purchase purchase) {
        // Once these checks pass, purchase must be non-null, since its first product id is read
        // next.
        if (activity == null || !isMiPayInit()) {
            ZLLog.getInstance().d(TAG + " consumePurchase activity null or mi pay not init");
            if (mMiPayListener != null) {
                mMiPayListener.onConsume(-1, purchase);
            }
            return;
        }
        final String productId = purchase.getSkus().get(0);
        SkuDetails skuDetails = curSkuDetailsMap.get(productId);
        // The acknowledge path is taken only when cached SkuDetails say SUBS. A subscription whose
        // details were never queried in this process goes to consumeAsync instead.
        if (skuDetails != null && SUBS.equals(skuDetails.getType())) {
            // An acknowledged subscription needs no store call; it is dropped from the owned map
            // and reported as 10.
            if (purchase.isAcknowledged()) {
                curOwnPurchaseMap.remove(productId);
                mMiPayListener.onConsume(10, purchase);
                return;
            }
            mBillingClient.acknowledgePurchase(purchase.getPurchaseToken(), billingResult -> {
                int code = billingResult.getResponseCode();
                // ITEM_NOT_OWNED also counts as acknowledged, as in the consume branch.
                if (code == BillingResponseCode.OK || code == BillingResponseCode.ITEM_NOT_OWNED) {
                    curOwnPurchaseMap.remove(productId);
                    mMiPayListener.onConsume(10, purchase);
                } else {
                    mMiPayListener.onConsume(11, purchase);
                }
            });
        } else {
            mBillingClient.consumeAsync(purchase.getPurchaseToken(), (billingResult, purchaseToken) -> {
                int code = billingResult.getResponseCode();
                // ITEM_NOT_OWNED counts as consumed: the purchase is already gone.
                if (code == BillingResponseCode.OK || code == BillingResponseCode.ITEM_NOT_OWNED) {
                    curOwnPurchaseMap.remove(productId);
                    mMiPayListener.onConsume(0, purchase);
                } else {
                    mMiPayListener.onConsume(-1, purchase);
                }
            });
        }
    }
}
