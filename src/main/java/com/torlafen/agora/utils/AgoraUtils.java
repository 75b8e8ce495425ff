/*
 * Reads and writes the in-call flag through the UserInfo singleton; both methods only pass the
 * given Context and value on to it.
 */
package com.torlafen.agora.utils;

import android.content.Context;

import com.torlafen.common.constant.UserInfo;

/**
 * 是否正在视频通话中（正在通话时不再弹出来电页面）
 */
public class AgoraUtils {

    public static boolean getIsVideo(Context context) {
        return UserInfo.getInstance().getIsVideo(context);
    }

    public static void setIsVideo(Context context, boolean isVideo) {
        UserInfo.getInstance().setIsVideo(context, isVideo);
    }
}
