/*
 * Runs a MyCard purchase from start to finish. initPay stores the Activity and creates the
 * MyCardSDK object. order waits for a signature, posts the order parameters to the server for a
 * bill id, and the reply starts the MyCard pay screen through pay. onActivityResult reads that
 * screen's result and reports success, failure or cancel to FennoLorSDK.mPayListener. After a
 * success it posts the result JSON for a receipt check, which may retry once per bill id. initPay
 * must run first: pay does nothing while mMycard is null, and the callbacks use mActivity.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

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
import com.fennolor.sdk.response.CheckPayOrderResponse;
import com.fennolor.sdk.response.MyCardOrderResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Mycard 支付
 */
public class MyCardPay implements IZLPay {

	/**
	 * Log tag
	 */
	private static final String TAG = "MyCardPay";
	/**
	 * 单例模式 
	 */
	private static MyCardPay mInstance;

	/**
	 * 保存当前Activity上下文
	 */
	private Activity mActivity;
	/**
	 * Stays null until initPay, so a pay call before then starts nothing.
	 */
	MyCardSDK  mMycard;
    /**
     * 构造方法作为单例私有。避免其它地方实例化
     */
    private MyCardPay() {}
    
    /**
     * 单例模式
     */
	public static MyCardPay getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (mInstance == null) {
			synchronized (MyCardPay.class) {
				if (mInstance == null) {
					mInstance = new MyCardPay();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initPay(Activity activity) {
		mActivity = activity;
		 // Each call replaces the SDK object with one bound to the newly given Activity.
		 mMycard = new MyCardSDK(mActivity);
	}

	/**
	 * 商品下单，生成订单
	 */
	@Override
	public void order(final ZLPayInfo payInfo) {

			// 调用API，并执行Callback
			FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
				@Override
				public void onResponse(final String sig) {
					// Runs only once ensureSignature hands back sig, so every request below
					// carries it.
					String extInfo = payInfo.getExtInfo();
					String country_code;
					try {
						// getString throws JSONException when the text is not JSON or has no
						// CountryCode key, so both cases fall back to "TW": {"CountryCode":"HK"}
						// gives "HK", and "abc" gives "TW". ext_info below reads payInfo again, so
						// the full original string is sent.
						extInfo = new JSONObject(extInfo).getString("CountryCode");
						country_code = extInfo;
					} catch (JSONException e) {
						ZLLog.getInstance().d(e.getMessage());
						country_code="TW";
					}


					// Keys and values alternate in the argument list.
					final Hashtable<String, String> paramTable = StringUtil.ofTable(
							"appid", HttpConstant.getZlAppId(),
							"userid", payInfo.getOpenid(),
							"sig",sig,
							"token", FennoLorSDK.getAccessToken(),
							"server_id", payInfo.getServer_id(),
							"product_id",payInfo.getProduct_id(),
							"callback_url", payInfo.getGm_callback_url(),
							"pay_channel",  "mycard",
							"device_uuid",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
							"device_type", DeviceUtil.getDeviceType(FennoLorSDK.getCurContext()),
							"device_os", DeviceUtil.getAndroidSysVersion(),
							"roleid",payInfo.getRoleId(),
				 			"country_code",country_code,
				 			"order_id",payInfo.getOrderId(),
							"amount",payInfo.getAmount(),
							"ext_info",payInfo.getExtInfo());
					// The parameter table is stored on FennoLorSDK before the request goes out.
					FennoLorSDK.set_curPayInfo(paramTable);
					ZLLog.getInstance().i("30000006", paramTable.toString());
					
					// The server reply supplies billId, orderId, text and testFlag. Test mode is
					// on only when testFlag is exactly "true", and text becomes the redirect flag
					// passed to the SDK.
					final MyCardOrderResponse response = new MyCardOrderResponse(FennoLorSDK.getCurContext(),payInfo,new MyCardOrderResponse.MyCardOrderCallback() {
						@Override
						public void onOrderPay(String billId, String orderId,
											   String text, String testFlag) {
							MyCardPay.this.pay(mActivity, "", billId, orderId, "true".equals(testFlag), text);
						}
					});
					// The post is started from the current context's UI thread.
					FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_mycard_billid_with_userid", paramTable, response);
						}
					});
				}
			});
	}

	/**
	 * 支付
	 * @param testFlag 测试标志
	 */
	@Override
	public void pay(Activity activity, String url, String rechargeType, String orderId, boolean testFlag, String redirectFlag) {
		// Only testFlag and redirectFlag reach the SDK; activity, url, rechargeType and orderId go
		// unused.
		if (mMycard != null) {

			mMycard.StartPayActivityForResult(testFlag, redirectFlag);
		}
		
	}

	/**
	 * 返回Result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored.
		if (requestCode == 9999) {

			if (Activity.RESULT_OK == resultCode) {
				try {
					String jsonResult = data.getStringExtra(Config.PaySDK_Result);
					// optInt returns 0 for a missing or non-numeric field, so the success test
					// needs returnCode 1 and payResult 3. For example,
					// {"returnCode":1,"payResult":0} fails with errorCode "1".
					JSONObject jobject = new JSONObject(jsonResult);
					// "payResult":3，充值成功
					if ((jobject.optInt("returnCode") == 1) && (jobject.optInt("payResult") == 3)) {
						ZLLog.getInstance().i("30000014", jsonResult);
						if (FennoLorSDK.mPayListener != null) {
							ZLLog.getInstance().i("30000020", "");

							HashMap<String,String> map = new HashMap<String, String>();
							map.put("orderId", "");
							map.put("billId", "");
							map.put("payType", ZLPayCallbackListener.PayTypeEnum.MYCARD.getValue());
							map.put("errorCode", "0");
							FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, map);
						}
						// PAY_SUCCESS is reported before the server check, and the check runs even
						// without a listener. Its outcome then arrives as PAY_CONSUME_SUCCESS or
						// PAY_FAIL.
						checkPurchaseReceipt(jsonResult);
					} else {
						ZLLog.getInstance().i("30000011", jsonResult);
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("orderId", "");
						map.put("billId", "");
						map.put("payType", ZLPayCallbackListener.PayTypeEnum.MYCARD.getValue());
						map.put("errorCode", jobject.optInt("returnCode") + "");
						// Like the success branch, this call and the cancel call below
						// check mPayListener for null.
						if (FennoLorSDK.mPayListener != null) {
							FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, map);
						}
					}
				} catch (JSONException e) {
					// A result that cannot be parsed is only logged, and no listener callback is
					// made.
					ZLLog.getInstance().d("MyCardPay "+e.getMessage());
				}
			} else {
				// Any result code other than RESULT_OK is reported as a cancel, and this map has
				// no errorCode key.
				HashMap<String ,String> map = new HashMap<String ,String>();
				map.put("orderId", "");
				map.put("billId", "");
				map.put("payType", ZLPayCallbackListener.PayTypeEnum.MYCARD.getValue());
				if (FennoLorSDK.mPayListener != null) {
					FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, map);
				}
			}
		}
	}

	/**
	 * Holds bill ids that have already had their one retry. It lives as long as the singleton and
	 * nothing here clears it.
	 */
	List billIdList = new ArrayList();

	private void checkPurchaseReceipt(final String data) {
		// 调用API，并执行Callback
		FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
			@Override
			public void onResponse(String mSig) {

				ZLLog.getInstance().d("MyCardPay "+"checkPurchaseReceipt"+" start!");
				// The user id comes from FennoLorSDK rather than the order, and json_data is the
				// raw result string from the pay screen.
				final Hashtable<String, String> paramTable = StringUtil.ofTable(
						"appid", HttpConstant.getZlAppId(),
						"userid", FennoLorSDK.getUserId(),
						"sig", mSig,
						"token", FennoLorSDK.getAccessToken(),
						"device_uuid",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
						"json_data", data);

				ZLLog.getInstance().i("30000018", paramTable.toString());
				ZLLog.getInstance().d("MyCardPay "+"mycard支付成功！ paramTable內容："+paramTable);
				// 跟receipt票据核对 / 验证，并执行Callback
				final CheckPayOrderResponse response = new CheckPayOrderResponse(mActivity, ZLPayCallbackListener.PayTypeEnum.MYCARD, null);
				response.setCallback(new CheckPayOrderResponse.CheckPayOrderCallback() {
					@Override
					public void onResult(Map<String, String> result) {
						String returnCode = result.get("retcode");
						String billId = result.get("bill_id");

						// Trace: retcode 10288 for bill B1 adds B1 and posts again. A second 10288
						// for B1 is no longer retryable, so PAY_FAIL goes out with errorCode
						// "10288". Code 10044 is treated the same as 0.
						if (needRetry(returnCode, billId)) {
							billIdList.add(billId);
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/check_mycard_receipt_with_openid", paramTable, response);
								}
							});
						} else if ("0".equals(returnCode) || "10044".equals(returnCode)) {
							if (FennoLorSDK.mPayListener != null) {
								ZLLog.getInstance().i("30000020", "");
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("orderId", "");
								map.put("billId", "");
								map.put("payType", ZLPayCallbackListener.PayTypeEnum.MYCARD.getValue());
								map.put("errorCode", "0");
								FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, map);
							}
						} else {
							if (FennoLorSDK.mPayListener != null) {
								HashMap<String,String> map = new HashMap<String, String>();
								map.put("orderId", "");
								map.put("billId", "");
								map.put("payType", ZLPayCallbackListener.PayTypeEnum.MYCARD.getValue());
								map.put("errorCode", returnCode + "");
								FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, map);
							}
						}
					}
				});
				// The first receipt post; retries come from the callback above.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/check_mycard_receipt_with_openid", paramTable, response);
					}
				});
			}
		});
	}
	/**
	 * 核对错误码 有回调是否重试
	 * @return true=成功或需重试，false=其他
	 */
	@Override
	public boolean checkPayAndRetryErrorCode(String returnCode, String billId) {
		// Returns true for 0, 10044 or a retryable code. It never adds to billIdList, so calling
		// it does not use up a bill's retry.
		if ("0".equals(returnCode)) {
			return true;
		}
		if ("10044".equals(returnCode)) {
			return true;
		}
		if (needRetry(returnCode, billId)) {
			return true;
		} else {
			return false;
		}
	}

	// 同一billId只重试一次
	private boolean needRetry(String returnCode, String billId) {
		// The list is checked before the code, so a bill id already retried is refused whatever
		// its code.
		if (billIdList.contains(billId)) {
			return false;
		}
		if ("10288".equals(returnCode)) {
			return true;
		}
		if ("10022".equals(returnCode)) {
			return true;
		}
		return false;
	}

	/**
	 * 核对错误码
	 * @param returnCode Receipt上送后返回的值
	 * @return 总是true
	 */
	@Override
	public boolean checkPayErrorCode(String returnCode) {
		// The returnCode argument is ignored.
		return true;
	}

	/**
	 * 获取内購商品價格
	 */
	@Override
	public void getProductPrice(Activity activity, List<String> productIds, ZLPayGetPriceCallbackListener listener) {

	}

	/**
	 * These empty bodies, and getProductPrice above, never call the listener, so a caller waiting
	 * on it gets no prices.
	 */
	@Override
	public void getSUBSProductPrice(Activity activity, List<String> productIds, ZLPayGetPriceCallbackListener listener) {

	}

	/**
	 * Does nothing for MyCard.
	 */
	@Override
	public void queryPayPurchases(Activity activity) {

	}

	/**
	 * The argument is dropped; checkPurchaseReceipt reads the user id from FennoLorSDK.getUserId
	 * instead.
	 */
	@Override
	public void setUserId(String userId) {
		
	}
}
