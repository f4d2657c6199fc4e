// Stand-in for the IronSource SDK's SupersonicConfig: records the client-side callbacks switch.
package com.ironsource.adapters.supersonicads;

public final class SupersonicConfig {

    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    public boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean enabled) {
        clientSideCallbacks = enabled;
    }
}
