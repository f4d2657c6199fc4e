/*
 * Shows a single Facebook Audience Network ad inside a dialog, chosen by the adsType entry of the
 * constructor map: an instream video, a 50dp banner, a native banner or a full native ad. onCreate
 * inflates the layout by resource name, sizes and positions the window for the chosen type,
 * creates the ad with adsId, attaches a listener and starts loading. Each listener hides the
 * progress bar on load or error and reports events to the ZLThirdSDKAdvertCallback under the
 * type's name, with a "state" string: -1 for an error (plus errorCode and errorMessage), 0 for
 * loaded, 1 for clicked. The ad object is kept in a field so onStop can destroy it.
 */
package com.fennolor.sharesdk.utils.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fennolor.sharesdk.ZLThirdSDKAdvertCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Facebook不同广告样式展示
 */
public class FennolorFacebookAdsDialog extends Dialog {
    /**
     * Used as the tag in every Log call in this class.
     */
    private static String TAG = FennolorFacebookAdsDialog.class.getSimpleName(); //日志输出标识符

    /**
     * 传入参数
     */
    private String facebookAdsType = null;
    /**
     * adsId is passed unchanged to whichever ad constructor runs. adsType, declared just above,
     * selects the branch in onCreate, and a missing or unknown value leaves the dialog with no ad.
     */
    private String facebookAdsId = null;
    /**
     * Receives every event reported by the four listeners. It stays null if the constructor was
     * given null.
     */
    private ZLThirdSDKAdvertCallback thirdSDKAdCallback = null;

    /**
     * Both views are looked up in onCreate. The container hosts the instream and banner views,
     * while native ads go into the separate NativeAdLayout found in inflateAd.
     */
    private LinearLayout fbAdsContainer = null;
    private ProgressBar fbAdsProgressBar = null;
    /**
     * At most one of these four ad fields is set per dialog, matching the single branch taken in
     * onCreate. onStop destroys and clears whichever is non-null.
     */
    private InstreamVideoAdView videoAdView = null;
    private AdView adView = null;
    private NativeBannerAd nativeBannerAd = null;
    private NativeAd nativeAd = null;

    /**
     * 方法作用：构造体
     *
     * @param context               上下文
     * @param params                传入参数
     * @param zlThirdSDKAdCallback1 回调
     */
    public FennolorFacebookAdsDialog(Context context, HashMap<String, String> params, ZLThirdSDKAdvertCallback zlThirdSDKAdCallback1) {
        super(context);
        // adsType and adsId are read once here, so later changes to the map do not affect this
        // dialog.
        if (null != params) {
            facebookAdsType = params.get("adsType");
            facebookAdsId = params.get("adsId");
        }
        if (null != zlThirdSDKAdCallback1) {
            thirdSDKAdCallback = zlThirdSDKAdCallback1;
        }
    }

    /**
     * 方法作用：执行Dialog中的一些初始化，并按广告类型加载广告
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, because the window throws if a feature is
        // requested after content is added. Keep this order.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除title
        Context context = getContext();
        // The layout and every id in this class are resolved by name at runtime through
        // getIdentifier. The names must therefore exist in the host app's package; an unknown name
        // resolves to 0.
        setContentView(context.getResources().getIdentifier("zl_ads_dialog_facebook", "layout", context.getPackageName()));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除背景半透明
        fbAdsProgressBar = findViewById(context.getResources().getIdentifier("zl_facebook_ads_progressbar", "id", context.getPackageName()));
        fbAdsContainer = findViewById(context.getResources().getIdentifier("zl_facebook_ads_container", "id", context.getPackageName()));
        // Type strings are matched exactly and case-sensitively. The same string is the event name
        // passed to the callback for every event of that branch.
        if (facebookAdsType != null && facebookAdsType.equals("showFacebookInstreamAds")) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//填充父布局
            getWindow().setGravity(Gravity.CENTER);//视频居中显示
            // The container has not been measured yet in onCreate, so the ad size is taken from
            // the display, which the full-screen window fills.
            videoAdView = new InstreamVideoAdView(context,
                    facebookAdsId,
                    new com.facebook.ads.AdSize(pxToDP(context.getResources().getDisplayMetrics().widthPixels), pxToDP(context.getResources().getDisplayMetrics().heightPixels)));
            // Instream states are -1 error, 0 loaded and shown, 1 clicked, 3 impression logged and
            // 2 video completed.
            InstreamVideoAdListener instreamVideoAdListener = new InstreamVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(TAG, "showFacebookInstreamAds onError: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                    fbAdsProgressBar.setVisibility(View.GONE);
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("state", "-1");
                    paramMap.put("errorCode", String.valueOf(error.getErrorCode()));
                    paramMap.put("errorMessage", error.getErrorMessage());
                    thirdSDKAdCallback.advertCallback("showFacebookInstreamAds", paramMap);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "showFacebookInstreamAds onAdLoaded!");
                    // The view is attached and shown only when it still exists and reports
                    // isAdLoaded. Otherwise the progress bar stays visible and no callback fires.
                    // removeAllViews first empties the container, so the video becomes its only
                    // child.
                    if (videoAdView != null && videoAdView.isAdLoaded()) {
                        fbAdsProgressBar.setVisibility(View.GONE);
                        fbAdsContainer.removeAllViews();
                        fbAdsContainer.addView(videoAdView);
                        videoAdView.show();
                        HashMap<String, String> paramMap1 = new HashMap<>();
                        paramMap1.put("state", "0");
                        thirdSDKAdCallback.advertCallback("showFacebookInstreamAds", paramMap1);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "showFacebookInstreamAds onAdClicked");
                    HashMap<String, String> paramMap2 = new HashMap<>();
                    paramMap2.put("state", "1");
                    thirdSDKAdCallback.advertCallback("showFacebookInstreamAds", paramMap2);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "showFacebookInstreamAds onLoggingImpression");
                    HashMap<String, String> paramMap3 = new HashMap<>();
                    paramMap3.put("state", "3");
                    thirdSDKAdCallback.advertCallback("showFacebookInstreamAds", paramMap3);
                }

                @Override
                public void onAdVideoComplete(Ad ad) {
                    Log.e(TAG, "showFacebookInstreamAds onAdVideoComplete");
                    HashMap<String, String> paramMap4 = new HashMap<>();
                    paramMap4.put("state", "2");
                    thirdSDKAdCallback.advertCallback("showFacebookInstreamAds", paramMap4);
                }
            };
            videoAdView.setAdListener(instreamVideoAdListener);
            // loadAd returns immediately; the outcome arrives through the listener above, and
            // until then the progress bar stays visible.
            videoAdView.loadAd();
        } else if (facebookAdsType != null && facebookAdsType.equals("showFacebookAdViewAds")) {
            // The banner spans the full width at the top of the screen, and the window wraps the
            // banner's height.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//广告图片占用左右全屏，高度自适应
            getWindow().setGravity(Gravity.TOP);//img居上显示
            // Creates a fixed 50dp-high banner and adds it to the container before loading. Unlike
            // the instream branch, onAdLoaded does not add it again.
            adView = new AdView(context,
                    facebookAdsId,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            fbAdsContainer.removeAllViews();
            fbAdsContainer.addView(adView);
            // Banner states are -1 error, 0 loaded, 1 clicked and 2 impression logged. The
            // impression state here is 2, while the other three types use 3 for impressions.
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(TAG, "showFacebookAdViewAds onError:" + error.getErrorCode() + " errorMesage: " + error.getErrorMessage());
                    fbAdsProgressBar.setVisibility(View.GONE);
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("state", "-1");
                    paramMap.put("errorCode", String.valueOf(error.getErrorCode()));
                    paramMap.put("errorMessage", error.getErrorMessage());
                    thirdSDKAdCallback.advertCallback("showFacebookAdViewAds", paramMap);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "showFacebookAdViewAds onAdLoaded");
                    fbAdsProgressBar.setVisibility(View.GONE);
                    HashMap<String, String> paramMap1 = new HashMap<>();
                    paramMap1.put("state", "0");
                    thirdSDKAdCallback.advertCallback("showFacebookAdViewAds", paramMap1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "showFacebookAdViewAds onAdClicked");
                    HashMap<String, String> paramMap2 = new HashMap<>();
                    paramMap2.put("state", "1");
                    thirdSDKAdCallback.advertCallback("showFacebookAdViewAds", paramMap2);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "showFacebookAdViewAds onLoggingImpression");
                    HashMap<String, String> paramMap3 = new HashMap<>();
                    paramMap3.put("state", "2");
                    thirdSDKAdCallback.advertCallback("showFacebookAdViewAds", paramMap3);
                }
            };
            adView.setAdListener(adListener);
            // The banner's onAdLoaded does not check the adView field, so it reports state 0 for
            // any load callback it receives.
            adView.loadAd();
        }else if (facebookAdsType != null && facebookAdsType.equals("showFacebookNativeBannerAds")) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//宽度填充父布局，高度自适应
            getWindow().setGravity(Gravity.TOP);//广告能力区居上展示
            // The native banner is not added to fbAdsContainer. On load, inflateAd places it in
            // the NativeAdLayout.
            nativeBannerAd = new NativeBannerAd(context, facebookAdsId);
            // Native banner states are 2 media downloaded, -1 error, 0 loaded and inflated, 1
            // clicked and 3 impression logged.
            NativeAdListener adListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e(TAG, "showFacebookNativeBannerAds onMediaDownloaded");
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("state", "2");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeBannerAds", paramMap);
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(TAG, "showFacebookNativeBannerAds onError: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                    fbAdsProgressBar.setVisibility(View.GONE);
                    HashMap<String, String> paramMap1 = new HashMap<>();
                    paramMap1.put("state", "-1");
                    paramMap1.put("errorCode", String.valueOf(error.getErrorCode()));
                    paramMap1.put("errorMessage", error.getErrorMessage());
                    thirdSDKAdCallback.advertCallback("showFacebookNativeBannerAds", paramMap1);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "showFacebookNativeBannerAds onAdLoaded");
                    fbAdsProgressBar.setVisibility(View.GONE);
                    // Only the ad this dialog created is inflated and reported. For any other Ad,
                    // or after onStop has cleared the field, the progress bar is still hidden but
                    // nothing is inflated or reported.
                    if (nativeBannerAd != null && nativeBannerAd == ad) {
                        // Inflate Native Banner Ad into Container
                        inflateAd(nativeBannerAd);
                        HashMap<String, String> paramMap2 = new HashMap<>();
                        paramMap2.put("state", "0");
                        thirdSDKAdCallback.advertCallback("showFacebookNativeBannerAds", paramMap2);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "showFacebookNativeBannerAds onAdClicked");
                    HashMap<String, String> paramMap3 = new HashMap<>();
                    paramMap3.put("state", "1");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeBannerAds", paramMap3);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "showFacebookNativeBannerAds onLoggingImpression");
                    HashMap<String, String> paramMap4 = new HashMap<>();
                    paramMap4.put("state", "3");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeBannerAds", paramMap4);
                }
            };
            nativeBannerAd.setAdListener(adListener);
            nativeBannerAd.loadAd();
        } else if (facebookAdsType != null && facebookAdsType.equals("showFacebookNativeAds")) {
            // The full native ad fills the window and is centred, the same as the instream video.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//填充父布局
            getWindow().setGravity(Gravity.CENTER);
            nativeAd = new NativeAd(getContext(), facebookAdsId);
            // Native states use the same codes as the native banner: 2 media downloaded, -1 error,
            // 0 loaded, 1 clicked and 3 impression.
            NativeAdListener adListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e(TAG, "showFacebookNativeAds onMediaDownloaded");
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("state", "2");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeAds", paramMap);
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(TAG, "showFacebookNativeAds onError: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                    fbAdsProgressBar.setVisibility(View.GONE);
                    HashMap<String, String> paramMap1 = new HashMap<>();
                    paramMap1.put("state", "-1");
                    paramMap1.put("errorCode", String.valueOf(error.getErrorCode()));
                    paramMap1.put("errorMessage", error.getErrorMessage());
                    thirdSDKAdCallback.advertCallback("showFacebookNativeAds", paramMap1);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "showFacebookNativeAds onAdLoaded");
                    fbAdsProgressBar.setVisibility(View.GONE);
                    // This early return has the same effect as the identity check in the native
                    // banner branch. A foreign Ad, or a callback after onStop has nulled nativeAd,
                    // is neither inflated nor reported.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    inflateAd(nativeAd);
                    HashMap<String, String> paramMap2 = new HashMap<>();
                    paramMap2.put("state", "0");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeAds", paramMap2);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "showFacebookNativeAds onAdClicked");
                    HashMap<String, String> paramMap3 = new HashMap<>();
                    paramMap3.put("state", "1");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeAds", paramMap3);

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "showFacebookNativeAds onLoggingImpression");
                    HashMap<String, String> paramMap4 = new HashMap<>();
                    paramMap4.put("state", "3");
                    thirdSDKAdCallback.advertCallback("showFacebookNativeAds", paramMap4);
                }
            };
            nativeAd.setAdListener(adListener);
            nativeAd.loadAd();
        } else {
            // For an unknown or missing adsType the window still fills the screen, but no ad is
            // created or loaded and no callback fires. onStop then finds every ad field null.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//填充父布局
            getWindow().setGravity(Gravity.CENTER);
        }
    }


    /**
     * 方法作用：根据给的广告内容信息，inflate 布局文件中展现出来
     *
     * @param ad 广告内容实例
     */
    private void inflateAd(NativeAd ad) {
        // Drops any earlier view registration held by this ad before new views are registered at
        // the end of the method.
        ad.unregisterView();
        Context context = getContext();
        // Both native types share this NativeAdLayout. The row is inflated with attachToRoot false
        // so it takes layout params from nativeAdLayout, and addView then attaches it explicitly.
        NativeAdLayout nativeAdLayout = findViewById(context.getResources().getIdentifier("zl_facebook_ads_native_container", "id", context.getPackageName()));
        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("zl_ads_part_facebook_native", "layout", context.getPackageName()),
                nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(context.getResources().getIdentifier("native_ads_choices_container", "id", context.getPackageName()));
        // AdOptionsView gets the NativeAdLayout as its container argument. removeAllViews followed
        // by addView at index 0 makes it the only child of the choices container.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // These child views are looked up in the just-inflated adView, not in the dialog, so their
        // ids only need to be unique within zl_ads_part_facebook_native.
        AdIconView nativeAdIcon = adView.findViewById(context.getResources().getIdentifier("native_ads_icon", "id", context.getPackageName()));
        TextView nativeAdTitle = adView.findViewById(context.getResources().getIdentifier("native_ads_title", "id", context.getPackageName()));
        MediaView nativeAdMedia = adView.findViewById(context.getResources().getIdentifier("native_ads_media", "id", context.getPackageName()));
        TextView nativeAdSocialContext = adView.findViewById(context.getResources().getIdentifier("native_ads_social_context", "id", context.getPackageName()));
        TextView nativeAdBody = adView.findViewById(context.getResources().getIdentifier("native_ads_body", "id", context.getPackageName()));
        TextView sponsoredLabel = adView.findViewById(context.getResources().getIdentifier("native_ads_sponsored_label", "id", context.getPackageName()));
        Button nativeAdCallToAction = adView.findViewById(context.getResources().getIdentifier("native_ads_call_to_action", "id", context.getPackageName()));

        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE, not GONE, keeps the button's space in the layout when the ad has no call to
        // action. Its text is still set on the next line.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Only the title and the call-to-action button are registered as click targets. The media
        // and icon views are passed to registerViewForInteraction as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * 方法作用：根据给的广告内容信息，inflate 布局文件中展现出来
     *
     * @param ad 广告内容栏
     */
    private void inflateAd(NativeBannerAd ad) {
        // Follows the same steps as the NativeAd overload, but with the banner layout, a
        // RelativeLayout choices container and no media or body view.
        ad.unregisterView();
        Context context = getContext();
        NativeAdLayout nativeAdLayout = findViewById(context.getResources().getIdentifier("zl_facebook_ads_native_container", "id", context.getPackageName()));
        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("zl_ads_part_facebook_native_banner", "layout", context.getPackageName()),
                nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(context.getResources().getIdentifier("native_banner_ads_choices_container", "id", context.getPackageName()));
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(context.getResources().getIdentifier("native_banner_ads_title", "id", context.getPackageName()));
        TextView nativeAdSocialContext = adView.findViewById(context.getResources().getIdentifier("native_banner_ads_social_context", "id", context.getPackageName()));
        TextView sponsoredLabel = adView.findViewById(context.getResources().getIdentifier("native_banner_ads_sponsored_label", "id", context.getPackageName()));
        AdIconView nativeAdIconView = adView.findViewById(context.getResources().getIdentifier("native_banner_ads_icon_view", "id", context.getPackageName()));
        Button nativeAdCallToAction = adView.findViewById(context.getResources().getIdentifier("native_banner_ads_call_to_action", "id", context.getPackageName()));

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // Hidden as INVISIBLE rather than GONE, so the row keeps its width when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The native banner registration takes the icon view where the NativeAd version takes a
        // media view plus an icon.
        ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Divides raw pixels by the display density and truncates toward zero. For example, at density
     * 2.75, 1080 px gives 392 dp (392.7) and 1920 px gives 698 dp (698.2).
     */
    private int pxToDP(int px) {
        return (int) (px / getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Releases whichever ad this dialog created and nulls its field. Load callbacks that test
     * their field (the instream and both native branches) then skip their work, and a second call
     * finds every field null and does nothing more.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "FennolorFacebookAdsDialog onStop!");
        if (videoAdView != null) {
            videoAdView.destroy();
            videoAdView = null;
        }
        // The native ads created in the last two branches are released here as well.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
