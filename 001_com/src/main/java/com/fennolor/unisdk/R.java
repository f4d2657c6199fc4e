package com.fennolor.unisdk;

public final class R {
    private R() {}
}
