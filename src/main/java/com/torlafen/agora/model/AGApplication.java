/*
 * Keeps the running application in a static field and creates one NativeAgoraAPI in onCreate, so
 * the() and getmAgoraAPI() return null until onCreate has run.
 */
package com.torlafen.agora.model;

import com.torlafen.common.widget.MyApplication;

import io.agora.NativeAgoraAPI;

/**
 * 应用入口：在 MyApplication 之上建立声网信令 API
 */
public class AGApplication extends MyApplication {

    private static AGApplication sInstance;
    private NativeAgoraAPI mAgoraAPI;

    public static AGApplication the() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mAgoraAPI = new NativeAgoraAPI();
    }

    public NativeAgoraAPI getmAgoraAPI() {
        return mAgoraAPI;
    }
}
