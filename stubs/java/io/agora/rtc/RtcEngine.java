// Stand-in for the Agora RTC SDK engine (io.agora.rtc.RtcEngine): sends and receives no media; joinChannel and leaveChannel answer through the event handler on the main thread, the rest returns 0.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    /** The engine that create made and destroy has not ended; only it calls back. */
    private static RtcEngine engine;
    private final IRtcEngineEventHandler eventHandler;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        engine = new RtcEngine(handler);
        return engine;
    }

    public static void destroy() {
        engine = null;
    }

    /** The event handler of the engine in use, or null: through it a test delivers what the peer's side does (its first video frame, leaving). */
    public static IRtcEngineEventHandler getEventHandler() {
        return engine == null ? null : engine.eventHandler;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        handler.post(() -> {
            if (engine == this) {
                eventHandler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        handler.post(() -> {
            if (engine == this) {
                eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }
}
