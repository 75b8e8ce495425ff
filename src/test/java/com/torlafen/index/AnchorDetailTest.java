/*
 * Tests the anchor detail page against the test server's state. The detail helper opens the page
 * by the anchor's uid and waits for the title to fill, and post seeds friend-circle or
 * private-house posts as the anchor over the server api. Each test signs in a viewer, acts on the
 * page or its dialogs, and checks the toast, the intent started next, or fields read back from
 * server.user and server.gold. Some tests change a user's server record, such as gold or member
 * rights, before signing in, so that the app sees those values.
 */
package com.torlafen.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlafen.R;
import com.torlafen.common.utils.MD5;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.jgchat.utils.JgCommonUtil;
import com.torlafen.friendCircle.view.imp.MyPrivateHouseActivity;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorByConditionActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailMoreReportActivity;
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;
import com.torlafen.my.view.imp.MyBlacklistActivity;
import com.torlafen.my.view.imp.MyWalletRechargeActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jiguang.chat.activity.ChatActivity;

/** The anchor page: profile, follow, gifts, blacklist, report, private chat and private house. */
public class AnchorDetailTest extends IndexCase {

    /**
     * Opens the page for the anchor's uid as an int extra and returns only once the title text is
     * non-empty, that is, once the profile has loaded.
     */
    IndexAnchorDetailActivity detail(String anchorPhone) {
        Intent i = new Intent().putExtra("uid", server.user(anchorPhone).uid);
        IndexAnchorDetailActivity a = launch(IndexAnchorDetailActivity.class, i);
        await(() -> ((TextView) a.findViewById(R.id.index_anchor_detail_title_tv)).getText().length() > 0);
        return a;
    }

    /** Logs the anchor in on the server (set-up) and has it post; type 0 friend circle, 1 private house. */
    void post(String anchorPhone, int type, int permission, String subject) throws Exception {
        // Logs in with the hashed shared password, parses the json reply into a Map and takes
        // data._token from it.
        Map<?, ?> login = new Gson().fromJson(call("/api/user/login", "mobile", anchorPhone, "password", MD5.getMD5ofStr(PASSWORD)), Map.class);
        String token = (String) ((Map<?, ?>) login.get("data")).get("_token");
        // Posts with attachType 0 and no pictures, unlike PostCase.forum, which sends multipart
        // files.
        call("/api/forum/purview/add-forum", "_token", token, "type", "" + type, "permission", "" + permission, "subject", subject, "attachType", "0");
    }

    @Test
    public void theProfileShowsTheAnchorAndAMissingIdIsRefused() throws Exception {
        // One public friend-circle post and one member-only private-house post, both by the same
        // anchor.
        post("13800000001", 0, 0, "今天好开心");
        post("13800000001", 1, 1, "私房照");
        signIn("13900000021");
        IndexAnchorDetailActivity a = detail("13800000001");
        View root = a.getWindow().getDecorView();
        // Waits for both the feed text and the single private-house cell, so that everything the
        // later asserts read has loaded.
        await(() -> texts(root).contains("今天好开心") && ((AdapterView<?>) a.findViewById(R.id.private_house_gv)).getCount() == 1);
        // All these strings must appear somewhere under the page's root view.
        assertTrue(texts(root).containsAll(Arrays.asList("小雨(在线)", "北京", "ID:100001", "10麦子/分钟", "接通率100%", "唱歌", "聊天", "(0)")));
        android.support.v4.view.ViewPager photos = (android.support.v4.view.ViewPager)
                ((ViewGroup) a.findViewById(R.id.index_anchor_detail_convenientBanner)).getChildAt(0);
        assertEquals(5, photos.getAdapter().getCount());   // the cover and the four photos

        // A Bundle without uid makes the page refuse with the missing-ID toast.
        launch(IndexAnchorDetailActivity.class, new Intent().putExtras(new Bundle()));
        await(() -> "主播ID不能为空!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followingAnAnchorPutsItInTheFollowTab() throws Exception {
        IndexActivity home = signIn("13900000022");
        IndexAnchorDetailActivity a = detail("13800000002");
        a.findViewById(R.id.index_anchor_detail_follow_rl).performClick();
        await(() -> "关注成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The follow is checked on the server: the viewer's follows list holds the anchor's uid.
        assertTrue(server.user("13900000022").follows.contains(server.user("13800000002").uid));
        ((RadioButton) home.findViewById(R.id.index_follow_rb)).setChecked(true);
        // The follow tab's list is built lazily, so the wait first requires followListView to
        // exist.
        await(() -> home.findViewById(R.id.followListView) != null && texts(home.findViewById(R.id.followListView)).contains("阿杰"));
    }

    @Test
    public void aGiftGoesToTheAnchorWithItsMessageAndTheChecksHold() throws Exception {
        signIn("13900000023");
        // Sets the viewer's gold to 100 on the server before the gift dialog opens.
        server.user("13900000023").rechargeGold = 100;
        IndexAnchorDetailActivity a = detail("13800000001");
        a.findViewById(R.id.index_anchor_detail_send_gift_rl).performClick();
        Dialog gifts = dialogWith(R.id.index_anchor_detail_send_gift_btn);
        View root = gifts.getWindow().getDecorView();
        await(() -> byText(root, "玫瑰") != null);
        gifts.findViewById(R.id.index_anchor_detail_send_gift_btn).performClick();
        // Sending with no gift chosen is refused at once.
        assertEquals("请选择要赠送的礼物!", ShadowToast.getTextOfLatestToast());
        pick(root, "玫瑰");
        gifts.findViewById(R.id.index_anchor_detail_send_gift_select_num_iv).performClick();
        Dialog numbers = dialogWith(R.id.index_anchor_detail_send_gift_select_num_list_view);
        // settle(100) is called after the number dialog opens and before a count is picked from
        // it.
        settle(100);
        pick(numbers.getWindow().getDecorView(), "3");
        // The gift name and the chosen count appear together in the message line.
        assertEquals("玫瑰X3", ((TextView) gifts.findViewById(R.id.index_anchor_detail_send_gift_msg_tv)).getText().toString());
        gifts.findViewById(R.id.index_anchor_detail_send_gift_btn).performClick();
        await(() -> "赠送成功!".equals(ShadowToast.getTextOfLatestToast()));
        // 100 - 70 = 30, so the three gifts cost 10 each.
        assertEquals(70, server.gold("13900000023"));
        // The anchor's gifts map now holds a count of 3 under key 1.
        assertEquals(Integer.valueOf(3), server.user("13800000001").gifts.get(1));
        // Takes the last entry of the messaging API's sent log: [0] is the method, [1] the
        // anchor's uid as text, [2] the json payload.
        String[] sent = AGApplication.the().getmAgoraAPI().getSent().get(AGApplication.the().getmAgoraAPI().getSent().size() - 1);
        assertEquals("messageInstantSend", sent[0]);
        assertEquals("" + server.user("13800000001").uid, sent[1]);
        assertTrue(sent[2].contains("\"imageCount\":3"));
        Dialog shown = dialogWith(R.id.index_anchor_detail_send_gift_show_msg_tv);
        // The show dialog counts up, and the wait is for its final X3.
        await(() -> "X3".equals(((TextView) shown.findViewById(R.id.index_anchor_detail_send_gift_show_msg_tv)).getText().toString()));
        assertTrue(shown.isShowing());   // the last count stays up a while, then the dialog closes
        await(() -> !shown.isShowing());

        a.findViewById(R.id.index_anchor_detail_send_gift_rl).performClick();   // 70 left: the car costs 500
        Dialog again = dialogWith(R.id.index_anchor_detail_send_gift_btn);
        await(() -> byText(again.getWindow().getDecorView(), "跑车") != null);
        again.findViewById(R.id.index_anchor_detail_send_gift_btn).performClick();   // the last gift is not chosen again
        assertEquals("请选择要赠送的礼物!", ShadowToast.getTextOfLatestToast());
        pick(again.getWindow().getDecorView(), "跑车");
        again.findViewById(R.id.index_anchor_detail_send_gift_btn).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(70, server.gold("13900000023"));
        // After the balance refusal, the recharge link opens the wallet recharge screen.
        again.findViewById(R.id.index_anchor_detail_send_gift_recharge_tv).performClick();
        Intent top = awaitStarted();
        assertEquals(MyWalletRechargeActivity.class.getName(), top.getComponent().getClassName());
        // isJump defaults to true here, so only an explicit false passes.
        assertFalse(top.getBooleanExtra("isJump", true));

        signIn("13800000001");   // the anchor gets a gift message, and cannot send one
        // Signing in alone shows no gift dialog to the anchor.
        assertNull(dialogWith(R.id.index_anchor_detail_send_gift_show_msg_tv));
        // Feeding the sender's uid and the very payload sent earlier into the receive callback
        // makes the gift dialog appear.
        AGApplication.the().getmAgoraAPI().getCallBack().onMessageInstantReceive("" + server.user("13900000023").uid, 0, sent[2]);
        assertNotNull(dialogWith(R.id.index_anchor_detail_send_gift_show_msg_tv));
        detail("13800000002").findViewById(R.id.index_anchor_detail_send_gift_rl).performClick();
        // A signed-in anchor who taps send gift on another anchor's page gets the refusal toast.
        assertEquals("主播不能送礼物!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blacklistingTakesTheAnchorOutOfTheListsAndIntoMyBlacklist() throws Exception {
        signIn("13900000024");
        IndexAnchorDetailActivity a = detail("13800000003");
        a.findViewById(R.id.index_anchor_detail_more_rl).performClick();
        dialogWith(R.id.dialog_index_anchor_detail_more_blacklist_rl).findViewById(R.id.dialog_index_anchor_detail_more_blacklist_rl).performClick();
        await(() -> "加入成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The more-menu dialog is closed once the blacklist call succeeds.
        assertNull(dialogWith(R.id.dialog_index_anchor_detail_more_blacklist_rl));
        MyBlacklistActivity black = launch(MyBlacklistActivity.class);
        await(() -> texts(black.getWindow().getDecorView()).contains("糖糖"));
        Intent all = new Intent().putExtra("channelCode", "recommend").putExtra("channelName", "推荐");
        IndexAnchorByConditionActivity list = launch(IndexAnchorByConditionActivity.class, all);
        // Waits for another anchor to be listed first, so the absence check below runs on a loaded
        // list.
        await(() -> texts(list.getWindow().getDecorView()).contains("小雨"));
        assertFalse(texts(list.getWindow().getDecorView()).contains("糖糖"));
    }

    @Test
    public void aReportNeedsTextAndIsSubmitted() throws Exception {
        signIn("13900000025");
        IndexAnchorDetailActivity a = detail("13800000003");
        a.findViewById(R.id.index_anchor_detail_more_rl).performClick();
        dialogWith(R.id.dialog_index_anchor_detail_more_report_rl).findViewById(R.id.dialog_index_anchor_detail_more_report_rl).performClick();
        Intent next = awaitStarted();
        // The report screen gets the anchor's uid as an int extra.
        assertEquals(server.user("13800000003").uid, next.getIntExtra("uid", -1));
        IndexAnchorDetailMoreReportActivity report = launch(IndexAnchorDetailMoreReportActivity.class, next);
        report.findViewById(R.id.index_anchor_detail_more_report_submit_btn).performClick();
        // An empty report is refused.
        await(() -> "请输入您要举报的内容!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) report.findViewById(R.id.index_anchor_detail_more_report_edit_text)).setText("发广告");
        report.findViewById(R.id.index_anchor_detail_more_report_submit_btn).performClick();
        await(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report closes the screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void privateChatOpensForAMemberAndSendsOthersToTheUpgrade() throws Exception {
        signIn("13900000026");
        detail("13800000001").findViewById(R.id.index_anchor_detail_chat_rl).performClick();
        Intent upgrade = awaitStarted();
        assertEquals(IndexRechargeRemaindActivity.class.getName(), upgrade.getComponent().getClassName());
        // A viewer without the private-letter right is sent to the upgrade reminder with the chat
        // title.
        assertEquals("请升级会员才能进行私信!", upgrade.getStringExtra("title"));

        account("13900000027");
        // The account is created first, then its server record is given lifetime membership and
        // the chat right before sign-in, so the app receives them at login.
        server.State.User vip = server.user("13900000027");
        vip.permanent = 1; vip.vipName = "终身会员"; vip.canPrivateLetter = true;
        signIn("13900000027");
        detail("13800000001").findViewById(R.id.index_anchor_detail_chat_rl).performClick();
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat target id is derived from the anchor's uid by JgCommonUtil.getUserId.
        assertEquals(JgCommonUtil.getUserId(server.user("13800000001").uid), chat.getStringExtra("targetId"));

        signIn("13800000003");   // an anchor chats without the member right
        detail("13800000002").findViewById(R.id.index_anchor_detail_chat_rl).performClick();
        // The chat opens straight to the second anchor.
        assertEquals(JgCommonUtil.getUserId(server.user("13800000002").uid), awaitStarted().getStringExtra("targetId"));
    }

    @Test
    public void thePrivateHouseOpensForMembersOnly() throws Exception {
        post("13800000002", 1, 1, "私房照");
        signIn("13900000028");
        IndexAnchorDetailActivity a = detail("13800000002");
        // Waits for the grid cell to be laid out before tapping it.
        await(() -> ((AdapterView<?>) a.findViewById(R.id.private_house_gv)).getChildCount() > 0);
        ((ViewGroup) a.findViewById(R.id.private_house_gv)).getChildAt(0).findViewById(R.id.pic_bg_iv).performClick();
        Intent upgrade = awaitStarted();
        // A non-member tapping a private-house picture is sent to the upgrade reminder.
        assertEquals(IndexRechargeRemaindActivity.class.getName(), upgrade.getComponent().getClassName());
        a.findViewById(R.id.private_house_more_rl).performClick();
        Intent house = awaitStarted();
        assertEquals(MyPrivateHouseActivity.class.getName(), house.getComponent().getClassName());
        assertFalse(house.getBooleanExtra("isManage", true));
        // The more link opens the house read-only for the anchor's uid.
        assertEquals(server.user("13800000002").uid, house.getIntExtra("uid", -1));

        account("13900000029");
        server.State.User vip = server.user("13900000029");
        // Lifetime membership with the private-photo right is set on the server before sign-in.
        vip.permanent = 1; vip.vipName = "终身会员"; vip.canPrivatePhoto = true;
        signIn("13900000029");
        IndexAnchorDetailActivity b = detail("13800000002");
        await(() -> ((AdapterView<?>) b.findViewById(R.id.private_house_gv)).getChildCount() > 0);
        ((ViewGroup) b.findViewById(R.id.private_house_gv)).getChildAt(0).findViewById(R.id.pic_bg_iv).performClick();
        // A member's tap on the same picture opens the private house directly.
        assertEquals(MyPrivateHouseActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
