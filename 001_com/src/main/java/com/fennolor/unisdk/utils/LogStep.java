/*
 * String step codes, grouped into numbered series: deep-link steps start at 41000000, and
 * achievement steps run from 15000001 to 15000011. Most achievement actions have a code followed
 * by success and fail codes.
 */
package com.fennolor.unisdk.utils;

/**
 * The values are eight-digit strings rather than ints, so they are passed and compared as text.
 */
public class LogStep {

    //深链回调
    public static final String STEPCODE_DEEP_LINK_ON_CREATE = "41000000";
    /**
     * Codes within a series are consecutive, so the next deep-link step would take 41000005.
     */
    public static final String STEPCODE_DEEP_LINK_ON_NEW_INTENT = "41000001";
    public static final String STEPCODE_DEEP_LINK_CALLBACK = "41000002";
    public static final String STEPCODE_DEEP_LINK_CALLBACK_NO_INIT = "41000003";
    public static final String STEPCODE_DEEP_LINK_CALLBACK_INIT = "41000004";

    //成就
    /**
     *  成就解锁
     */
    public static final String STEPCODE_ACHIEVEMENT_UNLOCK = "15000001";
    /**
     *  成就解锁 成功
     */
    public static final String STEPCODE_ACHIEVEMENT_UNLOCK_SUCCESS = "15000002";
    /**
     *  成就解锁 失败
     */
    public static final String STEPCODE_ACHIEVEMENT_UNLOCK_FAIL = "15000003";
    /**
     *  成就递增
     */
    public static final String STEPCODE_ACHIEVEMENT_INCREMENT = "15000004";
    /**
     *  成就递增 成功
     */
    public static final String STEPCODE_ACHIEVEMENT_INCREMENT_SUCCESS = "15000005";
    /**
     *  成就递增 失败
     */
    public static final String STEPCODE_ACHIEVEMENT_INCREMENT_FAIL = "15000006";
    /**
     *  成就显示
     */
    public static final String STEPCODE_ACHIEVEMENT_SHOW_GET_INTENT = "15000007";
    /**
     *  成就显示 开始跳转
     */
    public static final String STEPCODE_ACHIEVEMENT_SHOW = "15000008";
    /**
     *  成就加载
     */
    public static final String STEPCODE_ACHIEVEMENT_LOAD = "15000009";
    /**
     *  成就加载 成功
     */
    public static final String STEPCODE_ACHIEVEMENT_LOAD_SUCCESS = "15000010";
    /**
     * 成就加载 失败
     */
    public static final String STEPCODE_ACHIEVEMENT_LOAD_FAIL = "15000011";

}
