/*
 * Holds the parameters of one Google Play purchase request and converts them to and from JSON
 * strings. The five-argument constructor and fromJson fill the product and account fields, while
 * the three msg fields are only set through their setters. toJson writes all eight fields, so a
 * round trip through fromJson drops the msg values. getMsgInfo and getMsgCode turn null into an
 * empty string, and msgCodeType starts as an empty string, so those three emit no null in toJson
 * or toString unless msgCodeType is set to null.
 */
package com.zalmemex.googlepay;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Every field is a String or boolean, so the whole object can be put into a Bundle or Intent extra
 * as one Serializable.
 */
public class GooglePayInfo implements Serializable {
    // 商品ID
    private String productId;
    // 可选
    private String obfuscatedAccountId;
    // 可选
    private String obfuscatedProfileId;
    // 可选，优惠商品
    private boolean isOfferPersonalized;
    // 可选，表示需要被替换的token(订阅场景)
    private String oldPurchaseToken;
    // 预留字段
    private String msgInfo;
    // 预留字段
    private String msgCode;
    // 预留字段
    private String msgCodeType = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public boolean isOfferPersonalized() {
        return isOfferPersonalized;
    }

    public void setOfferPersonalized(boolean offerPersonalized) {
        isOfferPersonalized = offerPersonalized;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public void setOldPurchaseToken(String oldPurchaseToken) {
        this.oldPurchaseToken = oldPurchaseToken;
    }

    public String getMsgInfo() {
        if(msgInfo == null) return "";
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getMsgCode() {
        if(msgCode == null) return "";
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgCodeType() {
        return msgCodeType;
    }

    public void setMsgCodeType(String msgCodeType) {
        this.msgCodeType = msgCodeType;
    }

    public GooglePayInfo() {
    }

    /**
     * The msg fields stay unset here: msgInfo and msgCode remain null and read back as "", and
     * msgCodeType keeps its initial "".
     */
    public GooglePayInfo(String productId, String obfuscatedAccountId, String obfuscatedProfileId, boolean isOfferPersonalized, String oldPurchaseToken) {
        setProductId(productId);
        setObfuscatedAccountId(obfuscatedAccountId);
        setObfuscatedProfileId(obfuscatedProfileId);
        setOldPurchaseToken(oldPurchaseToken);
        setOfferPersonalized(isOfferPersonalized);
    }
    public GooglePayInfo fromJson(String jsonString){
        if(TextUtils.isEmpty(jsonString)) return  null;
        try{
            JSONObject object = new JSONObject(jsonString);
            String productId = object.getString("productId");
            String obfuscatedAccountId = object.getString("obfuscatedAccountId");
            String obfuscatedProfileId = object.getString("obfuscatedProfileId");
            boolean isOfferPersonalized = object.getBoolean("isOfferPersonalized");
            String oldPurchaseToken = object.getString("oldPurchaseToken");
            if(TextUtils.isEmpty(productId) && TextUtils.isEmpty(obfuscatedAccountId) && TextUtils.isEmpty(obfuscatedProfileId)){
                Log.e("GooglePayInfo", "create fromJson string error! params error!");
                return null;
            }
            return new GooglePayInfo(productId,obfuscatedAccountId,obfuscatedProfileId,isOfferPersonalized,oldPurchaseToken);
        }catch (Exception e){
            Log.e("", "", e);
        }
        Log.e("GooglePayInfo", "create fromJson string error!");
        return null;
    }
    /**
     * Any failing put makes this log and return null. A null productId, account field or
     * oldPurchaseToken makes put drop that key instead of writing a JSON null.
     */
    public String toJson(){
        try {
            JSONObject object = new JSONObject();
            object.put("productId", getProductId());
            object.put("obfuscatedAccountId", getObfuscatedAccountId());
            object.put("obfuscatedProfileId", getObfuscatedProfileId());
            object.put("isOfferPersonalized", isOfferPersonalized());
            object.put("oldPurchaseToken", getOldPurchaseToken());
            object.put("msgInfo", getMsgInfo());
            object.put("msgCode", getMsgCode());
            object.put("msgCodeType", getMsgCodeType());
            return object.toString();
        }catch (Exception e){
            Log.e("", "", e);
        }
        Log.e("GooglePayInfo", "create fromJson string error!");
        return null;
    }
    @Override
    public String toString() {
        return "GooglePayInfo[" +
                "productId=" + getProductId() +
                ",obfuscatedAccountId=" + getObfuscatedAccountId() +
                ",obfuscatedProfileId=" + getObfuscatedProfileId() +
                ",isOfferPersonalized=" + isOfferPersonalized() +
                ",oldPurchaseToken=" + getOldPurchaseToken() +
                ",msgInfo=" + getMsgInfo() +
                ",msgCode=" + getMsgCode() +
                ",msgCodeType=" + getMsgCodeType() +
                "']";
    }

}
