/*
 * Presenter for answering a video call: loadData and agoraCallOn both go to one
 * IndexReceiveVideoChatImpM created with this object as its callback. callback hands every result
 * to the same view, which has to tell the two apart from the ResultVo.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexReceiveVideoChatCallback;
import com.torlafen.index.model.imp.IndexReceiveVideoChatImpM;
import com.torlafen.index.view.IndexReceiveVideoChatView;

/**
 * 首页接听视频通话P层
 */
public class IndexReceiveVideoChatImpP implements IndexReceiveVideoChatCallback {
    private IndexReceiveVideoChatImpM indexReceiveVideoChatImpM;
    private IndexReceiveVideoChatView indexReceiveVideoChatView;

    public IndexReceiveVideoChatImpP(IndexReceiveVideoChatView indexReceiveVideoChatView){
        this.indexReceiveVideoChatView=indexReceiveVideoChatView;
        this.indexReceiveVideoChatImpM=new IndexReceiveVideoChatImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param uid
     */
    public void loadData(Context context,Integer uid){
        indexReceiveVideoChatImpM.loadData(context,uid);
    }
    /**
     * Forwards only the uid to the model's agoraCallOn, with no operator code, unlike
     * IndexToVideoChatImpP.agoraCallOn.
     */
    public void agoraCallOn(Context context,Integer uid){
        indexReceiveVideoChatImpM.agoraCallOn(context,uid);
    }
    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexReceiveVideoChatView.callback(resultVo);
    }

    /**
     * Empty; results here are dropped.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {
        //Base回调
    }
}
