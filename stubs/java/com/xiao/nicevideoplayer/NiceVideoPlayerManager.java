// Stand-in for the NiceVideoPlayer library's manager (com.xiao.nicevideoplayer.NiceVideoPlayerManager): knows the player last started.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager instance = new NiceVideoPlayerManager();
    private NiceVideoPlayer current;

    public static NiceVideoPlayerManager instance() {
        return instance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        current = player;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.releasePlayer();
            current = null;
        }
    }

    /** The players never go full screen, so Back is never taken here. */
    public boolean onBackPressd() {
        return false;
    }
}
