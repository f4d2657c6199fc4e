// Stand-in for RuStore Pay's screen theme (ru.rustore.sdk.pay.model).
package ru.rustore.sdk.pay.model;

public enum SdkTheme {
    LIGHT
}
