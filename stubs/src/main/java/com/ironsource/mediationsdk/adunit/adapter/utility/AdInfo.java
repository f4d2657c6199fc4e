// Stand-in for the IronSource SDK's AdInfo: which network served an ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {

    public final String adNetwork;

    public AdInfo(String adNetwork) {
        this.adNetwork = adNetwork;
    }
}
