/*
 * Presenter for the friends list: loadData forwards the page request to an
 * IndexAnchorForFriendsImpM that reports back to this object, and callback passes each result to
 * the view.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorForFriendsCallback;
import com.torlafen.index.model.imp.IndexAnchorForFriendsImpM;
import com.torlafen.index.view.IndexAnchorForFriendsView;

/**
 * 主播好友列表
 */
public class IndexAnchorForFriendsImpP implements IndexAnchorForFriendsCallback{
    private IndexAnchorForFriendsImpM indexAnchorForFriendsImpM;
    private IndexAnchorForFriendsView indexAnchorForFriendsView;

    public IndexAnchorForFriendsImpP(IndexAnchorForFriendsView indexAnchorForFriendsView){
        this.indexAnchorForFriendsView=indexAnchorForFriendsView;
        this.indexAnchorForFriendsImpM=new IndexAnchorForFriendsImpM(this);
    }

    /**
     * 加载数据
     * @param context
     */
    public void loadData(Context context,Integer pageNo,Integer pageSize){
        // Unlike the follow and member lists, this request carries no operator code, only the page
        // values, which are not checked here.
        indexAnchorForFriendsImpM.loadData(context,pageNo,pageSize);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorForFriendsView.callback(resultVo);
    }

    /**
     * Empty; results here are dropped.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
