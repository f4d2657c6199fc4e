package com.zalmemex.appsflyerplugin;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int AppsFlyer_store = 0x7f0a004d;
    }
}
