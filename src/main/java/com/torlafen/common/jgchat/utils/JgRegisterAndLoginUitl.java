/*
 * Registers an IM account and starts the login from the register callback whatever its result
 * code, so login runs after registration has answered; the login callback ignores its result.
 */
package com.torlafen.common.jgchat.utils;

import android.app.Activity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.BasicCallback;

public class JgRegisterAndLoginUitl {

    // 注册并登录极光IM:账号已注册时注册失败,照样登录
    public static void login(Activity context, final String userId, final String pwd) {
        JMessageClient.register(userId, pwd, new BasicCallback() {
            @Override
            public void gotResult(int code, String msg) {
                JMessageClient.login(userId, pwd, new BasicCallback() {
                    @Override
                    public void gotResult(int code, String msg) {
                    }
                });
            }
        });
    }
}
