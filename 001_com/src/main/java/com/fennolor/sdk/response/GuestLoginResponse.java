/*
 * Handles the reply to a guest login request. A missing code reports LOGIN_FAIL at once. Other
 * failing codes go through error checks and dialogs wired to mLoginFailListener, so confirming
 * them reports LOGIN_FAIL to FennoLorSDK.mListener. On success the expected account type is
 * reconciled with the server's usertype, and the calling activity is closed if it is not
 * FennoLorSDK.mContext. A guest account is then stored, the login dialog shown, and its openid and
 * token kept in FennoLorSDK for GuestBindFennolorAccountResponse. A non-guest account is stored
 * after removing a type-1 key with the same openid.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestLoginResponse extends HttpResponseListener {
	protected Activity mContext;
	/**
	 * Account type expected from this login. It starts at 1 and is replaced by the server's
	 * usertype when they differ, which also picks the guest or non-guest branch.
	 */
	protected int accountType;
	
	public GuestLoginResponse(Activity context) {
		this.mContext = context;
		this.accountType = 1;
	}
	
	/**
	 * Passed to the error dialogs and the map-based check; only the dialog confirm code becomes a
	 * login failure report, and any other code is ignored.
	 */
	ZLCallbackListener mLoginFailListener = new ZLCallbackListener() {
		
		@Override
		public void onResponse(ZLSDKStatusCode code, String msg) {
			if(ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM.equals(code)) {
				loginFail("");
			}
		}
	};

	@Override
	public void onResponse(String response) {
		ZLLog.getInstance().d("GuestLoginResponse=" + response);
		
		Map<String, String> result = JSONUtil.getStringMap(response);
		if(result.size() <= 0) {
			ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
		}
		
		FennoLorSDK.closeDialog();
		
		String retcode = result.get("retcode");
		if(retcode == null || "".equals(retcode)) {
			ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
			// Unlike the other failure paths, a missing code reports LOGIN_FAIL immediately with
			// the message "retcode null" and shows no dialog.
			loginFail("retcode null");
			return;
		}
		
		if(!"0".equals(retcode)) {
			ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
			
			if(FennoLorSDK.checkErrorType(retcode, null)) {
				return;
			}
			
			// mLoginFailListener is handed on so a dialog raised inside the check can still report
			// the failure on confirm. The first check gets no listener, so failures it handles are
			// not reported here.
			if(FennoLorSDK.checkErrorType(mContext, retcode, result, null, mLoginFailListener)) {
				return;
			}
			
			if("10072".equals(retcode)) {
				String forbid_message = result.get("forbid_message");
				if(forbid_message != null && !"".equals(forbid_message)) {
					FennoLorSDK.showDialogError(mContext, forbid_message, "", mLoginFailListener);
					return;
				}
			}
			
			String errormsg = "";
			if(result.containsKey("errormsg")) {
				errormsg = result.get("errormsg");
			}
			String erroDesc = ErrorConstant.GetErrorDesc(retcode, errormsg);
			FennoLorSDK.showDialogError(mContext, erroDesc, "", mLoginFailListener);
			return;
		}
		
		try {
			String usertype = StringUtil.formatString(result.get("usertype"));
			// 更新账号类型
			if(!usertype.equals(String.valueOf(this.accountType))) {
				// Example: accountType is 1 and the server sends "3", so the first stored key of
				// type 1 is removed and accountType becomes 3. A non-numeric usertype makes
				// Integer.valueOf throw, and the catch shows parameter_error.
				AccountKey quck_key = getQuickKey();
				if(quck_key != null) {
					FennoLorSDK.getAccountInfo().removeAccountType(quck_key);
				}
				accountType = Integer.valueOf(usertype);
			}
			
			// 从其它界面发起的登录，关闭该页面
			if(mContext != FennoLorSDK.mContext) {
				// finishActivity runs before any account is saved, so it has already happened if a
				// later step throws.
				FennoLorSDK.finishActivity(mContext);
			}

			String token = StringUtil.formatString(result.get("token"));
			String openid = StringUtil.formatString(result.get("openid"));
			String showtype = StringUtil.formatString(result.get("showtype"));
			String showname = StringUtil.formatString(result.get("showname"));
			String uni_userid = StringUtil.formatString(result.get("userid"));
			
			// The branch follows accountType as updated above, that is, the server's usertype.
			if(AccountType.isGuestUser(this.accountType)) {
				//返回的是guest账号
				Map<String, String> userInfo = new HashMap<String, String>();
				userInfo.put("token", token);
				userInfo.put("userid", openid);// 用户ID
				userInfo.put("usertype", usertype);// 用户类型
				userInfo.put("username", showname);// 显示名称
				userInfo.put("showname", showname);// 显示名称
				userInfo.put("showtype", showtype);
				userInfo.put("uni_userid", uni_userid);
				if(result.containsKey("userData")){
					userInfo.put("userData", StringUtil.formatString(result.get("userData")));
				}
				
				FennoLorSDK.getAccountInfo().saveAccountInfo(accountType, userInfo);
				FennoLorSDK.getAccountInfo().setIsLogined(true);
				
				// Only a ZLSDKActivity caller finishes all such screens, in addition to the
				// finishActivity call above.
				if (mContext instanceof ZLSDKActivity) {
					ZLSDKActivity.finishAll();
				}
				
				AccountKey cur_key = FennoLorSDK.getAccountInfo().getCurAccount();
				// showtype must be numeric; if it is not, the account is already saved and marked
				// logged in when the catch shows its dialog.
				FennoLorSDK.showLoginDailog(Integer.valueOf(showtype), showname, cur_key);
				// Kept for GuestBindFennolorAccountResponse, which sends them with the bind result
				// and then clears them.
				FennoLorSDK.saveBindGuestOpenid = openid;
				FennoLorSDK.saveBindGuestToken = token;
			} else {
				// The non-guest branch removes a type-1 key holding the same openid and then saves
				// the account. It shows no login dialog and keeps no guest credentials.
				AccountKey key = new AccountKey(1, StringUtil.formatString(result.get("openid")));// 用户ID
				FennoLorSDK.getAccountInfo().removeAccountType(key);
				
				Map<String, String> userInfo = new HashMap<String, String>();
				userInfo.put("userid", openid);
				userInfo.put("token", token);
				userInfo.put("usertype", usertype);
				userInfo.put("showtype", showtype);
				userInfo.put("showname", showname);
				userInfo.put("username", showname);
				userInfo.put("uni_userid", uni_userid);
				if(result.containsKey("userData")){
					userInfo.put("userData", StringUtil.formatString(result.get("userData")));
				}
				
				FennoLorSDK.getAccountInfo().saveAccountInfo(accountType, userInfo);
				FennoLorSDK.getAccountInfo().setIsLogined(true);
			}
		}catch (Exception e) {
			Log.e("", "", e);
			FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", mLoginFailListener);
		}
	}

	@Override
	public void onError(String error) {
		ZLLog.getInstance().d("GuestLoginResponse=" + error);
		FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(error), "", mLoginFailListener);
	}
	
	/**
	 * Returns the first stored key whose type equals accountType, or null when the list is empty
	 * or nothing matches.
	 */
	private AccountKey getQuickKey() {
		List<AccountKey> key_list = FennoLorSDK.getAccountInfo().getAccountList();
		for (AccountKey key : key_list) {
			if(key.getAccountType() == accountType) {
				return key;
			}
		}
		return null;
	}

	// 登录失败处理
    private void loginFail(String errorMessage) {
        // Only logins started from FennoLorSDK.mContext are reported; from any other activity the
        // failure stays silent.
        if (FennoLorSDK.mListener != null && mContext == FennoLorSDK.mContext) {
            FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_FAIL, errorMessage);
        }
    }
}
