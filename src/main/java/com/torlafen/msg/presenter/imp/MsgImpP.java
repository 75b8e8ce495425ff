/*
 * Forwards the paged requests from loadMsgData, loadCallData and loadHuihuaData to an MsgImpM it
 * creates itself. It also receives that model's results as its MsgCallback and passes each one
 * from callback straight on to the MsgView.
 */
package com.torlafen.msg.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.msg.model.MsgCallback;
import com.torlafen.msg.model.imp.MsgImpM;
import com.torlafen.msg.view.MsgView;

public class MsgImpP implements MsgCallback {
    private MsgView msgView;
    private MsgImpM msgImpM;

    public MsgImpP(MsgView msgView) {
        this.msgView = msgView;

        // The model is given this object as its callback, so its results come back through
        // callback below.
        this.msgImpM = new MsgImpM(this);
    }

    public void loadMsgData(Context context, Integer pageNo, Integer pageSize) {
        this.msgImpM.loadMsgData(context, pageNo, pageSize);
    }

    public void loadCallData(Context context, Integer pageNo, Integer pageSize) {
        this.msgImpM.loadCallData(context, pageNo, pageSize);
    }

    public void loadHuihuaData(Context context, Integer pageNo, Integer pageSize) {
        this.msgImpM.loadHuihuaData(context, pageNo, pageSize);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.msgView.callback(resultVo);
    }

    /**
     * Results delivered through callbackForBase are dropped here, so the view only sees those sent
     * to callback.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
