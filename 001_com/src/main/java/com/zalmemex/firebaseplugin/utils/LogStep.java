/*
 * Holds the step codes that the plugin passes as the first argument to ZLLog's d calls, one String
 * constant per logged event, such as a request starting, a required key being empty, or an
 * asynchronous result arriving. The codes are eight-digit strings running in sequence from
 * 70000001 to 70000045 with no value repeated, so each log line traces back to exactly one
 * constant. The messaging manager uses the token, auto-init, topic and send codes, and the
 * remote-config manager uses the defaults, parameter and fetch codes.
 */
package com.zalmemex.firebaseplugin.utils;

/**
 * It holds only static final String fields and serves as a namespace. A new code should take the
 * next value, 70000046, to keep the sequence free of repeats; reusing an existing value would make
 * two events indistinguishable in the log. The constants are compile-time strings, which Java
 * inlines into the classes that use them. A changed value therefore takes effect only after those
 * classes are recompiled.
 */
public class LogStep {
    // ************************** about plugin ********************************************
    // firebase 基础设置
    // AnalyticsManager
    /**
     * 发送firebase收集事件
     */
    public static final String STEPCODE_LOG_EVENT = "70000001";

    /**
     * 用户没有发送事件的params信息
     */
    public static final String STEPCODE_LOG_EVENT_PARAM_NULL = "70000002";

    /**
     * FirebaseMessageManager
     */
    // 获取MessageToken开始日志
    public static final String STEPCODE_GET_MESSAGE_TOKEN = "70000003";

    // 获取MessageToken失败日志
    public static final String STEPCODE_GET_MESSAGE_TOKEN_FAIL = "70000004";

    // 获取MessageToken成功日志
    public static final String STEPCODE_GET_MESSAGE_TOKEN_SUCCESS = "70000005";

    /**
     * 用户点击了消息
     */
    public static final String STEPCODE_APP_MESSAGE_CLICKED = "70000006";

    // 触发一个事件
    public static final String STEPCODE_TRIGGER_EVENT = "70000007";

    // 设置消息抑制状态
    public static final String STEPCODE_SET_MESSAGES_SUPPRESSED = "70000008";

    // 设置数据收集的状态
    public static final String STEPCODE_SET_AUTOMATIC_DATA_COLLECTION_ENABLED = "70000009";

    // OnMessageReceived中收到消息
    public static final String STEPCODE_MESSAGING_SERVICE_ON_RECEIVED = "70000010";

    // onDeletedMessages中抛出
    public static final String STEPCODE_MESSAGING_SERVICE_ON_DELETED = "70000011";

    // onNewToken中得到一个新的token
    public static final String STEPCODE_MESSAGING_SERVICE_ON_NEW_TOKEN = "70000012";

    // 设置收集firebase的开关
    public static final String STEPCODE_SET_ANALYTICS_COLLECTION_ENABLED = "70000013";

    // 设置analytics_user的id信息
    public static final String STEPCODE_SET_ANALYTICS_USER_ID = "70000014";

    // 设置user的propertys信息
    public static final String STEPCODE_SET_USER_PROPERTY = "70000015";

    // 设置user的peopertys信息，但是由于参数错误不能执行成功
    public static final String STEPCODE_SET_USER_PROPERTY_PARAMS_NULL = "70000016";

    // 设置默认参数
    public static final String STEPCODE_SET_DEFAULT_EVENT_PARAM = "70000017";

    // 设置默认参数中的参数值为null的设置
    public static final String STEPCODE_SET_DEFAULT_EVENT_PARAM_NULL = "70000018";

    // 设置是否自主初始化token
    public static final String STEPCODE_SET_AUTO_INIT_ENABLED = "70000019";

    // 订阅主题没有收到topicName
    public static final String STEPCODE_SUBSRIBE_TO_TOPIC_NAME_NULL = "70000020";

    // 订阅主题
    public static final String STEPCODE_SUBSRIBE_TO_TOPIC = "70000021";

    // 订阅Topic结果
    public static final String STEPCODE_SUBSRIBE_TO_TOPIC_RESULT = "70000022";

    // 取消订阅没有收到topicName
    public static final String STEPCODE_UNSUBSRIBE_TO_TOPIC_NAME_NULL = "70000023";

    // 取消订阅
    public static final String STEPCODE_UNSUBSRIBE_TO_TOPIC = "70000024";

    // 发送服务器消息服务器地址为空
    public static final String STEPCODE_SEND_MESSAGE_TO_SERVER_ADDRESS_NULL = "70000025";

    // 发送服务器消息Id为空
    public static final String STEPCODE_SEND_MESSAGE_TO_SERVER_ID_NULL = "70000026";

    // 发送消息到服务器
    public static final String STEPCODE_SEND_MESSAGE_TO_SERVER = "70000027";

    // 设置自定义Key数据为null
    public static final String STEPCODE_SET_CUSTOM_CRASH_KEY_NULL = "70000028";

    // 设置自定义Key的值为null
    public static final String STEPCODE_SET_CUSTOM_CRASH_VALUE_NULL = "70000029";

    // 设置自定义Key数据
    public static final String STEPCODE_SET_CUSTOM_CRASH_KEY = "70000030";

    // 设置自定义Key数据出现异常
    public static final String STEPCODE_SET_CUSTOM_CRASH_KEY_EXCEPTION = "70000031";

    // 设置自定义Key数据成功
    public static final String STEPCODE_SET_CUSTOM_CRASH_KEY_SUCCESS = "70000032";

    // 记录自定义日志
    public static final String STEPCODE_SET_CUSTOM_CRASH_LOG = "70000033";

    // 设置用户的信息
    public static final String STEPCODE_SET_CRASH_USER_ID = "70000034";

    // 记录手动抛出的异常
    public static final String STEPCODE_RECORD_EXCEPTION = "70000035";

    // 设置收集崩溃收集开关
    public static final String STEPCODE_SET_CRASH_COLLECTION_ENABLED = "70000036";

    // FirebaseRemoteManager
    // 设置远程配置文件
    public static final String STEPCODE_SET_DEFAULTS_ASYNC = "70000037";

    // 获取参数没有传递正确的键
    public static final String STEPCODE_GET_PARAM_KEY_NULL = "70000038";

    // 获取参数
    public static final String STEPCODE_GET_PARAM = "70000039";

    // 获取并激活远程配置
    public static final String STEPCODE_FETCH_AND_ACTIVE = "70000040";

    // 获取并激活远程配置的结果
    public static final String STEPCODE_FETCH_AND_ACTIVE_STATE = "70000041";

    // 事件名称为空
    public static final String STEPCODE_LOG_EVENT_NAME_NULL = "70000042";

    // Usercentrics 初始化
    public static final String STEPCODE_USERCENTRICS_INIT = "70000043";
    // Usercentrics 用户选择
    public static final String STEPCODE_USERCENTRICS_USER_SELECT = "70000044";

    // 获取 Firebase ID
    public static final String STEPCODE_GET_FIREBASE_ID = "70000045";
}
