/*
 * Chooses which payment backend the SDK uses. A single process-wide type, GOOGLE until setPayType
 * changes it, is mapped by getPay to the singleton of the matching IZLPay implementation.
 */
package com.fennolor.sdk.pay;

import com.fennolor.sdk.plugin.ZLGooglePay;

public class ZLPayFactory {
    /**
     * Shared by every caller, so getPay and getPayTypeName both read whatever setPayType last
     * stored.
     */
    private static PayType mPayType = PayType.GOOGLE;

    public static void setPayType(PayType payType) {
        mPayType = payType;
    }

    public static String getPayTypeName(){
        return mPayType.getValue();
    }

    public static IZLPay getPay() {
        switch (mPayType) {
            case GOOGLE:     return ZLGooglePay.getInstance();
            case HUAWEI:     return ZLHuaWeiPay.getInstance();
            case XSOLLA:     return ZLXsollaPay.getInstance();
            case XIAOMI:     return MiPay.getInstance();
            case FLEXION:    return ZLFlexionPay.getInstance();
            case MYCARD:     return MyCardPay.getInstance();
            case APKPURE:    return ApkPurePay.getInstance();
            case BLUESTACK:  return BlueStackPay.getInstance();
            case LEIDIAN:    return LeiDianPay.getInstance();
            case OPPO:       return OppoPay.getInstance();
            case ONESTORE:       return OneStorePay.getInstance();
            case ENJOY:          return EnjoyPay.getInstance();
            case ENJOY_FOR_LONGZU:          return EnjoyPayForLongZu.getInstance();
            case SAMSUNG:       return SamsungPay.getInstance();
            // Any type without its own case falls back to the Google implementation.
            default:         return ZLGooglePay.getInstance();
        }
    }
}
