/*
 * Connects a MyEditUserInfoCityView to a MyEditUserInfoCityImpM model. loadData and submit go to
 * the model, and every ResultVo the model sends to callback is forwarded to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoCityCallback;
import com.torlafen.my.model.imp.MyEditUserInfoCityImpM;
import com.torlafen.my.view.MyEditUserInfoCityView;

public class MyEditUserInfoCityImpP implements MyEditUserInfoCityCallback {


    private MyEditUserInfoCityView myEditUserInfoCityView;
    private MyEditUserInfoCityImpM myEditUserInfoCityImpM;

    public MyEditUserInfoCityImpP(MyEditUserInfoCityView myEditUserInfoCityView) {

        this.myEditUserInfoCityView = myEditUserInfoCityView;
        this.myEditUserInfoCityImpM = new MyEditUserInfoCityImpM(this);
    }

    public void submit(Context context, String city) {
        this.myEditUserInfoCityImpM.submit(context, city);
    }

    /**
     * Unlike submit, this takes no Context, so the model gets none from this call.
     */
    public void loadData() {
        this.myEditUserInfoCityImpM.loadData();
    }


    @Override
    public void callback(ResultVo resultVo) {
        // Load results and submit results arrive here alike, so the view has to tell them apart
        // from the ResultVo itself.
        this.myEditUserInfoCityView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }


}
