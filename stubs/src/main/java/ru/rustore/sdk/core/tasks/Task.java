// Stand-in for RuStore's task (ru.rustore.sdk.core.tasks.Task): a result that completes once. Listeners run at
// completion; the pay stand-in completes it on the main looper.
package ru.rustore.sdk.core.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private boolean complete;
    private TResult result;
    private Throwable error;
    private final List<Runnable> pending = new ArrayList<>();

    /** Completing side, used by the pay stand-in. */
    public void setResult(TResult value) {
        finish(value, null);
    }

    /** Completing side, used by the pay stand-in. */
    public void setError(Throwable throwable) {
        finish(null, throwable);
    }

    private void finish(TResult value, Throwable throwable) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            error = throwable;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    private Task<TResult> whenDone(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        r.run();
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return whenDone(() -> {
            if (error == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (error != null) {
                listener.onFailure(error);
            }
        });
    }
}
