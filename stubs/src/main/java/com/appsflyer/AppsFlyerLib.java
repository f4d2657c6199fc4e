// Stand-in for the AppsFlyer SDK's AppsFlyerLib (an attribution and analytics service): nothing is
// sent. It keeps what the program sets and logs so that tests can read it back. `attribution` stands
// for the server's install attribution, delivered to the conversion listener on start (organic unless
// a test sets campaign data); deliverDeepLink() stands for a deep link opening the app.
package com.appsflyer;

import android.content.Context;
import android.util.Pair;

import com.appsflyer.share.AFAdRevenueData;
import com.appsflyer.share.AppsFlyerConversionListener;
import com.appsflyer.share.SessionReadyListener;
import com.appsflyer.share.attribution.AppsFlyerRequestListener;
import com.appsflyer.share.deeplink.DeepLinkListener;
import com.appsflyer.share.deeplink.DeepLinkResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppsFlyerLib {

    private static AppsFlyerLib instance;

    public final Map<String, Object> attribution = new HashMap<>();
    public final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();
    public final List<Pair<AFAdRevenueData, Map<String, Object>>> adRevenues = new ArrayList<>();
    public String devKey;
    public String customerUserId;
    public String currencyCode;
    public String outOfStore;
    public String oneLinkId;
    public String uninstallToken;
    public int minTimeBetweenSessions;
    public boolean debugLog;
    public boolean started;
    public boolean firstLaunch = true;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    /**
     * Made per process and not kept across launches, unlike the SDK's id, which stays for the
     * install.
     */
    private final String uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());

    private AppsFlyerLib() {
        attribution.put("af_status", "Organic");
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public String getSdkVersion() {
        return "6.15.0";
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /** The session is ready once init has run. */
    public void registerSessionReadyListener(SessionReadyListener listener) {
        if (devKey != null) {
            listener.onSessionReady();
        }
    }

    /**
     * Answers at once on the calling thread, where the SDK first reaches its server; so
     * is_first_launch is "true" only for the first start in this process.
     */
    public void start(AppsFlyerRequestListener listener) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(41, "No dev key");
            return;
        }
        started = true;
        listener.onSuccess();
        if (conversionListener != null) {
            Map<String, Object> data = new HashMap<>(attribution);
            data.put("is_first_launch", String.valueOf(firstLaunch));
            firstLaunch = false;
            conversionListener.onConversionDataSuccess(data);
        }
    }

    public void deliverDeepLink(DeepLinkResult result) {
        if (deepLinkListener != null) {
            deepLinkListener.onDeepLinking(result);
        }
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public void setOutOfStore(String store) {
        outOfStore = store;
    }

    public void setAppInviteOneLink(String id) {
        oneLinkId = id;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null) {
                listener.onError(10, "SDK is not started");
            }
            return;
        }
        events.add(Pair.create(name, values));
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void logAdRevenue(AFAdRevenueData data, Map<String, Object> additionalParameters) {
        adRevenues.add(Pair.create(data, additionalParameters));
    }
}
