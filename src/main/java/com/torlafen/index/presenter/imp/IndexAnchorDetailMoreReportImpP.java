/*
 * Presenter for reporting an anchor: doIndexAnchorDetailMoreReport hands the report text and
 * target uid to an IndexAnchorDetailMoreReportImpM created with this object as its callback, and
 * the model's result is relayed to the view through callback.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorDetailMoreReportCallback;
import com.torlafen.index.model.imp.IndexAnchorDetailMoreReportImpM;
import com.torlafen.index.view.IndexAnchorDetailMoreReportView;

/**
 * 主播详情更多举报
 */
public class IndexAnchorDetailMoreReportImpP implements IndexAnchorDetailMoreReportCallback {
    private IndexAnchorDetailMoreReportImpM indexAnchorDetailMoreReportImpM;
    private IndexAnchorDetailMoreReportView indexAnchorDetailMoreReportView;

    public IndexAnchorDetailMoreReportImpP(IndexAnchorDetailMoreReportView indexAnchorDetailMoreReportView){
        this.indexAnchorDetailMoreReportView=indexAnchorDetailMoreReportView;
        this.indexAnchorDetailMoreReportImpM=new IndexAnchorDetailMoreReportImpM(this);
    }

    /**
     * 提交举报
     * @param context
     * @param Content
     */
    public void doIndexAnchorDetailMoreReport(Context context,String Content,Integer  Uid){
        // Content and Uid pass through unchecked, so empty text or a null uid reaches the model
        // unchanged.
        indexAnchorDetailMoreReportImpM.doIndexAnchorDetailMoreReport(context,Content,Uid);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorDetailMoreReportView.callback(resultVo);
    }

    /**
     * Left empty; results delivered here are dropped.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
