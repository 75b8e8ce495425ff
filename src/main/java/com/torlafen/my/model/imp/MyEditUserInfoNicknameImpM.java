/*
 * Validates a new nickname and submits it to the user edit-info endpoint, reporting the outcome
 * through the constructor's callback. Unlike the other models here, submit sets no operator code
 * on its ResultVo, so the callback sees whatever ResultVo holds by default. The request carries
 * the nickname with empty birthday, gender and city, os android, a null file and the stored token.
 * The response code, a transport failure or a thrown exception each map onto that one ResultVo.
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
import com.torlafen.my.model.MyEditUserInfoNicknameCallback;

import java.util.HashMap;
import java.util.Map;

/*
昵称
 */

public class MyEditUserInfoNicknameImpM {

    /** 数据回调类 */
    private final MyEditUserInfoNicknameCallback myEditUserInfoNicknameCallback;

    /**
     * 构造方法
     * @param myEditUserInfoNicknameCallback 数据回调类
     */
    public MyEditUserInfoNicknameImpM(MyEditUserInfoNicknameCallback myEditUserInfoNicknameCallback) {
        this.myEditUserInfoNicknameCallback = myEditUserInfoNicknameCallback;
    }

    /**
     * 提交处理
     */
    public void submit(final Context context, String nickname) {
        // Final so that the anonymous RequestCallback can fill in the same object as the
        // validation and catch branches.
        final ResultVo resultVo = new ResultVo();
        try {
            // An empty nickname is answered with FAIL before any request, and the callback fires
            // synchronously.
            if(StringUtils.isEmpty(nickname)){
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("昵称不能为空!");
                myEditUserInfoNicknameCallback.callback(resultVo);
            } else {
                // 访问后台数据
                String url = "http://203.0.113.10:8888/api/user/purview/edit-info";
                Map<String,Object> params = new HashMap<>();
                params.put("birthday",DataUtils.getParamString(""));
                params.put("gender",DataUtils.getParamString(""));
                params.put("nickname",DataUtils.getParamString(nickname));
                params.put("city",DataUtils.getParamString(""));
                params.put("os", DataUtils.getParamString("android"));
                params.put("file",null);
                // The token comes from shared preferences under get_token, and an empty string is
                // sent when none is stored.
                params.put("_token", SharedPrefUtil.getString(context,"get_token",""));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The cast requires the parsed code to be a Double; a missing code leaves
                        // -1, which takes the non-success branch.
                        Double codeTmp = (Double) resultMap.get("code");
                        Integer code = -1;
                        if(codeTmp != null){
                            code = codeTmp.intValue();
                        }
                        if(code == ApiUrlConstants.REQUEST_SUCCESS){ //成功
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("设置成功!");
                            myEditUserInfoNicknameCallback.callback(resultVo);
                        } else {
                            String msg = (String) resultMap.get("message");
                            // The server's own code is forwarded rather than FAIL, so the callback
                            // may receive codes other than the ResultVo constants.
                            resultVo.setCode(code);
                            resultVo.setMsg(msg);
                            myEditUserInfoNicknameCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myEditUserInfoNicknameCallback.callback(resultVo);
                    }
                },true);
            }
        } catch (Exception e){
            // Exceptions thrown while building or dispatching the request are reported as ERROR
            // with the exception message.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myEditUserInfoNicknameCallback.callback(resultVo);
        }
    }
}
