/*
 * Displays a native ad in an activity whose layout and views are found by resource name. onCreate
 * binds the ad view, a content container, and icon, title and body views. initViews then copies
 * the ad held statically on ZLThirdSDKGoogle into them, registers each asset view with the ad
 * view, and attaches the ad last.
 */
package com.fennolor.sharesdk.utils.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fennolor.sharesdk.ZLThirdSDKGoogle;

import java.util.List;

public class FennolorAdvertiseActivity extends Activity{
    
    private UnifiedNativeAdView adview;
    
    private LinearLayout contentView;
    
    private ImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name at runtime instead of through R constants, so the layout
        // and ids must exist in the package returned by getPackageName.
        this.setContentView(getResources().getIdentifier("zl_activity_advertise", "layout", this.getPackageName()));
        // The view with this id must be a UnifiedNativeAdView or the cast throws.
        adview = (UnifiedNativeAdView)this.findViewById(getResources()
                .getIdentifier("zl_activity_advertise_native_adview","id",this.getPackageName()));
        contentView =
                (LinearLayout)this.findViewById(getResources().getIdentifier("zl_activity_advertise_content", "id", this.getPackageName()));
        iconView =
                (ImageView)this.findViewById(getResources().getIdentifier("zl_activity_advertise_icon", "id", this.getPackageName()));
        titleView =
                (TextView)this.findViewById(getResources().getIdentifier("zl_activity_advertise_title", "id", this.getPackageName()));
        bodyView =
                (TextView)this.findViewById(getResources().getIdentifier("zl_activity_advertise_body", "id", this.getPackageName()));
        // Runs only after every field above is bound, since initViews writes into them.
        this.initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Reads the ad stored statically on ZLThirdSDKGoogle; it must be set before this activity
        // starts, and an ad without an icon leaves the icon view empty.
        NativeAd.Image icon = ZLThirdSDKGoogle.sUnifiedNativeAd.getIcon();
        if (icon != null) {
            iconView.setImageDrawable(icon.getDrawable());
        }
        // The icon view is registered even when the ad has no icon.
        adview.setIconView(iconView);
        titleView.setText(ZLThirdSDKGoogle.sUnifiedNativeAd.getHeadline());
        adview.setHeadlineView(titleView);
        bodyView.setText(ZLThirdSDKGoogle.sUnifiedNativeAd.getBody());
        adview.setBodyView(bodyView);
        List<NativeAd.Image> images = ZLThirdSDKGoogle.sUnifiedNativeAd.getImages();
        // Each image becomes a new ImageView appended to contentView in list order; an empty list
        // adds none.
        for (NativeAd.Image image : images) {
            ImageView iv1 = new ImageView(FennolorAdvertiseActivity.this);
            iv1.setImageDrawable(image.getDrawable());
            contentView.addView(iv1);
        }
        // Set last, after the asset views are registered with adview.
        adview.setNativeAd(ZLThirdSDKGoogle.sUnifiedNativeAd);
    }
}
