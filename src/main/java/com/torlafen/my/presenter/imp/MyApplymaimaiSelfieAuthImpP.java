/*
 * Connects a MyApplymaimaiSelfieAuthView to a MyApplymaimaiSelfieAuthImpM model. saveHeadImg hands
 * a context and an image path to the model. The model is built with this presenter as its callback
 * and reports back through callback, which forwards each ResultVo to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiSelfieAuthCallback;
import com.torlafen.my.model.imp.MyApplymaimaiSelfieAuthImpM;
import com.torlafen.my.view.MyApplymaimaiSelfieAuthView;

public class MyApplymaimaiSelfieAuthImpP implements MyApplymaimaiSelfieAuthCallback {

    private MyApplymaimaiSelfieAuthView myApplymaimaiSelfieAuthView;
    private MyApplymaimaiSelfieAuthImpM myApplymaimaiSelfieAuthImpM;

    public MyApplymaimaiSelfieAuthImpP(MyApplymaimaiSelfieAuthView myApplymaimaiSelfieAuthView) {

        this.myApplymaimaiSelfieAuthView = myApplymaimaiSelfieAuthView;
        this.myApplymaimaiSelfieAuthImpM = new MyApplymaimaiSelfieAuthImpM(this);
    }

    /**
     * The path goes on exactly as given, and this layer makes no check for null or empty.
     */
    public void saveHeadImg(Context context, String path) {
        this.myApplymaimaiSelfieAuthImpM.saveHeadImg(context, path);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myApplymaimaiSelfieAuthView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
