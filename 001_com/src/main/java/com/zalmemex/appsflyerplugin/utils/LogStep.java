/*
 * Holds a fixed set of string step codes as public constants for other code to reference, with no
 * behaviour of its own. The codes run consecutively from 60000001 to 60000027, with no gaps or
 * repeats.
 */
package com.zalmemex.appsflyerplugin.utils;

public class LogStep {
    /**
     * The codes are Strings rather than ints, so callers compare them with equals, not ==. Each
     * value must stay unique, because two names sharing one value could not be told apart by
     * anything that sees only the value.
     */
    public static final String STEPCODE_AF_INIT = "60000001" ,
            STEPCODE_AF_INIT_AFKEY_NULL = "60000002" ,
            STEPCODE_AF_INIT_EXCEPTION = "60000003",
            STEPCODE_AF_INIT_CALLED = "60000004",
            STEPCODE_AF_SET_USER_ID = "60000005",
            STEPCODE_AF_SEND_EVENT = "60000006",
            STEPCODE_AF_SEND_EVENT_FAIL = "60000007",
            STEPCODE_AF_SEND_EVENT_EXCEPTION = "60000008",
            STEPCODE_AF_SEND_EVENT_SUCCESS = "60000009",
            STEPCODE_AF_GENERATE_INVITE_LINK = "60000010",
            STEPCODE_AF_GENERATE_INVITE_LINK_PARAMS_NULL = "60000011",
            STEPCODE_AF_GENERATE_INVITE_LINK_FAIL = "60000012",
            STEPCODE_AF_GENERATE_INVITE_LINK_SUCCESS = "60000013",
            STEPCODE_AF_SET_SESSION = "60000014",
            STEPCODE_AF_SET_CURRENCY_CODE = "60000015",
            STEPCODE_AF_SET_OUT_OF_STORE = "60000016",
            STEPCODE_AF_UPDATE_SERVER_UNINSTALL_TOKEN = "60000017",
            STEPCODE_AF_ON_DEEP_LINKING = "60000018",
            STEPCODE_AF_ON_CONVERSION_DATA_FAIL = "60000019",
            STEPCODE_AF_ON_CONVERSION_DATA_SUCCESS = "60000020",
            STEPCODE_AF_ON_APP_OPEN_ATTRIBUTION_FAIL = "60000021",
            STEPCODE_AF_ON_APP_OPEN_ATTRIBUTION_SUCCESS = "60000022",
            STEPCODE_AF_CHECK_AND_CALL_ADDEVICEID = "60000023",
            STEPCODE_AF_ON_LISTENER = "60000024",
            STEPCODE_AF_START_SUCCESS = "60000025",
            STEPCODE_AF_START_FAIL = "60000026",
            STEPCODE_AF_ON_SESSION_READY = "60000027";
}
