/*
 * Connects the settings view to its model: a cache-clearing request is passed down to the model,
 * and the model's results come back through the callback methods, which forward them to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MySetCallback;
import com.torlafen.my.model.imp.MySetImpM;
import com.torlafen.my.view.MySetView;

public class MySetImpP implements MySetCallback {
    private MySetView mySetView;
    private MySetImpM mySetImpM;

    public MySetImpP(MySetView mySetView) {
        // The view is stored before the model is built, so any callback the model makes while it
        // is being constructed already finds a view to forward to.
        this.mySetView = mySetView;
        mySetImpM = new MySetImpM( this);
    }

    /**
     * 清理缓存
     */
    public void cleanCache(Context context) {
        mySetImpM.cleanCache(context);

    }

    @Override
    public void callback(ResultVo resultVo) {
        mySetView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
    }

    @Override
    public void cleanCacheCallback(ResultVo resultVo) {
        mySetView.cleanCacheCallback(resultVo);
    }
}
