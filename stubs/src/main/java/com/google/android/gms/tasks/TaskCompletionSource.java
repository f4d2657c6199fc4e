// Stand-in for Google Play services' TaskCompletionSource: the side of a Task that completes it.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        // Ignored when already complete; Play services throws IllegalStateException.
        task.finish(result, null);
    }

    public void setException(Exception e) {
        task.finish(null, e);
    }
}
