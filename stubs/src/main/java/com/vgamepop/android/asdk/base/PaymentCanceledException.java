// Stand-in for the ApkPure SDK's cancelled payment (com.vgamepop.android.asdk.base).
package com.vgamepop.android.asdk.base;

public class PaymentCanceledException extends Exception {

    public PaymentCanceledException() {
        super("payment canceled");
    }
}
