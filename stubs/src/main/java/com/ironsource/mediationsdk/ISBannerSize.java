// Stand-in for the IronSource SDK's banner sizes.
package com.ironsource.mediationsdk;

public final class ISBannerSize {

    /**
     * Only SMART exists here; the real class also has BANNER, LARGE and RECTANGLE.
     */
    public static final ISBannerSize SMART = new ISBannerSize("SMART");

    private final String description;

    private ISBannerSize(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
