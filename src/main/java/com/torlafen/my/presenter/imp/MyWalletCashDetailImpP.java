/*
 * Connects the withdrawal-detail list view to its model: a page request goes to the model, and the
 * model's result is forwarded to the view through callback.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletCashDetailCallback;
import com.torlafen.my.model.imp.MyWalletCashDetailImpM;
import com.torlafen.my.view.MyWalletCashDetailView;

public class MyWalletCashDetailImpP implements MyWalletCashDetailCallback {
    private MyWalletCashDetailView myWalletCashDetailView;
    private MyWalletCashDetailImpM myWalletCashDetailImpM;

    public MyWalletCashDetailImpP(MyWalletCashDetailView myWalletCashDetailView) {
        this.myWalletCashDetailView = myWalletCashDetailView;
        myWalletCashDetailImpM = new MyWalletCashDetailImpM( this);
    }

    /**
     * 加载数据
     */
    public void loadData(Context context , String createDate, Integer pageNo, Integer pageSize) {
        // createDate, pageNo and pageSize pass through untouched, so the caller chooses which page
        // to ask for, and null or out-of-range values reach the model as given.
        myWalletCashDetailImpM.loadData(context , createDate, pageNo, pageSize);

    }
    @Override
    public void callback(ResultVo resultVo) {
        myWalletCashDetailView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }
}
