/*
 * Presenter that wires an IndexAnchorImpM back to itself as its callback and relays results from
 * callback to the IndexAnchorView; it exposes no request methods of its own.
 */
package com.torlafen.index.presenter.imp;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorCallback;
import com.torlafen.index.model.imp.IndexAnchorImpM;
import com.torlafen.index.view.IndexAnchorView;

/**
 * 主播P层
 */
public class IndexAnchorImpP implements IndexAnchorCallback {
    private IndexAnchorImpM indexAnchorImpM;
    private  IndexAnchorView indexAnchorView;

    public IndexAnchorImpP(IndexAnchorView indexAnchorView){
        this.indexAnchorView=indexAnchorView;
        // The model receives this object, so anything it reports arrives in callback below.
        this.indexAnchorImpM=new IndexAnchorImpM(this);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorView.callback(resultVo);
    }

    /**
     * Empty, so results on this path are dropped.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
