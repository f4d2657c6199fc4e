// Stand-in for the ApkPure SDK's query listener (com.vgamepop.android.asdk.base).
package com.vgamepop.android.asdk.base;

public interface ValueGetListener<T> {
    void onSucceed(T value);

    void onFailed(Throwable throwable);
}
