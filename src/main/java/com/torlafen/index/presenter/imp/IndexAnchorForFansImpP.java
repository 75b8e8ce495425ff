/*
 * Presenter for an anchor's fan list: loadData hands the page request to an IndexAnchorForFansImpM
 * created with this object as its callback, and each page result is passed on to the view through
 * callback.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorForFansCallback;
import com.torlafen.index.model.imp.IndexAnchorForFansImpM;
import com.torlafen.index.view.IndexAnchorForFansView;

/**
 * 主播粉丝列表
 */
public class IndexAnchorForFansImpP implements IndexAnchorForFansCallback {
    private IndexAnchorForFansImpM indexAnchorForFansImpM;
    private IndexAnchorForFansView indexAnchorForFansView;

    public IndexAnchorForFansImpP(IndexAnchorForFansView indexAnchorForFansView){
        this.indexAnchorForFansView=indexAnchorForFansView;
        this.indexAnchorForFansImpM=new IndexAnchorForFansImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param pageNo
     * @param pageSize
     */
    public void loadData(Context context,Integer pageNo,Integer pageSize){
        // pageNo and pageSize are forwarded unchanged; no range check happens here.
        indexAnchorForFansImpM.loadData(context,pageNo,pageSize);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorForFansView.callback(resultVo);
    }

    /**
     * Empty, so results on this path are discarded.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
