// Stand-in for Play Games v2's PlayGamesSdk (com.google.android.gms.games).
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
