/*
 * Runs an Oppo in-game purchase in three asynchronous stages. First it asks the Oppo game center
 * for the player's region, falling back to a configured or built-in default. Then it signs and
 * posts an order to the game server's Oppo bill endpoint. When the server answers, it copies the
 * price and product text into shared fields and starts the Oppo payment. The single instance keeps
 * the Activity from initPay and those fields between stages, so initPay must run before order, and
 * pay reads whatever the last server answer stored. Outcomes go to FennoLorSDK.mPayListener when
 * it is set.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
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
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Oppo支付
 *
 */
public class OppoPay implements IZLPay {

	private static final String TAG = "OppoPay";

	/**
	 * Key read from the JSON string that doGetRegion hands to its success callback.
	 */
	private static final String REGION_KEY = "region";
	/**
	 * Last-resort region, returned by determineDefaultRegion without being checked against the
	 * supported list.
	 */
	private static final String DEFAULT_REGION = "TH";

	/**
	 * Names of SDK resource strings: the app secret passed to GameCenterSDK.init, the configured
	 * default region, and the comma-separated list of regions accepted as valid.
	 */
	private static final String OPPO_PAY_APP_SECRET_KEY = "OppoPay_appSecret";
	private static final String OPPO_PAY_DEFAULT_REGION_KEY = "OppoPay_defaultRegion";
	private static final String OPPO_PAY_SUPPORTED_REGIONS_KEY = "OppoPay_supportedPayRegions";

    /**
     * Set only by initPay, and used for the device type, the UI-thread post and the Oppo payment
     * screen, so order must not run before initPay.
     */
    private Activity mActivity;

    private static OppoPay mInstance;

    /**
     * Written by the order callback from the server answer and read by pay to build the Oppo
     * PayInfo; they keep the previous order's values until the next server answer replaces them.
     */
    private int mPrice = 0;
    private String mProductName = "";
    private String mProductDesc = "";
    private String mCallbackUrl = "";
    /**
     * Built on first use from the supported-regions resource and never rebuilt, so a later change
     * to that resource is not seen.
     */
    private List<String> supportedRegionsCache;

	private OppoPay() {
	}

	/**
	 * Lazily creates the one shared instance, taking the class lock only while it is still null.
	 */
	public static OppoPay getInstance() {
		if (mInstance == null) {
			synchronized (OppoPay.class) {
				if (mInstance == null) {
					mInstance = new OppoPay();
				}
			}
		}
		return mInstance;
	}

    @Override
    public void initPay(Activity activity) {
        mActivity = activity;
        // Initialises the Oppo game center SDK with the app secret from resources and the given
        // Activity.
        GameCenterSDK.init(FennoLorSDK.getResourceString(OPPO_PAY_APP_SECRET_KEY), activity);
    }

    @Override
    public void order(ZLPayInfo payInfo) {
        // Computed before the asynchronous region call, so both callbacks share the same fallback.
        String defaultRegion = determineDefaultRegion();

        // Either callback leads to exactly one innerOrder call; only the region passed differs.
        GameCenterSDK.getInstance().doGetRegion(new ApiCallback() {
            public void onSuccess(String resultMsg) {
                ZLLog.getInstance().d(TAG + " doGetRegion success result = " + resultMsg);

                // 解析并验证 region
                String region = parseAndValidateRegion(resultMsg, defaultRegion);

                innerOrder(payInfo, region);
            }

            public void onFailure(String resultMsg, int resultCode) {
                ZLLog.getInstance().d(TAG + " doGetRegion fail result = " + resultMsg + ", code = " + resultCode);

                // 直接使用默认区域
                innerOrder(payInfo, defaultRegion);
            }
        });
    }

    /**
     * 确定默认区域
     * @return 有效的默认区域代码
     */
    private String determineDefaultRegion() {
        // Example: with supported list TH,VN and a configured VN the result is VN; a configured
        // value outside the list, or a missing one, gives TH.
        String configuredRegion = FennoLorSDK.getResourceString(OPPO_PAY_DEFAULT_REGION_KEY);

        if (!isValidRegion(configuredRegion)) {
            return DEFAULT_REGION;
        }
        return configuredRegion;
    }

    /**
     * Returns the region from a reply such as {"region":"VN"} when that region is in the supported
     * list. A reply that is not JSON, lacks the key, or names an unsupported region gives
     * fallbackRegion, and JSON errors are only logged.
     */
    private String parseAndValidateRegion(String resultMsg, String fallbackRegion) {
        try {
            JSONObject json = new JSONObject(resultMsg);
            String region = json.getString(REGION_KEY);
            if (isValidRegion(region)) {
                return region;
            }
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
        return fallbackRegion;
    }

    /**
     * A region is valid only if it equals an entry of the supported list exactly, case included;
     * with an empty or missing list no region is valid.
     */
    private boolean isValidRegion(String region) {
        if (region == null) {
            return false;
        }

        return getSupportedRegions().contains(region);
    }

    /**
     * 获取支持的地区列表（带缓存）
     */
    private List<String> getSupportedRegions() {
        if (supportedRegionsCache == null) {
            supportedRegionsCache = parseRegionsConfig(FennoLorSDK.getResourceString(OPPO_PAY_SUPPORTED_REGIONS_KEY));
        }
        return supportedRegionsCache;
    }

    /**
     * 将配置字符串解析为静态List
     */
    private List<String> parseRegionsConfig(String regionsConfig) {
        if (regionsConfig == null || regionsConfig.trim().isEmpty()) {
            return Collections.emptyList();
        }
        // 按逗号分隔，忽略逗号两侧的空白
        String[] regions = regionsConfig.split("\\s*,\\s*");
        // The returned list is fixed-size and backed by the split array; getSupportedRegions
        // caches it.
        return Arrays.asList(regions);
    }

    /**
     * Waits for a request signature, then posts the order; the server's answer drives pay through
     * CommonOrderResponse.
     */
    private void innerOrder(ZLPayInfo payInfo, String region) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                // Server parameters: player and order data from payInfo, the signature and access
                // token, the channel name oppo, the chosen region as country_code, and device
                // identity.
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "userid", payInfo.getOpenid(),
                        "roleid", payInfo.getRoleId(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", payInfo.getOrderId(),
                        "server_id", payInfo.getServer_id(),
                        "product_id", payInfo.getProduct_id(),
                        "amount", payInfo.getAmount(),
                        "pay_channel", "oppo",
                        "country_code", region,
                        "callback_url", payInfo.getGm_callback_url(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", payInfo.getExtInfo());

                // Stored as the SDK's current payment before the request is sent.
                FennoLorSDK.set_curPayInfo(paramTable);

                final CommonOrderResponse orderResponse = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.OPPO,
                        new CommonOrderResponse.CommonOrderCallback() {
                            @Override
                            public void onOrderPay(Map<String, String> info) {
                                // Fields read from the server answer; bill_id is handed to pay and
                                // becomes the first PayInfo argument there.
                                String billId = StringUtil.formatString(info.get("bill_id"));
                                String orderId = StringUtil.formatString(info.get("order_id"));
                                String productId = StringUtil.formatString(info.get("product_id"));
                                String price = StringUtil.formatString(info.get("amount"));
                                // amount must parse as a whole number, so "600" gives 600. "6.00"
                                // or an empty value throws, the listener gets PAY_FAIL with the
                                // price in errorMsg, and no payment starts.
                                try {
                                    mPrice = Integer.parseInt(price);
                                } catch (Exception ex) {
                                    ZLLog.getInstance().d(TAG +" " + ex.getMessage());
                                    if (FennoLorSDK.mPayListener != null) {
                                        Map<String, String> ret = new HashMap<>();
                                        ret.put("payType", ZLPayCallbackListener.PayTypeEnum.OPPO.getValue());
                                        ret.put("errorMsg", "price " + price + " invalid");
                                        ZLLog.getInstance().i("30000011", "{billId=" + billId + ",orderId=" + orderId + " " + ex.getMessage());
                                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, ret);
                                    }
                                    return;
                                }
                                // Kept in fields rather than passed, since pay has no parameters
                                // for them.
                                mProductName = StringUtil.formatString(info.get("product_name"));
                                mProductDesc = StringUtil.formatString(info.get("product_desc"));
                                mCallbackUrl = StringUtil.formatString(info.get("callback_url"));
                                pay(mActivity, productId, billId, orderId, false, "");
                            }
                        });

                // The HTTP post is started from mActivity's UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = HttpConstant.getZlSvrUrl() + "/v2/get_oppo_billid_with_userid";
                        HttpUtil.httpPostAsync(url, paramTable, orderResponse);
                    }
                });
            }
        });
    }

	/**
	 * Builds an Oppo PayInfo from billId, a JSON extra string and the fields set by the order
	 * callback, then launches the Oppo payment on mActivity.
	 */
	@Override
	public void pay(Activity context, final String oppoProductId, final String billId, final String orderId, boolean consumed, String extendInfo) {
        // Shared by both result callbacks; the failure path adds errorCode and errorMsg to it.
        final Map<String, String> retMap = new HashMap<>();
		retMap.put("orderId", orderId);
        retMap.put("billId", billId);
        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.OPPO.getValue());
        // Extra string sent with the payment; a JSON error is only logged, keeping the keys
        // already added.
        JSONObject extInfoJson = new JSONObject();
        try {
            extInfoJson.put("appid", HttpConstant.getZlAppId());
            extInfoJson.put("userid", FennoLorSDK.getUserId());
            extInfoJson.put("productid", oppoProductId);
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
		// mPrice is whatever the last server answer stored.
		PayInfo payInfo = new PayInfo(billId, extInfoJson.toString(), mPrice);
        payInfo.setProductName(mProductName);
        payInfo.setProductDesc(mProductDesc);
        payInfo.setCallbackUrl(mCallbackUrl);
        payInfo.setType(1);
        GameCenterSDK.getInstance().doPay(mActivity, payInfo, new ApiCallback(){
            public void onSuccess(String resultMsg) {
                ZLLog.getInstance().i("30000014", "{billId=" + billId + ",orderId=" + orderId + ",result=" + resultMsg + "}");
                if (FennoLorSDK.mPayListener != null)
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
            }
            public void onFailure(String resultMsg, int resultCode) {
                // Nothing is reported or logged when no listener is set.
                if (FennoLorSDK.mPayListener != null) {
                    retMap.put("errorCode", "" + resultCode);
                    retMap.put("errorMsg", resultMsg);
                    // Code 1004 is reported as PAY_CANCEL without the coded log; every other code
                    // is logged under 30000011 and reported as PAY_FAIL.
                    if (resultCode == 1004)
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                    else {
                        ZLLog.getInstance().i("30000011", "{billId=" + billId + ",orderId=" + orderId + ",result=" + resultMsg + ",code=" + resultCode + "}");
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                }
            }
        });
	}



	@Override
	public void queryPayPurchases(Activity activity) {

	}
	
	@Override
	public void getProductPrice(Activity context, List<String> productList, ZLPayGetPriceCallbackListener retListener) {

	}
	
	@Override
	public void getSUBSProductPrice(Activity activity,
			List<String> productList, ZLPayGetPriceCallbackListener retListener) {

	}

	@Override
	public void setUserId(String paramString) {
	}

	@Override
	public boolean checkPayAndRetryErrorCode(final String paramString1, String paramString2) {
		return false;
	}

	@Override
	public boolean checkPayErrorCode(String paramString) {
		return false;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
