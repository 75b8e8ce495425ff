/*
 * Presenter that passes room requests from a GameView to a GameImpM it creates with itself as the
 * callback. It relays each callback result straight back to that view. callbackForBase is left
 * empty, so only callback results reach the view.
 */
package com.torlafen.game.presenter.imp;

import android.content.Context;

import com.torlafen.common.view.ResultVo;
import com.torlafen.game.model.GameCallback;
import com.torlafen.game.model.imp.GameImpM;
import com.torlafen.game.view.GameView;

public class GameImpP implements GameCallback {

    private GameImpM gameImpM;
    private GameView gameView;

    public GameImpP(GameView gameView) {
        this.gameView = gameView;
        this.gameImpM = new GameImpM(this);
    }

    /**
     * 获取大转盘地址
     *
     * @param context
     * @param roomId
     */
    public void getGameUrlDzp(Context context, String roomId) {
        gameImpM.getGameUrlDzp(context, roomId);
    }

    @Override
    public void callbackForBase(ResultVo resultVo) {

    }

    @Override
    public void callback(ResultVo resultVo) {
        gameView.callback(resultVo);
    }
}
