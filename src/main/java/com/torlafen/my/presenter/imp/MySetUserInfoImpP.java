/*
 * Connects the user-info editing view to its model. The profile fields are handed to the model
 * exactly as received, and the model's answer returns through callback to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MySetUserInfoCallback;
import com.torlafen.my.model.imp.MySetUserInfoImpM;
import com.torlafen.my.view.MySetUserInfoView;

public class MySetUserInfoImpP implements MySetUserInfoCallback {
    private MySetUserInfoView mySetUserInfoView;
    private MySetUserInfoImpM mySetUserInfoImpM;

    public MySetUserInfoImpP(MySetUserInfoView mySetUserInfoView) {
        this.mySetUserInfoView = mySetUserInfoView;
        mySetUserInfoImpM = new MySetUserInfoImpM( this);
    }

    /**
     * 修改用户信息
     */
    public void doMySetUserInfo(Context context, String acDate, String acGender, String acName, String acAddress, String acPortrait) {
        // All five values are Strings passed by position: date, gender, name, address, portrait.
        // Swapping two of them here would send a value to the wrong field with no compile error.
        mySetUserInfoImpM.doMySetUserInfo(context , acDate,acGender,acName,acAddress,acPortrait);

    }

    @Override
    public void callback(ResultVo resultVo) {
        mySetUserInfoView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }

}
