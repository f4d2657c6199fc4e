package com.fennolor.sdk.constant;

/**
 * The game's ext-info JSON for the user, sent along with account requests; "" until the game sets
 * it, never null.
 */
public class UserExtInfoConstant {
    private static String userAuanyExtInfoStr = "";

    public static String getUserAuanyExtInfoStr() {
        return userAuanyExtInfoStr;
    }

    public static void setUserAuanyExtInfoStr(String value) {
        // A null from the game is stored as "", so readers need no null check.
        userAuanyExtInfoStr = value == null ? "" : value;
    }
}
