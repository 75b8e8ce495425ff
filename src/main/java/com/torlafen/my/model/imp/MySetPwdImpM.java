/*
 * Validates input for three account flows (a password reset by mobile and captcha, fetching that
 * captcha, and changing a password), then sends form requests through HttpUtils and reports each
 * outcome as a ResultVo. doMySetPwd and doUpdatePwd report to the callback's callback method,
 * while getMySetPwdCaptcha reports to getMySetPwdCaptchaCallback. A result takes one of three
 * shapes: ResultVo.FAIL with a local message when a check fails, SUCCESS or the server's own code
 * when a response arrives, or ResultVo.ERROR with the exception message when the request fails or
 * throws. A successful reset or change stores any returned _token in shared preferences under
 * get_token, which doUpdatePwd and the other model classes read back with an empty-string default.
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
import com.torlafen.my.model.MySetPwdCallback;

import java.util.HashMap;
import java.util.Map;

public class MySetPwdImpM {
    /**
     * Receives every result of this class, both synchronously during validation and later from the
     * HTTP callbacks.
     */
    private final MySetPwdCallback mySetPwdCallback;

    public MySetPwdImpM(MySetPwdCallback mySetPwdCallback) {
        this.mySetPwdCallback = mySetPwdCallback;
    }

    /**
     * 找回密码
     *
     * @param context
     * @param mobile         手机号
     * @param password       密码
     * @param captcha        验证码
     */
    public void doMySetPwd(final Context context, String mobile, String password, String captcha) {
        // Created before validation so that one object can carry the validation failure, the
        // server result or the caught exception; the anonymous success handler captures it, which
        // is why it is final.
        final ResultVo resultVo = new ResultVo();
        try {
            // Checks run in the order empty mobile, mobile format, captcha, password, and only the
            // first failing one is reported, with no request sent; e.g. an empty captcha together
            // with an empty password yields only 请输入验证码!.
            if (StringUtils.isEmpty(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号不能为空!");
                mySetPwdCallback.callback(resultVo);
            } else if (!StringUtils.isPhone(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号格式不正确!");
                mySetPwdCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(captcha)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请输入验证码!");
                mySetPwdCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(password)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("密码不能为空!");
                mySetPwdCallback.callback(resultVo);
            } else {

                String url = "http://203.0.113.1:8888/api/user/reset-password";
                Map<String, Object> params = new HashMap<String, Object>();
                // Mobile and captcha go through DataUtils.getParamString, while the new password
                // alone is prepared by DataUtils.getPasswordString.
                params.put("mobile", DataUtils.getParamString(mobile));
                params.put("newPassword", DataUtils.getPasswordString(password));
                params.put("captcha", DataUtils.getParamString(captcha));


                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        // The code arrives as a Double and is truncated to an int, e.g. 0.0
                        // becomes 0; a missing code is mapped to -1 instead of being unboxed from
                        // null.
                        Double code = (Double) resultMap.get("code");
                        Integer code1 = code != null ? code.intValue() : -1;
                        if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {

                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            // Only a non-null _token replaces the stored get_token, so a success
                            // response without one keeps the earlier token for later authenticated
                            // calls.
                            if (data.get("_token") != null) {
                                SharedPrefUtil.saveString(context, "get_token", (String) data.get("_token"));
                            }

                            resultVo.setMsg("设置成功！");
                            resultVo.setCode(ResultVo.SUCCESS);
                            mySetPwdCallback.callback(resultVo);

                        } else {
                            // For a non-success code, the server's code is passed on as-is in
                            // place of ResultVo.FAIL, and its message is first run through
                            // DataUtils.getResultDataString.
                            String message = (String) resultMap.get("message");
                            message = DataUtils.getResultDataString(message);
                            resultVo.setCode(code1);
                            resultVo.setMsg(message);
                            mySetPwdCallback.callback(resultVo);
                        }

                    }

                    @Override
                    public void fail(Exception exception) {
                        // A new ResultVo is built for transport failures, so the caller sees
                        // ResultVo.ERROR with the exception's message and nothing set on the outer
                        // object.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        mySetPwdCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            // Reached when building the request or HttpUtils.execute throws synchronously; any
            // code or message already on resultVo is overwritten.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            mySetPwdCallback.callback(resultVo);
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    public void getMySetPwdCaptcha(String mobile) {
        final ResultVo resultVo = new ResultVo();
        // Only an empty mobile is rejected here, with no format check, and the number is put into
        // params as given, without DataUtils.getParamString.
        if (StringUtils.isEmpty(mobile)) {
            resultVo.setCode(ResultVo.FAIL);
            resultVo.setMsg("手机号不能为空!");
            mySetPwdCallback.getMySetPwdCaptchaCallback(resultVo);
        } else {

            String url = "http://203.0.113.1:8888/api/user/obtain-captcha";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobile);
            // The fixed type value resetpassword is sent with every captcha request from this
            // class; the captcha is later sent back through doMySetPwd.
            params.put("type", "resetpassword");

            try {
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer code1 = code != null ? code.intValue() : -1;
                        if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {

                            Map<String, Object> data1 = (Map<String, Object>) resultMap.get("data");

                            resultVo.setMsg("发送成功,请注意查收！");
                            resultVo.setCode(ResultVo.SUCCESS);
                            mySetPwdCallback.getMySetPwdCaptchaCallback(resultVo);

                        } else {
                            // The server's code and raw message are passed through without
                            // DataUtils.getResultDataString, unlike in the reset and change flows.
                            String message = (String) resultMap.get("message");
                            resultVo.setCode(code1);
                            resultVo.setMsg(message);
                            mySetPwdCallback.getMySetPwdCaptchaCallback(resultVo);
                        }

                    }

                    @Override
                    public void fail(Exception exception) {
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        mySetPwdCallback.getMySetPwdCaptchaCallback(resultVo);
                    }
                }, true);
            } catch (Exception e) {
                // Synchronous failures from HttpUtils.execute are reported through
                // getMySetPwdCaptchaCallback, the same channel the response handlers use.
                resultVo.setCode(ResultVo.ERROR);
                resultVo.setMsg(e.getMessage());
                mySetPwdCallback.getMySetPwdCaptchaCallback(resultVo);
            }
        }
    }

    /**
     * 修改密码
     *
     * @param context
     * @param password       密码
     * @param newPassword    新密码
     * @param configPassword 确认密码
     */
    public void doUpdatePwd(final Context context, String password, String newPassword, String configPassword) {
        final ResultVo resultVo = new ResultVo();
        try {
            // Checks the old, new and confirmation passwords for emptiness in that order, then
            // requires new and confirmation to match by exact String.equals; e.g. "abc" against
            // "abc " reports 新密码与确认密码不一致!.
            if (StringUtils.isEmpty(password)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("密码不能为空!");
                mySetPwdCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(newPassword)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("新密码不能为空!");
                mySetPwdCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(configPassword)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("确认密码不能为空!");
                mySetPwdCallback.callback(resultVo);
            } else if (!newPassword.equals(configPassword)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("新密码与确认密码不一致!");
                mySetPwdCallback.callback(resultVo);
            } else {
                // Sends to the same URL as doMySetPwd, but with oldPassword and the stored _token
                // in place of mobile and captcha; only newPassword goes through
                // DataUtils.getPasswordString.
                String url = "http://203.0.113.1:8888/api/user/reset-password";
                Map<String, Object> params = new HashMap<String, Object>();

                params.put("oldPassword", DataUtils.getParamString(password));
                params.put("newPassword", DataUtils.getPasswordString(newPassword));
                // An empty string is sent when no token has been saved yet.
                params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer code1 = code != null ? code.intValue() : -1;
                        if (code1 == ApiUrlConstants.REQUEST_SUCCESS) {

                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            // As in doMySetPwd, a returned _token replaces the stored one so that
                            // later requests from every model use it.
                            if (data.get("_token") != null) {
                                SharedPrefUtil.saveString(context, "get_token", (String) data.get("_token"));
                            }
                            resultVo.setMsg("修改成功！");
                            resultVo.setCode(ResultVo.SUCCESS);
                            mySetPwdCallback.callback(resultVo);

                        } else {
                            String message = (String) resultMap.get("message");
                            message = DataUtils.getResultDataString(message);
                            resultVo.setCode(code1);
                            resultVo.setMsg(message);
                            mySetPwdCallback.callback(resultVo);
                        }

                    }

                    @Override
                    public void fail(Exception exception) {
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(exception.getMessage());
                        mySetPwdCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            mySetPwdCallback.callback(resultVo);
        }
    }
}
