/*
 * Validates registration or third-party binding input, posts it as a parameter map through
 * HttpUtils.execute, and turns the server reply into a ResultVo delivered to the RegisterCallback
 * given at construction. Local validation failures are reported at once and no request is sent.
 * Otherwise the reply's numeric code decides between SUCCESS with a fixed message and FAIL with
 * the server's message, and request failures arrive as ERROR carrying the exception message.
 * doRegister, bindThirdPart and bindThirdPartForAfterLogin preset OPERATOR_0, OPERATOR_1 and
 * OPERATOR_8 on their results and report through callback, while captcha results go to
 * getRegisterCaptchaCallback.
 */
package com.torlafen.register.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.register.model.RegisterCallback;

import java.util.HashMap;
import java.util.Map;

public class RegisterImpM {

    /**
     * Receiver for every outcome of this class; it is final, so all requests made through one
     * instance report to the same callback.
     */
    private final RegisterCallback registerCallback;

    public RegisterImpM(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @param captcha
     */
    public void doRegister(final String mobile, final String password, final String captcha, final String _dt) {
        // The result object is created before validation and captured by the anonymous
        // RequestCallback, so the OPERATOR_0 tag set here is still present when the success
        // handler fills in the code and message.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            // Checks run in a fixed order and only the first failure is reported: with an empty
            // mobile and an empty password, the caller sees only the empty-mobile message and no
            // request is sent.
            if (StringUtils.isEmpty(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号不能为空!");
                registerCallback.callback(resultVo);
            } else if (!StringUtils.isPhone(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号格式不正确!");
                registerCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(captcha)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请输入验证码!");
                registerCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(password)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("密码不能为空!");
                registerCallback.callback(resultVo);

            } else {
                String url = "http://203.0.113.10:8888/api/user/register";
                // Mobile, captcha and _dt go through DataUtils.getParamString while the password
                // goes through DataUtils.getPasswordString, so the password is sent in whatever
                // form that helper returns.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("mobile", DataUtils.getParamString(mobile));
                params.put("password", DataUtils.getPasswordString(password));
                params.put("captcha", DataUtils.getParamString(captcha));
                // HashMap accepts null values, so the "invite" key is present in the map with a
                // null value.
                params.put("invite", null);
                params.put("_dt", DataUtils.getParamString(_dt));
                HttpUtils.execute(url, params, new RequestCallback() {
                    public void success(Map<String, Object> resultMap) {
                        // The cast expects numbers in the parsed reply to be Doubles; a reply code
                        // of 1.0 becomes 1 before the comparison, and a missing code becomes -1
                        // instead of failing on unboxing.
                        Double d = (Double) resultMap.get("code");
                        Integer code = d != null ? d.intValue() : -1;
                        if (code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            resultVo.setMsg("注册成功!");
                            registerCallback.callback(resultVo);
                        } else {
                            // On a non-success code the server's message, passed through
                            // DataUtils.getResultDataString, becomes the text shown to the caller.
                            String messageStr = DataUtils.getResultDataString((String) resultMap.get("message"));
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(messageStr);
                            registerCallback.callback(resultVo);
                        }
                    }

                    public void fail(Exception e) {
                        // The failure handler builds a new ResultVo instead of reusing the
                        // captured one, so it carries only the ERROR code and the exception
                        // message.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        registerCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            registerCallback.callback(resultVo);
        }
    }

    /**
     * 获取注册验证码
     *
     * @param mobile
     */
    public void getRegisterCaptcha(String mobile) {
        // Only emptiness of the mobile is checked here, unlike doRegister, so a badly formatted
        // number is still sent to the server; results are routed to getRegisterCaptchaCallback and
        // no operator code is set.
        final ResultVo resultVo = new ResultVo();
        if (StringUtils.isEmpty(mobile)) {
            resultVo.setCode(ResultVo.FAIL);
            resultVo.setMsg("手机号不能为空!");
            registerCallback.getRegisterCaptchaCallback(resultVo);
        } else {
            String url = "http://203.0.113.10:8888/api/user/obtain-captcha";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mobile", mobile);
            // The type value "register" is sent with every request from this method.
            params.put("type", "register");
            try {
                HttpUtils.execute(url, params, new RequestCallback() {
                    public void success(Map<String, Object> resultMap) {
                        Double d = (Double) resultMap.get("code");
                        Integer code = d != null ? d.intValue() : -1;
                        // A success code yields a fixed confirmation message; otherwise the
                        // server's message is passed on as is, without the
                        // DataUtils.getResultDataString conversion the other methods apply.
                        if (code == ApiUrlConstants.REQUEST_SUCCESS) {
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            resultVo.setMsg("发送成功,请注意查收！");
                            resultVo.setCode(ResultVo.SUCCESS);
                            registerCallback.getRegisterCaptchaCallback(resultVo);
                        } else {
                            String messageStr = (String) resultMap.get("message");
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(messageStr);
                            registerCallback.getRegisterCaptchaCallback(resultVo);
                        }
                    }

                    public void fail(Exception e) {
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        registerCallback.getRegisterCaptchaCallback(resultVo);
                    }
                }, true);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Same validation order and reply handling as doRegister, but the request also carries the
     * third-party identity fields and goes to the bind endpoint; results are tagged OPERATOR_1 so
     * the receiver can tell them apart from plain registration.
     */
    public void bindThirdPart(String mobile, String password, String captcha, String _dt,
                              String openId, String accessToken, String refreshToken,
                              String type, String nickName, String pf) {
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
        try {
            if (StringUtils.isEmpty(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号不能为空!");
                registerCallback.callback(resultVo);
            } else if (!StringUtils.isPhone(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号格式不正确!");
                registerCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(captcha)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("请输入验证码!");
                registerCallback.callback(resultVo);
            } else if (StringUtils.isEmpty(password)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("密码不能为空!");
                registerCallback.callback(resultVo);

            } else {
                String url = "http://203.0.113.10:8888/api/user/bind-thirdPart";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("openId", DataUtils.getParamString(openId));//第三方的用户key
                params.put("accessToken", DataUtils.getParamString(accessToken));
                // For type "qq" the refreshToken parameter carries pf instead; for any other type,
                // including null, the refreshToken argument is sent. Example: type "qq" with pf
                // "x" sends refreshToken=x.
                if ("qq".equals(type)) {
                    params.put("refreshToken", DataUtils.getParamString(pf));
                } else {
                    params.put("refreshToken", DataUtils.getParamString(refreshToken));
                }
                params.put("type", DataUtils.getParamString(type));
                params.put("nickName", DataUtils.getParamString(nickName));
                params.put("mobile", DataUtils.getParamString(mobile));
                params.put("password", DataUtils.getPasswordString(password));
                params.put("captcha", DataUtils.getParamString(captcha));
                params.put("invite", null);
                params.put("_dt", DataUtils.getParamString(_dt));
                HttpUtils.execute(url, params, new RequestCallback() {
                    public void success(Map<String, Object> resultMap) {
                        Double d = (Double) resultMap.get("code");
                        Integer code = d != null ? d.intValue() : -1;
                        if (code == ApiUrlConstants.REQUEST_SUCCESS) {
                            resultVo.setCode(ResultVo.SUCCESS);
                            // The success text is the same as for plain registration, so only the
                            // operator code distinguishes the two outcomes.
                            resultVo.setMsg("注册成功!");
                            registerCallback.callback(resultVo);
                        } else {
                            String messageStr = DataUtils.getResultDataString((String) resultMap.get("message"));
                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(messageStr);
                            registerCallback.callback(resultVo);
                        }
                    }

                    public void fail(Exception e) {
                        // Because this handler builds a new ResultVo, it sets OPERATOR_1 again so
                        // failures keep the same tag as the other results of this method.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setOperatorCode(ResultVo.OPERATOR_1);
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        registerCallback.callback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            registerCallback.callback(resultVo);
        }
    }

    //已经登录成功之后绑定第三方登录
    public void bindThirdPartForAfterLogin(Context context, String openId, String accessToken, String refreshToken,
                                           String type, String nickName, String pf) {
        // No input is validated and no mobile, password or captcha is sent; the request instead
        // carries the _token value read from shared preferences under "get_token", which is why a
        // Context is needed. Results are tagged OPERATOR_8 on every path, including the failure
        // handler.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_8);
        try {
            String url = "http://203.0.113.10:8888/api/user/purview/bind-thirdPart";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("openId", DataUtils.getParamString(openId));//第三方的用户key
            params.put("accessToken", DataUtils.getParamString(accessToken));
            if ("qq".equals(type)) {
                params.put("refreshToken", DataUtils.getParamString(pf));
            } else {
                params.put("refreshToken", DataUtils.getParamString(refreshToken));
            }
            params.put("type", DataUtils.getParamString(type));
            params.put("nickName", DataUtils.getParamString(nickName));
            // The token is read at call time, so a token saved after this object was created is
            // still used.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));
            // osType is sent only by this method; the other requests in this class do not include
            // it.
            params.put("osType", DataUtils.getParamString("android"));

            HttpUtils.execute(url, params, new RequestCallback() {
                public void success(Map<String, Object> resultMap) {
                    Double d = (Double) resultMap.get("code");
                    Integer code = d != null ? d.intValue() : -1;
                    if (code == ApiUrlConstants.REQUEST_SUCCESS) {
                        resultVo.setCode(ResultVo.SUCCESS);
                        // The same "registration succeeded" text is reported here as in the
                        // registration flows, so the receiver distinguishes this binding by
                        // OPERATOR_8.
                        resultVo.setMsg("注册成功!");
                        registerCallback.callback(resultVo);
                    } else {
                        String messageStr = DataUtils.getResultDataString((String) resultMap.get("message"));
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(messageStr);
                        registerCallback.callback(resultVo);
                    }
                }

                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    resultVo.setOperatorCode(ResultVo.OPERATOR_8);
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    registerCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            registerCallback.callback(resultVo);
        }
    }
}
