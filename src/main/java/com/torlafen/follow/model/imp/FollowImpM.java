/*
 * Fetches one page of followed anchors from the server and reports the outcome as a ResultVo
 * through the FollowCallback given at construction. The request carries the page number, the page
 * size and the stored token. The response code decides what is passed on: the data map, or the
 * server's own code and message. Network failures and exceptions thrown while issuing the request
 * both arrive as ResultVo.ERROR with the exception message.
 */
package com.torlafen.follow.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.follow.model.FollowCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注用户关注的主播
 */
public class FollowImpM {

    private final FollowCallback followCallback;

    public FollowImpM(FollowCallback followCallback) {
        this.followCallback = followCallback;
    }

    public void loadData(Context context, Integer pageNo, Integer pageSize) {
        // One ResultVo is shared by the success, failure and catch paths. Whichever path runs
        // fills it and calls back.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            String url = "http://203.0.113.10:8888/api/master/purview/follow-users";
            Map<String, Object> params = new HashMap<>();
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            // A missing token is sent as an empty string rather than left out.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, params, new RequestCallback() {

                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    // The code is read as a Double, so 200.0 becomes 200. A missing code becomes
                    // -1 and goes through the same comparison.
                    Integer codeInt = code != null ? code.intValue() : -1;

                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        followCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // On a non-success code the server's code is kept as is, so callers see it
                        // instead of ResultVo.ERROR.
                        resultVo.setCode(codeInt);//直接使用服务器回的码
                        resultVo.setMsg(message);
                        followCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    followCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            followCallback.callback(resultVo);
        }
    }

}
