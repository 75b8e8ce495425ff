/*
 * Connects the recharge-detail list view to its model. A page request goes to the model, and the
 * model's result is forwarded to the view through callback, the only view method this class calls.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletRechargeDetailCallback;
import com.torlafen.my.model.imp.MyWalletRechargeDetailImpM;
import com.torlafen.my.view.MyWalletRechargeDetailView;

public class MyWalletRechargeDetailImpP implements MyWalletRechargeDetailCallback {
    private MyWalletRechargeDetailView myWalletRechargeDetailView;
    private MyWalletRechargeDetailImpM myWalletRechargeDetailImpM;

    public MyWalletRechargeDetailImpP(MyWalletRechargeDetailView myWalletRechargeDetailView) {
        this.myWalletRechargeDetailView = myWalletRechargeDetailView;
        myWalletRechargeDetailImpM = new MyWalletRechargeDetailImpM( this);
    }

    /**
     * 加载数据
     */
    public void loadData(Context context , String createDate, Integer pageNo, Integer pageSize) {
        // createDate, pageNo and pageSize pass through unchanged. The boxed Integers are never
        // unboxed here, so a null does not fail in this class.
        myWalletRechargeDetailImpM.loadData(context , createDate, pageNo, pageSize);

    }
    @Override
    public void callback(ResultVo resultVo) {
        myWalletRechargeDetailView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }
}
