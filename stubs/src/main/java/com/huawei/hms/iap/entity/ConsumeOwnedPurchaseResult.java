// Stand-in for Huawei IAP's consume result (com.huawei.hms.iap.entity).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
