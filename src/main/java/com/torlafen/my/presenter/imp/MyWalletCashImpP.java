/*
 * Connects the withdrawal view to its model: a withdrawal of a given type and amount goes to the
 * model, and its outcome is forwarded to the view through callback.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletCashCallback;
import com.torlafen.my.model.imp.MyWalletCashImpM;
import com.torlafen.my.view.MyWalletCashView;

public class MyWalletCashImpP implements MyWalletCashCallback {
    private MyWalletCashView myWalletCashView;
    private MyWalletCashImpM myWalletCashImpM;

    public MyWalletCashImpP(MyWalletCashView myWalletCashView) {
        this.myWalletCashView = myWalletCashView;
        myWalletCashImpM = new MyWalletCashImpM( this);
    }

    /**
     * 提交
     */
    public void submit(Context context , String withdrawType, Double money) {
        // money is a boxed Double passed on as is; this class applies no rounding, limit or null
        // check to it.
        myWalletCashImpM.submit(context , withdrawType,money);

    }
    @Override
    public void callback(ResultVo resultVo) {
        myWalletCashView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }
}
