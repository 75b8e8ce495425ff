/*
 * Connects a MyEditUserInfoNicknameView to a MyEditUserInfoNicknameImpM model. submit passes the
 * context and the new nickname to the model. The model is built with this presenter as its
 * callback and reports back through callback, which gives each ResultVo to the view unchanged.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoNicknameCallback;
import com.torlafen.my.model.imp.MyEditUserInfoNicknameImpM;
import com.torlafen.my.view.MyEditUserInfoNicknameView;

public class MyEditUserInfoNicknameImpP implements MyEditUserInfoNicknameCallback {

    private MyEditUserInfoNicknameView myEditUserInfoNicknameView;
    private MyEditUserInfoNicknameImpM myEditUserInfoNicknameImpM;

    public MyEditUserInfoNicknameImpP(MyEditUserInfoNicknameView myEditUserInfoNicknameView) {

        this.myEditUserInfoNicknameView = myEditUserInfoNicknameView;
        this.myEditUserInfoNicknameImpM = new MyEditUserInfoNicknameImpM(this);
    }

    /**
     * No empty or null check is made here; the nickname goes to the model as given.
     */
    public void submit(Context context, String nickname) {
        this.myEditUserInfoNicknameImpM.submit(context, nickname);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myEditUserInfoNicknameView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
