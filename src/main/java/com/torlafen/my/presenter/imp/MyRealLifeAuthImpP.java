/*
 * Connects a MyRealLifeAuthView to a MyRealLifeAuthImpM model. initData and uploadCertifiedImgs go
 * to the model. The model is built with this presenter as its callback and reports each ResultVo
 * through callback, which passes it to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyRealLifeAuthCallback;
import com.torlafen.my.model.imp.MyRealLifeAuthImpM;
import com.torlafen.my.view.MyRealLifeAuthView;

import java.util.List;

public class MyRealLifeAuthImpP implements MyRealLifeAuthCallback {

    private MyRealLifeAuthView myRealLifeAuthView;
    private MyRealLifeAuthImpM myRealLifeAuthImpM;

    public MyRealLifeAuthImpP(MyRealLifeAuthView myRealLifeAuthView) {

        this.myRealLifeAuthView = myRealLifeAuthView;
        this.myRealLifeAuthImpM = new MyRealLifeAuthImpM(this);
    }

    public void initData(Context context) {
        this.myRealLifeAuthImpM.initData(context);
    }

    /**
     * The whole list goes to the model in one call, and no check for null or empty is made here.
     */
    public void uploadCertifiedImgs(Context context, List<String> urlList) {
        this.myRealLifeAuthImpM.uploadCertifiedImgs(context, urlList);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myRealLifeAuthView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
