package com.vk.id.network;

/**
 * Helper class used to hold the resources values.
 */
public final class R {

    private R() {
        // This class is not publicly instantiable.
    }

    public static final class raw {
        private raw() {
            // This class is not publicly instantiable.
        }

        public static int vkid_cacerts_pins = 0x7f14000b;
    }
}
