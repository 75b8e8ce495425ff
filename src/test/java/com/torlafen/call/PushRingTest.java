package com.torlafen.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.PlaySoundPoolUtils;
import com.torlafen.jpush.MyReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** A push notification of an incoming video call rings; opening it stops the ring. */
@Config(shadows = PushRingTest.StoppingSoundPool.class)
public class PushRingTest extends AppCase {

    /** Keeps the streams stopped (the framework's SoundPool shadow records plays only). */
    @Implements(SoundPool.class)
    public static class StoppingSoundPool extends ShadowSoundPool {
        static final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected void stop(int streamID) {
            stopped.add(streamID);
        }
    }

    static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setClass(app, MyReceiver.class).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void faceVideoPushRingsUntilOpened() {
        SoundPool pool = ReflectionHelpers.getField(PlaySoundPoolUtils.getInstance(RuntimeEnvironment.getApplication()), "soundPool");
        ShadowSoundPool sound = shadowOf(pool);
        sound.clearPlayed();
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"face-video\"}");
        sound.notifyResourceLoaded(R.raw.video_call, true);
        assertTrue(sound.wasResourcePlayed(R.raw.video_call));

        StoppingSoundPool.stopped.clear();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{}");
        assertEquals(1, StoppingSoundPool.stopped.size());

        sound.clearPlayed();   // opened before the ring has loaded: it never starts
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"face-video\"}");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{}");
        sound.notifyResourceLoaded(R.raw.video_call, true);
        assertFalse(sound.wasResourcePlayed(R.raw.video_call));
    }
}
