/*
 * Robolectric tests that drive the invite-statistics, share and anchor screens against the
 * in-process server that AppCase exposes as `server`, then check both the rendered views and the
 * server's stored user records. Each test signs in, launches or navigates to an activity, clicks
 * views, waits with await for asynchronous loads, and asserts. The first test sets up an inviter
 * and invitee pair directly on the server before opening the statistics screen. The share test
 * reads the platform, link and image that the share dialogs leave in ShareUtils' static fields.
 */
package com.torlafen.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.my.view.imp.MyRecommendActivity;
import com.torlafen.my.view.imp.MyShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.soexample.ShareUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite statistics and rankings (Q1), sharing the invite link (Q2), an anchor's top and recommend (Q3). */
public class RecommendShareTest extends AppCase {
    /**
     * The signed-in inviter for the statistics and share tests; the first test links a second
     * account to this account's uid.
     */
    static final String ME = "13900000621";

    /**
     * Polls until the list has an adapter holding exactly count rows, then returns the list so
     * callers can inflate and inspect its rows.
     */
    private static ListView rows(MyRecommendActivity a, int id, int count) {
        ListView list = a.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void inviteStatisticsAndThreeTabs() throws Exception {
        signIn(ME);
        account("13900000622");
        // The invite link is written straight onto the server record before the screen is
        // launched, so the first statistics request already counts one invitee.
        server.user("13900000622").inviter = server.user(ME).uid;
        MyRecommendActivity a = launch(MyRecommendActivity.class);
        // The first tab ranks inviters, so it holds one row for ME, and ME's own totals in the
        // header read one invite.
        ListView gold = rows(a, R.id.my_recommend_list_view1, 1);
        assertEquals("1", WalletTest.text(a, R.id.my_recommend_totalInviteNums_tv));
        assertEquals("用户0621", WalletTest.text(a, R.id.my_recommend_nickName_tv));
        assertTrue(texts(gold.getAdapter().getView(0, null, gold)).contains("用户0621"));
        // Each tab button loads its own ListView; the last assertion checks that switching tabs
        // hides the first list.
        a.findViewById(R.id.my_recommend_opr2_rl).performClick();
        ListView nums = rows(a, R.id.my_recommend_list_view2, 1);
        assertTrue(texts(nums.getAdapter().getView(0, null, nums)).contains("用户0621"));
        a.findViewById(R.id.my_recommend_opr3_rl).performClick();
        ListView mine = rows(a, R.id.my_recommend_list_view3, 1);
        // Unlike the two ranking tabs, the third tab lists the accounts ME invited, so its row
        // names the invitee, 0622.
        assertTrue(texts(mine.getAdapter().getView(0, null, mine)).contains("用户0622"));
        assertEquals(View.GONE, a.findViewById(R.id.my_recommend_list_view1).getVisibility());
    }

    @Test
    public void shareInviteLinkAndQrCode() throws Exception {
        signIn(ME);
        MyShareActivity s = launch(MyShareActivity.class);
        await(() -> ((ImageView) s.findViewById(R.id.my_share_ewm_img)).getDrawable() != null);
        assertEquals(server.user(ME).zbId, WalletTest.text(s, R.id.my_share_my_id_txt));
        s.findViewById(R.id.my_share_link_rl).performClick();
        // Sharing takes two dialogs: the first picks link or image, and the second, opened by that
        // click, picks the platform.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_friend_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_share_link_wx_rl).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareUtils.platform);
        // The shared link is the base URL with the inviter's uid appended, so an invitee can be
        // traced back to ME.
        assertEquals(ApiUrlConstants.url + server.user(ME).uid, ShareUtils.url);
        s.findViewById(R.id.my_share_link_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_friend_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.my_share_link_qq_rl).performClick();
        assertEquals(SHARE_MEDIA.QQ, ShareUtils.platform);
        assertNotNull(ShareUtils.image);
    }

    @Test
    public void anchorPinsToTopAndRecommends() throws Exception {
        // An account already held by the server, not created with account(); the test expects the
        // my tab to show the pin-to-top control for it.
        IndexActivity index = signIn("13800000003");
        index.findViewById(R.id.index_my_rb).performClick();
        // Gives the my tab time to load the profile that decides the visibility of the top
        // control.
        settle(1500);
        assertEquals(View.VISIBLE, index.findViewById(R.id.my_to_top_rl).getVisibility());
        index.findViewById(R.id.my_to_top_rl).performClick();
        await(() -> ShadowToast.showedToast("置顶成功!"));
        index.findViewById(R.id.my_to_recommend_rl).performClick();
        await(() -> ShadowToast.showedToast("推荐成功!"));
        // Both actions must leave a positive timestamp on the server record, not just a toast.
        assertTrue(server.user("13800000003").topTime > 0 && server.user("13800000003").recommendTime > 0);
    }
}
