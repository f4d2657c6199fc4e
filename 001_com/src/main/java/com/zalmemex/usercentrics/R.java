package com.zalmemex.usercentrics;

public final class R {
    private R() {}
}
