// Stand-in for RuStore Pay's purchase type (ru.rustore.sdk.pay.model).
package ru.rustore.sdk.pay.model;

public enum PreferredPurchaseType {
    ONE_STEP
}
