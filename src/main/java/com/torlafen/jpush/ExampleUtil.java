/*
 * Static helpers that tie this device's JPush registration to a user id as its alias, or clear
 * that alias.
 */
package com.torlafen.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class ExampleUtil {

    // 设置推送别名:用户id
    public static void setAlias(Context context, Integer uid) {
        JPushInterface.setAlias(context, String.valueOf(uid));
    }

    // 删除推送别名
    public static void removeAlias(Context context) {
        JPushInterface.deleteAlias(context);
    }
}
