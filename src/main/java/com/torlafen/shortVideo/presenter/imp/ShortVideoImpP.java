/*
 * Forwards each short-video request from a view to a model it creates itself, and relays the
 * model's replies back to that view. Constructing it wires the chain: the model gets this
 * presenter as its callback, so replies arrive in callback and go unchanged to the view, which
 * tells them apart by the operator code it supplied with the request.
 */
package com.torlafen.shortVideo.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.shortVideo.model.ShortVideoCallback;
import com.torlafen.shortVideo.model.imp.ShortVideoImpM;
import com.torlafen.shortVideo.view.ShortVideoView;

public class ShortVideoImpP implements ShortVideoCallback {

    private ShortVideoView shortVideoView;
    private ShortVideoImpM shortVideoImpM;

    public ShortVideoImpP(ShortVideoView shortVideoView) {
        this.shortVideoView = shortVideoView;
        // The model is given this presenter, not the view, so every reply passes through callback
        // below.
        this.shortVideoImpM = new ShortVideoImpM(this);
    }

    public void loadShortVideoData(Context context, String userId, Integer pageNo, Integer pageSize) {
        this.shortVideoImpM.loadShortVideoData(context, userId, pageNo, pageSize);
    }

    public void loadShortVideoOneRecord(Context context, Integer id, Integer operatorCode) {
        this.shortVideoImpM.loadShortVideoOneRecord(context, id, operatorCode);
    }

    public void doLike(Context context, Integer videoid, Integer operatorCode) {
        this.shortVideoImpM.doLike(context, videoid, operatorCode);
    }

    public void doDelete(Context context, Integer videoid, Integer operatorCode) {
        this.shortVideoImpM.doDelete(context, videoid, operatorCode);
    }

    //添加短视频
    public void doAddVideo(Context context, String subject,
                       String location, Integer permission, String videoUrl, String videoCoverUrl,
                       Integer operatorCode) {
        this.shortVideoImpM.doAddVideo(context, subject, location,
                permission, videoUrl, videoCoverUrl, operatorCode);
    }

    //添加评论
    public void doComment(Context context, Integer id, String content, Integer operatorCode) {
        this.shortVideoImpM.doComment(context, id, content, operatorCode);
    }

    /**
     * Empty, so replies delivered here never reach the view.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    @Override
    public void callback(ResultVo resultVo) {
        // No filtering or thread switching happens here; the view decides where and when to act.
        this.shortVideoView.callback(resultVo);
    }
}
