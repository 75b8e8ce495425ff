/*
 * Tests the message tab of IndexActivity: conversations, system messages and the call log, seen by
 * a plain user (USER) and by an anchor (ANCHOR). msgTab() opens the tab and one of its sub-tabs,
 * list() waits for that sub-tab's list to hold one row, and row() builds that row's view through
 * the adapter. finishedCall() stores a finished call on the server by calling its API as both
 * parties, so each side's call log shows one entry. UnreachableJMessage replaces JMessage's user
 * lookup with an error for the last test.
 */
package com.torlafen.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.utils.MD5;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexAnchorDetailActivity;
import com.torlafen.index.view.imp.IndexRechargeRemaindActivity;
import com.torlafen.msg.view.imp.MsgDetailActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.Map;

import jiguang.chat.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

/** Messages: IndexActivity's message tab with its conversations, system messages and call log. */
public class MsgTest extends AppCase {
    /**
     * ANCHOR's account shows as 小雨.
     */
    static final String USER = "13900000013", ANCHOR = "13800000001";

    /** Opens the message tab, then the given tab of MsgFragment; returns the fragment's view. */
    static View msgTab(IndexActivity index, int tab) {
        index.findViewById(R.id.index_msg_rb).performClick();
        settle(200);
        // The root view reaches the whole window, where the fragment's sub-tab views are.
        View msg = index.findViewById(R.id.msg_tab_msg_rl).getRootView();
        msg.findViewById(tab).performClick();
        return msg;
    }

    /** The list of the message or call tab, once the pager shows it and it holds one row. */
    static ListView list(View msg, int id) {
        // The pager builds its pages lazily, so both the list's existence and its single row are
        // awaited.
        await(() -> msg.findViewById(id) != null && ((ListView) msg.findViewById(id)).getAdapter().getCount() == 1);
        return msg.findViewById(id);
    }

    /** The row the list shows at position (built as the list builds it). */
    static View row(ListView list, int position) {
        // A fresh view, with no view to recycle, carries the same listeners the adapter sets on
        // shown rows.
        return list.getAdapter().getView(position, null, list);
    }

    /** Set-up through the server: USER called ANCHOR, the anchor answered, USER hung up. */
    void finishedCall() throws Exception {
        account(USER);
        server.user(USER).rechargeGold = 100;
        call("/api/user/login", "mobile", USER, "password", MD5.getMD5ofStr(PASSWORD));
        // Both logins make the server issue the tokens read on the next line.
        call("/api/user/login", "mobile", ANCHOR, "password", MD5.getMD5ofStr(PASSWORD));
        String userToken = server.user(USER).token, anchorToken = server.user(ANCHOR).token;
        // USER calls ANCHOR; the reply's data holds the roomId used by both notifications.
        Map<?, ?> on = new Gson().fromJson(call("/api/master/purview/agora-call-on", "masterId", "" + server.user(ANCHOR).uid, "_token", userToken), Map.class);
        String roomId = (String) ((Map<?, ?>) on.get("data")).get("roomId");
        // The anchor joins and USER then closes, which completes the call the log shows.
        call("/api/master/purview/agora-call-notify", "status", "join", "roomId", roomId, "_token", anchorToken);
        call("/api/master/purview/agora-call-notify", "status", "close", "roomId", roomId, "_token", userToken);
    }

    @Test
    public void conversationsNeedLetterRightOrAnchor() throws Exception {
        UserInfo peer = new UserInfo("user_1", "");
        // Adds a peer to the conversation list that JMessageClient returns, so the list shows one
        // conversation.
        JMessageClient.getConversationList().add(peer);
        View msg = msgTab(signIn(USER), R.id.msg_tab_huihua_rl);
        ListView conversations = (ListView) ((ViewGroup) msg.findViewById(R.id.conv_list_view_fl)).getChildAt(0);
        // The item click uses the peer's index in that list, with no row view.
        conversations.performItemClick(null, JMessageClient.getConversationList().indexOf(peer), 0);
        Intent upgrade = awaitStarted();
        assertEquals(IndexRechargeRemaindActivity.class.getName(), upgrade.getComponent().getClassName());
        // A plain user without the letter right is sent to the upgrade page.
        assertEquals("请升级会员才能进行私信!", upgrade.getStringExtra("title"));

        msg = msgTab(signIn(ANCHOR), R.id.msg_tab_huihua_rl);
        conversations = (ListView) ((ViewGroup) msg.findViewById(R.id.conv_list_view_fl)).getChildAt(0);
        conversations.performItemClick(null, JMessageClient.getConversationList().indexOf(peer), 0);
        Intent chat = awaitStarted();
        // An anchor opens the chat with the peer directly.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("user_1", chat.getStringExtra("targetId"));
    }

    @Test
    public void systemMessages() throws Exception {
        View msg = msgTab(signIn(USER), R.id.msg_tab_msg_rl);
        ListView list = list(msg, R.id.msg_msg_list_view);
        View first = row(list, 0);
        assertTrue(texts(first).contains("注册成功"));
        // The click listener sits on the row's msg_rl layout.
        first.findViewById(R.id.msg_rl).performClick();
        Intent detail = awaitStarted();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(texts(launch(MsgDetailActivity.class, detail).getWindow().getDecorView()).contains("欢迎加入，请先完善个人资料。"));
    }

    @Test
    public void callLog() throws Exception {
        finishedCall();
        View msg = msgTab(signIn(USER), R.id.msg_tab_call_rl);
        ListView list = list(msg, R.id.msg_call_list_view);
        View first = row(list, 0);
        // The user's log names the anchor and the call's duration.
        assertTrue(texts(first).containsAll(java.util.Arrays.asList("小雨", "通话时长1分钟")));
        list.performItemClick(first, 0, 0);
        Intent anchorPage = awaitStarted();
        assertEquals(IndexAnchorDetailActivity.class.getName(), anchorPage.getComponent().getClassName());
        // A user's log entry opens the anchor's detail page.
        assertEquals(server.user(ANCHOR).uid, anchorPage.getIntExtra("uid", 0));

        msg = msgTab(signIn(ANCHOR), R.id.msg_tab_call_rl);
        ListView anchorList = list(msg, R.id.msg_call_list_view);
        // The anchor's log shows the caller's name cut short with "..".
        assertTrue(texts(row(anchorList, 0)).contains("用户001.."));
        anchorList.performItemClick(row(anchorList, 0), 0, 0);
        Intent chat = awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // An anchor's log entry opens the chat, addressed as user_ plus the caller's uid.
        assertEquals("user_" + server.user(USER).uid, chat.getStringExtra("targetId"));
    }

    /** JMessage answering a user lookup with an error (its server out of reach). */
    @Implements(JMessageClient.class)
    public static class UnreachableJMessage {
        /**
         * Robolectric runs this method in place of JMessageClient.getUserInfo while the shadow is
         * configured.
         */
        @Implementation
        public static void getUserInfo(String userName, GetUserInfoCallback callback) {
            // Reports a non-zero code and no user info to the callback.
            callback.gotResult(871310, "network not available", null);
        }
    }

    @Test
    @Config(shadows = UnreachableJMessage.class)
    public void callLogChatLookupFails() throws Exception {
        finishedCall();
        ListView list = list(msgTab(signIn(ANCHOR), R.id.msg_tab_call_rl), R.id.msg_call_list_view);
        list.performItemClick(row(list, 0), 0, 0);
        // The failed lookup ends in a toast after the row click.
        assertEquals("请求失败,稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
