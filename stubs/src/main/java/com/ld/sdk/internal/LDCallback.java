// Stand-in for the LDPlayer SDK's result callback (com.ld.sdk.internal).
package com.ld.sdk.internal;

public interface LDCallback<T> {
    void done(T result, LDException e);
}
