/*
 * Builds a game page address for a room and reports it synchronously, wrapped in a ResultVo,
 * through the callback given at construction. An empty roomId yields a FAIL result with a message.
 * Otherwise the stored token and the room id are appended as query parameters, and the result is
 * put under "url" in the data map with SUCCESS.
 */
package com.torlafen.game.model.imp;

import android.content.Context;

import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.view.ResultVo;
import com.torlafen.game.model.GameCallback;

import java.util.HashMap;
import java.util.Map;

public class GameImpM {
    private GameCallback gameCallback;

    public GameImpM(GameCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    /**
     * 获取大转盘地址
     *
     * @param context
     * @param roomId
     */
    public void getGameUrlDzp(Context context, String roomId) {
        ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        // Both branches call back on the caller's thread before this method returns.
        if (StringUtils.isEmpty(roomId)) {
            resultVo.setCode(ResultVo.FAIL);
            resultVo.setMsg("roomId不能为空!");
            gameCallback.callback(resultVo);
        } else {
            String url = "http://203.0.113.10:8888/api/slyder/purview/to-index";
            // The token is read from shared preferences under "get_token" and defaults to empty.
            // For example, token "abc" and roomId "7" give the base address plus
            // "?_token=abc&roomId=7". Both values are appended as they are.
            String _token = SharedPrefUtil.getString(context, "get_token", "");
            String tokenParam = "?_token=" + _token;
            String roomIdParam = "&roomId=" + roomId;
            url = url + (tokenParam + roomIdParam);

            Map<String, Object> data = new HashMap<String, Object>();
            // The views read this "url" key when the code is SUCCESS.
            data.put("url", url);

            resultVo.setData(data);
            resultVo.setCode(ResultVo.SUCCESS);
            gameCallback.callback(resultVo);

        }
    }
}
