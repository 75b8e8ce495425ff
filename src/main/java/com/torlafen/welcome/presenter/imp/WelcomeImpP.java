/*
 * Presenter that forwards loadData to a WelcomeImpM it creates with itself as the callback. It
 * passes each result unchanged to the WelcomeView.
 */
package com.torlafen.welcome.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.welcome.model.WelcomeCallback;
import com.torlafen.welcome.model.imp.WelcomeImpM;
import com.torlafen.welcome.view.WelcomeView;

/**
 * 欢迎页面<br/>
 * Presenter层具体实现
 *
 */
public class WelcomeImpP implements WelcomeCallback{

    private WelcomeImpM welcomeImpM;

    private WelcomeView welcomeView;

    public WelcomeImpP(WelcomeView welcomeView) {
        this.welcomeView = welcomeView;
        // Passing this makes the model's replies arrive at checkIsFirstCallback below.
        welcomeImpM = new WelcomeImpM(this);
    }

    public void loadData(Context context) {
        welcomeImpM.loadData(context);
    }


    @Override
    public void checkIsFirstCallback(ResultVo resultVo) {
        welcomeView.checkIsFirstCallback(resultVo);
    }


}
