/*
 * Holds one payment's order, product and role details as public mutable fields, each with a
 * default, so an unset field is an empty string, zero or one rather than null.
 */
package com.fennolor.sdk.CInterface;

public class PayParams {
    public String billId  = "";
    public String orderId = "";
    public int price      = 0;
    public int serverId   = 0;    // 游戏服id
    public int exchangeRate = 100; // 人民币道具汇率

    public String productId = ""; //商品ID
    public int productCount = 1; //商品数量
    public String productName = ""; //如：XXX*50钻石
    public String productDesc = ""; //商品简介
    public String productType = ""; //商品类型
    /**
     * Balance, VIP and level are kept as strings defaulting to "0" rather than as numbers.
     */
    public String balance = "0";
    public String vip = "0";
    public String level = "0";
    public String partyName = ""; //公会名称
    public String roleName = ""; //角色名称
    public String roleId = ""; //角色ID
    public String serverName = ""; //服务器名称
    public String oldProductId = ""; // 订阅续订的商品id
    public String oldPurchaseToken = ""; // 当前订阅的token
    public String company = "";
    public String currencyName = ""; //游戏币名称

    public String ext = ""; //游戏扩展字段

    public String callbackUrl = ""; //支付回调cp url

    /**
     * Package-private, so only code in com.fennolor.sdk.CInterface can create instances.
     */
    PayParams() { }
}
