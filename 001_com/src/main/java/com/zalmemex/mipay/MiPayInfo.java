package com.zalmemex.mipay;

/**
 * One Xiaomi pay request, the twin of GooglePayInfo: the product, the obfuscated ids that travel with the purchase
 * (account = uni user id, profile = bill id) and the store's result code and message.
 */
public class MiPayInfo {
    // 商品ID
    private final String productId;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private String msgInfo;
    private String msgCode;

    public MiPayInfo(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public String getMsgInfo() {
        // Null reads as "", so toString and callers never get null before setMsg.
        return msgInfo == null ? "" : msgInfo;
    }

    public String getMsgCode() {
        return msgCode == null ? "" : msgCode;
    }

    /**
     * Package-private, so only this package records the store's result. The code is kept as text,
     * for example 0 becomes "0".
     */
    void setMsg(int code, String info) {
        this.msgCode = String.valueOf(code);
        this.msgInfo = info;
    }

    @Override
    public String toString() {
        return "MiPayInfo[productId=" + productId + ",obfuscatedAccountId=" + obfuscatedAccountId
                + ",obfuscatedProfileId=" + obfuscatedProfileId + ",msgInfo=" + getMsgInfo()
                + ",msgCode=" + getMsgCode() + "]";
    }
}
