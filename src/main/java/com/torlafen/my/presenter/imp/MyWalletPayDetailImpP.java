/*
 * Connects the payment-detail list view to its model. A page request filtered by createDate goes
 * to the model, and whatever the model reports comes back to the view through callback.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletPayDetailCallback;
import com.torlafen.my.model.imp.MyWalletPayDetailImpM;
import com.torlafen.my.view.MyWalletPayDetailView;

public class MyWalletPayDetailImpP implements MyWalletPayDetailCallback {
    private MyWalletPayDetailView myWalletPayDetailView;
    private MyWalletPayDetailImpM myWalletPayDetailImpM;

    public MyWalletPayDetailImpP(MyWalletPayDetailView myWalletPayDetailView) {
        this.myWalletPayDetailView = myWalletPayDetailView;
        myWalletPayDetailImpM = new MyWalletPayDetailImpM( this);
    }

    /**
     * 加载数据
     */
    public void loadData(Context context , String createDate, Integer pageNo, Integer pageSize) {
        // The three filter and paging values are forwarded untouched, so nulls or negative page
        // numbers reach the model as given.
        myWalletPayDetailImpM.loadData(context , createDate, pageNo, pageSize);

    }
    @Override
    public void callback(ResultVo resultVo) {
        myWalletPayDetailView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }
}
