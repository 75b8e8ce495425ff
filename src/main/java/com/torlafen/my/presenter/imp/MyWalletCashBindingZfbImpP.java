/*
 * Connects the view that binds a withdrawal account to its model. Submitting an account and name,
 * and fetching the stored account, are both passed to the model. The only view method this
 * presenter calls is callback, so the results of both requests reach the view through it.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletCashBindingZfbCallback;
import com.torlafen.my.model.imp.MyWalletCashBindingZfbImpM;
import com.torlafen.my.view.MyWalletCashBindingZfbView;

public class MyWalletCashBindingZfbImpP implements MyWalletCashBindingZfbCallback {
    private MyWalletCashBindingZfbView myWalletCashBindingZfbView;
    private MyWalletCashBindingZfbImpM myWalletCashBindingZfbImpM;

    public MyWalletCashBindingZfbImpP(MyWalletCashBindingZfbView myWalletCashBindingZfbView) {
        this.myWalletCashBindingZfbView = myWalletCashBindingZfbView;
        myWalletCashBindingZfbImpM = new MyWalletCashBindingZfbImpM( this);
    }

    /**
     * 提交
     */
    public void submit(Context context , String account, String name) {
        // Account comes before name, and both are passed on without checks, so empty or null
        // values reach the model as given.
        myWalletCashBindingZfbImpM.submit(context , account,name);

    }
    /**
     * 获取支付宝信息
     */
    public void getAlipay(Context context) {
        myWalletCashBindingZfbImpM.getAlipay(context);

    }
    @Override
    public void callback(ResultVo resultVo) {
        myWalletCashBindingZfbView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }

}
