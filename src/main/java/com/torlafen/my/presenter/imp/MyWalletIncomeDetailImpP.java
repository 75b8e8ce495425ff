/*
 * Connects the income-detail list view to its model. A page request goes to the model, and the
 * model's result is forwarded unchanged to the view through callback.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletIncomeDetailCallback;
import com.torlafen.my.model.imp.MyWalletIncomeDetailImpM;
import com.torlafen.my.view.MyWalletIncomeDetailView;

public class MyWalletIncomeDetailImpP implements MyWalletIncomeDetailCallback {
    private MyWalletIncomeDetailView myWalletIncomeDetailView;
    private MyWalletIncomeDetailImpM myWalletIncomeDetailImpM;

    public MyWalletIncomeDetailImpP(MyWalletIncomeDetailView myWalletIncomeDetailView) {
        this.myWalletIncomeDetailView = myWalletIncomeDetailView;
        myWalletIncomeDetailImpM = new MyWalletIncomeDetailImpM( this);
    }

    /**
     * 加载数据
     */
    public void loadData(Context context , String createDate, Integer pageNo, Integer pageSize) {
        // Paging is chosen by the caller; for example, the second page of twenty would be pageNo 2
        // and pageSize 20 if the model counts pages from 1. No value is checked here.
        myWalletIncomeDetailImpM.loadData(context , createDate, pageNo, pageSize);

    }
    @Override
    public void callback(ResultVo resultVo) {
        myWalletIncomeDetailView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }
}
