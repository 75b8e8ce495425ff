/*
 * Holds fixed values used across the app: the success code compared with server replies, the local
 * version string, the share text, and the IM account name prefix and password.
 */
package com.torlafen.common.constant;

public class ApiUrlConstants {

    // 服务器返回的请求成功码
    public static final int REQUEST_SUCCESS = 200;

    // 当前版本号（与服务器返回的最新版本比较）
    public static final String versionNum = "1.0.0";

    // 分享链接（后接用户uid）、分享标题、分享内容
    public static final String url = "http://203.0.113.10:8888/share?uid=";
    public static final String title = "快来和我视频聊天吧";
    public static final String text = "注册即可和主播一对一视频聊天，快来加入吧！";

    // 极光IM用户名前缀（后接用户uid）、默认密码
    public static final String USER_NAME_FLAG = "user_";
    public static final String USER_PASSWORD = "123456";
}
