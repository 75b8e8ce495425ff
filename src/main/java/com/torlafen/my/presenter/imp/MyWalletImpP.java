/*
 * Connects the wallet view to its model. Loading the wallet and fetching the parameters for an id
 * both go to the model, and the results of both reach the view through the single callback method.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyWalletCallback;
import com.torlafen.my.model.imp.MyWalletImpM;
import com.torlafen.my.view.MyWalletView;

public class MyWalletImpP implements MyWalletCallback {
    private MyWalletView myWalletView;
    private MyWalletImpM myWalletImpM;

    public MyWalletImpP(MyWalletView myWalletView) {
        this.myWalletView = myWalletView;
        myWalletImpM = new MyWalletImpM( this);
    }


    /**
     * 加载数据
     */
    public void initData(Context context){
        myWalletImpM.initData(context);
    }

    /**
     * 获取参数
     */
    public void getParams(Context context,Integer id) {
        // id is a boxed Integer passed without a null check, so a null reaches the model
        // unchanged.
        myWalletImpM.getParams(context,id);

    }

    @Override
    public void callback(ResultVo resultVo) {
        myWalletView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }
}
