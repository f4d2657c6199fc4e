/*
 * Shows a full-screen WebView for the account center page and connects that page to the SDK's
 * account state. onCreate sets up the WebView and registers two JavaScript bridge objects,
 * "usercenter" and "bindaccount". It reads the user id and token from the intent extras and calls
 * loadUserCenter, which waits for a signature before it builds the query string and loads the URL.
 * MyWebViewClient shows a loading dialog and arms a 15-second timeout that closes the page if
 * loading has not finished. The bridges update stored account info, start bind flows, call the
 * unbind endpoint or close the page, and a LifecycleRegistry follows the activity callbacks so the
 * activity can serve as a LifecycleOwner.
 */
package com.fennolor.sdk.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.floatView.ZLTipDialog;
import com.fennolor.sdk.response.UnBindAccountResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLUserCenterWebActivity extends Activity  implements LifecycleOwner{
	private static final String TAG = "ZLUserCenterWebActivity";
	/**
	 * Static so that reloadWebPage can reach it without an instance. Each onCreate that gets past
	 * the layout check overwrites it, so it points at the most recently created page.
	 */
	private static WebView mWebview = null;
	/**
	 * Both start empty and are replaced from the intent extras, with null turned back into "".
	 * That keeps the equals checks in updateTokenToClient from hitting null.
	 */
	private String curOpenid = "";
	private String curToken = "";
	private LifecycleRegistry lifecycleRegistry;
	/**
	 * Set by showUsercentricsFirstLayer and read in onDestroy, so SHOW_USERCENTRICS_FIRST_LAYER is
	 * reported only after this activity has been torn down.
	 */
	private boolean usercentricsFinish = false;
	/**
	 * Puts params unquoted inside a setData(...) call in the page, so params must already be a
	 * valid JavaScript expression such as a JSON object literal. Null or empty params, or no
	 * WebView yet, only log and show a toast.
	 */
	public static void reloadWebPage(String params) throws JSONException{
		if (params == null || TextUtils.isEmpty(params)) {
			FennoLorSDK.showShortToast("ZLUserCenterWebActivity    reloadWebPage : params info error!");
			ZLLog.getInstance().d(TAG + "ZLUserCenterWebActivity    reloadWebPage : params info error!");
			return;
		}
		
		if (mWebview != null) {
			try {
				// evaluateJavascript runs asynchronously, and the callback only logs what setData
				// returned.
				mWebview.evaluateJavascript("javascript:setData(" + params + ")", new ValueCallback<String>() {
		            @Override
		            public void onReceiveValue(String value) {
					ZLLog.getInstance().d("javascript:ceter_reload call back info : " + value);
		            }
		        });
			}catch (Exception e) {
				Log.e("", "", e);
				ZLLog.getInstance().d(TAG + "reloadWebPage call js error!");
				FennoLorSDK.showShortToast("ZLUserCenterWebActivity reloadWebPage call js error!");
			}
			
		}else {
			ZLLog.getInstance().d(TAG + "reloadWebPage mWebview is null!");
			FennoLorSDK.showShortToast("ZLUserCenterWebActivity reloadWebPage mWebview is null!");
		}
		
	}
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout name is the base name plus the SDK's layout postfix. A result of zero or less
		// means no such layout, so the activity closes before any view or lifecycle setup.
		int id = FennoLorSDK.getResourceId("sdk_usercenter_webview" + FennoLorSDK.getLayoutPostfix(), "layout");
		if(id <= 0){
			finish();
			return;
		}
		// Every step below is inside a catch of Throwable that only logs, so a failure part way
		// through leaves the activity open with whatever was already set up.
		try {
			this.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			super.setContentView(id);
			lifecycleRegistry=new LifecycleRegistry(this);
			// The registry must exist before onStart and the later callbacks, because they all
			// call into it.
			lifecycleRegistry.markState(Lifecycle.State.CREATED);
			FennoLorSDK.addActivity(this);
			Intent it = this.getIntent();
			
			mWebview = (WebView)findViewById(FennoLorSDK.getResourceId("webview_sdk_usercenter"));
			mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
			mWebview.clearCache(true);
			mWebview.getSettings().setDomStorageEnabled(true);
			mWebview.getSettings().supportMultipleWindows();
			mWebview.getSettings().setAllowContentAccess(true);
			
			mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			mWebview.getSettings().setUseWideViewPort(true);
			mWebview.getSettings().setLoadWithOverviewMode(true);
			mWebview.getSettings().setSaveFormData(true);
			mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebview.getSettings().setLoadsImagesAutomatically(true);

			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			mWebview.setWebViewClient(new MyWebViewClient());
			mWebview.setWebChromeClient(new MyWebChromeClient());
			mWebview.getSettings().setJavaScriptEnabled(true);
			mWebview.addJavascriptInterface(new ObjectForJSCallUserCenter(), "usercenter");
			mWebview.addJavascriptInterface(new ObjectForJSCallBindAccount(), "bindaccount");
			
			// Extras are checked only after the WebView is configured. Without extras the activity
			// finishes and no URL is ever loaded.
			Bundle param = it.getExtras();
			if (param == null) {
				ZLLog.getInstance().d("usercenter intent param error");
				finish();
				return;
			}
			
			curOpenid = param.getString("userid");
			curToken = param.getString("token");
			
			if (curOpenid == null) {
				curOpenid = "";
			}

			if (curToken == null) {
				curToken = "";
			}
			
			String curLanguage = DeviceUtil.getCurLanguage();
			
			String userAuanyExtInfoStr = UserExtInfoConstant.getUserAuanyExtInfoStr();

			// Defaults to "1" when the bool resource is missing from the host package. The
			// resource is looked up by name at runtime through getIdentifier.
			String swtich = "1";
			try {
				boolean closeUserCenterUnregisterAccount = getResources().getBoolean(getResources().getIdentifier("Archosaur_closeUserCenterUnregisterAccount", "bool", this.getPackageName()));
				if (closeUserCenterUnregisterAccount) {//true关闭，false 不关闭
					swtich = "0";//关闭
				} else {
					swtich = "1";//开启
				}
			}catch (Resources.NotFoundException e){
				ZLLog.getInstance().d("not found res Archosaur_closeUserCenterUnregisterAccount");
			}
			// Loading is deferred to loadUserCenter because the request needs a signature first.
			loadUserCenter(param,curLanguage,userAuanyExtInfoStr,swtich);

		} catch (Throwable e) {
			Log.w(TAG, "", e);
		}
	}
	/**
	 * Asks the SDK for a signature and, when it arrives, builds the request from the session id
	 * and token, the language, the extra info and the switch value. The callback returns at once
	 * if the activity is already finishing, so a late signature never loads into a closing page.
	 */
	private void loadUserCenter(Bundle param,String curLanguage,String userAuanyExtInfoStr,String swtich){
		FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
			@Override
			public void onResponse(String signStr) {
				if (isFinishing()) {
					return;
				}
				try {
					Hashtable<String, String> map = StringUtil.ofTable(
					"appid", HttpConstant.getZlAppId(),
					"openid", curOpenid,
					"sig", signStr,
					"device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
					"token", curToken,
					"locale",curLanguage,
					"device_type", DeviceUtil.getDeviceType(ZLUserCenterWebActivity.this),
					"ext_info", userAuanyExtInfoStr,
					"model",!FennoLorSDK.isScreenLandscape()?"1":"",
					"openfun",swtich
					);
					// model starts as "1" when the SDK reports a non-landscape screen. This check
					// also forces "1" when the current configuration is portrait, so either source
					// reporting portrait is enough.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						map.put("model","1");
					}
					// An optional urlfunadd extra lets the caller choose the server path; a
					// missing or empty value falls back to the user center page.
					String urlfunadd = param.getString("urlfunadd");
					
					if (urlfunadd == null || urlfunadd.isEmpty()) {
						urlfunadd = "/v2/usercenter/getusercenterjsp";
					}
					
					// Each entry becomes key=value& with the value URL-encoded as UTF-8 and null
					// written as empty. Hashtable iteration order is unspecified, so parameter
					// order may vary. For example, openid "a b" is written as "openid=a+b&".
					StringBuffer params = new StringBuffer("");
					Set<Map.Entry<String, String>> set = map.entrySet();
					for (Map.Entry<String, String> entry : set) {
						params.append(entry.getKey()).append("=");
						String value = entry.getValue();
						if (value != null) {
							params.append(URLEncoder.encode(value,"UTF-8")).append("&");
						}else {
							params.append("").append("&");
						}		
					}
					// Drops the trailing '&' that the loop leaves after the last pair; this
					// assumes at least one pair was appended.
					params = params.deleteCharAt(params.length() - 1);
					
					String curUrl = HttpConstant.getZlSvrUrl() + urlfunadd +"?" + params.toString();
					ZLLog.getInstance().i("40000002", "{url="+curUrl+"}");
					// This debug line prints only the base URL and path, not the query.
					ZLLog.getInstance().d(TAG + " curUrl = " + HttpConstant.getZlSvrUrl() + urlfunadd);
					
					if(HttpConstant.useDns){
						if (curUrl.startsWith("https://")) {
							curUrl = "http://" + curUrl.substring("https://".length());
						}
					}
					
					mWebview.loadUrl(curUrl, null);

					ZLLog.getInstance().d("ZLUserCenterWebActivity param=" + map.keySet().toString());
					ZLLog.getInstance().d("ZLUserCenterWebActivity start!");
					
				}catch (Throwable e) {
					Log.w(TAG, "", e);
				}
			}
		});
	}
	
	/**
	 * loadingflag tracks whether a load is in progress. It is set in onPageStarted and cleared in
	 * onPageFinished or on an SSL error, and the timeout below acts only while it is true.
	 */
	private class MyWebViewClient extends WebViewClient{
		private boolean loadingflag = true;
		private Handler mHander;
		private Runnable mTimer;
		@SuppressLint("ResourceAsColor")
		public MyWebViewClient(){
			showProgressDialog();
			
			// Gives up and closes the page if it has not finished loading within 15 seconds
			mHander = new Handler();
			// If loading is still in progress when the runnable fires, it drops the handler and
			// runnable, closes the loading dialog, and finishes. It then shows the error tip on
			// FennoLorSDK.mContext rather than on this finishing activity. The runnable is not
			// removed after a successful load, so a later fire simply finds loadingflag false and
			// does nothing.
			mTimer = new Runnable() {
				@Override
				public void run() {
					if (loadingflag) {
						
						if (mHander != null) {
							mHander.removeCallbacks(mTimer);
							mHander = null;
						}
						if (mTimer != null) {
							mTimer = null;
						}
						
						dismissProgressDialog();
						finish();
								
						final ZLTipDialog dialog = new ZLTipDialog(FennoLorSDK.mContext);
						dialog.setCancelable(false);
						dialog.setTitle(FennoLorSDK.getResourceString("plugin_tip_title"));
						dialog.setContent(FennoLorSDK.getResourceString("gamecenter_auth_response_error"));
						dialog.setOnYesClickListener(new ZLTipDialog.OnYesClickListener() {
							
							@Override
							public void onYesClick() {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			};
			
			// Armed once, when the constructor runs from setWebViewClient in onCreate, so the 15
			// seconds count from WebView setup rather than from loadUrl.
			mHander.postDelayed(mTimer, 15*1000);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			ZLLog.getInstance().d("ZLUserCenterWebActivity onPageFinished" + url);
			
			// Only the first finish after a start closes the dialog; further finish events without
			// a new start find the flag already false.
			if (loadingflag) {
				dismissProgressDialog();
			}
			loadingflag = false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ZLLog.getInstance().d("ZLUserCenterWebActivity onPageStarted" + url);
			loadingflag = true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Clearing the flag stops the timeout from also closing the page. handler.cancel
			// aborts the load, and the error dialog's callback is what finishes the activity.
			loadingflag = false;
			ZLLog.getInstance().d(error.toString());
			handler.cancel();
			
			FennoLorSDK.showDialogError(ZLUserCenterWebActivity.this,
			FennoLorSDK.getResourceString("error_ssl_certificate"),
			"",
			new ZLCallbackListener() {
				
				@Override
				public void onResponse(ZLSDKStatusCode statusCode, String result) {
					FennoLorSDK.finishActivity(ZLUserCenterWebActivity.this);
				}
			});
		
			mWebview.stopLoading();
		}

		/**
		 * Returns true and stops the load for any URL that contains "order/ret.do", and returns
		 * false for any other URL. The code field's value is parsed as an integer, and a
		 * non-numeric value is only logged. For example, "…/order/ret.do?code=0&x=1" decodes to
		 * "code=0&x=1", splits into "code=0", and parses to 0.
		 */
		public boolean urlIntercept(WebView view, String url) {
			if(url.contains("order/ret.do")){
				try {
					String URLDe = URLDecoder.decode(url);
					String substring = URLDe.substring(URLDe.indexOf("?") + 1);
					String[] split = substring.split("\\&");
					if (split != null && split.length > 0) {
						for (String s : split) {
							if (s.contains("code=")) {
								Integer.parseInt(s.substring(s.indexOf("=") + 1));
								break;
							}
						}
					}
				}catch (Exception e) {
					Log.e("", "", e);
				}
					
				view.stopLoading();
				return true;
			}
			return false;
		}
	}
	/**
	 * Replaces the page's alert and confirm dialogs with native AlertDialogs built on this
	 * activity.
	 */
	private class MyWebChromeClient extends WebChromeClient{

		@Override
		public boolean onJsAlert(WebView arg0, String url, String message, final JsResult result) {

			AlertDialog.Builder b = new AlertDialog.Builder(ZLUserCenterWebActivity.this);
			b.setMessage(message).setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), null);
			b.create().show();
			// The alert is confirmed right away, so page script continues without waiting for the
			// user to tap the button.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView arg0, String url, String message, final JsResult result) {
			// The script's confirm call resolves only when a button is tapped. Positive calls
			// result.confirm (true in the page) and negative calls result.cancel (false).
			new AlertDialog.Builder(ZLUserCenterWebActivity.this).setMessage(message)
					.setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					}).create().show();
			return true;
		}
	}
	
	/**
	 * Exposed to the page as "usercenter". WebView calls these methods on a background thread, not
	 * the main thread.
	 */
	private class ObjectForJSCallUserCenter{
		@JavascriptInterface
		public void updateTokenToClient(String userid, String showname, String showtype, String usertype, String token, String cellphone, String email, String name, String uni_userid,
										String userData) {
			// Copies the page's values into the current account's stored map and saves it again
			// under usertype, then passes the map to refreshAccountInfoCallBcak. usertype must be
			// an integer string, because Integer.valueOf outside the try throws on anything else.
			// Any missing account info, current key or empty map ends the call with a log entry.
			if (FennoLorSDK.getAccountInfo() == null) {
				ZLLog.getInstance().d("ZLUserCenterWebActivity    updateTokenToClient : account info is null");
				return;
			}
			AccountKey accountKey = FennoLorSDK.getAccountInfo().getCurAccount();
			if (accountKey == null) {
				ZLLog.getInstance().d("ZLUserCenterWebActivity    updateTokenToClient : cur account key is null");
				return;
			}
			
			Map<String, String> info = FennoLorSDK.getAccountInfo().getAccountMap(accountKey);
			if (info == null || info.isEmpty()) {
				ZLLog.getInstance().d("ZLUserCenterWebActivity    updateTokenToClient : account info is empty");
				return;
			}
			info.put("userid", userid);
			info.put("token", token);
			info.put("usertype", usertype);
			info.put("showname", showname);
			info.put("showtype", showtype);
			info.put("cellphone", cellphone);
			info.put("email", email);
			info.put("uni_userid", uni_userid);
			info.put("userData", userData);

			// The old entry is removed first because the save may use a different account type
			// than the one it was stored under.
			FennoLorSDK.getAccountInfo().removeAccountType(accountKey);
			FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), info);
			FennoLorSDK.refreshAccountInfoCallBcak(info);
				
			try {
				if (FennoLorSDK.mListener != null) {
					// GUEST_BIND_ACCOUNT is reported only when this page was opened with the same
					// openid and token the SDK saved for a guest bind; any other session returns
					// right after the refresh.
					if(!curOpenid.equals(FennoLorSDK.saveBindGuestOpenid) || !curToken.equals(FennoLorSDK.saveBindGuestToken)){
						return;
					}
					JSONObject bindData = new JSONObject();
					bindData.put("guestOpenid",FennoLorSDK.saveBindGuestOpenid);
					bindData.put("guestToken",FennoLorSDK.saveBindGuestToken);
					bindData.put("openid", StringUtil.formatString(userid));
					bindData.put("token", StringUtil.formatString(token));
					FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.GUEST_BIND_ACCOUNT, bindData.toString());
				}
			}catch (Exception e) {
				ZLLog.getInstance().d("" + e.getMessage());
			}

		}
		
		@JavascriptInterface
		public void closeUsercenter(){
			// Finishes this page and then clears the SDK's list of tracked activities.
			FennoLorSDK.finishActivity(ZLUserCenterWebActivity.this);
			FennoLorSDK.clearActivitys();
		}

		@JavascriptInterface
		public void KoreaHTLogoutAccount(){
			// Removes the current account's stored entry and reports ACCOUNT_WRITE_OFF with an
			// empty result. It expects account info and the listener to be set already.
			AccountKey accountKey = FennoLorSDK.getAccountInfo().getCurAccount();
			FennoLorSDK.getAccountInfo().removeAccountType(accountKey);
			FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.ACCOUNT_WRITE_OFF, "");
		}

		@JavascriptInterface
		public void showUsercentricsFirstLayer(){
			// The flag is set before finishing so that onDestroy sends the event. finishActivity
			// is given the class rather than this instance.
			usercentricsFinish = true;
			FennoLorSDK.finishActivity(ZLUserCenterWebActivity.class);
		}
	}
	
	/**
	 * Exposed to the page as "bindaccount". Like the other bridge, its methods arrive on a
	 * background thread, so UI work is posted with runOnUiThread.
	 */
	private class ObjectForJSCallBindAccount {
		@JavascriptInterface
		public void bindAccount(String bindtype, String openid, String token) {
			// All three arguments must be non-empty. Types FB and GP go to bindThirdPlatform, and
			// "zalmemex" opens the account bind screen with netertype "usercenter_bind". Any other
			// bindtype does nothing.
			if (bindtype == null 
					|| TextUtils.isEmpty(bindtype) 
					|| openid == null
					|| TextUtils.isEmpty(openid)
					|| token == null
					|| TextUtils.isEmpty(token)) {
				FennoLorSDK.showShortToast("ZLUserCenterWebActivity    bindAccount : params info error!");
				ZLLog.getInstance().d(TAG + "ZLUserCenterWebActivity    bindAccount : params info error!");
				return;
			}
			
			if (bindtype.equals(ThirdSDKUtils.PLATFORM_FB) || bindtype.equals(ThirdSDKUtils.PLATFORM_GP)) {
				bindThirdPlatform(bindtype,openid,token);
			}else if (bindtype.equals("zalmemex")) {
				FennoLorSDK.is_bind_account_flag = true;
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						Intent bindFennolor = new Intent();
				    	bindFennolor.putExtra("openid", openid);
				    	bindFennolor.putExtra("bindtype", bindtype);
				    	bindFennolor.putExtra("token", token);
				    	bindFennolor.putExtra("netertype", "usercenter_bind");
				    	
				    	bindFennolor.setClass(ZLUserCenterWebActivity.this, ZLSDKBindFennolorAccountActivity.class);
				    	ZLUserCenterWebActivity.this.startActivity(bindFennolor);	
					}
				});
			}
				
		}
		
		
		@JavascriptInterface
		public void unBind(final String bindtype, final String openid, final String token) {
			
			// The signature is requested before the arguments are checked, so invalid input still
			// triggers a signature request and is rejected only in the callback.
			FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener(){
				
				@Override
				public void onResponse(String sigStr) {
					if (bindtype == null 
							|| TextUtils.isEmpty(bindtype) 
							|| openid == null
							|| TextUtils.isEmpty(openid)
							|| token == null
							|| TextUtils.isEmpty(token)) {
						FennoLorSDK.showShortToast("ZLUserCenterWebActivity    unBind : params info error!");
						ZLLog.getInstance().d(TAG + "ZLUserCenterWebActivity    unBind : params info error!");
						return;
					}
					Hashtable<String, String> map =StringUtil.ofTable(
							"appid", HttpConstant.getZlAppId(),
							"openid", openid,
							"sig", sigStr,
							"token", token,
							"bindtype", bindtype,
							"dev_id",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
							"info", ""
							);
					FennoLorSDK.showDialogLoading(ZLUserCenterWebActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
					// UnBindAccountResponse receives the unbind_account result, and the POST is
					// started on the UI thread.
					final UnBindAccountResponse listener = new UnBindAccountResponse(ZLUserCenterWebActivity.this, "");

					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()+ "/account2/unbind_account",map, listener);
						}
					});
		}
			});
			
		}
		
		@JavascriptInterface
		public void closeWebPage(){
			// Same closing steps as closeUsercenter, and it also resets the SDK's bind flag.
			FennoLorSDK.finishActivity(ZLUserCenterWebActivity.this);
			FennoLorSDK.clearActivitys();
			if (FennoLorSDK.is_bind_account_flag) {
				FennoLorSDK.is_bind_account_flag = false;
			}
		}
	}
	private void dismissProgressDialog() {
		FennoLorSDK.closeDialog();
	}
	
	/**
	 * Uses the SDK's shared loading dialog with the "info_msg_paying" message;
	 * dismissProgressDialog closes it through closeDialog.
	 */
	private void showProgressDialog(){
		FennoLorSDK.showDialogLoading(ZLUserCenterWebActivity.this, FennoLorSDK.getResourceMsg("info_msg_paying"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to ZLThirdParty so that third-party flows started from this
		// activity get their results.
		ZLThirdParty.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Returns early when the SDK context check or the network check fails. Otherwise it stores the
	 * openid, the token and the bind flag in the SDK's static fields, then starts the third-party
	 * login for bindType on the UI thread with error dialogs enabled.
	 */
	private void bindThirdPlatform(final String bindType,final String openid,final String token){
		if (FennoLorSDK.checkCurContext() == false) {
			return;
		}
		
		if (!DeviceUtil.isNetworkAvailable(ZLUserCenterWebActivity.this)) {
			ZLLog.getInstance().d(" register isNetworkAvailable error !");
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
			return;		
		}
		
		FennoLorSDK.is_bind_account_flag = true;
		FennoLorSDK.saveBindAccountOpenid = openid;
		FennoLorSDK.saveBindAccountToken = token;

		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				ThirdSDKUtils.setIsShowErrorDialog(true);
				ThirdSDKUtils.thirdLogin(ZLUserCenterWebActivity.this, bindType);
			}
		});

	}


	@Override
	protected void onStart() {
		super.onStart();
		// Sets STARTED directly with markState instead of sending an ON_START event.
		lifecycleRegistry.markState(Lifecycle.State.STARTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
	}

	@Override
	protected void onPause() {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
		super.onStop();
	}

	@NonNull
	@Override
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}

	@Override
	protected void onDestroy() {
		lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
		super.onDestroy();
		// Sent after super.onDestroy, once the registry is already DESTROYED. The flag is then
		// reset, so the event goes out once for each showUsercentricsFirstLayer call.
		if(usercentricsFinish){
			FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.SHOW_USERCENTRICS_FIRST_LAYER,"");
		}
		usercentricsFinish = false;
	}
}
