package com.torlafen.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.agora.utils.AgoraUtils;
import com.torlafen.common.utils.MD5;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexReceiveVideoChatActivity;
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;
import com.torlafen.index.view.imp.IndexToVideoChatActivity;
import com.torlafen.index.view.imp.IndexVideoChatActivity;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Video calls: placing a call, the ringing screens on both sides, the paid call, staying signed in. */
public class CallTest extends AppCase {
    static final String CALLER = "13900000011", ANCHOR = "13800000001";

    static NativeAgoraAPI agora() {
        return AGApplication.the().getmAgoraAPI();
    }

    IndexAnchorDetailActivity page;

    /** Opens the anchor's page, taps video and "继续拨打" in the 40-second notice. */
    void callFromPage(String anchor) {
        AgoraUtils.setIsVideo(RuntimeEnvironment.getApplication(), false);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), IndexAnchorDetailActivity.class).putExtra("uid", server.user(anchor).uid);
        IndexAnchorDetailActivity detail = this.page = launch(IndexAnchorDetailActivity.class, page);
        await(() -> texts(detail.getWindow().getDecorView()).toString().contains("接通率"));
        detail.findViewById(R.id.index_anchor_detail_video_rl).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("接通视频需要等待40秒哦~", ((TextView) notice.findViewById(R.id.tv_content)).getHint().toString());
        notice.findViewById(R.id.btn_confirm).performClick();
    }

    /** Places a call from phone (gold given) to ANCHOR and returns the ringing screen's intent. */
    Intent ringing(String phone, int gold) throws Exception {
        account(phone);
        server.user(phone).rechargeGold = gold;
        signIn(phone);
        callFromPage(ANCHOR);
        Intent ringing = awaitStarted();
        assertEquals(IndexToVideoChatActivity.class.getName(), ringing.getComponent().getClassName());
        return ringing;
    }

    /** The anchor accepts: its signalling answer reaches the ringing screen, its app reports "join" to the server. */
    Intent accepted(Intent ringing) throws Exception {
        String roomId = ringing.getStringExtra("roomId");
        launch(IndexToVideoChatActivity.class, ringing);
        call("/api/user/login", "mobile", ANCHOR, "password", MD5.getMD5ofStr(PASSWORD));
        call("/api/master/purview/agora-call-notify", "status", "join", "roomId", roomId, "_token", server.user(ANCHOR).token);
        agora().getChannelUsers(roomId).add("" + server.user(ANCHOR).uid);
        agora().getCallBack().onInviteAcceptedByPeer(roomId, "" + server.user(ANCHOR).uid, 0, "{}");
        Intent talk = awaitStarted();
        assertEquals(IndexVideoChatActivity.class.getName(), talk.getComponent().getClassName());
        return talk;
    }

    static void grantMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    static View button(Activity a, String description) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** Lets 30 seconds of the call's one-second timer pass (the real timer is stopped first): one heart-beat. */
    static void thirtySeconds(IndexVideoChatActivity talk) {
        ReflectionHelpers.<Timer>getField(talk, "timer").cancel();
        Runnable tick = ReflectionHelpers.getField(talk, "task");
        for (int i = 0; i < 30; i++) {
            tick.run();
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callAnchorTalkAndHangUp() throws Exception {
        call("/api/user/login", "mobile", ANCHOR, "password", MD5.getMD5ofStr(PASSWORD));
        call("/api/forum/purview/add-forum", "type", "0", "attachType", "0", "subject", "今天好开心", "_token", server.user(ANCHOR).token);
        Intent ringing = ringing(CALLER, 100);
        settle(1500);
        View posts = page.findViewById(R.id.friend_circle_list_view_ll);
        assertTrue(posts.getVisibility() == View.VISIBLE && texts(posts).contains("今天好开心"));
        String roomId = ringing.getStringExtra("roomId");
        assertEquals(600, ringing.getIntExtra("timeLong", 0));
        String[] invite = agora().getSent().get(agora().getSent().size() - 1);
        assertEquals("channelInviteUser2 " + roomId + " " + server.user(ANCHOR).uid, invite[0] + " " + invite[1] + " " + invite[2]);
        assertTrue(invite[3].contains("\"name\":\"" + server.user(CALLER).uid + "\""));

        Intent talkIntent = accepted(ringing);
        assertEquals(roomId, talkIntent.getStringExtra("roomid"));
        assertEquals(server.user(ANCHOR).uid, talkIntent.getIntExtra("otherUid", 0));
        grantMedia();
        IndexVideoChatActivity talk = launch(IndexVideoChatActivity.class, talkIntent);
        ViewGroup local = talk.findViewById(R.id.local_video_view_container), remote = talk.findViewById(R.id.remote_video_view_container);
        RtcEngine.getEventHandler().onFirstRemoteVideoDecoded(server.user(ANCHOR).uid, 640, 480, 0);
        await(() -> remote.getChildCount() == 1);
        local.performClick();
        assertEquals(server.user(ANCHOR).uid, local.getChildAt(0).getTag());

        button(talk, "挂断").performClick();
        awaitToast("通话结束！");
        await(() -> server.user(ANCHOR).incomeGold == 10);
        assertTrue(talk.isFinishing());
        assertEquals(90, server.gold(CALLER));
    }

    @Test
    public void ringingScreenChecks() throws Exception {
        Intent ringingIntent = ringing(CALLER, 100);
        IndexToVideoChatActivity ring = launch(IndexToVideoChatActivity.class, ringingIntent);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_content) != null
                && "您还可以聊10分钟".equals("" + ((TextView) d.findViewById(R.id.tv_content)).getHint())));
        await(() -> texts(ring.getWindow().getDecorView()).contains("小雨"));
        ring.findViewById(R.id.index_to_video_chat_canel_rl).performClick();
        assertEquals("接通视频需要等待40秒哦!", ShadowToast.getTextOfLatestToast());
        assertFalse(ring.isFinishing());

        agora().getCallBack().onInviteRefusedByPeer(ringingIntent.getStringExtra("roomId"), "" + server.user(ANCHOR).uid, 0, "{}");
        assertEquals("对方拒绝!", ShadowToast.getTextOfLatestToast());
        assertTrue(ring.isFinishing());

        IndexToVideoChatActivity failed = launch(IndexToVideoChatActivity.class, ringingIntent);
        agora().getCallBack().onError("", 1001, "");   // other signalling errors end the invite and the call
        assertTrue(failed.isFinishing() && !AgoraUtils.getIsVideo(failed));
        assertTrue(agora().getSent().stream().anyMatch(s -> s[0].equals("channelInviteEnd")));
        failed = launch(IndexToVideoChatActivity.class, ringingIntent);
        agora().getCallBack().onInviteFailed(ringingIntent.getStringExtra("roomId"), "" + server.user(ANCHOR).uid, 0, 1, "{}");
        assertTrue(failed.isFinishing() && !AgoraUtils.getIsVideo(failed));

        Intent self = new Intent(ringingIntent).putExtra("uid", server.user(CALLER).uid);
        assertTrue(launch(IndexToVideoChatActivity.class, self).isFinishing());
        assertEquals("麦麦不能和自己发起聊天!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callRefusedByServer() throws Exception {
        signIn(CALLER);
        callFromPage(ANCHOR);
        awaitToast("余额不足");
        server.user(CALLER).rechargeGold = 100;
        callFromPage("13800000003");
        awaitToast("对方不在线");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void lowBalanceGiftAndEnd() throws Exception {
        IndexVideoChatActivity talk = launchTalk(ringing(CALLER, 10));
        talk.findViewById(R.id.index_video_chat_view_gift_rl).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        GridView grid = gifts.findViewById(R.id.index_anchor_detail_send_gift_grid_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        gifts.findViewById(R.id.index_anchor_detail_send_gift_btn).performClick();
        await(() -> server.user(ANCHOR).gifts.getOrDefault(1, 0) == 1);
        assertEquals(0, server.gold(CALLER));
        await(() -> agora().getSent().get(agora().getSent().size() - 1)[0].equals("messageInstantSend"));

        thirtySeconds(talk);
        Intent remind = awaitStarted();
        assertEquals(IndexRechargeRemaindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("小麦温馨提醒余额不足了哦!", remind.getStringExtra("title"));
        assertFalse(talk.isFinishing());
        thirtySeconds(talk);
        awaitToast("通话结束！");
        assertTrue(talk.isFinishing());
    }

    IndexVideoChatActivity launchTalk(Intent ringing) throws Exception {
        Intent talkIntent = accepted(ringing);
        grantMedia();
        return launch(IndexVideoChatActivity.class, talkIntent);
    }

    /** The caller's side (set-up through the server): a room with ANCHOR, the caller in its channel; returns its invite extra. */
    String[] invite(String phone) throws Exception {
        account(phone);
        server.user(phone).rechargeGold = 100;
        call("/api/user/login", "mobile", phone, "password", MD5.getMD5ofStr(PASSWORD));
        Map<?, ?> on = new Gson().fromJson(call("/api/master/purview/agora-call-on", "masterId", "" + server.user(ANCHOR).uid, "_token", server.user(phone).token), Map.class);
        String roomId = (String) ((Map<?, ?>) on.get("data")).get("roomId"), uid = "" + server.user(phone).uid;
        agora().getChannelUsers(roomId).add(uid);
        agora().getCallBack().onInviteReceived(roomId, uid, 0, "{\"name\":\"" + uid + "\",\"_require_peer_online\":0,\"tchannelKey\":\"k\"}");
        return new String[]{roomId, uid};
    }

    IndexReceiveVideoChatActivity receive(String[] invite) {
        Intent incoming = awaitStarted();
        assertEquals(IndexReceiveVideoChatActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals(invite[0], incoming.getStringExtra("channelID"));
        IndexReceiveVideoChatActivity screen = launch(IndexReceiveVideoChatActivity.class, incoming);
        await(() -> texts(screen.getWindow().getDecorView()).contains("用户0012"));
        return screen;
    }

    @Test
    public void receiveAndAccept() throws Exception {
        signIn(ANCHOR);
        AgoraUtils.setIsVideo(RuntimeEnvironment.getApplication(), false);
        String[] invite = invite("13900000012");
        receive(invite).findViewById(R.id.index_receive_video_chat_connect_iv).performClick();
        Intent talkIntent = awaitStarted();
        assertEquals(IndexVideoChatActivity.class.getName(), talkIntent.getComponent().getClassName());
        assertEquals(invite[0], talkIntent.getStringExtra("roomid"));
        assertEquals(2, server.user(ANCHOR).online);

        IndexVideoChatActivity denied = launch(IndexVideoChatActivity.class, talkIntent);
        denied.onRequestPermissionsResult(22, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> ("No permission for " + Manifest.permission.RECORD_AUDIO).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(denied.isFinishing());
        assertEquals(0, ((ViewGroup) denied.findViewById(R.id.local_video_view_container)).getChildCount());

        grantMedia();
        IndexVideoChatActivity talk = launch(IndexVideoChatActivity.class, talkIntent);
        assertEquals(1, ((ViewGroup) talk.findViewById(R.id.local_video_view_container)).getChildCount());
        talk.findViewById(R.id.index_video_chat_view_gift_rl).performClick();
        assertEquals("主播不能送礼物!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiveAndReject() throws Exception {
        signIn(ANCHOR);
        AgoraUtils.setIsVideo(RuntimeEnvironment.getApplication(), false);
        String[] invite = invite("13900000012");
        IndexReceiveVideoChatActivity screen = receive(invite);
        screen.findViewById(R.id.index_receive_video_chat_canel_iv).performClick();
        await(screen::isFinishing);
        assertEquals("channelInviteRefuse", agora().getSent().get(agora().getSent().size() - 1)[0]);
        assertEquals(1, server.user(ANCHOR).connectNot);
    }

    @Test
    public void staysSignedIn() throws Exception {
        IndexActivity index = signIn(CALLER);
        await(() -> agora().getStatus() == 1);
        String token = server.user(CALLER).agoraToken;
        agora().logout();
        await(() -> agora().getStatus() == 1);
        assertNotEquals(token, server.user(CALLER).agoraToken);

        ReflectionHelpers.<Timer>getField(index, "timer").cancel();
        Intent extras = new Intent().putExtra("uid", server.user(ANCHOR).uid).putExtra("roomId", "1").putExtra("roomid", "1");
        for (Class<? extends Activity> screen : Arrays.asList(IndexToVideoChatActivity.class, IndexReceiveVideoChatActivity.class, IndexVideoChatActivity.class)) {
            agora().logout();
            launch(screen, new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen));
            await(() -> agora().getStatus() == 1);
        }
    }
}
