/*
 * Connects a MyRechargeVipView to a MyRechargeVipImpM model for loading data, starting a recharge
 * and paying with Alipay. Each call goes straight to the model, which holds this presenter as its
 * callback. Each ResultVo the model returns is forwarded to the view through callback.
 */
package com.torlafen.my.presenter.imp;

import android.app.Activity;
import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyRechargeVipCallback;
import com.torlafen.my.model.imp.MyRechargeVipImpM;
import com.torlafen.my.view.MyRechargeVipView;

public class MyRechargeVipImpP implements MyRechargeVipCallback {

    private MyRechargeVipView myRechargeVipView;
    private MyRechargeVipImpM myRechargeVipImpM;

    public MyRechargeVipImpP(MyRechargeVipView myRechargeVipView) {

        this.myRechargeVipView = myRechargeVipView;
        this.myRechargeVipImpM = new MyRechargeVipImpM(this);
    }

    public void loadData(Context context) {
        this.myRechargeVipImpM.loadData(context);
    }

    public void doRecharge(Context context, Integer vipId, String payType) {
        this.myRechargeVipImpM.doRecharge(context, vipId, payType);
    }

    /**
     * Unlike the other calls, this one needs an Activity rather than just a Context, along with
     * the sn value.
     */
    public void alipay(Activity activity, String sn) {
        this.myRechargeVipImpM.alipay(activity, sn);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myRechargeVipView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
