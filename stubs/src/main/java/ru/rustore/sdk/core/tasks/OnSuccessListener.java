// Stand-in for RuStore's task success listener (ru.rustore.sdk.core.tasks).
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
