// Stand-in for the LDPlayer SDK's pay request (com.ld.sdk.core.bean).
package com.ld.sdk.core.bean;

public class LdGamePayInfo {
    public String cpOrderId;
    public String productId;
    public String cpUserId;
    public long commodityPrice;
    public String currencyType;
    public String tradeName;
    public String transparentParams;
}
