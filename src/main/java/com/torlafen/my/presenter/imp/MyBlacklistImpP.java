/*
 * Connects a MyBlacklistView to a MyBlacklistImpM model. loadData asks for one page of the list
 * and cancelBlack asks to remove one user id. Both results come back through callback to the same
 * view method, so the view must tell them apart from the ResultVo.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyBlacklistCallback;
import com.torlafen.my.model.imp.MyBlacklistImpM;
import com.torlafen.my.view.MyBlacklistView;

public class MyBlacklistImpP implements MyBlacklistCallback {


    private MyBlacklistView myBlacklistView;
    private MyBlacklistImpM myBlacklistImpM;

    public MyBlacklistImpP(MyBlacklistView myBlacklistView) {

        this.myBlacklistView = myBlacklistView;
        this.myBlacklistImpM = new MyBlacklistImpM(this);
    }

    /**
     * pageNo and pageSize are boxed Integers passed on as given, so null or out-of-range paging
     * values reach the model unchanged.
     */
    public void loadData(Context context, Integer pageNo, Integer pageSize) {
        this.myBlacklistImpM.loadData(context, pageNo, pageSize);
    }

    public void cancelBlack(Context context, Integer uid) {
        this.myBlacklistImpM.cancelBlack(context, uid);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myBlacklistView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }


}
