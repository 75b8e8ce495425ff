/*
 * Validates a user's profile fields, then uploads them together with an avatar image file in one
 * request through HttpUtils.post, reporting the outcome to MySetUserInfoCallback as a ResultVo.
 * The request is authenticated with the _token stored under get_token in shared preferences, and
 * an empty string is sent if none was saved. Outcomes follow the same three shapes as in the
 * password model: FAIL for a local check, SUCCESS or the server's code for a response, and ERROR
 * for a failure or a thrown exception.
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
import com.torlafen.my.model.MySetUserInfoCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MySetUserInfoImpM {
    private final MySetUserInfoCallback mySetUserInfoCallback;

    public MySetUserInfoImpM(MySetUserInfoCallback mySetUserInfoCallback) {
        this.mySetUserInfoCallback = mySetUserInfoCallback;
    }

    /**
     * 完善个人信息
     *
     * @param context
     * @param birthday        生日
     * @param gender          性别
     * @param nickname        昵称
     * @param city            城市
     * @param userHeaderPhoto 保存完本地整个图片的路径
     */
    public void doMySetUserInfo(final Context context, String birthday, String gender, String nickname, String city, String userHeaderPhoto) {
        // Shared by the validation branches, the success handler and the catch block; the fail
        // handler builds its own ResultVo instead.
        final ResultVo resultVo = new ResultVo();
        try {
            // Fields are checked in the order birthday, nickname, city, gender, photo path, which
            // differs from the parameter order, and the first empty one is reported; e.g. a
            // missing city and gender gives 城市不能为空!.
            if (StringUtils.isEmpty(birthday)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("生日不能为空!");
                mySetUserInfoCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(nickname)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("昵称不能为空!");
                mySetUserInfoCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(city)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("城市不能为空!");
                mySetUserInfoCallback.callback(resultVo);

            } else if (StringUtils.isEmpty(gender)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("性别不能为空!");
                mySetUserInfoCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(userHeaderPhoto)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请选择图片!");
                mySetUserInfoCallback.callback(resultVo);
            } else {
                String url = "http://203.0.113.1:8888/api/user/purview/complete-info";

                // This map is String-valued, unlike the Object-valued maps passed to
                // HttpUtils.execute, because it goes to HttpUtils.post along with a file.
                Map<String, String> params = new HashMap<String, String>();
                params.put("birthday", DataUtils.getParamString(birthday));
                params.put("gender", DataUtils.getParamString(gender));
                params.put("nickname", DataUtils.getParamString(nickname));
                params.put("city", DataUtils.getParamString(city));
                // os is fixed to android and runs through the same helper as the user's values.
                params.put("os", DataUtils.getParamString("android"));
                File header = null;  // 用户头像

                // header wraps the local image path chosen by the caller and is handed to
                // HttpUtils.post under the part name file.
                if (!StringUtils.isEmpty(userHeaderPhoto)) {
                    header = new File(userHeaderPhoto);
                }


                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

                HttpUtils.post(url, params, header, "file",new RequestCallback() {

                    @Override
                    public void success(Map<String, Object> resultMap) {

                        Double code = (Double) resultMap.get("code");
                        Integer code1 = code != null ? code.intValue() : -1;
                        // A success sets only a fixed message; nothing is read from the response
                        // body and no token is stored.
                        if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {

                            resultVo.setMsg("设置成功！");
                            resultVo.setCode(ResultVo.SUCCESS);
                            mySetUserInfoCallback.callback(resultVo);

                        } else {
                            // The server's code replaces FAIL, and its message is cleaned with
                            // DataUtils.getResultDataString before reaching the caller.
                            String message = (String) resultMap.get("message");
                            message = DataUtils.getResultDataString(message);
                            resultVo.setCode(code1);
                            resultVo.setMsg(message);
                            mySetUserInfoCallback.callback(resultVo);

                        }
                    }

                    @Override
                    public void fail(Exception exception) {
                        // A fresh ResultVo carries ERROR and the exception message for transport
                        // failures.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        mySetUserInfoCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            mySetUserInfoCallback.callback(resultVo);
        }
    }
}
