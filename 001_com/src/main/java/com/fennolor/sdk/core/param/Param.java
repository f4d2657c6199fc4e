/*
 * Wraps one configuration string, fixed at construction and returned as is by getStringValue.
 */
package com.fennolor.sdk.core.param;

/**
 * One configuration value.
 */
public class Param {
    private final String value;

    public Param(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
