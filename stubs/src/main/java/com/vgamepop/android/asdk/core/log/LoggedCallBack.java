// Stand-in for the ApkPure SDK's log callback (com.vgamepop.android.asdk.core.log).
package com.vgamepop.android.asdk.core.log;

public interface LoggedCallBack {
    void onCallBack(int level, String tag, String message);
}
