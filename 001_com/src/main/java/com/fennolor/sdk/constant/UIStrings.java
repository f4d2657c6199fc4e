/*
 * Holds the names of the UI's text entries, as String constants grouped by the comments into
 * startup, error, info, login and account-login messages. Each value is the name of a message
 * entry, not the text a user sees. Being compile-time constants, they are inlined into the classes
 * that read them, so those classes need recompiling after a value changes.
 */
package com.fennolor.sdk.constant;

/**
 * The constants sit directly on this class, with no nested groups as in UIConstant.
 */
public class UIStrings {
	
	/**
	 * The first group sits before the error comment and holds the startup and tip-button entries.
	 */
	public static final String init_sdk_error = "init_sdk_error";
	
	public static final String start_sdk_welcome_login = "start_sdk_welcome_login";
	public static final String plugin_tip_cancel = "plugin_tip_cancel";
	public static final String plugin_tip_sure = "plugin_tip_sure";
	
	/**
	 * googleplay_version_too_low sits apart from the error group, though its name reads like an
	 * error.
	 */
	public static final String googleplay_version_too_low = "googleplay_version_too_low";
	
//	error
	public static final String error_msg_login_cancel = "error_msg_login_cancel";
	public static final String error_msg_login_error = "error_msg_login_error";
	public static final String error_need_login_first = "error_need_login_first";
	public static final String error_pay_nouser = "error_pay_nouser";
	public static final String error_pay_server = "error_pay_server";
	public static final String parameter_error = "parameter_error";
	public static final String status_error = "status_error";
	/**
	 * Value error_msg_input_password adds an error_msg_ segment the field name lacks, so search by
	 * value when tracing this message.
	 */
	public static final String error_input_password = "error_msg_input_password";
	public static final String error_msg_differ_password = "error_msg_differ_password";
	public static final String error_bind_nouser = "error_bind_nouser";
	public static final String item_error = "item_error";
	public static final String bind_account_already_existed = "bind_account_already_existed";
	public static final String user_unbound = "user_unbound";

	/**
	 * The captcha and verification-code entries sit together here.
	 */
	public static final String error_captcha = "error_captcha";
	public static final String get_verification_code_success = "get_verification_code_success";
	public static final String get_verification_code = "get_verification_code";
	public static final String input_verification_code = "input_verification_code";
	/**
	 * time_after_resend sits with the verification-code entries.
	 */
	public static final String time_after_resend = "time_after_resend";
	
	public static final String error_msg_username_null = "error_msg_username_null";
	public static final String error_msg_password_null = "error_msg_password_null";
	
	public static final String info_register_success = "info_register_success";
	public static final String error_need_agree_service = "error_need_agree_service";
	
	/**
	 * error_input_username and error_length_username also add error_msg_ in their values, as
	 * error_input_password does.
	 */
	public static final String error_input_username = "error_msg_input_username";
	public static final String error_length_username = "error_msg_length_username";
	public static final String error_input_character_invalid = "error_input_character_invalid";
	public static final String error_msg_error_username = "error_msg_error_username";
//	info	
	public static final String info_msg_loading = "info_msg_loading";
	public static final String info_msg_signing_in = "info_msg_signing_in";
	public static final String info_msg_registering = "info_msg_registering";
	public static final String info_msg_paying = "info_msg_paying";
	public static final String info_msg_has_no_network = "info_msg_has_no_network";
	public static final String info_msg_network_exception = "info_msg_network_exception";	
	public static final String info_msg_resetpassword = "info_msg_resetpassword";
	public static final String info_msg_change_succeed = "info_msg_change_succeed";
	public static final String info_msg_network_timeout = "info_msg_network_timeout";
	public static final String info_msg_token_outofdate = "info_msg_token_outofdate";
	
	/**
	 * password_invalid, error_retrieve_pwd_input_invalid and new_password_invalid are separate
	 * entries for separate password checks.
	 */
	public static final String password_invalid = "password_invalid";
	public static final String error_retrieve_pwd_input_invalid = "error_retrieve_pwd_input_invalid";
	public static final String new_password_invalid = "new_password_invalid";
	public static final String info_pay_waiting = "info_pay_waiting";
	
//	login
	public static final String plugin_new_retrieve_password_description_szn = "plugin_new_retrieve_password_description_szn";
	public static final String plugin_new_szn_bind = "plugin_new_szn_bind";
	public static final String plugin_new_retrieve_password_description_focent = "plugin_new_retrieve_password_description_focent";
	
	public static final String plugin_user_agreement_txt_focent = "plugin_user_agreement_txt_focent";
	public static final String plugin_user_agreement_txt_dreamcube = "plugin_user_agreement_txt_dreamcube";
	
	public static final String focent_name = "focent_name";
	public static final String dreamcube_name = "dreamcube_name";
	
	public static final String sign_in_with_szn = "sign_in_with_szn";
	public static final String sign_in_with_focent = "sign_in_with_focent";
	public static final String sign_in_with_dreamcube = "sign_in_with_dreamcube";
	
	/**
	 * plugin_bind_connected is the last entry of the login group.
	 */
	public static final String plugin_bind_connected = "plugin_bind_connected";
//account login
	public static final String account_login = "account_login";
	
	/**
	 * The error_win_login_ entries separate three failures: bad login info, missing account info
	 * and an SDK that is not initialised.
	 */
	public static final String error_win_login_info_error = "error_win_login_info_error";
	public static final String error_win_login_need_account_info_error = "error_win_login_need_account_info_error";
	public static final String error_win_login_need_sdk_inited = "error_win_login_need_sdk_inited";
	
	/**
	 * unbind_last_account_error is its own entry, apart from error_bind_nouser and user_unbound in
	 * the error group.
	 */
	public static final String unbind_last_account_error = "unbind_last_account_error";
	
	/**
	 * error_ssl_certificate sits at the end of the class, after the account-login group.
	 */
	public static final String error_ssl_certificate = "error_ssl_certificate";
}
