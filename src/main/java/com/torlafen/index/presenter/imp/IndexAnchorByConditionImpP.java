/*
 * Presenter for the anchor search: loadData passes the query to an IndexAnchorByConditionImpM
 * built with this object as its callback. Results coming back through callback go straight to the
 * view, and results sent through callbackForBase are dropped.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexAnchorByConditionCallback;
import com.torlafen.index.model.imp.IndexAnchorByConditionImpM;
import com.torlafen.index.view.IndexAnchorByConditionView;

import java.util.Map;

/**
 * 搜索主播
 */
public class IndexAnchorByConditionImpP implements IndexAnchorByConditionCallback {
    private IndexAnchorByConditionImpM indexAnchorByConditionImpM;
    private IndexAnchorByConditionView indexAnchorByConditionView;

    public IndexAnchorByConditionImpP(IndexAnchorByConditionView indexAnchorByConditionView){
        this.indexAnchorByConditionView=indexAnchorByConditionView;
        this.indexAnchorByConditionImpM=new IndexAnchorByConditionImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param conditions
     * @param pageNo
     * @param pageSize
     * @param operatorCode
     */
    public void loadData(Context context, Map<String,Object>conditions,Integer pageNo,Integer pageSize,Integer operatorCode){
        // Nothing is checked here; null paging values, conditions or operatorCode reach the model
        // as given.
        indexAnchorByConditionImpM.loadData(context,conditions,pageNo,pageSize,operatorCode);
    }

    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexAnchorByConditionView.callback(resultVo);
    }

    /**
     * Left empty, so results the model reports on this path never reach the view.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
