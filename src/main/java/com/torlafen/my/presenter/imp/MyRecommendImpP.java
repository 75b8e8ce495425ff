/*
 * Connects a MyRecommendView to a MyRecommendImpM model. initData and the paged loadData go to the
 * model, whose results reach callback and are forwarded to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyRecommendCallback;
import com.torlafen.my.model.imp.MyRecommendImpM;
import com.torlafen.my.view.MyRecommendView;

public class MyRecommendImpP implements MyRecommendCallback {

    private MyRecommendView myRecommendView;
    private MyRecommendImpM myRecommendImpM;

    public MyRecommendImpP(MyRecommendView myRecommendView) {

        this.myRecommendView = myRecommendView;
        this.myRecommendImpM = new MyRecommendImpM(this);
    }

    public void initData(Context context) {
        this.myRecommendImpM.initData(context);
    }

    /**
     * showType is a primitive int while pageNo and pageSize are Integer, so only the paging values
     * can be null when they reach the model.
     */
    public void loadData(Context context, int showType, Integer pageNo, Integer pageSize) {
        this.myRecommendImpM.loadData(context, showType, pageNo, pageSize);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myRecommendView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

}
