/*
 * Connects a MyApplymaimaiAbilityView to a MyApplymaimaiAbilityImpM model. submit and loadData
 * pass their arguments straight to the model. The model is built with this presenter as its
 * callback, and each ResultVo it reports through callback reaches the view unchanged.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiAbilityCallback;
import com.torlafen.my.model.imp.MyApplymaimaiAbilityImpM;
import com.torlafen.my.view.MyApplymaimaiAbilityView;

public class MyApplymaimaiAbilityImpP implements MyApplymaimaiAbilityCallback {

    private MyApplymaimaiAbilityView myApplymaimaiAbilityView;
    private MyApplymaimaiAbilityImpM myApplymaimaiAbilityImpM;

    public MyApplymaimaiAbilityImpP(MyApplymaimaiAbilityView myApplymaimaiAbilityView) {

        this.myApplymaimaiAbilityView = myApplymaimaiAbilityView;
        // The view is assigned before the model is built, so a result reported while the model is
        // being built still finds a view to reach.
        this.myApplymaimaiAbilityImpM = new MyApplymaimaiAbilityImpM(this);
    }

    public void submit(Context context, String tags) {
        this.myApplymaimaiAbilityImpM.submit(context, tags);
    }

    public void loadData(Context context) {
        this.myApplymaimaiAbilityImpM.loadData(context);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myApplymaimaiAbilityView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
