package com.fennolor.sdk.CInterface;

import android.app.Activity;

/**
 * The game's entry into the SDK. So far it holds only the game's activity, which FunctionInterface reads; the start
 * (issue "start") fills in the rest.
 */
public class CInterface {
    public static Activity mActivity;
}
