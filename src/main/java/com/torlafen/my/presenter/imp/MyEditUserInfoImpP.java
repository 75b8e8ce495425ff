/*
 * Forwards edits from a MyEditUserInfoView to two models: MyEditUserInfoImpM saves and removes the
 * birthday and images, and MyImpM reloads user info. Both models are built with this presenter, so
 * their results share the single callback path to the view. The two image deletes reuse removeImg
 * and differ only in the operator constant passed.
 */
package com.torlafen.my.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MyEditUserInfoCallback;
import com.torlafen.my.model.imp.MyEditUserInfoImpM;
import com.torlafen.my.model.imp.MyImpM;
import com.torlafen.my.view.MyEditUserInfoView;

public class MyEditUserInfoImpP implements MyEditUserInfoCallback {

    private MyEditUserInfoView myEditUserInfoView;
    private MyEditUserInfoImpM myEditUserInfoImpM;
    /**
     * This second model is used here only to reload user info.
     */
    private MyImpM myImpM;

    public MyEditUserInfoImpP(MyEditUserInfoView myEditUserInfoView) {

        this.myEditUserInfoView = myEditUserInfoView;
        this.myEditUserInfoImpM = new MyEditUserInfoImpM(this);
        this.myImpM = new MyImpM(this);
    }

    public void reLoadUserInfo(Context context) {
        // OPERATOR_4 is the code this call hands to loadUserInfo, the same one MyImpP's
        // reLoadUserInfo passes.
        this.myImpM.loadUserInfo(context, ResultVo.OPERATOR_4);
    }


    public void saveBirthday(Context context, String birthday) {
        this.myEditUserInfoImpM.saveBirthday(context, birthday);
    }

    public void saveHeadImg(Context context, String path) {
        this.myEditUserInfoImpM.saveHeadImg(context, path);
    }

    public void saveFengmianImg(Context context, String path) {
        this.myEditUserInfoImpM.saveFengmianImg(context, path);
    }

    public void deleteFengmianImg(Context context, Integer id) {
        // This calls the same model method as removeImg below, but with OPERATOR_3 instead of
        // OPERATOR_5. That constant is the only thing separating the two deletes.
        this.myEditUserInfoImpM.removeImg(context, id, ResultVo.OPERATOR_3);
    }

    public void savePersonPicImg(Context context, String imgPath) {
        this.myEditUserInfoImpM.savePersonPicImg(context, imgPath);
    }

    public void removeImg(Context context, Integer id) {
        this.myEditUserInfoImpM.removeImg(context, id, ResultVo.OPERATOR_5);
    }

    public void checkIsOverImgUpload(Context context) {
        this.myEditUserInfoImpM.checkIsOverImgUpload(context);
    }


    @Override
    public void callback(ResultVo resultVo) {
        this.myEditUserInfoView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }


}
