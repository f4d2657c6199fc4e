// Stand-in for AndroidX MultiDex (androidx.multidex.MultiDex). From API 21, the program's minimum, the platform's
// runtime loads every dex file of the app itself, so install has nothing left to do.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
