// Stand-in for the IronSource (LevelPlay) ad mediation SDK: no ad network. It records what the
// program sets, loads and shows, and keeps the listeners it registers. The static fields stand for
// the network's side (fill state, capped and known placements): a test sets them and plays the
// network's events through the kept listeners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IronSource {

    public static String appKey;
    public static boolean trackNetworkState;
    public static Boolean consent;
    public static String userId;
    public static String dynamicUserId;
    public static boolean resumed;
    public static IronSourceSegment segment;
    public static final Map<String, String> metaData = new HashMap<>();
    public static final Map<String, String> rewardedVideoServerParameters = new HashMap<>();

    public static LevelPlayRewardedVideoListener rewardedVideoListener;
    public static LevelPlayInterstitialListener interstitialListener;
    public static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();
    private static SegmentListener segmentListener;

    public static boolean rewardedVideoAvailable;
    public static boolean interstitialReady;
    public static int interstitialLoads;
    public static final Set<String> cappedPlacements = new HashSet<>();
    public static final Map<String, Placement> rewardedPlacements = new HashMap<>();
    /** Shown ads, as "RewardedVideo:placement" or "Interstitial:placement" (placement null: the default one). */
    public static final List<String> shown = new ArrayList<>();

    private IronSource() {
    }

    /**
     * Only records the key; the real SDK starts initializing its ad networks with it.
     */
    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static boolean setDynamicUserId(String id) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        dynamicUserId = id;
        return true;
    }

    public static void setSegmentListener(SegmentListener listener) {
        segmentListener = listener;
    }

    /** The network puts the user in the segment given. */
    public static void setSegment(IronSourceSegment value) {
        segment = value;
        if (segmentListener != null) {
            segmentListener.onSegmentReceived(value.segmentName);
        }
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        rewardedVideoServerParameters.putAll(parameters);
    }

    public static void clearRewardedVideoServerParameters() {
        rewardedVideoServerParameters.clear();
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * Only records the placement and never calls the banner's listener; the real SDK fetches an ad
     * and reports the result to it.
     */
    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
        banner.loadedPlacement = placement;
    }

    public static boolean isBannerPlacementCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }

    /**
     * Only counts calls: no ad is fetched and the interstitial listener is never called, unlike
     * the real SDK, so interstitialReady stays as a test sets it.
     */
    public static void loadInterstitial() {
        interstitialLoads++;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(String placement) {
        shown.add("Interstitial:" + placement);
        interstitialReady = false;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Records the request only; the real SDK plays the ad and reports through the rewarded video
     * listener.
     */
    public static void showRewardedVideo(String placement) {
        shown.add("RewardedVideo:" + placement);
    }

    public static Placement getRewardedVideoPlacementInfo(String placement) {
        return rewardedPlacements.get(placement);
    }

    public static boolean isRewardedVideoPlacementCapped(String placement) {
        return cappedPlacements.contains(placement);
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }
}
