/*
 * Implements MyView itself and passes itself to MyImpM, so model results land in callback and are
 * forwarded to the wrapped view. Its methods hand online-status, top, recommend and user-info
 * reload requests straight to the model.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.imp.MyImpM;
import com.torlafen.my.view.MyView;

public class MyImpP implements MyView {

    private MyView myView;
    private MyImpM myImpM;

    public MyImpP(MyView myView) {

        this.myView = myView;
        this.myImpM = new MyImpM(this);
    }

    public void updateOnlineStatus(Context context, Integer status, Integer operatorCode) {
        this.myImpM.updateOnlineStatus(context, status, operatorCode);
    }

    public void toTop(Context context) {
        this.myImpM.toTop(context);
    }

    public void toRecommend(Context context) {
        this.myImpM.toRecommend(context);
    }

    public void reLoadUserInfo(Context context) {
        // OPERATOR_4 is the code given to loadUserInfo for a reload, the same one
        // MyEditUserInfoImpP uses.
        this.myImpM.loadUserInfo(context, ResultVo.OPERATOR_4);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
