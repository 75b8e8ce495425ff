package com.torlafen.agora.utils;

import android.content.Context;

/**
 * 是否正在视频通话中（正在通话时不再弹出来电页面）
 */
public class AgoraUtils {

    private static boolean isVideo = false;

    public static boolean getIsVideo(Context context) {
        return isVideo;
    }

    public static void setIsVideo(Context context, boolean isVideo) {
        AgoraUtils.isVideo = isVideo;
    }
}
