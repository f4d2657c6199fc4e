// Stand-in for the AppsFlyer SDK's invite helper: a link generator for the OneLink id set on AppsFlyerLib.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public final class ShareInviteHelper {

    private ShareInviteHelper() {
    }

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().oneLinkId);
    }
}
