/*
 * Holds the endpoint paths that HttpHelper appends to its primary host for each request. Account
 * and login calls sit under /sdk/v3, and payment calls sit under /payment/v2/pb.
 */
package com.synofen.overseasdk.net;

public class Urls {

    //接口
    public static final String PLAY_BEST_SDK_UPGRADE_TOKEN  ="/sdk/v3/old_token/upgrade";
    /**
     * Same path as PLAY_BEST_SDK_UPGRADE_TOKEN, so callers of either constant reach one endpoint;
     * keep the two in step if that path moves.
     */
    public static final String PLAY_BEST_SDK_UPGRADE_GUEST  ="/sdk/v3/old_token/upgrade";
    /**
     * Paths start with a slash because HttpHelper joins them directly to a host with no separator.
     */
    public static final String PLAY_BEST_SDK_BIND_DETAIL  ="/sdk/v3/user/detail";

    /**
     * As with every path here, the caller of HttpHelper chooses GET or POST; the constant only
     * supplies the path.
     */
    public static final String PLAY_BEST_SDK_LOGIN_CONFIG   ="/sdk/v3/access/conf";

    //游客注册
    public static final String PLAY_BEST_SDK_GUEST_LOGIN   ="/sdk/v3/user/guest_create";
    //Play Best验证码登录接口
    public static final String PLAY_BEST_SDK_LOGIN_WITH_CODE   ="/sdk/v3/code/login";
    //获取Play Best登录验证码
    public static final String PLAY_BEST_SDK_GET_PREAMBLE_CODE   ="/sdk/v3/code/gen";
    //使用Play Best账户进行登录
    public static final String PLAY_BEST_SDK_LOGIN_WITH_EMAIL_AND_PWD   ="/sdk/v3/acc_pass/login";
    //注册Play Best账户
    public static final String PLAY_BEST_SDK_REGISTER_WITH_EMAIL_AND_PWD   ="/sdk/v3/acc_pass/register";

    //获取邮箱验证码
    public static final String PLAY_BEST_SDK_GET_EMAIL_CODE   ="/sdk/v3/email/send";
    //邮箱验证码绑定
    public static final String PLAY_BEST_SDK_BIND_EMAIL_WITH_CODE   ="/sdk/v3/email/bind";
    //邮箱和密码绑定
    public static final String PLAY_BEST_SDK_BIND_EMAIL_WITH_PWD   ="/sdk/v3/acc_pass/bind";

    //自动登录
    public static final String PLAY_BEST_SDK_AUTO_LOGIN   ="/sdk/v3/user/auto_login";
    //第三方账号登录
    public static final String PLAY_BEST_SDK_LOGIN_WITH_THIRD_TYPE   ="/sdk/v3/third/grant_create";
    //绑定第三方账号
    public static final String PLAY_BEST_SDK_BIND_THIRD_TYPE   ="/sdk/v3/third/bind";
    //解绑第三方账号
    public static final String PLAY_BEST_SDK_UNBIND_THIRD_TYPE   ="/sdk/v3/third/unbind";

    //取消删除账号流程
    public static final String PLAY_BEST_SDK_CANCEL_DELETE_ACCOUNT   ="/sdk/v3/acc_pass/cancel";




    //支付信息：支付配置
    public static final String PLAY_BEST_SDK_PAY_CONFIG   ="/payment/v2/pb/getPayServer";
    //支付信息：创建订单
    public static final String PLAY_BEST_SDK_PAY_CREATE_ORDER   ="/payment/v2/pb/createOrder";
    //支付信息确认订单（回调）
    public static final String PLAY_BEST_SDK_PAY_CONFIRM_ORDER   ="/payment/v2/pb/callbackOrder";
}
