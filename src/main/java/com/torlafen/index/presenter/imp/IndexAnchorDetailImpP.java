/*
 * Presenter for an anchor's detail page: loading the profile and following, liking or blacklisting
 * a user are each handed to one shared IndexAnchorDetailImpM, which reports back through callback.
 * Every result is passed to the same view, which therefore receives the results of all four
 * actions through a single method.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailCallback;
import com.torlafen.index.model.imp.IndexAnchorDetailImpM;
import com.torlafen.index.view.IndexAnchorDetailView;

/**
 * 主播详情
 */
public class IndexAnchorDetailImpP implements IndexAnchorDetailCallback {
    private IndexAnchorDetailImpM indexAnchorDetailImpM;
    private IndexAnchorDetailView indexAnchorDetailView;

    public IndexAnchorDetailImpP(IndexAnchorDetailView indexAnchorDetailView){
        this.indexAnchorDetailView=indexAnchorDetailView;
        this.indexAnchorDetailImpM=new IndexAnchorDetailImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param uid
     */
    public void loadData(Context context,Integer uid){
        indexAnchorDetailImpM.loadData(context,uid);
    }

    /**
     * 关注
     * @param context
     */
    public void doFollow(Context context,Integer uid){
        // Follow, like and blacklist forward the target uid without checking it, so a null uid
        // reaches the model unchanged.
        indexAnchorDetailImpM.doFollow(context,uid);
    }

    /**
     * 收藏
     * @param context
     */
    public void doLike(Context context,Integer uid){
        indexAnchorDetailImpM.doLike(context,uid);
    }

    /**
     * 黑名单
     * @param context
     */
    public void addBlacklist(Context context,Integer uid){
        indexAnchorDetailImpM.addBlacklist(context,uid);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorDetailView.callback(resultVo);
    }

    /**
     * Empty, so results on this path are not shown.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
