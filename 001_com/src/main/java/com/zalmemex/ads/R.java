package com.zalmemex.ads;

/**
 * Helper class used to hold the resources values.
 */
public final class R {

    private R() {
        // This class is not publicly instantiable.
    }

    public static final class string {
        private string() {
            // This class is not publicly instantiable.
        }

        public static int IronSource_adMobAppId = 0x7f0a006a;
    }
}
