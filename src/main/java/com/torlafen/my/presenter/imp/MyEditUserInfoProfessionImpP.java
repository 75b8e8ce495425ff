/*
 * Connects a MyEditUserInfoProfessionView to a MyEditUserInfoProfessionImpM model. loadData and
 * submit both go to the model, which holds this presenter as its callback. Every ResultVo from
 * either request arrives at callback and goes to the same view method, so the view tells load
 * results from submit results by the ResultVo.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoProfessionCallback;
import com.torlafen.my.model.imp.MyEditUserInfoProfessionImpM;
import com.torlafen.my.view.MyEditUserInfoProfessionView;

public class MyEditUserInfoProfessionImpP implements MyEditUserInfoProfessionCallback {

    private MyEditUserInfoProfessionView myEditUserInfoProfessionView;
    private MyEditUserInfoProfessionImpM myEditUserInfoProfessionImpM;

    public MyEditUserInfoProfessionImpP(MyEditUserInfoProfessionView myEditUserInfoProfessionView) {

        this.myEditUserInfoProfessionView = myEditUserInfoProfessionView;
        this.myEditUserInfoProfessionImpM = new MyEditUserInfoProfessionImpM(this);
    }

    public void loadData(Context context) {
        this.myEditUserInfoProfessionImpM.loadData(context);
    }

    public void submit(Context context, String occupation) {
        // The occupation string is forwarded as given, with no check here.
        this.myEditUserInfoProfessionImpM.submit(context, occupation);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myEditUserInfoProfessionView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
