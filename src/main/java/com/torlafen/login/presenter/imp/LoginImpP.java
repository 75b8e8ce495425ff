/*
 * Presenter that passes login requests from the view to a LoginImpM and passes its results back.
 * The constructor hands itself to LoginImpM as the LoginCallback, so both loginCallback and
 * callback reach the view unchanged.
 */
package com.torlafen.login.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.login.model.LoginCallback;
import com.torlafen.login.model.imp.LoginImpM;
import com.torlafen.login.view.LoginView;

public class LoginImpP implements LoginCallback {
    private LoginView loginView;
    private LoginImpM loginImpM;

    public LoginImpP(LoginView loginView) {
        this.loginView = loginView;
        // Each presenter builds and owns its own model, and every request method below only
        // delegates with its arguments as given.
        loginImpM = new LoginImpM(this);
    }

    public void doSubmit(Context context, String phone, String pwd) {
        loginImpM.login(context, phone, pwd);
    }

    public void thirdLogin(Context context, String openId, String accessToken, String refreshToken, String type, String pf) {
        loginImpM.thirdLogin(context, openId, accessToken, refreshToken, type, pf);
    }

    public void checkIsBind(Context context, String openId, String accessToken, String refreshToken, String type, String pf){
        loginImpM.checkIsBind(context, openId, accessToken, refreshToken, type, pf);
    }

    public void thirdPartList(Context context) {
        loginImpM.thirdPartList(context);
    }

    @Override
    public void loginCallback(ResultVo resultVo) {
        loginView.loginCallback(resultVo);
    }

    @Override
    public void callback(ResultVo resultVo) {
        loginView.callback(resultVo);
    }
}
