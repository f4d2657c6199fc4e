// Stand-in for Huawei's task (com.huawei.hmf.tasks.Task): a result that completes once, handing on to the Play
// services tasks stand-in. The IAP stand-in completes it on the main looper.
package com.huawei.hmf.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

public class Task<TResult> {

    private final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();

    /** Completing side, used by the IAP stand-in. */
    public void setResult(TResult value) {
        source.setResult(value);
    }

    /** Completing side, used by the IAP stand-in. */
    public void setException(Exception e) {
        source.setException(e);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        source.getTask().addOnSuccessListener(listener::onSuccess);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener::onFailure);
        return this;
    }
}
