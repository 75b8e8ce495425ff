// Stand-in for the Agora RTC SDK video canvas (io.agora.rtc.video.VideoCanvas): the view, render mode and uid a video is drawn with.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
