/*
 * Processes the server reply to binding or registering a Fennolor account from the user center.
 * Error codes pass through the shared error checks first, with code 10170 plus a showtype taking a
 * separate check; otherwise an error dialog is shown. On success the userData entry matching the
 * currently shown account type is chosen, and a guest session is removed. The result is then saved
 * and passed to the refresh callback. After that the calling page may be finished, the FennoLorSDK
 * bind flag is cleared, and the bind or register screen is told that binding finished.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.ZLSDKBindFennolorAccountActivity;
import com.fennolor.sdk.plugin.ZLSDKRegisterFennolorAccountActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * Handles the server reply to binding or registering a Fennolor account from the user center; it
 * saves the account, then closes the page or reports completion.
 */
public class UserCenterBindFennolorAccountResponse extends HttpResponseListener
{
	
	private static final String TAG = UserCenterBindFennolorAccountResponse.class.getSimpleName();
	
	/**
	 * Calling activity. It parents the dialogs, is compared with the SDK's own context before
	 * being finished, and decides which bindFinish is called.
	 */
	protected Activity mContext;
	
	public UserCenterBindFennolorAccountResponse(Activity context)
	{
		mContext = context; 
	}
	
	@Override
	public void onResponse(String response)
	{
		ZLLog.getInstance().d("UserCenterBindFennolorAccountResponse=" + response);
		
		Map<String, String> responseMap = JSONUtil.getStringMap(response);
		// An empty parse result is only logged. The missing retcode then sends the reply into the
		// error branch.
		if(responseMap.size() <= 0){
			ZLLog.getInstance().w("90000003",
					"{url="+url+",requestParam="+requestParam+"}");
		}
		FennoLorSDK.closeDialog();
		String iRet = responseMap.get("retcode");
		if(!"0".equals(iRet))
		{
			//记录通信日志到控制台
			ZLLog.getInstance().i("90000002", "{url="+url+",requestParam="+requestParam+",responseParam=" + response + "}");
			
			String showTypeStr = StringUtil.formatString(responseMap.get("showtype"));
			// A 10170 reply that carries a showtype goes to the context-aware check with that
			// showtype. Every other code goes through the plain check and then the check that
			// receives the whole response map. Handling stops at the first check that returns
			// true.
			if(!TextUtils.isEmpty(showTypeStr) && "10170".equals(iRet)){
				if(FennoLorSDK.checkErrorType(mContext, iRet,showTypeStr, null))return;
			}else{
				if(FennoLorSDK.checkErrorType(iRet, null))return;
				if(FennoLorSDK.checkErrorType(mContext, iRet,responseMap, null,null))return;
			}
			
			// For 10072 a non-empty forbid_message is shown as it is. Otherwise, as for every
			// other code, the dialog shows the description looked up from the code and errormsg.
			if("10072".equals(iRet))
			{
				String forbidMessage = responseMap.get("forbid_message");
				if(forbidMessage != null && !"".equals(forbidMessage)){
					FennoLorSDK.showDialogError(mContext,forbidMessage , "", null);
					return;
				}
                String errormsg = responseMap.containsKey("errormsg")?responseMap.get("errormsg"):"";
				FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(iRet, errormsg), "", null);
			}
			else
			{
                String errormsg = responseMap.containsKey("errormsg")?responseMap.get("errormsg"):"";
				FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(iRet, errormsg), "", null);
				ZLLog.getInstance().d("UserCenterBindFennolorAccountResponse  error: " + iRet);
			}
			return;
		}
		
		try
		{
			//获取userData信息
			String userData = StringUtil.formatString(responseMap.get("userData"));
			if(userData == null || TextUtils.isEmpty(userData)){
				FennoLorSDK.showShortToast("GetAccountBindInfoResponse get userData is null!");
				return;
			}
			// Only the first value in userData is parsed into the account list. If userData has no
			// entries the list stays null, and the loop below throws into the catch block.
			Map<String,String> userDataMap = JSONUtil.getStringMap(userData); 
			List<String> accountList = null;
			for(Entry<String, String> entry : userDataMap.entrySet()) 
			{
				accountList = JSONUtil.getStringList(entry.getValue());
				break;
			}
        	//获取当前显示的account
        	int curShowType;
        	// A guest session is matched as show type 1; otherwise the current account's show type
        	// is used. For a guest, the first returned entry whose showtype isSameType with "1" is
        	// selected.
        	if(FennoLorSDK.getAccountInfo().isCurGuest())
        	{
        		curShowType = 1;
        	}
        	else
        	{
	        	AccountKey curAccount = FennoLorSDK.getAccountInfo().getCurAccount();
	        	curShowType = FennoLorSDK.getAccountInfo().getShowType(curAccount);
        	}
        	JSONObject curObject = null;
        	boolean isFind = false;
        	
        	//在当前返回的userData中找到与之前显示account对应的数据
        	for(String temp:accountList)
        	{
        		curObject = new JSONObject(temp);
            	String type = curObject.getString("showtype");
            	isFind = AccountType.isSameType(type,curShowType +"");
            	if(isFind)
            	{
            		break;
            	}
        	}
        	
        	Map<String,String> accountInfoMap = new HashMap<String,String>();
        	String usertype = "";
        	// With no matching entry, the account is built from the response's top-level token,
        	// openid, usertype, showname and showtype. If token or openid is empty, the handler
        	// returns before saving.
        	if(!isFind)
        	{
        		String curAccountToken = StringUtil.formatString(responseMap.get("token"));
        		String curAccountOpenid = StringUtil.formatString(responseMap.get("openid"));
        		if(TextUtils.isEmpty(curAccountToken) || TextUtils.isEmpty(curAccountOpenid))
        		{
        			FennoLorSDK.showShortToast("GetAccountBindInfoResponse get token or openid is null!");
        			ZLLog.getInstance().d(TAG+"GetAccountBindInfoResponse get token or openid is null!");
        			return;
        		}
        		usertype = StringUtil.formatString(responseMap.get("usertype"));
        		accountInfoMap.put("token", curAccountToken);
        		accountInfoMap.put("userid", curAccountOpenid);
        		accountInfoMap.put("usertype", usertype);
        		accountInfoMap.put("username", StringUtil.formatString(responseMap.get("showname")));
        		
        		accountInfoMap.put("showname", StringUtil.formatString(responseMap.get("showname")));
        		accountInfoMap.put("showtype", StringUtil.formatString(responseMap.get("showtype")));
        	}
        	else
        	{
        		// A matched entry supplies its own credentials and type fields. An absent key
        		// makes getString throw into the catch block.
        		String curAccountToken = curObject.getString("token");
        		String curAccountOpenid = curObject.getString("openid");
        		if(TextUtils.isEmpty(curAccountToken) || TextUtils.isEmpty(curAccountOpenid))
        		{
        			FennoLorSDK.showShortToast("GetAccountBindInfoResponse get token or openid is null!");
        			ZLLog.getInstance().d(TAG+"GetAccountBindInfoResponse get token or openid is null!");
        			return;
        		}
        		
        		usertype = StringUtil.formatString(curObject.getString("usertype"));
        		accountInfoMap.put("token", curAccountToken);
        		accountInfoMap.put("userid", curAccountOpenid);
        		accountInfoMap.put("usertype", usertype);
        		
        		accountInfoMap.put("showname", StringUtil.formatString(curObject.getString("showname")));
        		accountInfoMap.put("showtype", StringUtil.formatString(curObject.getString("showtype")));
        		
        	}
        	
        	// uni_userid always comes from the top-level userid. Because usertype is later
        	// converted with Integer.valueOf, an empty or non-numeric usertype throws before
        	// anything is saved.
        	accountInfoMap.put("uni_userid", StringUtil.formatString(responseMap.get("userid")));
        	if(responseMap.containsKey("userData"))
        	{
        		accountInfoMap.put("userData", StringUtil.formatString(responseMap.get("userData")));
			}
        	// A guest session is cleared before the save, so the bound account is stored in place
        	// of the guest.
        	if(FennoLorSDK.getAccountInfo().isCurGuest())
        	{
        		FennoLorSDK.getAccountInfo().removeGuest();
        	}
        	//保存本地化账户信息数据
            FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), accountInfoMap);
            //刷新帐号信息
			FennoLorSDK.refreshAccountInfoCallBcak(accountInfoMap);
			
			/**
			 * 更新信息成功，关闭页面
			 */
			if(mContext != FennoLorSDK.mContext && !(mContext instanceof ZLSDKActivity))
			{
				// The page is finished only when it is neither the SDK's own stored context nor a
				// ZLSDKActivity; in those two cases it stays open.
				FennoLorSDK.finishActivity(mContext);
			}
			// Clears the SDK-wide bind-in-progress flag once the account has been saved.
			if(FennoLorSDK.is_bind_account_flag)
			{	    		
				FennoLorSDK.is_bind_account_flag = false;
			}
			
			String newToken = StringUtil.formatString(responseMap.get("token"));
			String newOpenid = StringUtil.formatString(responseMap.get("openid"));
			// The top-level token and openid are needed for the completion callback. If either is
			// missing, the account stays saved and the page may already be finished, but
			// bindFinish is not called.
			if(newToken == null || TextUtils.isEmpty(newToken) || newOpenid == null || TextUtils.isEmpty(newOpenid)){
				FennoLorSDK.showShortToast("GetAccountBindInfoResponse get newToken or newOpenid is null!");
				ZLLog.getInstance().d(TAG+"GetAccountBindInfoResponse get newToken or newOpenid is null!");
				return ;
			}
			// Both the bind screen and the register screen receive the new token, openid and raw
			// userData through bindFinish. Any other activity gets no callback.
			if(mContext instanceof ZLSDKBindFennolorAccountActivity)
			{
				ZLSDKBindFennolorAccountActivity tempContext = (ZLSDKBindFennolorAccountActivity)mContext;
				tempContext.bindFinish(newToken,newOpenid,userData);
			}
			else if(mContext instanceof ZLSDKRegisterFennolorAccountActivity)
			{
				ZLSDKRegisterFennolorAccountActivity tempContext = (ZLSDKRegisterFennolorAccountActivity)mContext;
				tempContext.bindFinish(newToken,newOpenid,userData);
			}
		}
		catch(Exception e)
		{
			Log.e("", "", e);
			// Parse or conversion failures in the success path show the generic parameter_error
			// text. Steps completed before the failure are not undone.
			FennoLorSDK.showDialogError(mContext,FennoLorSDK.getResourceString("parameter_error"), "", null);
		}
	}

	@Override
	public void onError(String errcode) {
		// The transport error code is looked up as a string resource name for the dialog text.
		FennoLorSDK.showDialogError(mContext,FennoLorSDK.getResourceString(errcode), "", null);
	}

}
