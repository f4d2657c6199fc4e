package com.fennolor.sdk.constant;

/**
 * Where the SDK's init stands.
 */
public enum InitStatus {
    /**
     * The states follow this order as init goes from not started, to running, to done.
     */
    UNINITED,
    INITING,
    INITED
}
