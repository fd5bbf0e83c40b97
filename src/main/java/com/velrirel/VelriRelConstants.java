/*
 * Shared constant values for the SDK: its tag and versions, a debug switch, URL types, generic
 * status codes, and callback type codes grouped by number range. The ranges are 1000s for init,
 * 1200s for version check, 1300s and 1400s for logout, and 1500s for exit. The file also defines
 * crash log levels and crash report types.
 */
package com.velrirel;

/**
 * SDK常量定义类
 * <br/>
 */
public class VelriRelConstants {
    public static final String SDK_TAG = "VelriRel";

    /**
     * An integer version is kept alongside the string version below. The two are separate values
     * and are not derived from each other.
     */
    public static final int SDK_VERSION = 1;

    public static final String TOP_SDK_VERSION_CODE = "1.0";

    /**
     * 上面定义为固定配置
     */

    /**
     * 是否Debug模式
     */
    public static final boolean IS_DEBUG_MODE = false;

    /**
     * 地址类型，测试/线上
     */
    public static final int URL_TYPE_TEST = 1;
    /**
     * The values 1 and 2 choose between the test and the online address sets.
     */
    public static final int URL_TYPE_ONLINE = 2;

    /**
     * 状态码定义，0成功，1失败，2错误，3取消
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * Status codes run 0 to 3. Zero means success, so checks should compare against these names
     * rather than treat nonzero as one case.
     */
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_CANCEL = 3;

    /*****************插件初始化回调**********************/
    public static final int INIT_TYPE_SUCCESS = 1000;//插件初始化成功
    /**
     * Init results use 1000 and 1001, apart from the status codes so that callback types and
     * statuses do not overlap.
     */
    public static final int INIT_TYPE_FAILED = 1001;//插件初始化失败

    /*****************插件注销回调**********************/
    public static final int LOGOUT_TYPE_UNKNOWN = 1300;
    /**
     * The 130x codes report how the logout call itself went.
     */
    public static final int LOGOUT_TYPE_UNAVAILABLE = 1301;//注销失败，插件不可用
    public static final int LOGOUT_TYPE_NO_DIALOG = 1302;//注销成功，无弹窗
    public static final int LOGOUT_TYPE_HAS_DIALOG = 1303;//注销成功，有弹窗操作
    /**
     * The 140x codes are a separate dimension: the account's login state after the plugin logs
     * out.
     */
    public static final int LOGOUT_HAS_LOGIN_UNKNOWN = 1400;//插件注销后，账号登录状态未知
    public static final int LOGOUT_HAS_LOGIN = 1401;//插件注销后，账号依旧处于登录状态
    public static final int LOGOUT_HAS_LOGIN_NO = 1402;//插件注销后，账号已退出

    /*****************插件退出游戏回调**********************/
    public static final int EXIT_TYPE_UNKOWN = 1500;
    /**
     * Exit results mirror the logout codes in the 150x range: unknown, unavailable, no dialog,
     * dialog.
     */
    public static final int EXIT_TYPE_UNAVAILABLE = 1501;//退出游戏失败，插件不可用
    public static final int EXIT_TYPE_NO_DIALOG = 1502;//退出游戏，无弹窗
    public static final int EXIT_TYPE_HAS_DIALOG = 1503;//退出游戏，有弹窗操作

    /*****************版本检测插件回调**********************/
    public static final int CHECK_VERSION_TYPE_NEW = 1200;//有新版本
    /**
     * Version-check results use 1200 to 1202. Code 1202 means no check was done, which differs
     * from finding no new version.
     */
    public static final int CHECK_VERSION_TYPE_WITHOUT_NEW = 1201;//无新版本
    public static final int CHECK_VERSION_TYPE_WITHOUT = 1202;//无版本检测

    /**
     * 日志等级常量，自定义
     */
    public static final int CRASH_LOG_LEVEL_OFF = 0;//关闭
    /**
     * Log levels rise in verbosity from 0 (off) to 5 (verbose).
     */
    public static final int CRASH_LOG_LEVEL_ERROR = 1;//错误
    public static final int CRASH_LOG_LEVEL_WARNING = 2;//警告
    public static final int CRASH_LOG_LEVEL_INFO = 3;//信息
    public static final int CRASH_LOG_LEVEL_DEBUG = 4;//调试
    public static final int CRASH_LOG_LEVEL_VERBOSE = 5;//详细


    /**
     * 异常类型
     */
    public static final int CRASH_REPORT_JS_EXCEPTION = 5;//JS脚本捕获的异常
    /**
     * Crash report types 5 and 6 reuse numbers that also appear among the log levels (5 is
     * VERBOSE). They belong to different families and must not be mixed.
     */
    public static final int CRASH_REPORT_LUA_EXCEPTION = 6;//Lua脚本捕获的异常
}
