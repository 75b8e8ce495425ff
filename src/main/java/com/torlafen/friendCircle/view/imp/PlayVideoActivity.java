/*
 * Plays one video whose address arrives as the "videoUrl" intent extra, using an UpVideoView2 with
 * a statistics overlay. The player reports loading through the CallbackIf methods, which show and
 * hide the shared progress dialog. Tapping the surrounding frame closes the screen. fullScreen and
 * info are public view handlers that toggle full-screen mode and the overlay. The player is
 * released on back press and again in onDestroy.
 */
package com.torlafen.friendCircle.view.imp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.torlafen.R;
import com.torlafen.common.utils.ProgressDialogUtil;
import com.upyun.upplayer.widget.UpVideoView2;

public class PlayVideoActivity extends Activity implements UpVideoView2.CallbackIf {

    private UpVideoView2 mVideoView;
    private TableLayout mHudView;
    private FrameLayout play_video_fl;
    private String videoUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        mVideoView = (UpVideoView2) findViewById(R.id.uv_demo);
        // start() is called here before any path is set; doPlay sets the path from the extra and
        // starts the player again.
        mVideoView.start();
        mHudView = (TableLayout) findViewById(R.id.hud_view);
        mVideoView.setHudView(mHudView);
        // The overlay is attached to the player but starts hidden until info toggles it.
        mHudView.setVisibility(View.GONE);
        play_video_fl = (FrameLayout) findViewById(R.id.play_video_fl);
        play_video_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PlayVideoActivity.this.finish();
            }
        });
        videoUrl = getIntent().getExtras().getString("videoUrl");
        doPlay(videoUrl);

    }

    private void doPlay(String url) {
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }


    /**
     * Decides from the player's own full-state flag, so repeated calls alternate between entering
     * and leaving full screen.
     */
    public void fullScreen(View view) {
        if (mVideoView.isFullState()) {
            mVideoView.exitFullScreen(this);
        } else {
            mVideoView.fullScreen(this);
        }
    }

    /**
     * Flips the overlay between VISIBLE and GONE on each call.
     */
    public void info(View view) {
        if (mHudView.getVisibility() == View.VISIBLE) {
            mHudView.setVisibility(View.GONE);
        } else {
            mHudView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mVideoView.release(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release(true);
    }

    @Override
    public void loading() {
        // Called by the player while it loads; overLoading closes the same dialog.
        ProgressDialogUtil.show(this);
    }

    @Override
    public void overLoading() {
        ProgressDialogUtil.dismiss();
    }
}
