package com.fennolor.browser.utils;

/**
 * 日志步骤
 */
public class LogStep {
    /**
     * 打开browser
     */
    public static final String STEPCODE_OPEN_URL = "14000001";
}
