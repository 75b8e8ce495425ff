/*
 * Connects a MySetFeedbackView to a MySetFeedbackImpM model. doMySetFeedback sends the context and
 * the content text to the model, which holds this presenter as its callback. Each ResultVo the
 * model reports through callback goes to the view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MySetFeedbackCallback;
import com.torlafen.my.model.imp.MySetFeedbackImpM;
import com.torlafen.my.view.MySetFeedbackView;

public class MySetFeedbackImpP implements MySetFeedbackCallback {

    private MySetFeedbackView mySetFeedbackView;
    private MySetFeedbackImpM mySetFeedbackImpM;

    public MySetFeedbackImpP(MySetFeedbackView mySetFeedbackView) {

        this.mySetFeedbackView = mySetFeedbackView;
        this.mySetFeedbackImpM = new MySetFeedbackImpM(this);
    }

    /**
     * The content is forwarded as given, with no length or empty check here.
     */
    public void doMySetFeedback(Context context, String content) {
        this.mySetFeedbackImpM.doMySetFeedback(context, content);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.mySetFeedbackView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
