/*
 * Static validators for account input, each returning true when the input is acceptable.
 * checkUsername and checkPassword show a toast with a resource message for the first rule that
 * fails. The phone, email and captcha checks only log a debug line.
 */
package com.fennolor.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatCheck {
	private static final String TAG = FormatCheck.class.getSimpleName();
	
	/**
	 * 
	 * @param username
	 * @return true:符合规范;false:不符合规范
	 */
	public static boolean checkUsername(String username) {
		if (StringUtil.isEmpty(username)) {
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_username"));
			return false;
		} 
		
		// The first character must be a lowercase ASCII letter. "Tom1" is rejected here, before
		// its length is checked.
		if (username.charAt(0) < 'a' || username.charAt(0) > 'z') {
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_error_username"));
			return false;
		}
		
		// Length is checked last, so "ab" gets the length message rather than the letter message.
		if (!StringUtil.checkLength(username, 3, 16)) {
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_length_username"));
			return false;
		}
		
		return true;
	}
	
	public static boolean checkPhoneNum(String phone) {
		// The regex requires a leading 1 followed by ten digits. "13800000000" passes and
		// "23800000000" fails.
		if (phone == null || phone.length() != 11) {
			return false;
		}
		String regex = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			ZLLog.getInstance().d("checkPhoneNum is not phonenum");
			return false;
		}
		return true;
	}
	
	/**
	 * des：密码限制6到18
	 */
	public static boolean checkPassword(String password, String repassword, Context context, boolean isNewPassword) {
		// A null context returns false without a toast. The context is not used otherwise.
		if (context == null) {
			return false;
		}
		
		if (StringUtil.isEmpty(password) || StringUtil.isEmpty(repassword)) {
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_null"));
			return false;
		}
		
		// Equality is checked before length, so mismatched entries get the mismatch message even
		// if they are also too short.
		if (!password.equals(repassword)) {
			FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_differ_password"));
			ZLLog.getInstance().d("checkPassword password is not equals repassword");
			return false;
		}
		//限制密码长度
		if (password.length() < 6 || password.length() > 18) {
			// isNewPassword only chooses which message key is shown.
			if (isNewPassword) {
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("new_password_invalid"));
			} else {
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("password_invalid"));
			}
			ZLLog.getInstance().d("checkPassword password repassword length error");
			return false;
		}
		//限制密码类型为数字加字母
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(password);
		if (!m.find()) {
			if (isNewPassword) {
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("new_password_invalid"));
			} else {
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("password_invalid"));
			}
			ZLLog.getInstance().d("checkPassword password repassword type error");
			return false;
		}
		return true;
	}
	
	public static boolean checkEmailAddress(String emailAddress) {
		if (emailAddress == null || TextUtils.isEmpty(emailAddress)) {
			return false;
		}
		// The local part is word characters joined by - or . and the domain needs at least one
		// dot. "a.b@c-d.com" passes and "a@b" fails.
		String regex = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(emailAddress);
		if (!m.matches()) {
			ZLLog.getInstance().d(TAG + "checkEmailAddress is not email");
			return false;
		}
		return true;
	}
	
	public static boolean checkCaptchaAddress(String captcha) {
		if (captcha == null || TextUtils.isEmpty(captcha)) {
			return false;
		}
		// Used with matches(), so the whole captcha must be exactly six letters or digits.
		String regex = "^[A-Za-z0-9]{6}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(captcha);
		if (!m.matches()) {
			ZLLog.getInstance().d(TAG + "checkCaptchaAddress is not right!");
			return false;
		}
		return true;
	}
}
