// Stand-in for Facebook Audience Network's AdSize (com.facebook.ads).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    public AdSize(int width, int height) {
    }
}
