// Stand-in for RuStore's task failure listener (ru.rustore.sdk.core.tasks).
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
