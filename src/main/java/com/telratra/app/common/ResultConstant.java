/*
 * Int codes passed with activity requests and results for login, binding, sharing and related
 * screens. Several values coincide: 0x333, which is 819, is used by RESULT_FORGOT_PASSWORD_BACK,
 * RESULT_R_NONE_ACCOUNT_LOGIN and REQUEST_FORGOT_PASSWORD, so a comparison on that code alone
 * cannot tell them apart.
 */
package com.telratra.app.common;

/**
 * @ClassName: ResultConstant
 * @PackageName: com.telratra.app.common
 * @Description: Result常量
 */

public class ResultConstant {

    public static final int REQUEST_CODE_FOR_NAMECARD = 0x2022;

    /**
     * 0x124 is 292, and 0x123 below is 291.
     */
    public static final int REQUEST_AUTH_PAGE_BACK = 0x124;        //返回认证页面
    public final static int REQUEST_BIND_PAGE_BACK = 0x123;        //返回bind页面

    //返回LogonActivity相关的常量
    public static final int RESULT_BACK = 0x2015;
    public static final int RESULT_FORGOT_PASSWORD_BACK = 0x333; //忘记密码结果
    public static final int RESULT_R_BACK = 0x303;
    /**
     * 0x1234 is 4660, and 0x4321 and 0x4322 are 17185 and 17186.
     */
    public static final int RESULT_S_NONE_ACCOUNT_LOGIN = 0x1234;//认证第三方登录（非绑定，直接登录）
    public static final int RESULT_S_ACCOUNT_BIND_LOGIN = 0x4321;//第三方绑定登录
    public static final int RESULT_S_OLD_ACCOUNG_LOGIN = 0x4322; //已有账户登录
    public static final int RESULT_R_HAVE_ACCOUNT_LOGIN = 0x555; //已有账户登录
    public static final int RESULT_R_NONE_ACCOUNT_LOGIN = 0x333;//注册登录

    public static final int REQUEST_SINA_WIBO_LOGIN = 0x222; //sina weibo 登录
    public static final int REQUEST_CODE_FOR_REPOST = 0x2010;//转发
    public static final int REQUEST_CODE_FOR_SHARE = 0x2012;//分享

    public static final int REQUEST_REG_NEW_ACCOUNT = 0x444; //注册新账户
    public static final int REQUEST_FORGOT_PASSWORD = 0x333; //忘记密码请求
}
