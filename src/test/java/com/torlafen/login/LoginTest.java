/*
 * Tests login: phone and password, WeChat and QQ, the register and forgotten-password links, and
 * resetting the password. login() launches LoginActivity, fills both fields and submits; next()
 * gives the class of the screen started afterwards. toastAfter() clears recorded toasts, waits for
 * a new toast and asserts that no screen started, so a refused attempt leaves the user on the
 * login screen. Server accounts are prepared through call() on the server's API, with captchas
 * read from SmsStandIn.lastCode() for the number.
 */
package com.torlafen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.MD5;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.view.imp.MySetPwdActivity;
import com.torlafen.my.view.imp.MySetUserInfoActivity;
import com.torlafen.register.view.imp.RegisterActivity;
import com.torlafen.welcome.view.imp.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SmsStandIn;

/** B1 login with phone and password, B2 WeChat/QQ login, B3 the links, P1 the forgotten password. */
public class LoginTest extends AppCase {

    private static LoginActivity login(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_edit_text)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_edit_text)).setText(password);
        login.findViewById(R.id.login_submit_btn).performClick();
        return login;
    }

    private static String toastAfter(LoginActivity login) {
        ShadowToast.reset();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused attempt must not leave the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    private static String next() {
        return awaitStarted().getComponent().getClassName();
    }

    @Test
    public void loginRoutesByProfileAndChecksItsInput() throws Exception {
        call("/api/user/obtain-captcha", "mobile", "13900000301");
        // The password is sent MD5-hashed; an account registered this way has no completed
        // profile.
        call("/api/user/register", "mobile", "13900000301", "captcha", SmsStandIn.lastCode("13900000301"), "password", MD5.getMD5ofStr(PASSWORD));
        login("13900000301", PASSWORD);
        // The missing profile routes the user to the profile screen instead of the index.
        assertEquals(MySetUserInfoActivity.class.getName(), next());       // profile not completed

        account("13900000302");
        login("13900000302", PASSWORD);
        // account() gives a completed profile, so login fetches the user info and goes to the
        // index.
        assertEquals(IndexActivity.class.getName(), next());               // get-info, then the index
        // The fetched nickname is stored in UserInfo.
        assertEquals("用户0302", UserInfo.getInstance().getNickname(RuntimeEnvironment.getApplication()));

        assertEquals("手机号或密码错误", toastAfter(login("13900000302", "wrong")));
        assertEquals("手机号不能为空!", toastAfter(login("", PASSWORD)));
        // The number is rejected by format because it starts with 12.
        assertEquals("手机号格式不正确!", toastAfter(login("12900000302", PASSWORD)));
    }

    @Test
    public void thirdPartyLoginRegistersOrLogsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.login_by_wechat_iv).performClick();
        // This WeChat account is bound to no phone, so registration opens in third-party mode with
        // the openId.
        Intent register = awaitStarted();                                  // not bound yet
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isThirdRegister", false));
        assertEquals("weixin_openid_local", register.getStringExtra("openId"));

        call("/api/user/obtain-captcha", "mobile", "13900000303");
        call("/api/user/bind-thirdPart", "openId", "qq_openid_local", "accessToken", "a", "type", "qq", "mobile", "13900000303",
                "captcha", SmsStandIn.lastCode("13900000303"), "password", MD5.getMD5ofStr(PASSWORD));
        // With the account's stat set to 2, QQ login now goes straight to the index.
        server.user("13900000303").stat = 2;
        launch(LoginActivity.class).findViewById(R.id.login_by_qq_iv).performClick();
        assertEquals(IndexActivity.class.getName(), next());               // bound: third-login
        // Clearing the first-run flag makes WelcomeActivity restore the session instead of showing
        // its first-run path.
        SharedPrefUtil.saveBoolean(RuntimeEnvironment.getApplication(), "is_first_run", false);
        launch(WelcomeActivity.class);
        assertEquals(IndexActivity.class.getName(), next());               // the next start restores it by third-login
    }

    @Test
    public void linksOpenRegisterAndForgottenPassword() {
        launch(LoginActivity.class).findViewById(R.id.login_register_btn).performClick();
        Intent register = awaitStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The default true fails the check unless the extra is present and false.
        assertFalse(register.getBooleanExtra("isThirdRegister", true));
        launch(LoginActivity.class).findViewById(R.id.login_forget_pwd_btn).performClick();
        Intent forgot = awaitStarted();
        assertEquals(MySetPwdActivity.class.getName(), forgot.getComponent().getClassName());
        // The flag tells MySetPwdActivity to act as the forgotten-password screen.
        assertEquals("flag_forget_pwd", forgot.getStringExtra("flag"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        account("13900000304");
        launch(LoginActivity.class).findViewById(R.id.login_forget_pwd_btn).performClick();
        MySetPwdActivity reset = launch(MySetPwdActivity.class, awaitStarted());
        reset.findViewById(R.id.my_set_pwd_captcha_text_view).performClick();
        // Asking for a captcha without a number is refused.
        await(() -> "手机号不能为空!".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) reset.findViewById(R.id.my_set_pwd_mobile_edit_text)).setText("13900000304");
        reset.findViewById(R.id.my_set_pwd_captcha_text_view).performClick();
        await(() -> "发送成功,请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send starts a countdown on the captcha button.
        assertEquals("60s后重新获取", ((android.widget.TextView) reset.findViewById(R.id.my_set_pwd_captcha_text_view)).getText().toString());
        ((EditText) reset.findViewById(R.id.my_set_pwd_captcha_edit_text)).setText(SmsStandIn.lastCode("13900000304"));
        ((EditText) reset.findViewById(R.id.my_set_pwd_config_pwd_edit_text)).setText("654321");
        reset.findViewById(R.id.my_set_pwd_submit_btn).performClick();
        // Saving the new password returns to the login screen.
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());

        // The old password no longer works; the new one does.
        assertEquals("手机号或密码错误", toastAfter(login("13900000304", PASSWORD)));
        login("13900000304", "654321");
        assertEquals(IndexActivity.class.getName(), next());
    }
}
