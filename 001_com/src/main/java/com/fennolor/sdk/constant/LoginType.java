package com.fennolor.sdk.constant;

/**
 * Login account kinds.
 */
public enum LoginType {

    /**
     * 最普通的游客
     */
    GUEST,
    /**
     * google game 账号
     */
    GOOGLE_GAME
}
