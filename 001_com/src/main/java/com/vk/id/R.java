package com.vk.id;

/**
 * Helper class used to hold the resources values.
 */
public final class R {

    private R() {
        // This class is not publicly instantiable.
    }

    public static final class style {
        private style() {
            // This class is not publicly instantiable.
        }

        public static int VKID_Light_Transparent = 0x7f0b0332;
    }
}
