/*
 * Connects a MyEditUserInfoPicView to a MyEditUserInfoPicImpM model. loadData passes the context
 * on, and the model's results come back through callback.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoPicCallback;
import com.torlafen.my.model.imp.MyEditUserInfoPicImpM;
import com.torlafen.my.view.MyEditUserInfoPicView;

public class MyEditUserInfoPicImpP implements MyEditUserInfoPicCallback {

    private MyEditUserInfoPicView myEditUserInfoPicView;
    private MyEditUserInfoPicImpM myEditUserInfoPicImpM;

    public MyEditUserInfoPicImpP(MyEditUserInfoPicView myEditUserInfoPicView) {

        this.myEditUserInfoPicView = myEditUserInfoPicView;
        this.myEditUserInfoPicImpM = new MyEditUserInfoPicImpM(this);
    }

    public void loadData(Context context) {
        myEditUserInfoPicImpM.loadData(context);
    }


    @Override
    public void callback(ResultVo resultVo) {
        // Results go to the view's loadPicallback rather than to a method named callback, so a
        // view implementation must handle them there.
        this.myEditUserInfoPicView.loadPicallback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
