/*
 * Connects a MyGiftView to a MyGiftImpM model. loadData and submit pass the context to the model,
 * and submit also passes one string. The model's results come back through callback to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyGiftCallback;
import com.torlafen.my.model.imp.MyGiftImpM;
import com.torlafen.my.view.MyGiftView;

public class MyGiftImpP implements MyGiftCallback {

    private MyGiftView myGiftView;
    private MyGiftImpM myGiftImpM;

    public MyGiftImpP(MyGiftView myGiftView) {

        this.myGiftView = myGiftView;
        this.myGiftImpM = new MyGiftImpM(this);
    }

    /**
     * The city argument goes to the model's submit unchanged.
     */
    public void submit(Context context, String city) {
        this.myGiftImpM.submit(context, city);
    }

    public void loadData(Context context) {
        this.myGiftImpM.loadData(context);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myGiftView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
