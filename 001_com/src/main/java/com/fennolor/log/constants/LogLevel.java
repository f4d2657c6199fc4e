package com.fennolor.log.constants;

/**
 * Log levels from least to most severe; the upload threshold compares by this order.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    /**
     * IMPORTANT ranks above ERROR. Reordering the constants changes which lines pass the upload
     * threshold.
     */
    IMPORTANT
}
