/*
 * Presenter for starting a video call: call setup, messages, notifications and heartbeats go to an
 * IndexToVideoChatImpM, while token requests go to a MyImpM. Both models are created in the
 * constructor with this object as their callback. Results from either path, callback or
 * callbackForBase, are passed to the same BaseCallback view, so every request here reports back to
 * one place.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.infc.BaseCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexToVideoChatCallback;
import com.torlafen.index.model.imp.IndexToVideoChatImpM;
import com.torlafen.my.model.imp.MyImpM;

/**
 * 发起视频通话P
 */
public class IndexToVideoChatImpP implements IndexToVideoChatCallback {
    private IndexToVideoChatImpM indexToVideoChatImpM;
    /**
     * Typed as BaseCallback rather than a dedicated view interface, so any BaseCallback can
     * receive the results.
     */
    private BaseCallback indexToVideoChatView;
    private MyImpM myImpM;
    public IndexToVideoChatImpP(BaseCallback indexToVideoChatView){
        this.indexToVideoChatView=indexToVideoChatView;
        indexToVideoChatImpM=new IndexToVideoChatImpM(this);
        myImpM= new MyImpM(this);
    }

    /**
     * 加载数据
     * @param context
     * @param uid
     */
    public void loadData(Context context,Integer uid){
        indexToVideoChatImpM.loadData(context,uid);
    }
    public void agoraCallOn(Context context,Integer uid,Integer operatorCode){
        indexToVideoChatImpM.agoraCallOn(context,uid,operatorCode);
    }
    public void sendCallMessage(Context context,String roomId,Integer operatorCode){
        indexToVideoChatImpM.sendCallMessage(context,roomId,operatorCode);
    }
    public void agoraCallNotify(Context context,String status,String roomId,Integer masterId){
        indexToVideoChatImpM.agoraCallNotify(context,status,roomId,masterId);
    }
    /**
     * The argument order puts operatorCode before context, matching MyImpM.getAgoraToken.
     */
    public void getAgoraToken(Integer operatorCode, Context context){
        myImpM.getAgoraToken(operatorCode,context);
    }
    public void heartBeat(Context context,String roomId){
        indexToVideoChatImpM.heartBeat(context,roomId);
    }
    /**
     * 请求回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexToVideoChatView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        indexToVideoChatView.callbackForBase(resultVo);
    }
}
