/*
 * Drives the user's own friend-circle screens end to end, signing in a separate account per test.
 * The delete test seeds posts on the server through forum, then removes them from the list one at
 * a time. The two add tests go from the list's add dialog into the photo or video add screen. Each
 * answer a picker, camera, cropper or cutter would give is played back with receiveResult, and the
 * result of the add screen's start intent is then fed back so the list reloads and shows the new
 * post.
 */
package com.torlafen.friendCircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torlafen.R;
import com.torlafen.friendCircle.view.imp.MyFriendCircleActivity;
import com.torlafen.friendCircle.view.imp.MyFriendCirclePicAddActivity;
import com.torlafen.friendCircle.view.imp.MyFriendCircleVideoAddActivity;
import com.upyun.shortvideo.suite.MoviePreviewAndCutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Inherits the post set-up helpers (forum, fromMy, row, inDialog, next, write, png) from PostCase.
 */
public class MyPostsTest extends PostCase {

    @Test
    public void deleteMyPostAfterConfirming() throws Exception {
        // Both posts are type 0 and permission 0, with no pictures; the older one is created
        // first.
        forum("13900000411", 0, 0, "旧帖", 0);
        forum("13900000411", 0, 0, "新帖", 0);
        MyFriendCircleActivity mine = launch(MyFriendCircleActivity.class, fromMy("13900000411", R.id.my_friend_circle_rl));
        // Waits for the newer row first, so both posts are known to be listed before the older one
        // is deleted.
        row(mine, R.id.friend_circle_list_view, "新帖");
        // The delete icon does not delete at once; it opens the confirm dialog checked next.
        row(mine, R.id.friend_circle_list_view, "旧帖").findViewById(R.id.list_view_friend_circle_delete_iv).performClick();
        // The prompt is read as the hint of tv_content, not as its text.
        assertEquals("您确定要删除吗?", ((android.widget.TextView) inDialog(R.id.tv_content)).getHint().toString());
        inDialog(R.id.btn_confirm).performClick();
        await(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = mine.findViewById(R.id.friend_circle_list_view);
        // A count of 1 that still holds the newer subject proves that the tapped row, and not just
        // any row, was removed.
        await(() -> list.getCount() == 1 && texts(list).contains("新帖"));
        row(mine, R.id.friend_circle_list_view, "新帖").findViewById(R.id.list_view_friend_circle_delete_iv).performClick();
        inDialog(R.id.btn_confirm).performClick();   // the last post gone: the list empties and says so
        // With zero rows the list must also show its no-data panel, so the empty state is checked
        // as well as the count.
        await(() -> list.getCount() == 0 && mine.findViewById(R.id.friend_circle_no_data_msg_rl).getVisibility() == View.VISIBLE);
    }
    /** Adds one photo through the add tile: album (ACTION_PICK) or camera, then the crop, as the user's apps answer. */
    private void addPhoto(MyFriendCirclePicAddActivity add, boolean camera) throws Exception {
        // The grid's last cell is the add tile; with 3 photos the adapter holds 4 cells and the
        // tile is child 3.
        GridView grid = add.findViewById(R.id.my_friend_circle_pic_item_gv);
        int count = grid.getAdapter().getCount();
        // Waits until every adapter cell is laid out as a child, or getChildAt(count - 1) could
        // return null.
        await(() -> grid.getChildCount() == count);
        grid.getChildAt(count - 1).findViewById(R.id.my_friend_circle_photo_add_rl).performClick();
        inDialog(camera ? R.id.dialog_imagesource_takephotoTv : R.id.dialog_imagesource_photostoreTv).performClick();
        // The started intent is either the camera capture or the album pick, depending on the
        // dialog choice.
        Intent ask = next(add);
        if (camera) {
            // The camera path writes the image to the file behind the EXTRA_OUTPUT uri the app
            // supplied and returns RESULT_OK with no data intent, so the app has to read that
            // file.
            write(new File(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png());
            shadowOf(add).receiveResult(ask, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, ask.getAction());
            // The file name holds the tile index, so each of the eight album rounds writes its own
            // file.
            File picked = write(new File(add.getCacheDir(), "picked" + count + ".png"), png());
            shadowOf(add).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // Either source leads to a crop intent, which is answered the same way: the image is
        // written to its EXTRA_OUTPUT path, then RESULT_OK is returned.
        Intent crop = next(add);
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png());
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The adapter grows by exactly one cell per round.
        await(() -> grid.getAdapter().getCount() == count + 1);
    }

    @Test
    public void addPhotoPostWithNinePhotosAtMost() throws Exception {
        MyFriendCircleActivity mine = launch(MyFriendCircleActivity.class, fromMy("13900000412", R.id.my_friend_circle_rl));
        mine.findViewById(R.id.friend_circle_add_iv).performClick();
        inDialog(R.id.dialog_pic_tv).performClick();
        // The start intent is kept so the add screen's result can be returned to the list later.
        Intent start = next(mine);
        MyFriendCirclePicAddActivity add = launch(MyFriendCirclePicAddActivity.class, start);
        // Submitting with neither subject nor photo is refused with a toast.
        add.findViewById(R.id.my_friend_circle_pic_submit_btn).performClick();
        await(() -> "标题和图片不能同时为空!".equals(ShadowToast.getTextOfLatestToast()));

        // Grants the camera and storage permissions before the camera round.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPhoto(add, true);
        // One camera photo plus eight album photos gives the limit of nine.
        for (int i = 0; i < 8; i++) {
            addPhoto(add, false);
        }
        GridView grid = add.findViewById(R.id.my_friend_circle_pic_item_gv);
        // Nine photos plus the add tile, which still shows, make 10 children.
        await(() -> grid.getChildCount() == 10);
        grid.getChildAt(9).findViewById(R.id.my_friend_circle_photo_add_rl).performClick();
        // The limit toast is asserted without waiting, so the tap shows it at once.
        assertEquals("照片最多只能9张!", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.my_friend_circle_subject_et)).setText("九张风景");
        add.findViewById(R.id.my_friend_circle_pic_submit_btn).performClick();
        // Success is both the toast and the add screen finishing.
        await(() -> "发布成功，等待审核!".equals(ShadowToast.getTextOfLatestToast()) && add.isFinishing());
        // Returning RESULT_OK for the start intent lets the list reload and pick up the new post.
        shadowOf(mine).receiveResult(start, Activity.RESULT_OK, null);
        View post = row(mine, R.id.friend_circle_list_view, "九张风景");
        // The listed post carries all nine uploaded pictures in its picture grid.
        assertEquals(9, ((GridView) post.findViewById(R.id.list_view_friend_circle_item_pic_gv)).getAdapter().getCount());
    }
    @Test
    public void addVideoPostThroughPickAndUpload() throws Exception {
        MyFriendCircleActivity mine = launch(MyFriendCircleActivity.class, fromMy("13900000413", R.id.my_friend_circle_rl));
        mine.findViewById(R.id.friend_circle_add_iv).performClick();
        inDialog(R.id.dialog_video_tv).performClick();
        Intent start = next(mine);
        MyFriendCircleVideoAddActivity add = launch(MyFriendCircleVideoAddActivity.class, start);
        add.findViewById(R.id.my_friend_circle_video_submit_btn).performClick();
        // An empty subject with no video is refused, just as for photos.
        await(() -> "标题和视频不能同时为空!".equals(ShadowToast.getTextOfLatestToast()));

        add.findViewById(R.id.my_friend_circle_video_add_rl).performClick();
        inDialog(R.id.dialog_video_tv).performClick();
        Intent pick = next(add);
        // The video is chosen through ACTION_GET_CONTENT, not ACTION_PICK.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A content uri that resolves to nothing yields the pick-error toast right away, and no
        // cut screen is started.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/video/1")));
        assertEquals("选择视频出错了!", ShadowToast.getTextOfLatestToast());

        // These bytes are compared again at the end, after the upload.
        byte[] movie = "mp4 bytes".getBytes();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write(new File(add.getCacheDir(), "clip.mp4"), movie))));
        // A readable file leads on to the preview-and-cut screen, which is launched from the very
        // intent the add screen started.
        Intent cut = next(add);
        MoviePreviewAndCutActivity preview = launch(MoviePreviewAndCutActivity.class, cut);
        preview.findViewById(R.id.movie_preview_and_cut_next_tv).performClick();
        await(preview::isFinishing);
        // The cut screen's own result code and intent are handed back to the add screen unchanged.
        shadowOf(add).receiveResult(cut, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Once a video is set, the add tile is hidden and the cover image is shown.
        await(() -> add.findViewById(R.id.my_friend_circle_video_add_rl).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.my_friend_circle_video_coverfile_iv).getVisibility());

        ((EditText) add.findViewById(R.id.my_friend_circle_video_subject_et)).setText("海边的视频");
        add.findViewById(R.id.my_friend_circle_video_submit_btn).performClick();
        await(() -> "发布成功，等待审核!".equals(ShadowToast.getTextOfLatestToast()) && add.isFinishing());
        shadowOf(mine).receiveResult(start, Activity.RESULT_OK, null);
        row(mine, R.id.friend_circle_list_view, "海边的视频").findViewById(R.id.list_view_friend_circle_video_iv).performClick();
        // Tapping the video icon starts a player intent that carries the clip's address as
        // videoUrl.
        String videoUrl = next(mine).getStringExtra("videoUrl");
        // The failure message is the url itself, and the doubled slash is part of the expected
        // prefix.
        assertTrue(videoUrl, videoUrl.startsWith("http://video.cdn.example//uploads/"));
        try (InputStream in = new URL(videoUrl).openStream()) {
            // Fetching the url returns the exact bytes that were picked, so the clip went through
            // cutting and upload byte for byte.
            assertArrayEquals(movie, in.readAllBytes());
        }
    }
}
