// Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI): sign-in completes on the main thread for one local identity per platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Answers openid, access_token, refresh_token and name of this device's identity on the platform, e.g. openid "qq_openid_local". */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", id + "_openid_local");
        data.put("access_token", id + "_access_token_local");
        data.put("refresh_token", id + "_refresh_token_local");
        data.put("name", id + "_user");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, 0, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
