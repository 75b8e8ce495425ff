/*
 * Reacts to push broadcasts by switching on the intent action. When a notification arrives and its
 * extra JSON has a "type" of "face-video", it starts a bell through PlaySoundPoolUtils. When the
 * user opens a notification, it stops that bell. Other actions are read but change nothing. The
 * class also holds helpers that format a bundle's contents as text and that post a notification
 * with a custom sound.
 */
package com.torlafen.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torlafen.R;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.PlaySoundPoolUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Value of the "type" key in a notification's extra JSON that starts the bell. The comparison
     * is written as FACE_VIDEO_TYPE.equals(type), so a missing type simply fails to match.
     */
    private String FACE_VIDEO_TYPE = "face-video"; // 人脸识别

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception raised while handling the broadcast is caught below and dropped, for
        // example from a missing extras bundle, bad extra JSON or a non-string "type". Handling
        // then just ends.
        try {
            Bundle bundle = intent.getExtras();

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                bundle.getString("cn.jpush.android.REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {  // 自定义消息信息
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {  // 通知栏信息

                bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String extra = bundle.getString("cn.jpush.android.EXTRA");

                // 根据extra本地播放声音
                Map jPushExtrasMap = JsonUtils.jsonStrToMap(extra);
                // The extra is turned into a map by JsonUtils.jsonStrToMap, and the cast expects
                // "type" to be a string value.
                String type = (String) jPushExtrasMap.get("type");

                if (FACE_VIDEO_TYPE.equals(type)) {
                    processCustomMessage(context, bundle);
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) { // 通知栏点击信息

                // Opening any notification stops the bell, whichever notification started it.
                PlaySoundPoolUtils.stopBell(context);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        } catch (Exception e) {
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one "\nkey:…, value:…" line per bundle key. The notification id is read as an int
        // and the connection flag as a boolean; other keys are read as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra adds no lines. Extra text that is not valid JSON is
                // caught below and also adds nothing.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    // Each JSON field gets its own line. For example, {"type":"face-video"} gives
                    // "\nkey:cn.jpush.android.EXTRA, value: [type - face-video]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {

                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Posts an auto-cancelling notification that plays the raw video_call resource and shows the
     * type as subtext. It always uses notification id 0, so each call replaces the notification
     * posted by the previous one.
     */
    private void playSound(Context context,String type) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true).setSmallIcon(R.mipmap.ic_logo);

        // 指定声音
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.video_call);
        builder.setSound(uri).setAutoCancel(true);

        builder.setSubText(type);
        builder.setContentText("私麦1111");

        Notification notification = builder.build();
        // Assigning flags replaces whatever flags the builder set, leaving only FLAG_AUTO_CANCEL.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

    // 自定义消息
    private void processCustomMessage(Context context, Bundle bundle) {

        // Only plays the bell; the bundle argument is not read.
        PlaySoundPoolUtils.playBell(context);
    }
}
