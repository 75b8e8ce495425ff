/*
 * Presenter between FollowFragment and FollowImpM. It registers itself as the model's callback and
 * relays each result given to callback() unchanged to the view.
 */
package com.torlafen.follow.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.follow.model.FollowCallback;
import com.torlafen.follow.model.imp.FollowImpM;
import com.torlafen.follow.view.FollowView;

public class FollowImpP implements FollowCallback {

    private FollowImpM followImpM;
    private FollowView followView;

    public FollowImpP(FollowView followView) {
        this.followView = followView;
        // Passing this makes the model's results come back through callback() below.
        this.followImpM = new FollowImpM(this);
    }

    public void loadData(Context context, Integer pageNo, Integer pageSize) {
        followImpM.loadData(context, pageNo, pageSize);
    }

    @Override
    public void callback(ResultVo resultVo) {
        followView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
