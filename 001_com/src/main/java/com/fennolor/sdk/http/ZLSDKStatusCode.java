package com.fennolor.sdk.http;

/**
 * Codes are unique only within a group: INIT_SUCCESS, LOGIN_SUCCESS and PAY_SUCCESS all use 0, so
 * callers must compare enum constants, not getCode().
 */
public enum ZLSDKStatusCode {
    INIT_SUCCESS(0), //初始化成功
    INIT_PARAMETER_ERROR(1), //获取初始化参数时，没输入初始化必须参数
    INIT_NO_NETWORK(2), //获取初始化参数时，提示没网络
    INIT_GET_SIG_ERROR(3),//获取初始化参数时，获取签名错误
    INIT_GET_THIRD_PLATFORM_ERROR(4),//获取初始化参数时，获取第三方平台信息错误
    INIT_INITING(5),//正在初始化状态
    INIT_UNINIT(6),//未初始化
    INIT_PERMISSION_ERROR(7), //SDK需要的权限被拒

    SDK_SELF_USE_DIALOG_CONFIRM(0),//sdk开启自用版确认对话框
    SDK_SELF_USE_DIALOG_CANCEL(1),//sdk开启自用版取消对话框
    SDK_SELF_USE(0),//sdk开启自用版返回成功码

    PAY_CHECK_ORDER(0),//繁体查单返回的成功码
    PAY_SYSTEM_COMPENSATION_ORDER(1),//系统检查到有补单业务，由系统通知游戏
    PAY_LOCAL_COMPENSATION_ORDER(2),//本地检查到有补单业务，由游戏询问sdk补单结果
    LOGIN_SUCCESS(0),//登录成功
    LOGIN_FAIL(1),//登录失败
    BIND_SUCCESS(2),//绑定成功
    BIND_FAIL(3),//绑定失败
    SWITHCH_SUCCESS(4),//切换成功
    SWITHCH_FAIL(5),//切换失败
    LOGOUT_SUCCESS(6),//注销成功
    LOGOUT_FAIL(7),//注销失败
    //支付回调标志
    PAY_SUCCESS(0),//支付成功
    PAY_CONSUME_SUCCESS(1),//消耗成功
    PAY_CANCEL(2),//支付取消
    PAY_FAIL(3),//支付失败
    PAY_CONSUME_FAIL(4),//消耗失败
    PAY_PAGE_CLOSE(5),//支付页面被关闭
    PAY_OWN_PURCHASE(23),//支付结果仅用于本次回调，作为参考值。(XSOLLA支付后的JSON用于游戏自行处理道具补偿的逻辑)
    ACCOUNT_WRITE_OFF(24),//账号注销回调标记
    REGISTER_SUCCESS(11),//注册成功

    REFRESH_ACCOUNTINFO(13), //刷新账户信息
    GUEST_BIND_ACCOUNT(14),  // 游客绑定普通账号

    PARAM_ERROR(-1),//参数错误
    HTTP_ERROR(-2),//网络异常
    NETWORK_UNUSE(-3), //网络不可用
    PRODUCTINFO_ERROR(-4),//产品信息有误
    USER_ID(-5), //用户ID
    PAYRESULT_FAIL(-6),//支付失败
    USER_CANCEL(-7),//用户取消
    JSON_ERROR(-8),//JSON解析出错

    ENCODE_ERROR(-9),//输入插件信息编码错误

    SDK_CREATEORDER_ERROR(-10),// SDK内创建订单错误
    NOT_LOGIN_ERROR(-11),// SDK未登录
    CASH_ERROR(-12), // 绑定获取CASH信息错误
    LOGIN_CANCEL(-13), // 用户取消登录
    CLOSE_BIND_PAGE(2004), // 关闭绑定页面

    CONTEXT_ERROR(-100),//sdk context为null
    CONNECT_ERROR(-9999),//与服务器交互失败
    SERVER_CALLBACK_ERROR(-10000),//服务器返回错误
    HTTP_DNS_ERROR(-10001), //httpdns初始化失败
    INIT_PARAMS_ERROR(-10002), //ret为-1: 业务参数错误,ret为5或6: 签名验证失败
    CHANGE_DEVICEID_NOTICE(-10003),//换机提示

    CONNECT_SUCCESS(10000),//和服务器交互成功

    /**
     * Its payload is JSON holding "url" and "state", where "0" means connected and "1" means
     * failed.
     */
    HTTP_CONNECT_STATE(20000), // sdk请求服务器是否联网
    SHOW_USERCENTRICS_FIRST_LAYER(30000); //Usercentrics显示隐私协议弹窗


    private final int code;

    ZLSDKStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }



}
