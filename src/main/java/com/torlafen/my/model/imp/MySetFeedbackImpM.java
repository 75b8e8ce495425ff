/*
 * Sends the user's written feedback to the server and reports the outcome to one
 * MySetFeedbackCallback. Empty text fails locally without a request. Otherwise the text and the
 * stored token are posted via HttpUtils.execute, and the server's code decides between SUCCESS and
 * a pass-through of its code and message. No operator code is set on any result.
 */
package com.torlafen.my.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.my.model.MySetFeedbackCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置--我的反馈页面--Model
 *
 */
public class MySetFeedbackImpM {

    //回调接口
    private final MySetFeedbackCallback mySetFeedbackCallback;

    public MySetFeedbackImpM(MySetFeedbackCallback mySetFeedbackCallback) {
        this.mySetFeedbackCallback = mySetFeedbackCallback;
    }

    /**
     * Empty content reports FAIL with a prompt and returns before any network call.
     */
    public void doMySetFeedback(Context context, String content) {
        final ResultVo resultVo = new ResultVo();
        try {
            if (StringUtils.isEmpty(content)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请输入您的建议!");
                mySetFeedbackCallback.callback(resultVo);
                return;
            }
            //远程地址
            String url = "http://203.0.113.10:8888/api/base/purview/feedback-suggest";
            //参数集合
            Map<String, Object> params = new HashMap<>();
            // The text is sent under the key "suggest", run through getParamString first.
            params.put("suggest", DataUtils.getParamString(content));
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {
                    Double code = (Double) resultMap.get("code");
                    // An absent code becomes -1, and the reply is then handled like any other
                    // non-success code.
                    Integer codeInt = -1;
                    if (code != null) {
                        codeInt = code.intValue();
                    }
                    if (codeInt.equals(ApiUrlConstants.REQUEST_SUCCESS)) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        resultVo.setMsg("提交成功!");
                        mySetFeedbackCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        // Server-side rejections keep the server's numeric code instead of FAIL.
                        resultVo.setCode(codeInt);
                        resultVo.setMsg(message);
                        mySetFeedbackCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // The failure path builds a fresh ResultVo that shadows the outer one. The
                    // outer object carries nothing extra at this point, so the reported fields are
                    // the same.
                    ResultVo resultVo = new ResultVo();
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    mySetFeedbackCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            mySetFeedbackCallback.callback(resultVo);
        }
    }
}
