// Stand-in for the Upyun player view (com.upyun.upplayer.widget.UpVideoView2): keeps the video path, the playing and full-screen state, plays nothing.
package com.upyun.upplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TableLayout;

public class UpVideoView2 extends FrameLayout {
    private String path;
    private boolean playing;
    private boolean fullState;

    public UpVideoView2(Context context) {
        super(context);
    }

    public UpVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHudView(TableLayout hudView) {
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return path;
    }

    public void start() {
        playing = path != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release(boolean clearTargetState) {
        playing = false;
    }

    public boolean isFullState() {
        return fullState;
    }

    public void fullScreen(Activity activity) {
        fullState = true;
    }

    public void exitFullScreen(Activity activity) {
        fullState = false;
    }

    /** What the activity hosting the player hears while a video loads. */
    public interface CallbackIf {
        void loading();

        void overLoading();
    }
}
