/*
 * Connects a MyEditUserInfoGenderView to a MyEditUserInfoGenderImpM model. Its one request,
 * loadData, passes the context to the model. The model is built with this presenter as its
 * callback, and callback hands its results to the view unchanged.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoGenderCallback;
import com.torlafen.my.model.imp.MyEditUserInfoGenderImpM;
import com.torlafen.my.view.MyEditUserInfoGenderView;

public class MyEditUserInfoGenderImpP implements MyEditUserInfoGenderCallback {

    private MyEditUserInfoGenderView myEditUserInfoGenderView;
    private MyEditUserInfoGenderImpM myEditUserInfoGenderImpM;

    public MyEditUserInfoGenderImpP(MyEditUserInfoGenderView myEditUserInfoGenderView) {

        this.myEditUserInfoGenderView = myEditUserInfoGenderView;
        this.myEditUserInfoGenderImpM = new MyEditUserInfoGenderImpM(this);
    }

    public void loadData(Context context) {
        myEditUserInfoGenderImpM.loadData(context);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myEditUserInfoGenderView.callback(resultVo);
    }

    /**
     * Results sent here stop here; only callback reaches the view.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
