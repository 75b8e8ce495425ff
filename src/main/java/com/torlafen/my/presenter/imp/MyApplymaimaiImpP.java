/*
 * Links a MyApplymaimaiView to a MyApplymaimaiImpM model but offers no request methods, so the
 * view hears from it only through callback.
 */
package com.torlafen.my.presenter.imp;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiCallback;
import com.torlafen.my.model.imp.MyApplymaimaiImpM;
import com.torlafen.my.view.MyApplymaimaiView;

public class MyApplymaimaiImpP implements MyApplymaimaiCallback {

    private MyApplymaimaiView myApplymaimaiView;
    private MyApplymaimaiImpM myApplymaimaiImpM;

    public MyApplymaimaiImpP(MyApplymaimaiView myApplymaimaiView) {

        this.myApplymaimaiView = myApplymaimaiView;
        // Nothing in this class calls the model after building it. It can reach the view only
        // through this presenter's callback, which forwards each ResultVo unchanged.
        this.myApplymaimaiImpM = new MyApplymaimaiImpM(this);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myApplymaimaiView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
