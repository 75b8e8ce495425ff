/*
 * Validates and saves the applicant's profile: nickname, birthday, city, occupation and an avatar.
 * saveUserInfo checks the fields in a fixed order and reports only the first empty one, as FAIL.
 * When all are present, it posts them as form fields with os set to android and the stored token.
 * If the avatar path is local, the avatar goes along as a multipart part named file. The server's
 * code then picks SUCCESS or the server's own code. On failure, the server's message is passed
 * through DataUtils.getResultDataString.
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
import com.torlafen.my.model.MyApplymaimaiWsPersonalDataCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现类
 *
 */
public class MyApplymaimaiWsPersonalDataImpM {

    // 我的--申请咪咪--MyApplymaimaiWsPersonalDataCallback
    private final MyApplymaimaiWsPersonalDataCallback myApplymaimaiWsPersonalDataCallback;
    public MyApplymaimaiWsPersonalDataImpM(MyApplymaimaiWsPersonalDataCallback myApplymaimaiWsPersonalDataCallback) {
        this.myApplymaimaiWsPersonalDataCallback = myApplymaimaiWsPersonalDataCallback;
    }

    /**
     * 保存个人信息
     * @param context 上下文
     * @param nickname 昵称
     * @param birthday 生日
     * @param city 城市
     * @param occupation 职业
     * @param filePath 头像路径
     */
    public void saveUserInfo(final Context context, String nickname, String birthday, final String city, final String occupation, String filePath){

        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try {

            // The check order decides which message is shown: with both birthday and city empty,
            // only the birthday message is reported.
            if (StringUtils.isEmpty(birthday)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("生日不能为空!");
                myApplymaimaiWsPersonalDataCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(nickname)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("昵称不能为空!");
                myApplymaimaiWsPersonalDataCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(city)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("城市不能为空!");
                myApplymaimaiWsPersonalDataCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(occupation)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("职业不能为空!");
                myApplymaimaiWsPersonalDataCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(filePath)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择图片!");
                myApplymaimaiWsPersonalDataCallback.callback(resultVo);
            } else {

                String url = "http://203.0.113.10:8888/api/user/purview/edit-info";
                Map<String,String> params = new HashMap<>();
                // Each value passes through DataUtils.getParamString before it is sent.
                params.put("birthday", DataUtils.getParamString(birthday));
                params.put("occupation",DataUtils.getParamString(occupation));
                params.put("nickname",DataUtils.getParamString(nickname));
                params.put("city",DataUtils.getParamString(city));
                params.put("os",DataUtils.getParamString("android"));

                // 远程地址的图片不重新上传
                File file = null;
                // filePath is always non-empty here, since empty paths were rejected above. Any
                // path containing the text http at any position is treated as a remote image and
                // sent with a null file. For example, /sdcard/a.jpg is uploaded, while a path
                // starting with http is not.
                if(!StringUtils.isEmpty(filePath) && filePath.indexOf("http") < 0){
                    file = new File(filePath);
                }
                params.put("_token",SharedPrefUtil.getString(context,"get_token",""));

                HttpUtils.post(url, params, file, "file",new RequestCallback() {

                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // A missing code becomes -1 instead of failing on unboxing.
                        Double tmpCode = (Double) resultMap.get("code");
                        Integer code = tmpCode!=null ? tmpCode.intValue() : -1;
                        if(code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setMsg("设置成功！");
                            resultVo.setCode(ResultVo.SUCCESS);
                            myApplymaimaiWsPersonalDataCallback.callback(resultVo);

                        }else{
                            // Only on failure is the server message passed through
                            // DataUtils.getResultDataString before it is set.
                            String message = DataUtils.getResultDataString((String) resultMap.get("message"));
                            resultVo.setCode(code);
                            resultVo.setMsg(message);
                            myApplymaimaiWsPersonalDataCallback.callback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // A fresh ResultVo is built here instead of the captured one, carrying
                        // only ERROR and the exception's message.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        myApplymaimaiWsPersonalDataCallback.callback(resultVo);
                    }
                },true);

            }

        } catch (Exception e) {
            // Exceptions thrown before the request is handed off end here as ERROR on the captured
            // result.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            myApplymaimaiWsPersonalDataCallback.callback(resultVo);
        }

    }

}
