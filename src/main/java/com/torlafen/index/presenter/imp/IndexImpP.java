/*
 * Presenter for the home screen: banner, anchor list and version-check requests go to an
 * IndexImpM, while user info and the Agora token go to a MyImpM, and both models call back into
 * this object. Results arriving through either callback or callbackForBase are passed to the
 * matching method of the IndexView.
 */
package com.torlafen.index.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.index.model.IndexCallback;
import com.torlafen.index.model.imp.IndexImpM;
import com.torlafen.index.view.IndexView;
import com.torlafen.my.model.imp.MyImpM;

import java.util.Map;

/**
 * 首页p层
 */
public class IndexImpP implements IndexCallback{
    private IndexView indexView;
    private IndexImpM indexImpM;
    private MyImpM myImpM;

    public IndexImpP(IndexView indexView){
        this.indexView=indexView;
        this.indexImpM=new IndexImpM(this);
    }

    /**
     * 加载banner
     * @param context
     * @param bannerType
     */
    public void loadBanner(Context context,Integer bannerType){
        indexImpM.loadBanner(context,bannerType);
    }

    /**
     * 加载主播列表
     * @param context
     * @param conditionsMap
     */
    public void loadAnchorList(Context context,Map<String,Object> conditionsMap,String mainChanelCode,String subChannelCode,String subChannelName){
        indexImpM.loadAnchorList(context,conditionsMap,mainChanelCode,subChannelCode,subChannelName);
    }

    /**
     * Needs loadUserInfo to have run first, since myImpM is only created there; the token request
     * always uses operator code OPERATOR_4.
     */
    public void getAgoraToken(Context context){
        myImpM.getAgoraToken( ResultVo.OPERATOR_4,context);
    }
    /**
     * 获取用户信息
     * @param context
     */
    public void loadUserInfo(Context context) {
        // Each call makes a fresh MyImpM and replaces the one getAgoraToken uses.
        myImpM= new MyImpM(this);
        myImpM.loadUserInfo(context,ResultVo.OPERATOR_0);
    }

    /**
     * 更新检测
     * @param context
     */
    public void checkVersion(Context context){
        indexImpM.checkVersion(context);
    }

    /**
     * 回调
     * @param resultVo
     */
    @Override
    public void callback(ResultVo resultVo) {
        indexView.callback(resultVo);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {
        indexView.callbackForBase(resultVo);
    }
}
