package com.fennolor.sharesdk;

/**
 * Share content for one platform; ZLThirdParty.share picks the SDK by getPlatform().
 */
public abstract class ZLThirdSDKShareInfo {
    public abstract int getPlatform();

    public abstract int getType();
}
