/*
 * Forwards each friend-circle request from the view to the model and passes the model's answers
 * back to the view. The model is built with this presenter as its FriendCircleCallback, so results
 * flow from the view to the presenter, then the model, then back through callback to the view.
 * Each request carries an operatorCode that comes back in the ResultVo, which lets the view tell
 * which request a result answers.
 */
package com.torlafen.friendCircle.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.friendCircle.model.FriendCircleCallback;
import com.torlafen.friendCircle.model.imp.FriendCircleImpM;
import com.torlafen.friendCircle.view.FriendCircleView;

import java.io.File;
import java.util.List;

public class FriendCircleImpP implements FriendCircleCallback {

    private FriendCircleView friendCircleView;
    private FriendCircleImpM friendCircleImpM;

    public FriendCircleImpP(FriendCircleView friendCircleView) {
        this.friendCircleView = friendCircleView;
        // The model receives this presenter as its callback, so every result it reports returns
        // through callback or callbackForBase below.
        friendCircleImpM = new FriendCircleImpM(this);
    }

    public void loadFriendCircleData(Context context, Integer pageNo, Integer pageSize, Integer uid, Integer type, Integer operatorCode) {
        friendCircleImpM.loadFriendCircleData(context, pageNo, pageSize, uid, type, operatorCode);
    }

    public void loadFriendCircleOneRecord(Context context, Integer id, Integer operatorCode) {
        friendCircleImpM.loadFriendCircleOneRecord(context, id, operatorCode);
    }

    public void doLike(Context context, Integer id, Integer operatorCode) {
        friendCircleImpM.doLike(context, id, operatorCode);
    }

    public void doDelete(Context context, Integer id, Integer operatorCode) {
        friendCircleImpM.doDelete(context, id, operatorCode);
    }

    public void doAddPic(Context context, String subject, String location, Integer permission, Integer type, List<File> files
                    , Integer operatorCode) {
        friendCircleImpM.doAddPic(context, subject, location, permission, type, files, operatorCode);
    }

    public void doAddVideo(Context context, String subject, String location, Integer permission, Integer type, String videoUrl
        , String videoCoverUrl, Integer operatorCode) {
        friendCircleImpM.doAddVideo(context, subject, location, permission, type, videoUrl, videoCoverUrl, operatorCode);
    }

    public void doComment(Context context, Integer id, String content, Integer operatorCode) {
        friendCircleImpM.doComment(context, id, content, operatorCode);
    }

    @Override
    public void callback(ResultVo resultVo) {
        // Hands the ResultVo to the view unchanged, including its code and operatorCode.
        friendCircleView.callback(resultVo);
    }

    /**
     * Results delivered through this method are not passed on to the view.
     */
    @Override
    public void callbackForBase(ResultVo resultVo) {

    }
}
