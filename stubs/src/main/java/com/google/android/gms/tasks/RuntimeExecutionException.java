// Stand-in for Google Play services' RuntimeExecutionException: a failed Task's exception, thrown by getResult().
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
