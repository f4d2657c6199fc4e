// Stand-in for the AppsFlyer SDK's mediation network names.
package com.appsflyer.share;

public enum MediationNetwork {
    TOPON_PTE, TOPON, TRADPLUS, UNITY, GOOGLE_ADMOB, IRONSOURCE, APPLOVIN_MAX, FYBER, APPODEAL, ADMOST,
    YANDEX, CHARTBOOST, CUSTOM_MEDIATION, DIRECT_MONETIZATION_NETWORK
}
