/*
 * Presenter for an anchor's ability details: it creates an IndexAnchorDetailAbilityImpM wired back
 * to itself, forwards the tags string to it, and relays each result from callback to the
 * IndexAnchorDetailView.
 */
package com.torlafen.index.presenter.imp;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailAbilityCallback;
import com.torlafen.index.model.imp.IndexAnchorDetailAbilityImpM;
import com.torlafen.index.view.IndexAnchorDetailView;

/**
 * 主播详情个人能力
 */
public class IndexAnchorDetailAbilityImpP implements IndexAnchorDetailAbilityCallback {
    private IndexAnchorDetailAbilityImpM indexAnchorDetailAbilityImpM;
    private IndexAnchorDetailView indexAnchorDetailView;

    public IndexAnchorDetailAbilityImpP(IndexAnchorDetailView indexAnchorDetailView){
        this.indexAnchorDetailView=indexAnchorDetailView;
        this.indexAnchorDetailAbilityImpM=new IndexAnchorDetailAbilityImpM(this);
    }

    /**
     * 加载数据
     * @param tags
     */
    public void loadData(String tags){
        // The tags string is passed on as is; this request takes no Context.
        indexAnchorDetailAbilityImpM.loadData(tags);
    }


    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorDetailView.callback(resultVo);
    }

    /**
     * Empty body, so results on this path are discarded.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
