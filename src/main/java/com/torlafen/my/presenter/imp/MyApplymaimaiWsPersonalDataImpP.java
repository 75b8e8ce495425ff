/*
 * Connects a MyApplymaimaiWsPersonalDataView to a MyApplymaimaiWsPersonalDataImpM model.
 * saveUserInfo forwards the nickname, birthday, city, occupation and file path in one call. The
 * model holds this presenter as its callback and returns its ResultVo through callback to the
 * view.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyApplymaimaiWsPersonalDataCallback;
import com.torlafen.my.model.imp.MyApplymaimaiWsPersonalDataImpM;
import com.torlafen.my.view.MyApplymaimaiWsPersonalDataView;

public class MyApplymaimaiWsPersonalDataImpP implements MyApplymaimaiWsPersonalDataCallback {

    private MyApplymaimaiWsPersonalDataView myApplymaimaiWsPersonalDataView;
    private MyApplymaimaiWsPersonalDataImpM myApplymaimaiWsPersonalDataImpM;

    public MyApplymaimaiWsPersonalDataImpP(MyApplymaimaiWsPersonalDataView myApplymaimaiWsPersonalDataView) {

        this.myApplymaimaiWsPersonalDataView = myApplymaimaiWsPersonalDataView;
        this.myApplymaimaiWsPersonalDataImpM = new MyApplymaimaiWsPersonalDataImpM(this);
    }

    /**
     * All five strings go to the model in the same order and unchecked. Swapping two arguments
     * here would still compile and would send the wrong fields.
     */
    public void saveUserInfo(Context context, String nickname, String birthday, String city, String occupation, String filePath) {
        this.myApplymaimaiWsPersonalDataImpM.saveUserInfo(context, nickname, birthday, city, occupation, filePath);
    }

    @Override
    public void callback(ResultVo resultVo) {
        this.myApplymaimaiWsPersonalDataView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
