/*
 * Tests registration: sending the SMS code and its countdown, registering with the code,
 * registering from a WeChat or QQ sign-in that also binds the third-party id, and leaving for the
 * agreement and coming back. open reproduces how LoginActivity starts RegisterActivity, and it
 * picks the normal or the third-party mode by which login button is clicked. Codes come from
 * SmsStandIn, and the outcomes are checked through toasts, the next started activity and the
 * server's user records.
 */
package com.torlafen.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlafen.AppCase;
import com.torlafen.R;
import com.torlafen.index.view.imp.IndexActivity;
import com.torlafen.login.view.imp.LoginActivity;
import com.torlafen.my.view.imp.MySetUserInfoActivity;
import com.torlafen.register.view.imp.RegisterActivity;
import com.torlafen.register.view.imp.RegisterAgreementActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.SmsStandIn;

/** C1 the SMS code, C2 register, C3 register and bind after WeChat/QQ sign-in, C4 the agreement. */
public class RegisterTest extends AppCase {

    /** Opens RegisterActivity as LoginActivity's register link (or, with a sign-in button, its third-party mode) does. */
    private static RegisterActivity open(int loginButton) {
        // The click on the login screen queues the register intent, including any third-party
        // extras such as openId.
        launch(LoginActivity.class).findViewById(loginButton).performClick();
        // Launching with that captured intent gives the screen the same mode it would get on a
        // device.
        return launch(RegisterActivity.class, awaitStarted());
    }

    /**
     * Sets all three fields each time; an empty string clears a field.
     */
    private static void type(RegisterActivity r, String phone, String code, String password) {
        ((EditText) r.findViewById(R.id.register_phone_edit_text)).setText(phone);
        ((EditText) r.findViewById(R.id.register_captcha_edit_text)).setText(code);
        ((EditText) r.findViewById(R.id.register_pwd_edit_text)).setText(password);
    }

    /**
     * Toasts are reset before the click so only a toast produced by this click can end the wait.
     */
    private static void toast(View click, String text) {
        ShadowToast.reset();
        click.performClick();
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String next() {
        return awaitStarted().getComponent().getClassName();
    }

    @Test
    public void codeButtonSendsTheCodeAndCountsDown() {
        RegisterActivity r = open(R.id.login_register_btn);
        TextView button = r.findViewById(R.id.register_captcha_text_view);
        // Without a phone number the code button refuses before any request.
        toast(button, "手机号不能为空!");
        type(r, "13900000401", "", "");
        toast(button, "发送成功,请注意查收！");
        assertTrue(SmsStandIn.lastCode("13900000401") != null);
        // The countdown starts once the code is sent; the pattern accepts 57 or 58 seconds left so
        // timing inside the 2.5 s settle does not matter.
        settle(2500);
        assertTrue(button.getText().toString().matches("5[78]s后重新获取"));
    }

    @Test
    public void registerWithTheSmsCodeThenLogin() throws Exception {
        RegisterActivity r = open(R.id.login_register_btn);
        // Unticking the agreement swaps the submit button for a disabled-looking one; ticking it
        // again restores submit.
        r.findViewById(R.id.register_check_iv).performClick();            // agreement unticked: the other button shows
        assertFalse(r.findViewById(R.id.register_submit_btn).isShown());
        r.findViewById(R.id.register_un_check_iv).performClick();
        type(r, "13900000402", "", PASSWORD);
        View submit = r.findViewById(R.id.register_submit_btn);
        // Submitting without a code is refused locally.
        toast(submit, "请输入验证码!");
        toast(r.findViewById(R.id.register_captcha_text_view), "发送成功,请注意查收！");
        // Picks a code that surely differs from the real one: if the real code is 000000, use
        // 111111.
        type(r, "13900000402", "000000".equals(SmsStandIn.lastCode("13900000402")) ? "111111" : "000000", PASSWORD);
        toast(submit, "验证码错误");
        type(r, "13900000402", SmsStandIn.lastCode("13900000402"), PASSWORD);
        submit.performClick();
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // A successful registration returns to login and leaves the account at stat 1, with no
        // profile yet.
        assertEquals(1, server.user("13900000402").stat);

        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_edit_text)).setText("13900000402");
        ((EditText) login.findViewById(R.id.login_pwd_edit_text)).setText(PASSWORD);
        login.findViewById(R.id.login_submit_btn).performClick();
        assertEquals(MySetUserInfoActivity.class.getName(), next());       // a new account completes its profile first
    }

    @Test
    public void registerAndBindAfterThirdPartySignIn() throws Exception {
        // In third-party mode the register screen also binds the WeChat id.
        RegisterActivity r = open(R.id.login_by_wechat_iv);
        // A 10-digit phone is rejected by the format check on submit before any code is needed.
        type(r, "1390000040", "123456", PASSWORD);
        toast(r.findViewById(R.id.register_submit_btn), "手机号格式不正确!");
        type(r, "13900000403", "", PASSWORD);
        toast(r.findViewById(R.id.register_captcha_text_view), "发送成功,请注意查收！");
        type(r, "13900000403", SmsStandIn.lastCode("13900000403"), PASSWORD);
        r.findViewById(R.id.register_submit_btn).performClick();
        // The new account gets the WeChat openid bound and takes the WeChat nickname, and is then
        // sent to fill in the rest of its profile.
        assertEquals(MySetUserInfoActivity.class.getName(), next());       // new account: bind, third-login
        assertEquals("weixin_openid_local", server.user("13900000403").thirdParts.get("weixin"));
        assertEquals("weixin_user", server.user("13900000403").nickname);

        // A complete account made with account() binds QQ and goes straight to the index screen.
        account("13900000404");                                           // a complete account binds QQ
        r = open(R.id.login_by_qq_iv);
        type(r, "13900000404", "", PASSWORD);
        toast(r.findViewById(R.id.register_captcha_text_view), "发送成功,请注意查收！");
        type(r, "13900000404", SmsStandIn.lastCode("13900000404"), PASSWORD);
        r.findViewById(R.id.register_submit_btn).performClick();
        assertEquals(IndexActivity.class.getName(), next());
        assertEquals("qq_openid_local", server.user("13900000404").thirdParts.get("qq"));
    }

    @Test
    public void agreementLinkOpensTheAgreementWhoseReturnReopensRegisterInItsMode() {
        // The same round trip is checked in the normal mode and in the WeChat mode.
        for (int button : new int[] {R.id.login_register_btn, R.id.login_by_wechat_iv}) {
            RegisterActivity r = open(button);
            r.findViewById(R.id.register_agreement_tv).performClick();
            Intent toAgreement = awaitStarted();
            assertEquals(RegisterAgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
            launch(RegisterAgreementActivity.class, toAgreement).findViewById(R.id.register_agreement_return_rl).performClick();
            Intent back = awaitStarted();
            assertEquals(RegisterActivity.class.getName(), back.getComponent().getClassName());
            // The agreement's return button rebuilds the register intent with the same mode flag
            // and openId, so third-party registration survives the detour.
            assertEquals(button == R.id.login_by_wechat_iv, back.getBooleanExtra("isThirdRegister", false));
            assertEquals(r.getIntent().getStringExtra("openId"), back.getStringExtra("openId"));
            // The reopened screen shows submit again, so the agreement counts as ticked.
            assertTrue(launch(RegisterActivity.class, back).findViewById(R.id.register_submit_btn).isShown());
        }
    }
}
