/*
 * Robolectric tests of the friend-circle feed and its detail screen. Posts are made straight on
 * the server through the PostCase helpers (token, forum, call); then a user signs in, switches to
 * the feed tab and acts on list rows found by their text. Screens the app starts are caught as
 * intents with awaitStarted or next, checked, and launched by hand. The state shared between steps
 * is the server's, so each test first creates its posts, comments and likes, then opens the screen
 * that loads them.
 */
package com.torlafen.friendCircle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torlafen.R;
import com.torlafen.friendCircle.view.imp.FriendCircleDetailActivity;
import com.torlafen.friendCircle.view.imp.PhotoViewActivity;
import com.torlafen.shortVideo.view.imp.ShortVideoPlayActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.torlafen.index.view.imp.IndexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FriendCircleTest extends PostCase {

    /**
     * Signs phone in and taps the friend-circle tab, so the returned IndexActivity shows the feed
     * list.
     */
    private IndexActivity feed(String phone) throws Exception {
        IndexActivity index = signIn(phone);
        index.findViewById(R.id.index_friend_circle_rb).performClick();
        return index;
    }

    @Test
    public void feedPagesAndOpensLongText() throws Exception {
        String tok = token("13800000001");
        // new char[120] holds 120 '\0' chars, and replace turns each into the same character,
        // giving a 120-character subject that is longer than the 100 shown before truncation.
        String longText = new String(new char[120]).replace('\0', '长');
        // Eleven short posts plus the long one make 12 in all; the first page holds 10 (checked
        // below), and the drag loads the other 2.
        for (int i = 1; i <= 11; i++) {
            call("/api/forum/purview/add-forum", "_token", tok, "subject", "帖子" + i, "type", "0", "permission", "0", "attachType", "0");
        }
        call("/api/forum/purview/add-forum", "_token", tok, "subject", longText, "type", "0", "permission", "0", "attachType", "0");
        IndexActivity index = feed("13900000401");
        // The row is found by its truncated text: the first 100 characters followed by "...".
        View longRow = row(index, R.id.friend_circle_list_view, longText.substring(0, 100) + "...");
        assertTrue(texts(longRow).contains("小雨"));
        // Expanding must show the whole 120-character text, and collapsing must bring the expand
        // label back on the same row view.
        longRow.findViewById(R.id.list_view_friend_circle_all_tv).performClick();
        assertEquals(longText, text(longRow, R.id.list_view_friend_circle_content_tv));
        longRow.findViewById(R.id.list_view_friend_circle_shouqi_tv).performClick();
        assertTrue(texts(longRow).contains("全文"));
        ListView list = index.findViewById(R.id.friend_circle_list_view);
        assertEquals(10, list.getCount());

        // a long drag up to the end of the list brings the next page
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // The finger moves up in 20-pixel steps from y=380 towards -6000, with event times
        // t+400-y/20 that grow as y falls: 381 ms at y=380 and 699 ms at y=-5980, all before the
        // lift at 800 ms, so the gesture stays ordered.
        for (int y = 380; y > -6000; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y / 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, -6000, 0));
        // The next page arrives asynchronously, so the count is awaited rather than asserted.
        await(() -> list.getCount() == 12);

    }
    @Test
    public void likeFromTheFeed() throws Exception {
        // A post with type 0, permission 0 and no pictures.
        forum("13800000001", 0, 0, "今天天气好", 0);
        IndexActivity index = feed("13900000402");
        View post = row(index, R.id.friend_circle_list_view, "今天天气好");
        assertEquals("0", text(post, R.id.list_view_friend_circle_like_tv));
        post.findViewById(R.id.list_view_friend_circle_like_rl).performClick();
        await(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again on each poll, since the list may rebind its views after the
        // like.
        await(() -> "1".equals(text(row(index, R.id.friend_circle_list_view, "今天天气好"), R.id.list_view_friend_circle_like_tv)));
    }

    @Test
    public void detailShowsCommentsAndLikers() throws Exception {
        forum("13800000001", 0, 0, "看海", 0);
        String tok = token("13800000002");
        IndexActivity index = feed("13900000403");
        View post = row(index, R.id.friend_circle_list_view, "看海");
        post.findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        // The detail intent carries the post id, which is used to add a comment and a like on the
        // server before the screen is launched, so it loads with both.
        Intent detail = awaitStarted();
        assertEquals(FriendCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        int id = detail.getIntExtra("id", 0);
        call("/api/forum/purview/add-commnet", "_token", tok, "forumId", "" + id, "comment", "真美");
        call("/api/forum/purview/like-forum", "_token", tok, "id", "" + id);
        FriendCircleDetailActivity screen = launch(FriendCircleDetailActivity.class, detail);
        View row = row(screen, R.id.friend_circle_detail_list_view, "看海");
        await(() -> texts(row).contains("真美") && texts(row).contains("阿杰"));
    }
    /** Signs phone in and opens the detail of the post subject through the feed's comment icon. */
    private FriendCircleDetailActivity detail(String phone, String subject) throws Exception {
        IndexActivity index = feed(phone);
        row(index, R.id.friend_circle_list_view, subject).findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        return launch(FriendCircleDetailActivity.class, awaitStarted());
    }

    @Test
    public void commentInTheDetailAndAnEmptyOneIsRefused() throws Exception {
        forum("13800000001", 0, 0, "晚霞", 0);
        FriendCircleDetailActivity screen = detail("13900000404", "晚霞");
        View post = row(screen, R.id.friend_circle_detail_list_view, "晚霞");
        // The first send has an empty comment box and must be refused with a toast; the dialog is
        // then opened again, so inDialog finds the new one.
        post.findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        inDialog(R.id.send_btn).performClick();
        await(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));

        post.findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        ((EditText) inDialog(R.id.comment_et)).setText("好美的晚霞");
        inDialog(R.id.send_btn).performClick();
        await(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        row(screen, R.id.friend_circle_detail_list_view, "好美的晚霞");
    }
    @Test
    public void photosAndVideoOpenFullScreenAndMembersOnlyPhotosAreGatedInTheDetail() throws Exception {
        // Permission 1 with two pictures; the feed still opens these photos, but the detail
        // refuses them below.
        forum("13800000001", 0, 1, "两张照片", 2);
        call("/api/forum/purview/add-forum", "_token", token("13800000001"), "subject", "一段视频", "type", "0", "permission", "0",
                "attachType", "1", "videoUrl", "http://video.cdn.example/uploads/v.mp4", "videoCoverUrl", "http://video.cdn.example/uploads/c.png");
        IndexActivity index = feed("13900000405");
        View photos = row(index, R.id.friend_circle_list_view, "两张照片");
        // The second picture (index 1) is tapped, so the viewer gets both URLs joined by ';' and
        // starts at curIndex 1.
        child(photos.findViewById(R.id.list_view_friend_circle_item_pic_gv), 1).findViewById(R.id.friend_circle_pic_bg_iv).performClick();
        Intent photo = next(index);
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(2, photo.getStringExtra("urls").split(";").length);
        assertEquals(1, photo.getIntExtra("curIndex", -1));
        assertEquals(View.VISIBLE, launch(PhotoViewActivity.class, photo).findViewById(R.id.photo_view_convenientBanner).getVisibility());

        row(index, R.id.friend_circle_list_view, "一段视频").findViewById(R.id.list_view_friend_circle_video_iv).performClick();
        Intent play = next(index);
        assertEquals("http://video.cdn.example/uploads/v.mp4", play.getStringExtra("videoUrl"));
        NiceVideoPlayer player = launch(ShortVideoPlayActivity.class, play).findViewById(R.id.nice_video_player);
        assertEquals("http://video.cdn.example/uploads/v.mp4", player.getUrl());

        // The photo row found on the feed is reused to open the same post's detail.
        photos.findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        FriendCircleDetailActivity detail = launch(FriendCircleDetailActivity.class, awaitStarted());
        View post = row(detail, R.id.friend_circle_detail_list_view, "两张照片");
        // In the detail, tapping a picture of the permission-1 post shows the members-only toast
        // and starts no activity, so next returns null.
        child(post.findViewById(R.id.list_view_friend_circle_item_pic_gv), 0).findViewById(R.id.friend_circle_pic_bg_iv).performClick();
        assertEquals("请升级会员才能查看!", ShadowToast.getTextOfLatestToast());
        assertNull(next(detail));
    }
}
