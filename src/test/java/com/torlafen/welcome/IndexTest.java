/*
 * Tests IndexActivity: the update dialog after the version check, switching between six tab
 * fragments, the exit dialog on back, and the logins that follow sign-in. The dialog helper
 * matches a showing dialog by the start of its title, so a title with a version such as "(2.0)"
 * also matches the shorter prefix. Version cases are set by editing server.androidVersion() and
 * relaunching the same intent. The tab test first clears JMessageClient's cached user, so the
 * later check sees the user set by this sign-in.
 */
package com.torlafen.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.service.MyService;
import com.torlafen.follow.view.imp.FollowFragment;
import com.torlafen.friendCircle.view.imp.FriendCircleFragment;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.index.view.imp.IndexFragment;
import com.torlafen.msg.view.imp.MsgFragment;
import com.torlafen.my.view.imp.MyFragment;
import com.torlafen.shortVideo.view.imp.ShortVideoFragment;

import java.lang.reflect.Field;

import cn.jpush.im.android.api.JMessageClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** IndexActivity: A3 the version check, the six tabs, the exit dialog, MyService for anchors, JMessage and Agora logins. */
public class IndexTest extends AppCase {

    /** The shown dialog whose title starts with title, or null. */
    private static Dialog dialog(String title) {
        // Every dialog shown so far is scanned. isShowing skips dismissed ones, and the null check
        // skips dialogs without a tv_title view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_title);
            if (d.isShowing() && t != null && t.getText().toString().startsWith(title)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void versionCheckOffersNewerVersionsOnly() throws Exception {
        IndexActivity index = signIn("13900000201");
        settle(2000);
        assertNull(dialog("检测到新版本"));                       // the seed is not newer than the app
        Intent again = new Intent(index, IndexActivity.class);
        // With the version key removed, the relaunch must show no update prompt.
        server.androidVersion().remove("version");
        launch(IndexActivity.class, again);
        settle(2000);
        assertNull(dialog("检测到新版本"));                       // no version given

        server.androidVersion().put("version", "2.0");
        launch(IndexActivity.class, again);
        // Version 2.0 is newer, so the dialog's title carries it. Confirming then opens the apk
        // URL with ACTION_VIEW.
        await(() -> dialog("检测到新版本(2.0)") != null);
        dialog("检测到新版本").findViewById(R.id.btn_confirm).performClick();   // 马上更新
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://static.example/android/app.apk", view.getDataString());

        // With mustUpload true, cancelling only shows a toast and the dialog stays shown.
        server.androidVersion().put("mustUpload", true);
        launch(IndexActivity.class, again);
        await(() -> dialog("检测到新版本(2.0)") != null);
        dialog("检测到新版本").findViewById(R.id.btn_cancel).performClick();    // 暂不更新
        assertEquals("改版本变更较大，会影响使用，请马上更新！", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("检测到新版本"));
    }

    @Test
    public void tabsSwitchFragmentsAndBackAsksBeforeExit() throws Exception {
        Field myInfo = JMessageClient.class.getDeclaredField("myInfo");
        myInfo.setAccessible(true);
        // Passing null as the target works because myInfo is a static field.
        myInfo.set(null, null);
        IndexActivity index = signIn("13900000202");
        int[] tabs = {R.id.index_follow_rb, R.id.index_short_video_rb, R.id.index_friend_circle_rb, R.id.index_msg_rb,
                R.id.index_my_rb, R.id.index_index_rb};
        Class<?>[] shown = {FollowFragment.class, ShortVideoFragment.class, FriendCircleFragment.class, MsgFragment.class,
                MyFragment.class, IndexFragment.class};
        // After each tab click, only the fragment at the same index in shown may be visible. The
        // assertion message names the fragment that fails.
        for (int i = 0; i < tabs.length; i++) {
            index.findViewById(tabs[i]).performClick();
            settle(200);
            for (Fragment f : index.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown[i], f.isVisible());
            }
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());   // not an anchor
        await(() -> AGApplication.the().getmAgoraAPI().getStatus() == 1);                   // signalling login
        assertEquals("user_" + server.user("13900000202").uid, JMessageClient.getMyInfo().getUserName());

        index.onBackPressed();
        dialog("亲,要走了吗").findViewById(R.id.btn_cancel).performClick();   // 再逛一会
        assertFalse(index.isFinishing());
        index.onBackPressed();
        dialog("亲,要走了吗").findViewById(R.id.btn_confirm).performClick();  // 残忍退出
        // Confirming finishes the activity, whereas cancelling above left it running.
        assertTrue(index.isFinishing());
    }

    @Test
    public void anAnchorStartsMyService() throws Exception {
        signIn("13800000001");
        // For an anchor, the first started service is MyService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
    }
}
