// Stand-in for the Tencent COS (cloud object storage) SDK's return codes; only the one its results use.
package com.tencent.cos.common;

public enum RetCode {
    OTHER(-10000);

    private final int code;

    RetCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
