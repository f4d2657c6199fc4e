/*
 * Handles the server reply to an unbind request for one account. A non-zero retcode is logged and
 * shown as an error dialog. A success rebuilds the current account's record from the returned
 * userData and saves it. The constructor stores the calling activity and the openid being unbound,
 * and onResponse reads both after the progress dialog is closed. On success the steps run in this
 * order: save and refresh the account, pass the new token and openid to a ZLSDKBindAccountActivity
 * caller, then remove the unbound openid from the local account list.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.ZLSDKBindAccountActivity;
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

public class UnBindAccountResponse extends HttpResponseListener
{
	
	private static final String TAG = UnBindAccountResponse.class.getSimpleName();
	
	/**
	 * Activity that parents every dialog shown here; it is also checked for the bind-account
	 * screen type before refreshData is called.
	 */
	protected Activity mContext;
	/**
	 * Openid of the account being unbound. It decides whether the current account must be matched
	 * again and which local entry is removed at the end.
	 */
	protected String unbindOpenId;
	
	public UnBindAccountResponse(Activity context,String openid)
	{
		mContext = context; 
		unbindOpenId = openid;
	}
	
	@Override
	public void onResponse(String response)
	{
		ZLLog.getInstance().d("GetAccountBindInfoResponse=" + response);
		
		Map<String, String> responseMap = JSONUtil.getStringMap(response);
		// An empty parse result is only logged with the request url and parameters. Processing
		// continues, and because retcode is then missing it does not equal "0", so the error
		// branch runs.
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
			
			// When the shared error check returns true for this code, the handler stops and shows
			// nothing else.
			if(FennoLorSDK.checkErrorType(iRet, null)) return;
			
			// For code 10072 the server's forbid_message text is shown first. Only when that text
			// is null or empty does the dialog fall back to the description looked up from the
			// code and errormsg.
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
				ZLLog.getInstance().d("GetAccountBindInfoResponse  error: " + iRet);
			}
			return;
		}
		
		try
		{
			//获取userData信息
			String userData = StringUtil.formatString(responseMap.get("userData"));
			if(TextUtils.isEmpty(userData)){
				FennoLorSDK.showShortToast("GetAccountBindInfoResponse get userData is null!");
				return;
			}
			Map<String,String> userDataMap = JSONUtil.getStringMap(userData); 
			List<String> accountList = null;
			// Only the first entry of the userData object is read, and its value is parsed as a
			// list of account JSON strings. An empty object leaves the list null, so the following
			// step throws and ends in the catch block.
			for(Entry<String, String> entry : userDataMap.entrySet()) 
			{
				accountList = JSONUtil.getStringList(entry.getValue());
				break;
			}
        	//获取当前显示的account
        	AccountKey curAccount = FennoLorSDK.getAccountInfo().getCurAccount();
        	
        	JSONObject curObject = null;
        	boolean isFind = false;
        	// If the current account is not the one being unbound, the returned list is searched
        	// for the first entry whose showtype AccountType.isSameType matches the current
        	// account's show type. If the current account is the one being unbound, the first
        	// returned entry becomes the current one.
        	if(!unbindOpenId.equals(curAccount.getUserId()))
        	{
        		//在当前返回的userData中找到与之前显示account对应的数据
            	String showType = FennoLorSDK.getAccountInfo().getShowType(curAccount) + "";
            	for(String temp:accountList)
            	{
            		curObject = new JSONObject(temp);
                	String type = curObject.getString("showtype");
                	isFind = AccountType.isSameType(showType, type);
                	if(isFind)
                	{
                		break;
                	}
            	}
        	}
        	else
        	{
        		//获取第0个数据
        		String temp = accountList.get(0);
        		curObject = new JSONObject(temp);
        		isFind = true;
        	}
        	Map<String,String> accountInfoMap = new HashMap<String,String>();
        	String usertype = "";
        	//没有找到对应的数据时，使用返回结果中的账户信息
        	if(!isFind)
        	{
        		// With no matching entry, the token and openid come from the top level of the
        		// response. If either is missing, the handler returns before anything is saved.
        		// Only this branch also fills username.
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
        		// A matched entry supplies its own token, openid, usertype, showname and showtype.
        		// getString throws if any of these keys is absent, which lands in the catch block.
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
        	
        	// uni_userid always comes from the top-level userid, whichever branch built the rest.
        	// usertype must be an integer string, because it is saved through Integer.valueOf; an
        	// empty or non-numeric value throws into the catch block.
        	accountInfoMap.put("uni_userid", StringUtil.formatString(responseMap.get("userid")));
        	if(responseMap.containsKey("userData"))
        	{
        		accountInfoMap.put("userData", StringUtil.formatString(responseMap.get("userData")));
			}
        	//保存本地化账户信息数据
            FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), accountInfoMap);
            //刷新帐号信息
			FennoLorSDK.refreshAccountInfoCallBcak(accountInfoMap);
			
			// The top-level token and openid are checked again here because the matched-entry
			// branch never read them. By this point the account has already been saved and
			// refreshed, so a missing value only skips the steps below.
			String newToken = StringUtil.formatString(responseMap.get("token"));
			String newOpenid = StringUtil.formatString(responseMap.get("openid"));
			if(TextUtils.isEmpty(newToken) || TextUtils.isEmpty(newOpenid)){
				FennoLorSDK.showShortToast("GetAccountBindInfoResponse get newToken or newOpenid is null!");
				ZLLog.getInstance().d(TAG+"GetAccountBindInfoResponse get newToken or newOpenid is null!");
				return ;
			}
			// Only a ZLSDKBindAccountActivity caller receives the new credentials and the raw
			// userData to redraw its screen.
			if(mContext instanceof ZLSDKBindAccountActivity)
			{
				ZLSDKBindAccountActivity tempContext = (ZLSDKBindAccountActivity)mContext;
				tempContext.refreshData(newToken,newOpenid,userData);
			}
			
			// At most one local account is removed: the first whose user id equals the unbound
			// openid. This runs after the new current account has been saved.
			if(unbindOpenId != null&& !TextUtils.isEmpty(unbindOpenId))
			{
				List<AccountKey> accountInfos = FennoLorSDK.getAccountInfo().getAccountList();
	        	for(AccountKey temp:accountInfos)
	        	{
	        		if(unbindOpenId.equals(temp.getUserId()))
	        		{
	        			FennoLorSDK.getAccountInfo().removeAccountType(temp);
	        			break;
	        		}
	        	}
			}
		}
		catch(Exception e)
		{
			// Any parse or number-conversion failure in the success path ends here with a generic
			// parameter_error dialog. Changes saved before the failure are kept.
			Log.e("", "", e);
			FennoLorSDK.showDialogError(mContext,FennoLorSDK.getResourceString("parameter_error"), "", null);
			ZLLog.getInstance().d(TAG+"GetAccountBindInfoResponse get userData params error!");
		}
	}

	@Override
	public void onError(String errcode)
	{
		// errcode is used as a string resource name, so the dialog text comes from the app
		// resources.
		FennoLorSDK.showDialogError(mContext,FennoLorSDK.getResourceString(errcode), "", null);
	}

}
