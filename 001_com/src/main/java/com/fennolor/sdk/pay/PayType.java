/*
 * Names the payment channels, each with the lowercase string getValue returns; ENJOY and
 * ENJOY_FOR_LONGZU both return "enjoy", so that string alone cannot tell them apart.
 */
package com.fennolor.sdk.pay;

public enum PayType {
    GOOGLE("google"),
    HUAWEI("huawei"),
    XSOLLA("xsolla"),
    XIAOMI("xiaomi"),
    FLEXION("flexion"),
    MYCARD("mycard"),
    APKPURE("apkpure"),
    BLUESTACK("bluestack"),
    LEIDIAN("leidian"),//雷电
    OPPO("oppo"),
    ONESTORE("onestore"),
    ENJOY("enjoy"),
    ENJOY_FOR_LONGZU("enjoy"),//龙族
    SAMSUNG("samsung"),
    AIRWALLEX("airwallex"),
    RUSTORE("rustore"),

    ;

    private final String value;

    PayType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
