/*
 * Maps server error codes, held as decimal strings, to string-resource names and turns a code into
 * localized text. getTable builds a Hashtable of every known code, and GetErrorDesc looks a code
 * up in it. A hit is resolved through FennoLorSDK.getResourceString; a miss is logged and the
 * caller's default is returned. The codes are not contiguous; for example 10081 to 10098 have no
 * entry, so they fall through to the default.
 */
package com.fennolor.sdk.constant;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.Hashtable;

/**
 * 类描述：错误码
 */
public class ErrorConstant {

    /**
     * 方法描述：创建错误码的表
     */
    public static Hashtable<String, String> getTable() {
        // Each call builds a new table, so a caller that edits the returned map changes only its
        // own copy. Hashtable rejects null keys and values, so every entry here must be non-null.
        Hashtable<String, String> errTable = new Hashtable<String, String>();
        // Keys are plain decimal strings, so a lookup with a padded string such as " 10001" finds
        // nothing and gets the default.
        errTable.put("10001", "appid_invalid");
        errTable.put("10002", "account_invalid");
        errTable.put("10003", "password_error");
        errTable.put("10004", "token_invalid");
        errTable.put("10005", "init_guest_failed");
        errTable.put("10006", "failed");
        errTable.put("10007", "account_already_upgrade");
        errTable.put("10008", "smscaptcha_error_or_expire");

        errTable.put("10009", "account_exist");
        errTable.put("10010", "register_failed");
        errTable.put("10011", "account_not_exist");
        errTable.put("10012", "cellphone_invalid");
        errTable.put("10013", "communication_error");

        errTable.put("10014", "guest_upgrade_failed");
        errTable.put("10015", "cellphone_be_used");
        errTable.put("10016", "email_be_used");
        errTable.put("10017", "account_already_bind_cellphone");
        errTable.put("10018", "account_already_bind_email");

        errTable.put("10019", "no_account_bind_this_cellphone");
        errTable.put("10020", "no_account_bind_this_email");
        errTable.put("10021", "status_error");
        errTable.put("10022", "db_error");
        errTable.put("10023", "appid_exist");

        errTable.put("10024", "account_not_bind_cellphone");
        errTable.put("10025", "account_not_bind_email");
        errTable.put("10026", "cellphone_account_can_not_unbind_cellphone");
        errTable.put("10027", "picture_captcha_error");
        errTable.put("10028", "parameter_error");

        errTable.put("10029", "email_invalid");
        errTable.put("10030", "smscaptcha_frequent");
        errTable.put("10031", "emailcaptcha_error_or_expire");
        errTable.put("10032", "redis_cache_failed");

        errTable.put("10033", "pay_same_thing_twice");
        errTable.put("10034", "order_infomation_invalid");
        errTable.put("10035", "billid_not_exist");
        errTable.put("10036", "receipt_bid_not_match_current_appid");
        errTable.put("10037", "receipt_check_invalid");
        errTable.put("10038", "sig_invalid");
        errTable.put("10039", "receipt_match_other_billid");

        errTable.put("10040", "appkey_invalid");
        errTable.put("10041", "product_id_invalid");
        errTable.put("10042", "product_amount_error");
        errTable.put("10043", "apple_server_not_reply");

        // The values are resource names, not display text; GetErrorDesc resolves them through
        // FennoLorSDK.getResourceString, so each one needs a matching string resource.
        errTable.put("10044", "receipt_already_check_success");
        //version not match
        errTable.put("10045", "version_not_match");
        //支付宝支付关联错误码
        errTable.put("10046", "generate_ali_pay_sign_error");
        // Codes 10046 to 10054 share the ali_ prefix and 10056 to 10064 the wx_ prefix, keeping
        // each payment channel's errors in one numeric run.
        errTable.put("10047", "ali_bill_product_info_mismatch");
        errTable.put("10048", "ali_bill_non_final");
        errTable.put("10049", "ali_refund_bill");
        errTable.put("10050", "ali_bill_info_incomplete");
        errTable.put("10051", "ali_procedure_error");
        errTable.put("10052", "ali_seller_info_error");
        errTable.put("10053", "ali_notify_id_already_exist");
        errTable.put("10054", "ali_refund_notify_id_not_exist");
        //非法修改客户端参数
        errTable.put("10055", "parameter_be_illegal_modified");
        //微信支付
        errTable.put("10056", "wx_request_order_error");
        errTable.put("10057", "wx_return_parameter_invalid_error");
        errTable.put("10058", "wx_get_prepayid_error");
        errTable.put("10059", "wx_generate_parameter_error_for_sdkclient");
        errTable.put("10060", "wx_procedure_error");
        errTable.put("10061", "wx_bill_non_final");
        errTable.put("10062", "wx_record_fail_bill");
        errTable.put("10063", "wx_transaction_id_already_exist");
        errTable.put("10064", "wx_get_request_content_error");
        errTable.put("10065", "device_uuid_invalid_error");
        errTable.put("10066", "generate_token_error");
        errTable.put("10067", "request_too_frequency");

        errTable.put("10068", "version_out_of_date");
        errTable.put("10069", "generate_sign_error");
        errTable.put("10070", "sms_exceed_limit_error");
        errTable.put("10071", "password_change_lead_to_token_change_error");
        errTable.put("10072", "account_forbid_login");
        errTable.put("10073", "union_get_tn_error");
        errTable.put("10074", "union_validate_error");
        errTable.put("10075", "union_procedure_error");
        errTable.put("10076", "union_query_id_already_exist");

        errTable.put("10077", "get_smscaptcha_rand_sign_invalid");
        errTable.put("10078", "get_smscaptcha_operation_name_invalid");
        errTable.put("10079", "user_can_not_unbind_cellphone");
        errTable.put("10080", "user_can_not_bind_cellphone");
        // The numbering jumps from 10080 to 10099, so GetErrorDesc returns the default for any
        // code in between.
        errTable.put("10099", "third_plat_invalid_error");
        errTable.put("10100", "register_third_accountinfo_error");
        errTable.put("10101", "gameuser_not_exist");
        errTable.put("10102", "register_gameuser_error");

        //第三方登陆：
        errTable.put("10110", "get_emailcaptch_randsign_invalid");
        errTable.put("10111", "emailcaptch_frequent");
        errTable.put("10112", "third_account_not_exist_error");

        // 10113 has no entry and resolves to the caller's default.
        errTable.put("10114", "wx_auth_response_error");
        errTable.put("10115", "wx_parse_response_error");
        errTable.put("10116", "facebook_auth_response_error");
        errTable.put("10117", "facebook_parse_response_error");
        errTable.put("10118", "googleplay_auth_response_error");
        errTable.put("10119", "googleplay_parse_response_error");
        //googlepay 关联
        errTable.put("10123", "googlepay_server_not_reply");
        errTable.put("10133", "wx_init_config_error");
        errTable.put("10142", "gamecenter_auth_response_error");
        errTable.put("10143", "gamecenter_parse_response_error");
        errTable.put("10144", "googleplay_init_config_error");
        errTable.put("10145", "facebook_init_config_error");
        errTable.put("10146", "game_not_published");
        // Codes 10170 to 10175 form one run of bind and unbind errors; 10147 to 10169 are not
        // listed.
        errTable.put("10170", "bind_account_already_existed");
        errTable.put("10171", "bind_server_error");
        errTable.put("10172", "unbind_last_account_error");
        errTable.put("10173", "unbind_server_error");
        errTable.put("10174", "login_error_not_hava_playerid");
        errTable.put("10175", "bind_same_platform_error");

        //kakao 第三方 errcode
        errTable.put("10200", "username_contains_keyword");
        errTable.put("10201", "kakao_auth_response_error");
        errTable.put("10202", "kakao_parse_response_error");

        //注销账号，或者账号已经注销返回的code
        errTable.put("10211", "account_cancel_delete");
        errTable.put("10212", "account_already_delete");
        // After 10212 the table holds only scattered codes (10254, 10279, 10282, 10283), so
        // neighbours such as 10280 get the default.
        errTable.put("10254", "register_limit_tip");
        errTable.put("10279", "qrcode_not_same_game");
        errTable.put("10282", "qrcode_not_exists");

        errTable.put("10283", "qrcode_invalid");

        errTable.put("10299","web_pay_get_order_error");

        // 10300 has its own resource name apart from 10299, so the two codes can show different
        // text.
        errTable.put("10300","web_pay_get_order_error_airwallex");

        return errTable;
    }

    /**
     * 方法描述：根据错误码返回错误描述信息，未定义的错误码返回默认描述
     */
    public static String GetErrorDesc(String errCode, String defaultDesc) {
        // errCode must not be null, because Hashtable.get throws NullPointerException on a null
        // key; an unknown code yields null here.
        String errorDesc = getTable().get(errCode);
        // A hit needs a non-null, non-empty resource name; anything else goes to the default
        // branch.
        if (errorDesc != null && !errorDesc.equals("")) {
            // For example, "10003" finds password_error, and the string
            // FennoLorSDK.getResourceString returns for that name is passed back.
            return FennoLorSDK.getResourceString(errorDesc);
        } else {
            ZLLog.getInstance().d("Un Defined ErrorCode Type!");
            // A null default becomes "", so this branch never returns null; code "99999" with a
            // null default returns "".
            return defaultDesc == null ? "" : defaultDesc;
        }
    }
}
