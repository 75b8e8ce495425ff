/*
 * Connects a MyApplymaimaiAuditView to a MyApplymaimaiAuditImpM model. loadData and submitApply
 * pass the context straight to the model, which holds this presenter as its callback. Each
 * ResultVo that comes back through callback goes to the view as is, while callbackForBase passes
 * nothing on.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiAuditCallback;
import com.torlafen.my.model.imp.MyApplymaimaiAuditImpM;
import com.torlafen.my.view.MyApplymaimaiAuditView;

public class MyApplymaimaiAuditImpP implements MyApplymaimaiAuditCallback {

    private MyApplymaimaiAuditView myApplymaimaiAuditView;
    private MyApplymaimaiAuditImpM myApplymaimaiAuditImpM;

    public MyApplymaimaiAuditImpP(MyApplymaimaiAuditView myApplymaimaiAuditView) {

        this.myApplymaimaiAuditView = myApplymaimaiAuditView;
        this.myApplymaimaiAuditImpM = new MyApplymaimaiAuditImpM(this);
    }

    public void loadData(Context context) {
        this.myApplymaimaiAuditImpM.loadData(context);
    }

    public void submitApply(Context context) {
        // Takes no form data, so anything submitted has to come from the model or the context.
        this.myApplymaimaiAuditImpM.submitApply(context);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myApplymaimaiAuditView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
