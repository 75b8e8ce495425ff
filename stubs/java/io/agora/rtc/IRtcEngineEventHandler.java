// Stand-in for the Agora RTC SDK event handler (io.agora.rtc.IRtcEngineEventHandler): the events the app overrides, each empty.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }
}
