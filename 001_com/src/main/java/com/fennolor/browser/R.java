package com.fennolor.browser;

public final class R {
    private R() {}
}
