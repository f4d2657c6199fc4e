// Stand-in for the IronSource SDK's banner view: an empty view that holds its listener and the
// placement last loaded into it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    public final ISBannerSize size;
    public LevelPlayBannerListener listener;
    public String loadedPlacement;
    public boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener bannerListener) {
        listener = bannerListener;
    }
}
