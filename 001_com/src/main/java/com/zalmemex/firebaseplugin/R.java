package com.zalmemex.firebaseplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }
}
