/*
 * Drives the settings screens against the test server: password change and a new login, feedback
 * and the support account, cache clearing, blacklist removal, third-party binding, the about
 * screen and log-out. Each test signs in, launches a screen and clicks views by id. It then checks
 * the toast, the next started activity or the server's user record, so both the screen and the
 * stored state are verified. Started intents are consumed as they are read, so each test reads
 * them in the order its clicks produce them.
 */
package com.torlafen.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.agora.model.AGApplication;
import com.torlafen.common.utils.MD5;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.view.imp.MyAboutActivity;
import com.torlafen.my.view.imp.MyAccountBindActivity;
import com.torlafen.my.view.imp.MyBlacklistActivity;
import com.torlafen.my.view.imp.MySetActivity;
import com.torlafen.my.view.imp.MySetFeedbackActivity;
import com.torlafen.my.view.imp.MySetPwdActivity;
import com.torlafen.my.view.imp.MyWalletCashBindingZfbActivity;
import com.torlafen.welcome.view.imp.WelcomeActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings jobs P2-P8. */
public class SettingsTest extends AppCase {
    /**
     * The account most tests sign in with. The binding test also creates a second account, so that
     * this user's QQ bind can clash with it.
     */
    static final String ME = "13900000611";

    /**
     * Reads a TextView's text as a String. It is package-visible, so other tests in this package
     * can call it.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * ShadowToast.showedToast looks at every toast since the last reset, not only the latest, so
     * an earlier matching toast also satisfies this wait.
     */
    private static void toast(String expected) {
        await(() -> ShadowToast.showedToast(expected));
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        signIn(ME);
        MySetActivity set = launch(MySetActivity.class);
        set.findViewById(R.id.my_set_update_pwd_rl).performClick();
        MySetPwdActivity p = launch(MySetPwdActivity.class, awaitStarted());
        assertEquals("修改密码", text(p, R.id.my_set_pwd_title_tv));
        type(p, R.id.my_set_pwd_pwd_edit_text, PASSWORD);
        type(p, R.id.my_set_pwd_new_pwd_edit_text, "654321");
        // The confirmation differs from the new password in its last digit, so submitting must
        // stop at the mismatch toast.
        type(p, R.id.my_set_pwd_config_pwd_edit_text, "654320");
        p.findViewById(R.id.my_set_pwd_submit_btn).performClick();
        toast("新密码与确认密码不一致!");
        // The new password and its confirmation now match but the old password is wrong, so the
        // rejection comes from the server's check.
        type(p, R.id.my_set_pwd_pwd_edit_text, "000000");
        type(p, R.id.my_set_pwd_config_pwd_edit_text, "654321");
        p.findViewById(R.id.my_set_pwd_submit_btn).performClick();
        toast("原密码错误");
        type(p, R.id.my_set_pwd_pwd_edit_text, PASSWORD);
        p.findViewById(R.id.my_set_pwd_submit_btn).performClick();
        await(p::isFinishing);
        // The server keeps the MD5 digest of the new password, not the typed text.
        assertEquals(MD5.getMD5ofStr("654321"), server.user(ME).password);

        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone_edit_text, ME);
        type(login, R.id.login_pwd_edit_text, "654321");
        login.findViewById(R.id.login_submit_btn).performClick();
        // The login screen reaching IndexActivity with the new password shows that the stored
        // digest matches what it sends.
        assertEquals(IndexActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void feedbackAndSupportWeChat() throws Exception {
        signIn(ME);
        MySetFeedbackActivity f = launch(MySetFeedbackActivity.class);
        // Submitting with empty content must only show the prompt toast.
        f.findViewById(R.id.my_set_feedback_submit_btn).performClick();
        toast("请输入您的建议!");
        type(f, R.id.my_set_feedback_content_edit_text, "希望增加夜间模式");
        f.findViewById(R.id.my_set_feedback_submit_btn).performClick();
        toast("提交成功!");
        assertEquals(MySetActivity.class.getName(), awaitStarted().getComponent().getClassName());

        MySetFeedbackActivity k = launch(MySetFeedbackActivity.class);
        k.findViewById(R.id.my_set_feedback_kf_wx_btn).performClick();
        ClipboardManager cm = (ClipboardManager) k.getSystemService(Context.CLIPBOARD_SERVICE);
        // The support button copies the account id to the clipboard first. Confirming the dialog
        // then starts the launcher activity of the package checked below.
        assertEquals("service_account_01", cm.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent wx = awaitStarted();
        assertEquals("com.tencent.mm/.ui.LauncherUI", wx.getComponent().flattenToShortString());
        assertTrue(wx.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void clearCacheShrinksTheSize() throws Exception {
        signIn(ME);
        // A 4096-byte file in the cache directory gives a non-zero size, which the label shows in
        // KB or MB.
        try (FileOutputStream out = new FileOutputStream(new File(getApplication().getCacheDir(), "junk.bin"))) {
            out.write(new byte[4096]);
        }
        MySetActivity set = launch(MySetActivity.class);
        String before = text(set, R.id.my_set_cache_tv);
        assertTrue(before, before.endsWith("KB") || before.endsWith("MB"));
        set.findViewById(R.id.my_set_cache_rl).performClick();
        toast("清除成功!");
        // After clearing, the label must read exactly "0B".
        assertEquals("0B", text(set, R.id.my_set_cache_tv));
    }

    @Test
    public void blacklistRemoveRestoresTheAnchor() throws Exception {
        signIn(ME);
        int anchor = server.user("13800000001").uid;
        // Blacklists the anchor through the API, so the list starts with exactly one row.
        call("/api/master/purview/black", "_token", server.user(ME).token, "uid", "" + anchor);
        MyBlacklistActivity b = launch(MyBlacklistActivity.class);
        ListView rows = b.findViewById(R.id.my_blacklist_List_view);
        await(() -> rows.getAdapter().getCount() == 1);
        // The row is built from the adapter with getView, so its child views can be read and
        // clicked directly.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("小雨", ((TextView) row.findViewById(R.id.my_blacklist_item_nickname_tv)).getText().toString());
        row.findViewById(R.id.my_blacklist_item_cancel_rl).performClick();
        await(() -> rows.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, b.findViewById(R.id.my_blacklist_no_data_msg_rl).getVisibility());
        // Removing the row must also empty the server's blacklist for this user.
        assertTrue(server.user(ME).blacks.isEmpty());
    }

    @Test
    public void accountBindingWeChatQqAndAlipay() throws Exception {
        // Binds a QQ identity to a second account before this user signs in. This user's QQ bind
        // below is then refused and must leave no qq entry.
        account("13900000612");
        call("/api/user/login", "mobile", "13900000612", "password", MD5.getMD5ofStr(PASSWORD));
        call("/api/user/purview/bind-thirdPart", "_token", server.user("13900000612").token, "openId", "qq_openid_local",
                "accessToken", "t", "refreshToken", "openmobile_android", "type", "qq", "nickName", "q", "osType", "android");
        signIn(ME);
        MyAccountBindActivity a = launch(MyAccountBindActivity.class);
        await(() -> a.findViewById(R.id.my_account_bind_to_bind_wx_tv).getVisibility() == View.VISIBLE);
        assertEquals(ME, text(a, R.id.my_mobile_tv));
        a.findViewById(R.id.my_bind_wx_rl).performClick();
        await(() -> a.findViewById(R.id.my_account_bind_finished_wx_iv).getVisibility() == View.VISIBLE);
        assertEquals("weixin_openid_local", server.user(ME).thirdParts.get("weixin"));
        a.findViewById(R.id.my_bind_wx_rl).performClick();
        // A second tap on the bound WeChat row shows this toast at once, so the latest toast is
        // read directly. The reset stops the QQ check below from passing on this older toast.
        assertEquals("您已经绑定！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        a.findViewById(R.id.my_bind_qq_rl).performClick();
        toast("您已经绑定！");
        assertFalse(server.user(ME).thirdParts.containsKey("qq"));
        a.findViewById(R.id.my_bind_zfb_rl).performClick();
        // The Alipay row opens its own binding screen instead of binding in place.
        assertEquals(MyWalletCashBindingZfbActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aboutAndLogOut() throws Exception {
        launch(WelcomeActivity.class);
        // Consuming this start means the later awaitStarted calls see only the screens this test
        // opens.
        awaitStarted();   // the first start shows the guide
        IndexActivity index = signIn(ME);
        settle(1000);
        MySetActivity set = launch(MySetActivity.class);
        set.findViewById(R.id.my_set_about_rl).performClick();
        MyAboutActivity about = launch(MyAboutActivity.class, awaitStarted());
        assertEquals("v1.0.0", text(about, R.id.my_about_v_tv));

        set = launch(MySetActivity.class);
        set.findViewById(R.id.my_set_out_btn).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Log-out must clear the push alias, set the signalling status to 0, store is_login as
        // false and finish the index. The default of true makes a missing key fail the check.
        assertNull(JPushInterface.getAlias());
        assertEquals(0, AGApplication.the().getmAgoraAPI().getStatus());
        assertFalse(SharedPrefUtil.getBoolean(set, "is_login", true));
        assertTrue(index.isFinishing());
        launch(WelcomeActivity.class);
        // With is_login false, the welcome screen now routes to login.
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /**
     * Returns Robolectric's application, whose cache directory the cache test writes into.
     */
    private static android.app.Application getApplication() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
