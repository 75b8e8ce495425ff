/*
 * Presenter for sending gifts from the anchor detail screen: loadData and sendGift both go to one
 * IndexAnchorDetailSendGiftImpM that calls back into this object, and callback passes each result
 * to the gift view. Because both requests share one callback, the view has to tell the load result
 * from the send result by the ResultVo itself.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailSendGiftCallback;
import com.torlafen.index.model.imp.IndexAnchorDetailSendGiftImpM;
import com.torlafen.index.view.IndexAnchorDetailSendGiftView;

/**
 * 主播详情送礼物
 */
public class IndexAnchorDetailSendGiftImpP implements IndexAnchorDetailSendGiftCallback {
    private IndexAnchorDetailSendGiftImpM indexAnchorDetailSendGiftImpM;
    private IndexAnchorDetailSendGiftView indexAnchorDetailSendGiftView;

    public IndexAnchorDetailSendGiftImpP(IndexAnchorDetailSendGiftView indexAnchorDetailSendGiftView){
        this.indexAnchorDetailSendGiftView=indexAnchorDetailSendGiftView;
        this.indexAnchorDetailSendGiftImpM=new IndexAnchorDetailSendGiftImpM(this);
    }

    /**
     * 加载数据
     * @param context
     */
    public void loadData(Context context){
        indexAnchorDetailSendGiftImpM.loadData(context);
    }

    /**
     * 送礼物
     * @param context
     * @param Uid
     * @param GiftId
     * @param Num
     */
    public void sendGift(Context context, Integer Uid, Integer GiftId, Integer Num){
        // Uid, GiftId and Num pass through unchecked; a zero or negative count reaches the model
        // as given.
        indexAnchorDetailSendGiftImpM.sendGift(context,Uid,GiftId,Num);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorDetailSendGiftView.callback(resultVo);
    }

    /**
     * Empty; results here are dropped.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
