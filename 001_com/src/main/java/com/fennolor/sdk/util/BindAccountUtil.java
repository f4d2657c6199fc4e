package com.fennolor.sdk.util;

import java.util.HashMap;

/**
 * Which platforms the account is bound to, by platform name; one per process.
 */
public class BindAccountUtil extends HashMap<String, Boolean> {
    /**
     * get() gives null, not false, for a platform that was never set.
     */
    private static final BindAccountUtil INSTANCE = new BindAccountUtil();

    public static BindAccountUtil getInstance() {
        return INSTANCE;
    }
}
