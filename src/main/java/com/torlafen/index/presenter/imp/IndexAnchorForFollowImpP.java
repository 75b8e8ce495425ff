/*
 * Presenter for the follow list: loadData sends paging values and opratorCode to an
 * IndexAnchorForFollowImpM built with this object as its callback, and results come back through
 * callback to the view.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorForFollowCallback;
import com.torlafen.index.model.imp.IndexAnchorForFollowImpM;
import com.torlafen.index.view.IndexAnchorForFollowView;

/**
 * 主播关注列表
 */
public class IndexAnchorForFollowImpP implements IndexAnchorForFollowCallback {
    private IndexAnchorForFollowImpM indexAnchorForFollowImpM;
    private IndexAnchorForFollowView indexAnchorForFollowView;

    public IndexAnchorForFollowImpP(IndexAnchorForFollowView indexAnchorForFollowView){
        this.indexAnchorForFollowView=indexAnchorForFollowView;
        this.indexAnchorForFollowImpM=new IndexAnchorForFollowImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param opratorCode
     */
    public void loadData(Context context,Integer pageNo,Integer pageSize,Integer opratorCode){
        // All four arguments pass through unchanged, with no check for null or out-of-range page
        // values.
        indexAnchorForFollowImpM.loadData(context,pageNo,pageSize,opratorCode);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorForFollowView.callback(resultVo);
    }

    /**
     * Left empty, so results sent on this path never reach the view.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
