// Stand-in for AndroidX core's PermissionChecker (androidx.core.content): a permission counts only when it is
// granted and, from API 23, its app-op is allowed too; handed on to the platform Context and AppOpsManager.
package androidx.core.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public final class PermissionChecker {

    /** Granted, but its app-op is not allowed. */
    private static final int PERMISSION_DENIED_APP_OP = -2;

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String op = AppOpsManager.permissionToOp(permission);
            AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            if (op != null && appOps != null
                    && appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                // AndroidX makes this -2 constant public; callers here see only the number.
                return PERMISSION_DENIED_APP_OP;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
