// Stand-in for Samsung In-App Purchase's constants (com.samsung.android.sdk.iap.lib.constants).
package com.samsung.android.sdk.iap.lib.constants;

public class HelperDefine {

    public enum OperationMode {
        OPERATION_MODE_TEST,
        OPERATION_MODE_PRODUCTION
    }
}
