/*
 * Holds the SDK's shared storage keys, type codes and result codes. Result codes sit in thousand
 * blocks per operation: 1xxx login, 2xxx pay, 3xxx bind, 4xxx verification code, 5xxx exit, 6xxx
 * logout, 7xxx switch, 8xxx init and 900x network. Provider error codes sit in hundred blocks from
 * 92xx to 98xx.
 */
package com.synofen.overseasdk.common;

public class SynoFenConstants {

    /**
     * Compared case-insensitively against the country code from the client IP lookup in InitTools.
     */
    public static final String COUNTRY_CODE_KR = "kr";
    public static final String COUNTRY_KR_LANGUAGE = "ko";
    //获取/发送邮箱验证码类型
    public static final int EMAIL_CODE_TYPE_DEFAULT = 1;
    /**
     * TOKEN, CURRENT_USER_ID, CURRENT_LOGIN_TYPE and CURRENT_USER_PASSWORD are also keys in the
     * old SDK store read by SynoFenOldUserTools.
     */
    public static final String TOKEN = "token";

    public static final String CURRENT_USER_ID = "current_user_id";
    public static final String CURRENT_LOGIN_TYPE = "current_login_type";
    public static final String CURRENT_USER_PASSWORD = "current_user_password";

    //登录方式
    public static final String THIRDLOGIN_ACCOUNT = "ap";
    public static final String THIRDLOGIN_GP = "gp";
    public static final String THIRDLOGIN_FB = "fc";
    public static final String THIRDLOGIN_TW = "tw";
    public static final String THIRDLOGIN_EMAIL = "email";
    public static final String THIRDLOGIN_LN = "ln";
    public static final String THIRDLOGIN_YK = "yk";
    public static final String THIRDLOGIN_CODE = "code";
    public static final String THIRDLOGIN_PGS = "pgs";

    /**
     * 0 means on and 1 means off, the reverse of a boolean-style 1 for on.
     */
    public static final long PLAY_BEST_THIRD_TYPE_SWITCH_OPEN = 0L;//开关打开的值
    public static final long PLAY_BEST_THIRD_TYPE_SWITCH_CLOSE = 1L;

    //是否自动登录
    public static final String SYNOFEN_IS_AUTO_LOGIN = "is_auto_login";

    /**
     * The two ERROR_CODE_*_PAY_* groups list the same eleven cases in the same order, so a
     * ONE_STORE code is the GOOGLE code plus 400; for example, ITEM_ALREADY_OWNED is 9405 and
     * 9805.
     */
    public static int ERROR_CODE_ONE_STORE_PAY_BILLING_UNAVAILABLE = 9801;
    public static int ERROR_CODE_ONE_STORE_PAY_DEVELOPER_ERROR = 9802;
    public static int ERROR_CODE_ONE_STORE_PAY_ERROR = 9803;
    public static int ERROR_CODE_ONE_STORE_PAY_FEATURE_NOT_SUPPORTED = 9804;
    public static int ERROR_CODE_ONE_STORE_PAY_ITEM_ALREADY_OWNED = 9805;
    public static int ERROR_CODE_ONE_STORE_PAY_ITEM_NOT_OWNED = 9806;
    public static int ERROR_CODE_ONE_STORE_PAY_ITEM_UNAVAILABLE = 9807;
    public static int ERROR_CODE_ONE_STORE_PAY_SERVICE_DISCONNECTED = 9808;
    public static int ERROR_CODE_ONE_STORE_PAY_SERVICE_TIMEOUT = 9809;
    public static int ERROR_CODE_ONE_STORE_PAY_SERVICE_UNAVAILABLE = 9810;
    public static int ERROR_CODE_ONE_STORE_PAY_USER_CANCELED = 9811;
    /**
     * The ERROR_CODE_FACEBOOK_* codes run from 9201 to 9205 and are spread through this class, so
     * search by prefix before picking a new number.
     */
    public static int ERROR_CODE_FACEBOOK_AUTH_CANCEL = 9201;
    /**
     * Pay types are strings, two numeric and one a word, so they are compared as text rather than
     * as numbers.
     */
    public final static String PAY_TYPE_GOOGLE = "60004";//google pay
    public final static String PAY_TYPE_ONESTORE = "60005";//one store
    public final static String PAY_TYPE_WEBVIEW = "webview";//webview购买
    public static int ERROR_CODE_FACEBOOK_AUTH_FAILED = 9202;
    public static int ERROR_CODE_FACEBOOK_SHARE_CANCEL = 9203;
    public static final String SAVE_ACCOUNT = "saved_account";//上次登录的账号
    /**
     * Read from the old SDK store by SynoFenOldUserTools and blanked there after a successful
     * guest upgrade.
     */
    public static final String LOCAL_FIRST_LOGIN_GUEST_ACCOUNT = "local_first_login_guest_account";//首次登录的本地游客
    /**
     * Key in the current store that receives the full guest upgrade response.
     */
    public static final String LOCAL_GUEST = "local_guest";
    public static final String SYNOFEN_LOGIN_HISTORY_SP_KEY = "synofen_login_history";//历史账号记录
    public static int ERROR_CODE_FACEBOOK_SHARE_FAILED = 9204;
    public static int ERROR_CODE_FACEBOOK_SHARE_FAILED_INSTALLED = 9205;//分享facebook未安装
    public static int ERROR_CODE_TWITTER_AUTH_FAILED = 9601;
    public static int ERROR_CODE_TWITTER_SHARE_CANCEL = 9602;
    public static int ERROR_CODE_TWITTER_SHARE_FAILED = 9603;
    public final static String SYNOFEN_CONFIG = "synofen_config";
    public final static String SAVE_EMAIL = "saved_email";//邮箱存储
    //从那个页面关闭确认遵守政策页面
    public static final String CLICK_FROM_REGISTER_FRAGMENT = "1";
    public static final String CLICK_FROM_CONFIRM_AGREEMENT_DIALOG = "2";
    /**
     * The ERROR_CODE_GOOGLE_AUTH_* codes run from 9301 to 9314, with 9305 declared apart from the
     * rest.
     */
    public static int ERROR_CODE_GOOGLE_AUTH_RESOLUTION_REQUIRED = 9305;
    //从那个页面密码登录
    public static final String PASSWORD_LOGIN_FROM_ACCOUNT_FRAGMENT = "1";
    public static final String PASSWORD_LOGIN_FROM_EMAIL_WITH_CODE_FRAGMENT = "2";
    public static final String PASSWORD_LOGIN_FROM_REGISTER_FRAGMENT = "3";
    public static final String PASSWORD_LOGIN_FROM_BIND_FRAGMENT = "4";
    public static final String PASSWORD_LOGIN_FROM_CODE_FRAGMENT = "5";
    public static final String PASSWORD_LOGIN_FROM_HISTORY_FRAGMENT = "6";
    /**
     * Here "1" is success, while the ActionReportTools status in InitTools uses "0" for success
     * and "1" for failure.
     */
    public static final String PAY_ANALYTICS_FAILED = "0";
    public static final String PAY_ANALYTICS_SUCCESS = "1";
    public static int ERROR_CODE_GOOGLE_AUTH_SERVICE_UPDATE = 9301;
    public static int ERROR_CODE_GOOGLE_AUTH_SERIVCE_UNVALIBALE = 9302;
    public static int ERROR_CODE_GOOGLE_AUTH_RESIGNIN = 9303;
    public static int ERROR_CODE_GOOGLE_AUTH_ACCOUNT_UNVALIBALE = 9304;
    public static int ERROR_CODE_GOOGLE_AUTH_NETWORK_ERROR = 9306;
    public static int ERROR_CODE_GOOGLE_AUTH_INTERNAL_ERROR = 9307;
    public static int ERROR_CODE_GOOGLE_AUTH_DEVELOPER_ERROR = 9308;
    public static int ERROR_CODE_GOOGLE_AUTH_ERROR = 9309;
    public static int ERROR_CODE_GOOGLE_AUTH_INTERRUPTED = 9310;
    public static int ERROR_CODE_GOOGLE_AUTH_TIMEOUT = 9311;
    public static int ERROR_CODE_GOOGLE_AUTH_CACEL = 9312;
    public static int ERROR_CODE_GOOGLE_AUTH_API_NOT_CONNECTED = 9313;
    public static int ERROR_CODE_GOOGLE_AUTH_DEAD_CLIENT = 9314;
    public static int ERROR_CODE_LINE_INTERNAL_ERROR = 9501;
    public static int ERROR_CODE_LINE_AUTHENTICATION_AGENT_ERROR = 9502;
    public static int ERROR_CODE_LINE_SERVER_ERROR = 9503;
    public static int ERROR_CODE_LINE_NETWORK_ERROR = 9504;
    public static int ERROR_CODE_LINE_CANCEL = 9505;
    public static int ERROR_CODE_GOOGLE_PAY_BILLING_UNAVAILABLE = 9401;
    public static int ERROR_CODE_GOOGLE_PAY_DEVELOPER_ERROR = 9402;
    public static int ERROR_CODE_GOOGLE_PAY_ERROR = 9403;
    public static int ERROR_CODE_GOOGLE_PAY_FEATURE_NOT_SUPPORTED = 9404;
    public static int ERROR_CODE_GOOGLE_PAY_ITEM_ALREADY_OWNED = 9405;
    public static int ERROR_CODE_GOOGLE_PAY_ITEM_NOT_OWNED = 9406;
    public static int ERROR_CODE_GOOGLE_PAY_ITEM_UNAVAILABLE = 9407;
    public static int ERROR_CODE_GOOGLE_PAY_SERVICE_DISCONNECTED = 9408;
    public static int ERROR_CODE_GOOGLE_PAY_SERVICE_TIMEOUT = 9409;
    public static int ERROR_CODE_GOOGLE_PAY_SERVICE_UNAVAILABLE = 9410;
    public static int ERROR_CODE_GOOGLE_PAY_USER_CANCELED = 9411;
    /**
     * LOG_TA ends with the same version text as SDK_VERSION; the two literals are separate and
     * must change together.
     */
    public final static String LOG_TA = "synofen_sdk_2.9.0";
    /**
     * SDK 版本号
     */
    public final static String SDK_VERSION = "2.9.0";
    /**
     * Within a block, x000 is success, x001 failure and x002 cancel where present. EXIT is the
     * exception, where 5001 means cancel.
     */
    public final static int DEFAULT_SUCCESS = 0;
    public final static int DEFAULT_FAILED = -10;
    /**
     * Sent by InitTools.initCallBack once the config arrives or its timer runs out.
     */
    public final static int INIT_SUCCESS = 8000;
    public final static int INIT_FAILED = 8001;
    public final static int OKHTTP_NET_SUCCESS = 9000;
    public final static int OKHTTP_NET_FAILED = 9001;
    public final static int OKHTTP_NET_TIME_OUT = 9002;//网络请求超时
    /**
     * ACTION_REPORT and PAY_ANALYTICS sit at x100 inside the login and pay blocks.
     */
    public final static int ACTION_REPORT = 1100;
    public final static int PAY_ANALYTICS = 2100;//支付埋点
    public final static String LOGIN_TYPE_MAIN = "main";
    public final static String LOGIN_TYPE_MORE = "more";
    public final static int PAY_SUCCESS = 2000;
    public final static int PAY_FAILED = 2001;
    public final static int PAY_CANCEL = 2002;
    /**
     * Queries share the pay block: 2003 is success and 2004 is failure.
     */
    public final static int QUERY_SUCCESS = 2003;
    public final static int QUERY_FAILED = 2004;
    public final static int EXIT_SUCCESS = 5000;
    public final static int EXIT_CANCEL = 5001;
    public final static String OLD_SYNOFEN_SDK_SP_NAME = "airisdk_shared";
    public final static String SYNOFEN_SDK = "SYNOFEN-SDK";
    public final static int LOGIN_SUCCESS = 1000;
    public final static int LOGIN_FAILED = 1001;
    public final static int LOGIN_CANCEL = 1002;
    public final static int ACCOUNT_NOT_EXISTS = 1013;//用户不存在
    public final static int TOKEN_INVALID = 1014;//sdk token失效
    public final static int LOGOUT_SUCCESS = 6000;
    public final static int LOGOUT_FAILED = 6001;
    public final static int LOGOUT_CANCEL = 6002;//用户取消注销
    public final static int SWITCH_SUCCESS = 7000;
    public final static int SWITCH_FAILED = 7001;
    public final static int SWITCH_CANCEL = 7002;//用户取消切换
    public final static int BIND_SUCCESS = 3000;//账号绑定
    public final static int BIND_FAILED = 3001;//账号绑定
    public final static int BIND_CANCEL = 3002;//用户取消绑定
    public final static int UNBIND_FAILED = 3003;
    public final static int GEN_CODE_SUCCESS = 4000; //生成验证码
    public final static int GEN_CODE_FAILED = 4001;
    /**
     * Page types are ints from 1 to 4, unlike the string source codes above.
     */
    public final static int PAGE_TYPE_DEFAULT_LOGIN = 1;//主页登录
    public final static int PAGE_TYPE_BIND = 2;//账号绑定页
    public final static int PAGE_TYPE_SWITCH_ACCOUNT = 3;//更多页面切换账号
    public final static int PAGE_TYPE_HISTORY_TO_MAIN = 4;//历史登录跳完整登录

    public final static long BUTTON_CLICK_INTERVAL_TIME = 1000L;

}
