package com.fennolor.unisdk.util;

public final class R {
    private R(){
    }
}
