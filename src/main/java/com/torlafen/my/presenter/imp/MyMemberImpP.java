/*
 * Connects a MyMemberView to a MyMemberImpM model. initData and the paged loadData go to the
 * model, which holds this presenter as its callback. Each ResultVo it returns through callback is
 * passed to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyMemberCallback;
import com.torlafen.my.model.imp.MyMemberImpM;
import com.torlafen.my.view.MyMemberView;

public class MyMemberImpP implements MyMemberCallback {

    private MyMemberView myMemberView;
    private MyMemberImpM myMemberImpM;

    public MyMemberImpP(MyMemberView myMemberView) {

        this.myMemberView = myMemberView;
        this.myMemberImpM = new MyMemberImpM(this);
    }

    public void initData(Context context) {
        this.myMemberImpM.initData(context);
    }

    /**
     * Page number and size are boxed Integers forwarded as given, so null values reach the model.
     */
    public void loadData(Context context, Integer pageNo, Integer pageSize) {
        this.myMemberImpM.loadData(context, pageNo, pageSize);
    }



    @Override
    public void callback(ResultVo resultVo) {
        this.myMemberView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }


}
