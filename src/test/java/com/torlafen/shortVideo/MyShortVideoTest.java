/*
 * Tests the user's own short-video screen: sharing and deleting videos until the empty state
 * shows, and recording, cutting and uploading a new one. Videos are seeded through the server API,
 * and the screen is opened from the profile tab with fromMy. The recording test follows each
 * started activity by hand. It launches the started intent, then passes each screen's result back
 * with receiveResult, because the shadows only record starts. The video shown is learned by
 * polling the player's URL.
 */
package com.torlafen.shortVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.torlafen.R;
import com.torlafen.friendCircle.PostCase;
import com.torlafen.shortVideo.view.imp.MyShortVideoActivity;
import com.torlafen.shortVideo.view.imp.MyShortVideoAddActivity;
import com.umeng.soexample.ShareUtils;
import com.upyun.shortvideo.MovieRecordAndImportEditorActivity;
import com.upyun.shortvideo.suite.MoviePreviewAndCutActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyShortVideoTest extends PostCase {

    /**
     * Reads the URL loaded into the player. The tests poll this to learn which video is on screen.
     */
    static String playing(Activity screen) {
        return ((NiceVideoPlayer) screen.findViewById(R.id.nice_video_player)).getUrl();
    }

    /** Deletes the video on screen through its confirm dialog. */
    static void deleteShown(MyShortVideoActivity mine) {
        // Resetting first means the await below sees the success toast of this deletion, not an
        // earlier one.
        ShadowToast.reset();
        mine.findViewById(R.id.short_video_delete_rl).performClick();
        inDialog(R.id.btn_confirm).performClick();
        await(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareAndDeleteMyVideosTillNoneIsLeft() throws Exception {
        for (String name : new String[] {"first", "second"}) {
            // Seeds two videos. The screen first shows the second, last-added one, as the await
            // below expects.
            call("/api/video/purview/add-video", "_token", token("13900000441"), "subject", name, "location", "", "permission", "0",
                    "videoUrl", ShortVideoTest.CLIPS + name + ".mp4", "videoCoverUrl", ShortVideoTest.CLIPS + name + ".png");
        }
        MyShortVideoActivity mine = launch(MyShortVideoActivity.class, fromMy("13900000441", R.id.my_short_video_rl));
        await(() -> (ShortVideoTest.CLIPS + "second.mp4").equals(playing(mine)));
        mine.findViewById(R.id.short_video_forward_rl).performClick();
        inDialog(R.id.my_share_link_qq_rl).performClick();
        // Sharing to QQ hands ShareUtils the URL of the video on screen.
        assertEquals(ShortVideoTest.CLIPS + "second.mp4", ShareUtils.url);
        deleteShown(mine);
        await(() -> (ShortVideoTest.CLIPS + "first.mp4").equals(playing(mine)));
        deleteShown(mine);
        // After both deletions the empty-state view shows and the button bar is hidden.
        await(() -> mine.findViewById(R.id.my_short_video_no_data_msg_rl).isShown());
        assertFalse(mine.findViewById(R.id.short_video_btn_rl).isShown());
    }

    @Test
    public void uploadARecordedVideo() throws Exception {
        MyShortVideoActivity mine = launch(MyShortVideoActivity.class, fromMy("13900000442", R.id.my_short_video_rl));
        mine.findViewById(R.id.my_short_video_add_rl).performClick();
        // This intent is kept so that the list screen can get a result at the end, after which the
        // new video plays.
        Intent start = next(mine);
        MyShortVideoAddActivity add = launch(MyShortVideoAddActivity.class, start);
        add.findViewById(R.id.my_short_video_submit_btn).performClick();
        await(() -> "请上传视频!".equals(ShadowToast.getTextOfLatestToast()));

        add.findViewById(R.id.my_short_video_add_rl).performClick();
        inDialog(R.id.dialog_ps_tv).performClick();
        Intent record = next(add);
        MovieRecordAndImportEditorActivity recorder = launch(MovieRecordAndImportEditorActivity.class, record);
        Intent camera = next(recorder);
        byte[] movie = "recorded mp4".getBytes();
        // Writes the recorded bytes to the file the camera intent names as its output, so the
        // upload can be compared byte for byte.
        write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), movie);
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, null);
        // Hands the recorder's own result code and intent to the add screen, as the system would
        // when the recorder finishes.
        shadowOf(add).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Intent cut = next(add);
        MoviePreviewAndCutActivity preview = launch(MoviePreviewAndCutActivity.class, cut);
        preview.findViewById(R.id.movie_preview_and_cut_next_tv).performClick();
        await(preview::isFinishing);
        shadowOf(add).receiveResult(cut, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The cover image becomes visible once the cut result has been handled.
        await(() -> add.findViewById(R.id.my_short_video_coverfile_iv).getVisibility() == View.VISIBLE);

        ((EditText) add.findViewById(R.id.my_short_video_subject_et)).setText("我的新视频");
        add.findViewById(R.id.my_short_video_submit_btn).performClick();
        await(() -> "发布成功，等待审核!".equals(ShadowToast.getTextOfLatestToast()) && add.isFinishing());
        shadowOf(mine).receiveResult(start, Activity.RESULT_OK, null);
        await(() -> playing(mine) != null);
        assertEquals("我的新视频", text(mine.getWindow().getDecorView(), R.id.short_video_subject_tv));
        // Downloads the URL being played and compares it with the written bytes, which shows the
        // file reached the server unchanged.
        try (InputStream in = new URL(playing(mine)).openStream()) {
            assertArrayEquals(movie, in.readAllBytes());
        }
    }
}
