/*
 * Holds, in nested classes, the string names of the SDK's layouts, view ids, styles, animations
 * and resource types, so screens can name a resource by a constant instead of a literal. Each
 * nested class covers either one resource type or the views of one screen. The values are plain
 * names, not compiled resource ids, so nothing at build time checks that a matching resource
 * exists. Many classes repeat the same value, so editing one field leaves the same text in other
 * classes unchanged. All fields are compile-time String constants, which Java inlines into the
 * classes that read them, so a changed value reaches those classes only after they are recompiled.
 */
package com.fennolor.sdk.constant;

/**
 * Outer holder with no fields of its own; every constant is reached through a nested class, as in
 * UIConstant.Layout.tip.
 */
public class UIConstant {

	
	/**
	 * The values match Android's resource type names layout, drawable, id, style and anim, which
	 * is the type part of a name-based resource lookup; the other nested classes hold the entry
	 * names that go with these types.
	 */
	public static final class ResourceType
	{
		public static final String layout = "layout";
		public static final String drawable = "drawable";
		public static final String id = "id";
		public static final String style = "style";
		public static final String anim = "anim";
	}
	
	/**
	 * Animation entry names; unlike the type names above, these values include the sdk_ prefix, so
	 * each is the full entry name.
	 */
	public static final class AnimType
	{
		/**
		 * push_up_in and push_up_out form a matching enter and exit pair.
		 */
		public static final String push_up_in = "sdk_push_up_in";
		public static final String push_up_out = "sdk_push_up_out";
	}
	
	/**
	 * Layout entry names, most with an sdk_ prefix; the orientation words at the top and bottom of
	 * this class are not layout names but share the class.
	 */
	public static final class Layout
	{
		/**
		 * SCREEN_LANDSCAPE and SCREEN_PORTRAIT hold the bare orientation words; SCREEN_PORTRAIT_EX
		 * and SCREEN_LANDSCAPE_EX further down hold the same words with a leading underscore.
		 */
		public static final String SCREEN_LANDSCAPE = "landscape";
		public static final String SCREEN_PORTRAIT = "portrait";
		
		/**
		 * tip, loading and error have the same stems as the ids txt_tip, txt_loading and txt_error
		 * in DialogIds.
		 */
		public static final String tip = "sdk_tip";
		public static final String loading = "sdk_loading";
		public static final String error = "sdk_error";
		public static final String alert_dialog = "sdk_alert_dialog";
		
		/**
		 * The value begins sdk_activity_ while the field ends in _activity, so search by value to
		 * find the layout file.
		 */
		public static final String login_activity = "sdk_activity_login";		
		public static final String register_phonenum_activity =  "sdk_activity_register_phonenum";
		public static final String register_check_activity = "sdk_activity_register_check";
		public static final String register_setpwd_activity = "sdk_activity_register_setpwd";	
		public static final String retrieve_password_activity = "sdk_activity_retrieve_password";
		public static final String reset_password_activity = "sdk_activity_reset_password";
			
		public static final String quick_login_activity = "sdk_activity_quick_login";
		public static final String bind_phone_activity = "sdk_activity_bind_phone";
		/**
		 * The field is plugin_404 but its value is sdk_404.
		 */
		public static final String plugin_404 = "sdk_404";
		
		public static final String unbind_phone_activity = "sdk_activity_unbind_phone";
		public static final String login_msg_activity = "sdk_activity_login_msg";
		
		public static final String usercenter_webview = "sdk_usercenter_webview";
		public static final String agreement_webview = "sdk_agreement_webview";
		public static final String pay_webview = "sdk_pay_webview";
		public static final String pay_result = "sdk_pay_result";
		
		/**
		 * switch_item holds sdk_item and switch_options holds sdk_options, both shorter than their
		 * field names.
		 */
		public static final String switch_item = "sdk_item";
		public static final String switch_options = "sdk_options";
		
		public static final String guest_security_activity = "sdk_activity_guest_security";
		public static final String guest_update_activity = "sdk_activity_guest_update";
		
		public static final String register_activity = "sdk_activity_register";
		
		public static final String first_login_activity = "sdk_activity_first_login";
		
		public static final String guest_login_activity = "sdk_activity_guest_login";
		
		public static final String guest_login_tip = "sdk_guest_login_tip";
		
		/**
		 * Unlike most fields in this class, the field name and the value are identical.
		 */
		public static final String sdk_test_first = "sdk_test_first";
		
		/**
		 * The _new fields reuse earlier screen stems with a _new suffix, and they sit next to the
		 * older names, so both sets stay reachable; which one is used depends on the caller.
		 */
		public static final String sdk_activity_guest_login_new = "sdk_activity_guest_login_new";
		public static final String sdk_activity_first_login_new = "sdk_activity_first_login_new";
		public static final String sdk_activity_register_new = "sdk_activity_register_new";
		/**
		 * sdk_activity_bind and sdk_activity_bind_register have no older counterpart in this
		 * class.
		 */
		public static final String sdk_activity_bind = "sdk_activity_bind";
		public static final String sdk_activity_bind_register = "sdk_activity_bind_register";
		
		public static final String sdk_activity_login_new = "sdk_activity_login_new";
		public static final String sdk_activity_quick_login_new = "sdk_activity_quick_login_new";
		
		/**
		 * Suffix form of the orientation words; in plain concatenation, login_activity +
		 * SCREEN_PORTRAIT_EX gives sdk_activity_login_portrait.
		 */
		public static final String SCREEN_PORTRAIT_EX = "_portrait";
		public static final String SCREEN_LANDSCAPE_EX = "_landscape";
		
	}

	/**
	 * Style entry names; dialog holds dialog_style without the sdk_ prefix, while the other two
	 * carry it.
	 */
	public static final class Style
	{
		public static final String dialog = "dialog_style";
		public static final String sdk_dialog = "sdk_dialog";
		public static final String sdk_dialog_anim = "sdk_dialog_anim";
	}

	
//	状态ui
	
	public static final class AlertDialogIds
	{
		/**
		 * Id names for a message text view and its positive and negative buttons; button_negative
		 * is the only id of that name in this file.
		 */
		public static final String text_msg = "text_msg";
		public static final String button_positive = "button_positive";
		public static final String button_negative = "button_negative";	
	}
	
	public static final class DialogIds
	{
		/**
		 * txt_loading, txt_error and txt_tip follow the stems of the loading, error and tip
		 * layouts; button_sure and button_cancel are the shared button names.
		 */
		public static final String txt_loading = "txt_loading";
		public static final String txt_error = "txt_error";
		public static final String txt_tip = "txt_tip";
		public static final String button_sure = "button_sure";
		public static final String button_cancel = "button_cancel";
	}
	
	public static final class AgreementWebviewIds
	{
		/**
		 * Here button_return holds button_return itself, while several screen groups below map the
		 * same field name to button_back.
		 */
		public static final String webview_sdk_agreement = "webview_sdk_agreement";
		public static final String button_close = "button_close";
		public static final String button_return = "button_return";
	}
	
	public static final class UserCenterWebViewIds
	{
		/**
		 * Each webview group names a single view, and the three webview ids differ only in the
		 * middle word.
		 */
		public static final String webview_sdk_usercenter = "webview_sdk_usercenter";
	}
	
	public static final class PayWebviewIds
	{
		public static final String webview_sdk_pay = "webview_sdk_pay";	
	}
	
	public static final class LoginDialogIds
	{
		public static final String text_welcome = "text_welcome";
		public static final String text_username = "text_username";
		public static final String img_icon = "img_icon";
	}
	
	public static final class FloatViewIds
	{
		/**
		 * The value sdk_buttonpress_float differs from the field name, so search by value when
		 * tracing this id.
		 */
		public static final String img_button_float = "sdk_buttonpress_float";
		public static final String img_icon_user = "icon_user";
		public static final String img_float_bg_left = "float_bg_left";
		public static final String img_float_bg_right = "float_bg_right";
	}
	
//	common begin
	public static final class LoginIds
	{		
		/**
		 * view_return, txt_version and button_return recur at the top of most groups below with
		 * the same values, except where button_return maps to another name.
		 */
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_return";	
		public static final String txt_getpassword = "txt_getpassword";
		public static final String txt_username = "txt_username";
		public static final String txt_password = "txt_password";
		public static final String button_login = "button_login";
		public static final String txt_register = "txt_register";
		public static final String button_quick = "button_quick";
	}	

	public static final class RegisterPhoneNumIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		/**
		 * button_return holds button_back here, as it also does in RegisterCheckIds, GuestLoginIds
		 * and ResetPasswordIds, so the field name alone does not tell which view is meant.
		 */
		public static final String button_return = "button_back";	
		public static final String txt_phonenum = "txt_phonenum";
		public static final String txt_captcha = "txt_captcha";
		/**
		 * Spelled getcaptcha without an underscore, while GuestUpdateIds and RegisterIds use
		 * get_captcha.
		 */
		public static final String button_getcaptcha = "button_getcaptcha";
		public static final String button_register = "button_register";
	}	
	
	public static final class RegisterCheckIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_back";	
		public static final String txt_username = "txt_username";
		public static final String button_register_check = "button_register_check";
	}	

	public static final class RegisterUsernameIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		/**
		 * The only button_return with a screen-specific value, register_username_button_back.
		 */
		public static final String button_return = "register_username_button_back";	
		public static final String txt_password = "txt_password";
		public static final String txt_repassword = "txt_repassword";
		public static final String button_register_username = "button_register_username";
	}
		
	public static final class GuestLoginIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_back";	
		
		public static final String txt_guestname = "txt_guestname";
		public static final String txt_description = "txt_description";
		public static final String button_guestlogin = "button_guestlogin";
		/**
		 * bind_guest is the one id in this group without a txt_ or button_ prefix.
		 */
		public static final String bind_guest = "bind_guest";
	}		
	
	public static final class GuestUpdateIds
	{
		/**
		 * GuestUpdateIds uses almost the same values as RegisterIds; it drops the two register
		 * buttons and adds button_guestupdate and txt_update_name.
		 */
		public static final String view_phonenum = "view_phonenum";
		public static final String view_username = "view_username";
		public static final String button_return = "button_return";	
		public static final String txt_username = "txt_username";
		public static final String txt_user_pwd = "txt_user_pwd";
		public static final String txt_user_repwd = "txt_user_repwd";
		public static final String txt_user_agreement = "txt_user_agreement";
		public static final String button_guestupdate = "button_guestupdate";
		public static final String txt_phonenum = "txt_phonenum";
		public static final String txt_captcha = "txt_captcha";
		public static final String txt_phone_pwd = "txt_phone_pwd";
		
		public static final String icon_user = "icon_user";
		public static final String icon_ip = "icon_ip";
		public static final String button_get_captcha = "button_get_captcha";	
		public static final String txt_update_name = "txt_update_name";	
	}		
	
	public static final class RegisterIds
	{
		/**
		 * Holds two input groups, view_phonenum and view_username, each with its own text fields;
		 * txt_phone_pwd belongs to the phone group and txt_user_pwd with txt_user_repwd to the
		 * username group.
		 */
		public static final String view_phonenum = "view_phonenum";
		public static final String view_username = "view_username";
		public static final String button_return = "button_return";	
		public static final String txt_username = "txt_username";
		public static final String txt_user_pwd = "txt_user_pwd";
		public static final String txt_user_repwd = "txt_user_repwd";
		public static final String txt_user_agreement = "txt_user_agreement";
		public static final String button_register_normal = "button_register_normal";
		public static final String button_register_phone = "button_register_phone";
		public static final String txt_phonenum = "txt_phonenum";
		public static final String txt_captcha = "txt_captcha";
		public static final String txt_phone_pwd = "txt_phone_pwd";
		public static final String button_register = "button_register";
		public static final String icon_user = "icon_user";
		public static final String icon_ip = "icon_ip";
		public static final String button_get_captcha = "button_get_captcha";	
	}	
	
	public static final class RegisterNewIds
	{
		/**
		 * Email form of RegisterIds: view_email, txt_email, txt_email_pwd and
		 * button_register_email stand in for the phone ids, and txt_bind_tips is added.
		 */
		public static final String view_email = "view_email";
		public static final String view_username = "view_username";
		public static final String button_return = "button_return";	
		public static final String txt_username = "txt_username";
		public static final String txt_user_pwd = "txt_user_pwd";
		public static final String txt_user_repwd = "txt_user_repwd";
		public static final String txt_user_agreement = "txt_user_agreement";
		public static final String button_register_normal = "button_register_normal";
		public static final String button_register_email = "button_register_email";
		public static final String txt_email = "txt_email";
		public static final String txt_captcha = "txt_captcha";
		public static final String txt_email_pwd = "txt_email_pwd";
		public static final String button_register = "button_register";
		public static final String icon_user = "icon_user";
		public static final String icon_ip = "icon_ip";
		public static final String button_get_captcha = "button_get_captcha";	
		public static final String txt_bind_tips = "txt_bind_tips";	
	}	
	
	public static final class UnBindPhoneIds
	{
		/**
		 * UnBindPhoneIds and BindPhoneIds below match except for txt_unbind_username versus
		 * txt_bind_username and the final button.
		 */
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_return";	
		public static final String txt_unbind_username = "txt_unbind_username";
		public static final String txt_phonenum = "txt_phonenum";
		public static final String txt_captcha = "txt_captcha";
		public static final String button_getcaptcha = "button_getcaptcha";
		public static final String button_unbind_phonenum = "button_unbind_phonenum";
	}		
	
	public static final class RetrievePwdIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		/**
		 * In this group button_return keeps the value button_return, unlike ResetPasswordIds next.
		 */
		public static final String button_return = "button_return";	
		public static final String txt_phonenum = "txt_phonenum";
		public static final String txt_captcha = "txt_captcha";
		public static final String button_getcaptcha = "button_getcaptcha";
		public static final String txt_password = "txt_password";
		public static final String button_getpassword = "button_getpassword";
	}	
	
	public static final class ResetPasswordIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_back";	
		/**
		 * txt_password and txt_repassword appear together here and in RegisterUsernameIds.
		 */
		public static final String txt_password = "txt_password";
		public static final String txt_repassword = "txt_repassword";
		public static final String button_reset_password = "button_reset_password";
	}	

	public static final class BindPhoneIds
	{
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_return";	
		public static final String txt_bind_username = "txt_bind_username";
		public static final String txt_phonenum = "txt_phonenum";
		public static final String txt_captcha = "txt_captcha";
		public static final String button_getcaptcha = "button_getcaptcha";
		public static final String button_bind_phonenum = "button_bind_phonenum";
	}		

	public static final class QuickLoginIds
	{
		/**
		 * QuickLoginIds is the largest group, covering provider buttons, login history rows, an
		 * account selector and bind, unbind and update areas.
		 */
		public static final String view_return = "view_return";
		public static final String txt_version = "txt_version";
		public static final String button_return = "button_return";	
		public static final String button_facebook_login = "button_facebook_login";
		public static final String button_szn_login = "button_szn_login";
		public static final String button_google_login = "button_google_login";
		/**
		 * Four history rows, view_history_*_login, with three separators between them.
		 */
		public static final String view_history_facebook_login = "view_history_facebook_login";
		public static final String view_history_googleplay_login = "view_history_googleplay_login";		
		public static final String view_history_fennolor_login = "view_history_fennolor_login";		
		public static final String view_history_vk_login = "view_history_vk_login";	
		public static final String view_history_separator_1 = "view_history_separator_1";
		public static final String view_history_separator_2 = "view_history_separator_2";
		public static final String view_history_separator_3 = "view_history_separator_3";
		/**
		 * button_selecter and txt_selecter keep this spelling in QuickLoginNewIds too.
		 */
		public static final String button_selecter = "button_selecter";
		public static final String txt_selecter = "txt_selecter";
		public static final String button_otherlogin = "button_otherlogin";
		public static final String txt_bind = "txt_bind";
		/**
		 * Each txt_ field for bind, unbind and update pairs with a layout_ field of the same
		 * suffix.
		 */
		public static final String layout_bind = "layout_bind";
		public static final String txt_unbind = "txt_unbind";
		public static final String layout_unbind = "layout_unbind";
		public static final String txt_update = "txt_update";
		public static final String layout_update = "layout_update";
		public static final String img_logintype = "img_logintype";
		public static final String button_common_login = "button_common_login";
	}	
	
	public static final class SwitchIds
	{
		/**
		 * The item_ fields hold the bare names imageview, textview and imagedel, which do not
		 * follow their field names.
		 */
		public static final String button_bind = "button_bind";
		public static final String button_register = "button_register";
		public static final String button_login = "button_login";
		public static final String button_close = "button_close";
		public static final String img_curaccount = "img_curaccount";
		public static final String item_imageview = "imageview";
		public static final String item_textview = "textview";
		public static final String item_img_deluser = "imagedel";
		public static final String txt_curaccount = "txt_curaccount"; 
		/**
		 * popup_popupview holds popupview and list_accountList holds accountList, with no type
		 * prefix in the value.
		 */
		public static final String popup_popupview = "popupview";
		public static final String list_accountList = "accountList";
		public static final String button_back = "button_back";	
		public static final String img_downarrow = "img_downarrow";	
	}

	public static final class BindAccountIds
	{
		/**
		 * Mixes view ids with values that carry the sdk_img_ prefix, which none of the plain view
		 * ids here have.
		 */
		public static final String button_close = "button_close";
		public static final String txt_usercenter = "txt_usercenter";
		public static final String button_bind_google = "button_bind_google";
		public static final String button_bind_facebook = "button_bind_facebook";
		public static final String button_bind_zalmemex = "button_bind_zalmemex";
		public static final String txt_bind_google_connect = "txt_bind_google_connect";
		public static final String txt_bind_facebook_connect = "txt_bind_facebook_connect";
		public static final String txt_bind_zalmemex_connect = "txt_bind_zalmemex_connect";
		/**
		 * sdk_img_white_unlock and sdk_img_white_lock are an unlocked and locked pair.
		 */
		public static final String sdk_img_white_unlock = "sdk_img_white_unlock";
		public static final String sdk_img_white_lock = "sdk_img_white_lock";
		
		/**
		 * connected and disconnected names, each also in a _blank form, four values in all.
		 */
		public static final String sdk_img_connected = "sdk_img_connected";
		public static final String sdk_img_disconnected = "sdk_img_disconnected";
		public static final String sdk_img_connected_blank = "sdk_img_connected_blank";
		public static final String sdk_img_disconnected_blank = "sdk_img_disconnected_blank";
			
		/**
		 * One lock id per bind button above, with the same provider word in each.
		 */
		public static final String img_bind_google_lock = "img_bind_google_lock";
		public static final String img_bind_facebook_lock = "img_bind_facebook_lock";
		public static final String img_bind_zalmemex_lock = "img_bind_zalmemex_lock";
			
	}	
	
	public static final class Guest_SecureIds
	{
		/**
		 * Sure and cancel ids for guest login; these are separate from button_sure and
		 * button_cancel in DialogIds.
		 */
		public static final String button_guest_login_sure = "button_guest_login_sure";
		public static final String button_guest_login_cancel = "button_guest_login_cancel";
	}	
	
	public static final class FirstLoginIds
	{
		/**
		 * Spelled button_regist, not button_register as in other groups.
		 */
		public static final String button_login = "button_login";
		public static final String button_close = "button_close";
		public static final String button_regist = "button_regist";
		public static final String button_quick = "button_quick";
		public static final String button_facebook_login = "button_facebook_login";
		public static final String button_google_login = "button_google_login";
		/**
		 * The view_*_login and view_separator_* ids sit alongside the separate button_*_login ids.
		 */
		public static final String view_vk_login = "view_vk_login";
		public static final String view_qq_login = "view_qq_login";
		public static final String view_weibo_login = "view_weibo_login";
		public static final String view_facebook_login = "view_facebook_login";
		public static final String view_google_login = "view_google_login";
		public static final String view_separator_1 = "view_separator_1";
		public static final String view_separator_2 = "view_separator_2";
		public static final String txt_version_type = "txt_version_type";
	}
	
	
	
	public static final class FirstLoginNewIds
	{
		/**
		 * checkbox_agreement is the only checkbox id in this file.
		 */
		public static final String img_logo = "img_logo";
		public static final String txt_tip = "txt_tip";
		public static final String button_fennolor_login = "button_fennolor_login";
		public static final String button_facebook_login = "button_facebook_login";
		public static final String button_google_login = "button_google_login";
		public static final String button_guest_login = "button_guest_login";
		public static final String checkbox_agreement = "checkbox_agreement";
		public static final String button_close = "button_close";
		public static final String txt_version_type = "txt_version_type";
	}
	
	public static final class GuestLoginBindIds
	{
		/**
		 * button_continue_login is unique to this group; the login buttons reuse the values of
		 * FirstLoginNewIds.
		 */
		public static final String button_fennolor_login = "button_fennolor_login";
		public static final String button_facebook_login = "button_facebook_login";
		public static final String button_google_login = "button_google_login";
		public static final String button_continue_login = "button_continue_login";
		public static final String button_close = "button_close";
		public static final String txt_bind_info = "txt_bind_info";
	}	
	
	public static final class LoginNewIds
	{
		public static final String button_return = "button_return";	
		/**
		 * txt_guest_bind_tip is the only id here not shared with LoginIds or other groups.
		 */
		public static final String txt_guest_bind_tip = "txt_guest_bind_tip";
		public static final String button_register = "button_register";
		public static final String txt_getpassword = "txt_getpassword";
		public static final String txt_username = "txt_username";
		public static final String txt_password = "txt_password";
		public static final String button_login = "button_login";
		public static final String button_close = "button_close";
	}
	
	public static final class QuickLoginNewIds
	{
		/**
		 * Reuses values from QuickLoginIds and adds button_close.
		 */
		public static final String button_return = "button_return";	
		public static final String button_otherlogin = "button_otherlogin";
		public static final String button_common_login = "button_common_login";
		public static final String img_logintype = "img_logintype";
		public static final String button_selecter = "button_selecter";
		public static final String txt_selecter = "txt_selecter";
		public static final String button_close = "button_close";
	}
	

//	login end
}
