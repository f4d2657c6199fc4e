/*
 * Holds the ten string fields of one payment order and converts between that object and a JSON
 * string. fromJson reads the fields from a flat string map and feeds the constructor, rejecting
 * input that has no orderId or an empty amount. toJson writes the same keys back out. checkPayInfo
 * gates an order before it is used: it requires eight fields to be present and non-empty, a
 * numeric amount, a logged-in SDK session and a non-empty user id.
 */
package com.fennolor.sdk.plugin;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ZLPayInfo implements Serializable
{
    private static final String TAG = "ZLPayInfo";
    private String orderId;
    private String openid;
    private String server_id;
    private String product_id;
    private String amount;
    private String currency;
    private String gm_callback_url;
    private String roleId;
    private String extInfo;//传入的是json
    private String oldPurchaseToken;

    /**
     * The parameter order differs from the field order, with product id first and orderId second,
     * so positional callers such as fromJson must follow this signature rather than the field
     * list.
     */
    public ZLPayInfo(String _product_id,//商品ID
                     String _orderId,//订单ID
                     String _amount,//金额
                     String _currecy,//货币类型
                     String _server_id,//游戏服务器ID
                     String _gm_callback_url,//GM回调地址
                     String _openid,//玩家ID
                     String _roleId,//游戏玩家的角色ID
                     String _extInfo,//扩展字段json
                     String _oldPurchaseToken)
    {
        orderId = _orderId;
        openid = _openid;
        server_id = _server_id;
        product_id = _product_id;
        amount = _amount;
        currency = _currecy;
        gm_callback_url = _gm_callback_url;
        roleId = _roleId;
        extInfo = _extInfo;
        oldPurchaseToken = _oldPurchaseToken;
        ZLLog.getInstance().d("ZLPayInfo init with params!");
    }

    /**
     * Returns null for empty input and for input that fails the check below; every other key is
     * optional, and a key absent from the map leaves its field null.
     */
    public static ZLPayInfo fromJson(String pay) {
        if (StringUtil.isEmpty(pay))
            return null;

        Map<String, String> jsonObj = JSONUtil.getStringMap(pay);

        String orderId = jsonObj.get("orderId");
        String openid = jsonObj.get("openid");
        String server_id = jsonObj.get("server_id");
        String product_id = jsonObj.get("product_id");
        String amount = jsonObj.get("amount");
        String currency = jsonObj.get("currency");
        String gm_callback_url = jsonObj.get("gm_callback_url");
        String roleId = jsonObj.get("roleId");
        String extInfo = jsonObj.get("extInfo");
        String oldPurhcaseToken = jsonObj.get("oldPurchaseToken");


        // orderId is only tested for null, so an empty orderId passes here and is caught later by
        // checkPayInfo; amount must pass StringUtil.isEmpty.
        if (orderId == null || StringUtil.isEmpty(amount)) {
            ZLLog.getInstance().d(TAG + " fromJson Exception " + pay);
            return null;
        }
        return new ZLPayInfo(product_id, orderId, amount, currency, server_id, gm_callback_url, openid, roleId, extInfo, oldPurhcaseToken);
    }

    public String getExtInfo()
    {
        return extInfo;
    }

    public String getGm_callback_url()
    {
        return gm_callback_url;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public String getOpenid()
    {
        return openid;
    }

    public String getServer_id()
    {
        return server_id;
    }

    public String getProduct_id()
    {
        return product_id;
    }

    public String getAmount()
    {
        return amount;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getOldPurchaseToken()
    {
        return oldPurchaseToken;
    }

    /**
     * The checks run in this order and stop at the first failure: nulls, empty strings, numeric
     * amount, login state, user id. Only the login failure shows a toast to the player; the others
     * just log and return false.
     */
    public boolean checkPayInfo()
    {
        // extInfo and oldPurchaseToken are optional: neither is tested here or in the empty-string
        // test below.
        if (getOrderId() == null || getOpenid() == null || getServer_id() == null || getProduct_id() == null || getAmount() == null || getCurrency() == null|| getGm_callback_url() == null || getRoleId() == null)
        {
            ZLLog.getInstance().d(TAG + "ZLPayInfo params has null !");
            return false;
        }

        // This runs only after the null test has passed, so equals is never called on a null field
        // here.
        if (
            getOrderId().equals("") ||
            getOpenid().equals("") ||
            getServer_id().equals("") ||
            getGm_callback_url().equals("") ||
            getRoleId().equals("") ||
                getProduct_id().equals("") ||
                getAmount().equals("") ||
                getCurrency().equals("")
        )
        {
            ZLLog.getInstance().d(TAG + "ZLPayInfo params error!");
            return false;
        }

        // Only an amount accepted by StringUtil.isNumberic gets past this point; for example "abc"
        // fails here even though it passed the empty test.
        if (!StringUtil.isNumberic(getAmount()))
        {
            ZLLog.getInstance().d(TAG + "ZLPayInfo amount error!");
            return false;
        }

        if (!FennoLorSDK.isLogined())
        {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_need_login_first"));
            return false;
        }

        if (StringUtil.isEmpty(FennoLorSDK.getUserId()))
        {
            ZLLog.getInstance().d(TAG + "can not find userid!");
            return false;
        }

        return true;
    }

    /**
     * Writes the same ten keys that fromJson reads, so the output can be handed back to fromJson;
     * each value goes through StringUtil.formatString first.
     */
    public String toJson() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("orderId", StringUtil.formatString(orderId));
            jObj.put("openid", StringUtil.formatString(openid));
            jObj.put("server_id", StringUtil.formatString(server_id));
            jObj.put("product_id", StringUtil.formatString(product_id));
            jObj.put("amount", StringUtil.formatString(amount));
            jObj.put("currency", StringUtil.formatString(currency));
            jObj.put("gm_callback_url", StringUtil.formatString(gm_callback_url));
            jObj.put("roleId", StringUtil.formatString(roleId));
            jObj.put("extInfo", StringUtil.formatString(extInfo));
            jObj.put("oldPurchaseToken", StringUtil.formatString(oldPurchaseToken));

            return jObj.toString();
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " toJson " + e.getMessage());
        }
        // Reached only when building the JSON throws; callers get null rather than a partial
        // string, so they must handle null.
        return null;
    }

    @Override
    public String toString()
    {
        // String concatenation prints unset fields as the text null, and extInfo is listed last,
        // after oldPurchaseToken, unlike the field order.
        return "{orderId=" + orderId + ",openid=" + openid + ",server_id=" + server_id + ",product_id=" + product_id + ",amount=" + amount + ",currency=" + currency + ",gm_callback_url=" + gm_callback_url + ",roleId=" + roleId + ",oldPurchaseToken=" + oldPurchaseToken + ",extInfo=" + extInfo + "}";
    }
}
