/*
 * Connects the password screen's view to its model. Three requests are passed to the model
 * unchanged: a verification code for a mobile number, a password reset by mobile and code, and a
 * change from the old password. The model answers through the callback methods, which forward the
 * code result and general results to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MySetPwdCallback;
import com.torlafen.my.model.imp.MySetPwdImpM;
import com.torlafen.my.view.MySetPwdView;

public class MySetPwdImpP implements MySetPwdCallback {
    private MySetPwdView mySetPwdView;
    private MySetPwdImpM mySetPwdImpM;

    public MySetPwdImpP(MySetPwdView mySetPwdView) {
        this.mySetPwdView = mySetPwdView;
        // The model is given this presenter as its callback, which is the only route its results
        // take to reach the view.
        mySetPwdImpM = new MySetPwdImpM( this);
    }

    /**
     * 获取MySetPwd验证码
     */
    public void getMySetPwdCaptcha(String mobile) {
        mySetPwdImpM.getMySetPwdCaptcha(mobile);

    }
    /**
     * 修改登录密码
     */
    public void doMySetPwd(Context context ,String mobile, String pwd, String captchaCode) {
        mySetPwdImpM.doMySetPwd(context,mobile, pwd, captchaCode);

    }

    /**
     * The parameter order is old password, new password and repeated password, and the model
     * receives them in that order.
     */
    public void doUpdatePwd(Context context , String oldPass, String pwd, String rePwd){
        mySetPwdImpM.doUpdatePwd(context,oldPass,pwd,rePwd);
    }


    @Override
    public void callback(ResultVo resultVo) {
        mySetPwdView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }

    @Override
    public void getMySetPwdCaptchaCallback(ResultVo resultVo) {
        mySetPwdView.getMySetPwdCaptchaCallback(resultVo);
    }
}
