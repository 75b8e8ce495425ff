/*
 * Presenter for the member list: loadData passes paging values and opratorCode to an
 * IndexAnchorForMemberImpM created with this object as its callback, and callback relays each
 * result to the view.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorForMemberCallback;
import com.torlafen.index.model.imp.IndexAnchorForMemberImpM;
import com.torlafen.index.view.IndexAnchorForMemberView;

/**
 * 主播会员列表
 */
public class IndexAnchorForMemberImpP implements IndexAnchorForMemberCallback {
    private IndexAnchorForMemberImpM indexAnchorForMemberImpM;
    private IndexAnchorForMemberView indexAnchorForMemberView;

    public IndexAnchorForMemberImpP(IndexAnchorForMemberView indexAnchorForMemberView){
        this.indexAnchorForMemberView=indexAnchorForMemberView;
        this.indexAnchorForMemberImpM=new IndexAnchorForMemberImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param opratorCode
     */
    public void loadData(Context context,Integer pageNo,Integer pageSize,Integer opratorCode){
        // Values go through unchanged; null or negative page numbers are not caught here.
        indexAnchorForMemberImpM.loadData(context,pageNo,pageSize,opratorCode);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorForMemberView.callback(resultVo);
    }

    /**
     * Left empty, so the view never sees results sent on this path.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
