/*
 * Plays one video full-screen using the preview image and video URLs passed in the launching
 * intent's extras. onCreate binds the player view, reads the "imageUrl" and "videoUrl" extras and
 * then calls doPlay, which builds a looping controller that shows the preview image. Playback is
 * released when the activity stops, and back presses go to the player manager first.
 */
package com.torlafen.shortVideo.view.imp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torlafen.R;
import com.torlafen.common.utils.GlideUtils;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.imp.BaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class ShortVideoPlayActivity extends BaseActivity {

    private NiceVideoPlayer mNiceVideoPlayer;
    //视频地址
    private String videoUrl = "";
    //预览图
    private String imageUrl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_play);
        init();
        Bundle bundle = getIntent().getExtras();
        imageUrl = bundle.getString("imageUrl");
        videoUrl = bundle.getString("videoUrl");
        doPlay();
    }

    private void init() {
        mNiceVideoPlayer = findViewById(R.id.nice_video_player);
        // Each playback starts from the beginning instead of resuming a remembered position.
        mNiceVideoPlayer.continueFromLastPosition(false);
        mNiceVideoPlayer.setPlayerType(111);

    }

    public void doPlay() {

        // Nothing plays unless both the preview image and the video URL are non-empty. The old
        // player is released first so that a repeat call starts fresh.
        if (!StringUtils.isEmpty(imageUrl) && !StringUtils.isEmpty(videoUrl)) {

            mNiceVideoPlayer.releasePlayer();
            TxVideoPlayerController controller = new TxVideoPlayerController(this);
            controller.setIsLoopPlay(true);
            // Tapping the controller closes the activity.
            controller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            controller.setIsHidenTopBottom(true);
            //加载预览图
            GlideUtils.loadImgToImageView(this, imageUrl, controller.imageView());

            mNiceVideoPlayer.setUp(videoUrl, null);
            mNiceVideoPlayer.setController(controller);
            mNiceVideoPlayer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player held by the shared manager whenever the activity stops.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }


    @Override
    public void onBackPressed() {
        // When the manager reports that it handled the press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

}
