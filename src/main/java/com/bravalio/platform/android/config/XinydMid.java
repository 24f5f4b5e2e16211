/*
 * Collects the string identifiers of backend operations as compile-time constants, one per
 * operation, covering login, registration, third-party binding, orders, subscriptions, push and
 * share records, and help-system queries. CommonResult.parseCommonResult takes a mid string and
 * prints it in toString as the network mid.
 */
package com.bravalio.platform.android.config;

/**
 * Most constant names mirror their values, but GET_GAME_PACKAGE_INFO holds init, and TP_LOGIN and
 * TP_LOGIN_NEW are separate values, so match on the value rather than the name. As static final
 * strings they are inlined into the code that uses them, so changing a value means recompiling
 * every caller.
 */
public class XinydMid {
    // anony：匿名登录
    public static final String ANONY = "anony";

    // anony_upgrade：匿名账号升级
    public static final String ANONY_UPGRADE = "anony_upgrade";

    // auto_login：自动登录
    public static final String AUTO_LOGIN = "auto_login";

    // batch_request：批量请求
    public static final String BATCH_REQUEST = "batch_request";

    // check_order_status: 检查订单状态
    public static final String CHECK_ORDER_STATUS = "check_order_status";

    // check_tp_user_bound：检查是否绑定第三方账号
    public static final String CHECK_TP_USER_BOUND = "check_tp_user_bound";

    // complete_google_order_new：处理google pay订单
    public static final String COMPLETE_GOOGLE_ORDER_NEW = "complete_google_order_new";

    // complete_google_subscription: 处理google订阅
    public static final String COMPLETE_GOOGLE_SUBSCRIPTION = "complete_google_subscription";

    // create_subscription: 创建订阅订单
    public static final String CREATE_SUBSCRIPTION = "create_subscription";

    // get_backend_event：获取后台活动
    public static final String GET_BACKEND_EVENT = "get_backend_event";

    // get_content_of_help_system：获取帮助文档内容
    public static final String GET_CONTENT_OF_HELP_SYSTEM = "get_content_of_help_system";

    // init：获取游戏包信息
    public static final String GET_GAME_PACKAGE_INFO = "init";

    // get_help_system_dir: 获取帮助文档目录
    public static final String GET_HELP_SYSTEM_DIR = "get_help_system_dir";

    // get_list_of_help_system: 获取帮助文档列表
    public static final String GET_LIST_OF_HELP_SYSTEM = "get_list_of_help_system";

    // get_player_info_by_tp_user_id：根据第三方账号信息获取游戏账号信息
    public static final String GET_PLAYER_INFO_BY_TP_USER_ID = "get_player_info_by_tp_user_id";

    // get_sdk_log_config：获取sdk日志配置
    public static final String GET_SDK_LOG_CONFIG = "get_sdk_log_config";

    // login：账号登录
    public static final String LOGIN = "login";

    // record_push_data：记录对应推送
    public static final String RECORD_PUSH_DATA = "record_push_data";

    // record_reg_id：记录reg id
    public static final String RECORD_REG_ID = "record_reg_id";

    // record_share_data：记录分享接口
    public static final String RECORD_SHARE_DATA = "record_share_data";

    // reg：新号注册
    public static final String REG = "reg";

    // search_content_by_keyword：关键词搜索内容
    public static final String SEARCH_CONTENT_BY_KEYWORD = "search_content_by_keyword";

    // tp_login：第三方账号登录
    public static final String TP_LOGIN = "tp_login";

    // tp_login_new：第三方账号登录
    public static final String TP_LOGIN_NEW = "tp_login_new";

    // tp_user_bind: 第三方账号绑定
    public static final String TP_USER_BIND = "tp_user_bind";

    // tp_user_unbind: 第三方账号解绑
    public static final String TP_USER_UNBIND = "tp_user_unbind";

    // update_played_server：记录游玩区服信息
    public static final String UPDATE_PLAYED_SERVER = "update_played_server";



}
