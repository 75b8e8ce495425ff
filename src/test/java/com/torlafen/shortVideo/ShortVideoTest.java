/*
 * Tests the short-video feed in the index tab and its detail screen: swiping between videos,
 * liking, commenting, sharing, and the head, gift and chat buttons. Each test seeds videos with
 * video, then feed signs a viewer in and waits until the player has a URL. The last seeded video
 * shows first, and the swipe assertions rely on that order. Views are looked up on the activity's
 * decor view, because the tab's fragment is laid out inside IndexActivity.
 */
package com.torlafen.shortVideo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torlafen.R;
import com.torlafen.friendCircle.PostCase;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexToVideoChatActivity;
import com.torlafen.shortVideo.view.imp.ShortVideoDetailActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.soexample.ShareUtils;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShortVideoTest extends PostCase {

    /**
     * Base URL for seeded videos and covers. MyShortVideoTest reuses it, so changing it affects
     * both test classes.
     */
    static final String CLIPS = "http://video.shortclips.example/uploads/";

    /** A short video by phone, made on the server (set-up). */
    void video(String phone, String name) throws Exception {
        // Posting with the phone's token makes that account the author. The cover URL is the same
        // name with .png.
        call("/api/video/purview/add-video", "_token", token(phone), "subject", name, "location", "", "permission", "0",
                "videoUrl", CLIPS + name + ".mp4", "videoCoverUrl", CLIPS + name + ".png");
    }

    /** Signs phone in and opens the short-video tab; returns it once the first video plays. */
    IndexActivity feed(String phone) throws Exception {
        IndexActivity index = signIn(phone);
        index.findViewById(R.id.index_short_video_rb).performClick();
        // The player view can be absent before the tab's fragment is shown, so its presence is
        // checked before its URL is read.
        await(() -> index.findViewById(R.id.nice_video_player) != null
                && ((NiceVideoPlayer) index.findViewById(R.id.nice_video_player)).getUrl() != null);
        return index;
    }

    static String playing(View screen) {
        return ((NiceVideoPlayer) screen.findViewById(R.id.nice_video_player)).getUrl();
    }

    /** A vertical swipe on the player, from y0 to y1. */
    static void swipe(View screen, float y0, float y1) {
        // The gesture goes to the player's first child, not the player itself. A DOWN at y0 and an
        // UP at y1 100 ms later, both at x 100, make up the swipe.
        View controller = ((NiceVideoPlayer) screen.findViewById(R.id.nice_video_player)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void feedSwipesToNextAndPreviousVideo() throws Exception {
        video("13900000432", "小猫");
        video("13800000001", "雨中漫步");
        video("13800000002", "街头篮球");
        IndexActivity index = feed("13900000431");
        View root = index.getWindow().getDecorView();
        assertEquals(CLIPS + "街头篮球.mp4", playing(root));
        assertTrue(texts(root).contains("阿杰"));
        // Swiping up from 600 to 200 moves to the next video in the feed, and swiping down returns
        // to the previous one.
        swipe(root, 600, 200);
        assertEquals(CLIPS + "雨中漫步.mp4", playing(root));
        assertTrue(texts(root).contains("小雨"));
        swipe(root, 200, 600);
        assertEquals(CLIPS + "街头篮球.mp4", playing(root));
        swipe(root, 600, 200);
        swipe(root, 600, 200);   // a user's video has no gift button; the anchor's next to it has one again
        // Two more upward swipes reach the first-seeded video, by a plain user, whose gift button
        // is gone.
        assertEquals(View.GONE, root.findViewById(R.id.short_video_gift_rl).getVisibility());
        swipe(root, 200, 600);
        assertEquals(View.VISIBLE, root.findViewById(R.id.short_video_gift_rl).getVisibility());
    }

    @Test
    public void likeTheVideoShown() throws Exception {
        video("13800000001", "晨跑");
        IndexActivity index = feed("13900000432");
        index.findViewById(R.id.short_video_like_rl).performClick();
        await(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The count for this freshly seeded video goes from 0 to 1.
        assertEquals("1", text(index.getWindow().getDecorView(), R.id.short_video_like_tv));
        ShortVideoDetailActivity detail = detail(index);
        // The detail screen's row for this video lists the liker's name.
        await(() -> "用户0432".equals(text(row(detail, R.id.short_video_list_view, "晨跑"), R.id.list_view_friend_circle_like_user_tv)));
    }

    /** Opens the detail of the video shown through its comment button. */
    ShortVideoDetailActivity detail(IndexActivity index) {
        // The comment button starts the detail screen. The started intent is then launched by
        // hand.
        index.findViewById(R.id.short_video_comment_rl).performClick();
        return launch(ShortVideoDetailActivity.class, awaitStarted());
    }

    @Test
    public void commentInTheDetail() throws Exception {
        video("13800000001", "夜景");
        ShortVideoDetailActivity detail = detail(feed("13900000433"));
        // The comment dialog opens from the row of the seeded video.
        row(detail, R.id.short_video_list_view, "夜景").findViewById(R.id.list_view_friend_circle_comment_rl).performClick();
        ((EditText) inDialog(R.id.comment_et)).setText("拍得真好");
        inDialog(R.id.send_btn).performClick();
        await(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The returned row is discarded. Only finding a row with the comment text matters here.
        row(detail, R.id.short_video_list_view, "拍得真好");
        row(detail, R.id.short_video_list_view, "夜景").findViewById(R.id.list_view_friend_circle_video_iv).performClick();
        // The thumbnail starts a player intent whose videoUrl extra is the seeded clip.
        assertEquals(CLIPS + "夜景.mp4", next(detail).getStringExtra("videoUrl"));
    }

    @Test
    public void forwardHeadChatAndGiftLeadOn() throws Exception {
        video("13800000001", "弹吉他");
        account("13900000434");
        // The viewer's recharge gold is set on the server before sign-in, so the feed opens with
        // that balance.
        server.user("13900000434").rechargeGold = 100;
        IndexActivity index = feed("13900000434");
        index.findViewById(R.id.short_video_forward_rl).performClick();
        inDialog(R.id.my_share_link_wx_rl).performClick();
        // Forwarding to WeChat fills ShareUtils' platform, url and imageUrl from the video on
        // screen.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareUtils.platform);
        assertEquals(CLIPS + "弹吉他.mp4", ShareUtils.url);
        assertEquals(CLIPS + "弹吉他.png", ShareUtils.imageUrl);

        index.findViewById(R.id.short_video_head_iv).performClick();
        Intent anchor = next(index);
        assertEquals(IndexAnchorDetailActivity.class.getName(), anchor.getComponent().getClassName());
        // Tapping the author's head opens the anchor detail with the author's uid in the "uid"
        // extra.
        assertEquals(server.user("13800000001").uid, anchor.getIntExtra("uid", 0));

        index.findViewById(R.id.short_video_gift_rl).performClick();
        assertNotNull(inDialog(R.id.index_anchor_detail_send_gift_grid_view));

        index.findViewById(R.id.short_video_chat_rl).performClick();
        assertEquals(IndexToVideoChatActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
