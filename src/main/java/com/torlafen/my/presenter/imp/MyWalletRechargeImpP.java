/*
 * Connects the recharge view to its model. Three requests go to the model: loading the recharge
 * data, creating a recharge for an id and pay type, and the alipay call for an sn. The model's
 * results for all of them reach the view through callback.
 */
package com.torlafen.my.presenter.imp;

import android.app.Activity;
import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletRechargeCallback;
import com.torlafen.my.model.imp.MyWalletRechargeImpM;
import com.torlafen.my.view.MyWalletRechargeView;

public class MyWalletRechargeImpP implements MyWalletRechargeCallback {
    private MyWalletRechargeView myWalletRechargeView;
    private MyWalletRechargeImpM myWalletRechargeImpM;

    public MyWalletRechargeImpP(MyWalletRechargeView myWalletRechargeView) {
        this.myWalletRechargeView = myWalletRechargeView;
        myWalletRechargeImpM = new MyWalletRechargeImpM( this);
    }

    /**
     * 加载数据
     */
    public void loadData(Context context){
        myWalletRechargeImpM.loadData(context);
    }

    /**
     * 充值
     */
    public void doRecharge(Context context,Integer id, String payType) {
        // id and payType are forwarded unchanged and without checks.
        myWalletRechargeImpM.doRecharge(context,id , payType);

    }

    /**
     * 支付宝充值
     */
    public void alipay(Activity activity,String sn) {
        // Unlike the other requests this one takes an Activity, not a plain Context, and hands it
        // to the model together with sn.
        myWalletRechargeImpM.alipay(activity,sn);

    }


    @Override
    public void callback(ResultVo resultVo) {
        myWalletRechargeView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }

}
