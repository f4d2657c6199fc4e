// Stand-in for AndroidX core's ActivityCompat (androidx.core.app): the members this program calls, handed on to
// the platform Activity. Below API 23 permissions are granted at install, so there is nothing to ask.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 no result callback, unlike AndroidX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
