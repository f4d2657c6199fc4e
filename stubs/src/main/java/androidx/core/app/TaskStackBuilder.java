// Stand-in for AndroidX core's TaskStackBuilder (androidx.core.app): the members this program calls,
// handed on to the platform android.app.TaskStackBuilder.
package androidx.core.app;

import android.content.Context;
import android.content.Intent;

public final class TaskStackBuilder {

    private final android.app.TaskStackBuilder mPlatform;

    private TaskStackBuilder(Context context) {
        mPlatform = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        mPlatform.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        mPlatform.addNextIntent(nextIntent);
        return this;
    }
}
