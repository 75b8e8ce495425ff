/*
 * Sends the account requests of the login screens and reports each outcome as a ResultVo through
 * the LoginCallback given at construction. Each method builds a parameter map, passes it to
 * HttpUtils.execute and sorts the response into SUCCESS, FAIL or ERROR. login and thirdLogin
 * report through loginCallback. On success they store the token and credentials with
 * SharedPrefUtil and update the UserInfo singleton's stat and channels. checkIsBind and
 * thirdPartList report through callback and hand back the server's data map. Each ResultVo carries
 * an operator code so a receiver can tell which request it answers.
 */
package com.torlafen.login.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.StringUtils;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.login.model.LoginCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginImpM {

    /**
     * Shared by all four request methods. It is called on validation failures, on server
     * responses, on transport failures and on exceptions thrown while the request is being built.
     */
    private final LoginCallback loginCallback;

    // 登录返回的用户状态
    public static final  String STAT_1 = "1";
    /**
     * These are the strings placed in the message of a successful login when the response's
     * data.stat is 1, 2 or 3.
     */
    public static final  String STAT_2 = "2";
    public static final  String STAT_3= "3";

    public LoginImpM(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 正常登陆
     *
     * @param context
     * @param mobile
     * @param password
     */
    public void login(final Context context, final String mobile, final String password) {

        // A single ResultVo serves the validation branches, the catch block and the success
        // handler. The fail handler builds its own.
        final ResultVo resultVo = new ResultVo();
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try {

            // The checks run in order and only the first failure is reported. For example, an
            // empty mobile with an empty password reports only the mobile message.
            if (StringUtils.isEmpty(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号不能为空!");
                loginCallback.loginCallback(resultVo);
            } else if (StringUtils.isEmpty(password)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("密码不能为空!");
                loginCallback.loginCallback(resultVo);
            } else if (!StringUtils.isPhone(mobile)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("手机号格式不正确!");
                loginCallback.loginCallback(resultVo);
            } else {

                String url = "http://203.0.113.10:8888/api/user/login";//登录

                Map<String, Object> params = new HashMap<>();
                params.put("mobile", DataUtils.getParamString(mobile));
                // The password is sent through DataUtils.getPasswordString, and the same
                // transformed value is stored on success, so the saved password matches what was
                // sent.
                params.put("password", DataUtils.getPasswordString(password));
                params.put("appVersion", ApiUrlConstants.versionNum);
                params.put("osType", DataUtils.getParamString("android"));

                // Results come back only through the RequestCallback, and login itself returns
                // nothing.
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {

                        Double code = (Double) resultMap.get("code");
                        // The cast requires the response to hold the code as a Double. A missing
                        // code becomes -1; otherwise, for example, 1.0 becomes 1 before it is
                        // compared with REQUEST_SUCCESS.
                        Integer code_int = (code == null ? -1 : code.intValue());

                        if (code_int == ApiUrlConstants.REQUEST_SUCCESS) {
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            // The token and credentials are saved only when data contains
                            // "_token", but SUCCESS is reported either way.
                            if (data.get("_token") != null) {
                                String token = (String) data.get("_token");
                                SharedPrefUtil.saveString(context, "get_token", token);

                                // 保存用户信息
                                SharedPrefUtil.saveString(context, "mobile", mobile);
                                SharedPrefUtil.saveString(context, "password", DataUtils.getPasswordString(password));

                                // Marks the stored session as a password login, as opposed to
                                // thirdLogin, which stores true.
                                SharedPrefUtil.saveBoolean(context, "isThirdLogin", false);
                            }

                            resultVo.setCode(ResultVo.SUCCESS);

                            Double stat = (Double) data.get("stat");
                            // A missing stat becomes -1. Any value other than 1, 2 or 3 matches
                            // none of the branches below, so the message stays unset, while
                            // setStat still receives the value (for example -1).
                            Integer stat_int = (stat == null ? -1 : stat.intValue());

                            if (stat_int != null && stat_int == 1) {
                                resultVo.setMsg(LoginImpM.STAT_1);
                            } else if (stat_int != null && stat_int == 2) {
                                resultVo.setMsg(LoginImpM.STAT_2);
                            } else if (stat_int != null && stat_int == 3) {
                                resultVo.setMsg(LoginImpM.STAT_3);
                            }

                            UserInfo.getInstance().setStat(context, stat_int);

                            // The callback runs before "is_login" and the channels are saved, so a
                            // receiver reading those values inside the callback still sees the
                            // earlier ones.
                            loginCallback.loginCallback(resultVo);

                            // 保存登录状态
                            SharedPrefUtil.saveBoolean(context, "is_login", true);

                            UserInfo userInfo = UserInfo.getInstance();
                            // The "channels" list of maps is converted to a JSON string before
                            // UserInfo stores it.
                            String channelsJson = JsonUtils.mapListToJsonStr((List<Map<String, Object>>) data.get("channels"));
                            userInfo.setChannels(context, channelsJson); // 保存接口返回的频道信息

                        } else {
                            String message = (String) resultMap.get("message");
                            // On the failure path the server message goes through
                            // DataUtils.getResultDataString before it reaches the receiver.
                            message = DataUtils.getResultDataString(message);

                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(message);
                            loginCallback.loginCallback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // A fresh ResultVo is used here, so this ERROR result does not carry the
                        // OPERATOR_0 code set above.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        loginCallback.loginCallback(resultVo);
                    }
                }, true);

            }
        } catch (Exception e) {
            // Catches exceptions thrown while validating input or starting the request, and
            // reports them as ERROR under OPERATOR_0.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            loginCallback.loginCallback(resultVo);
        }
    }

    /**
     * 第三方登陆接口
     *
     * @param context
     * @param openId
     * @param accessToken
     * @param refreshToken
     * @param type
     * @param pf
     */
    public void thirdLogin(final Context context, final String openId, final String accessToken, final String refreshToken, final String type, String pf) {

        final ResultVo resultVo = new ResultVo();
        // Third-party login results use the same operator code as password login, so the receiver
        // handles both the same way.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);

        try {
            // refreshToken is required even for "qq", although for that type pf is the value sent
            // under the "refreshToken" key.
            if (StringUtils.isEmpty(openId)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("openId不能为空!");
                loginCallback.loginCallback(resultVo);
            } else if (StringUtils.isEmpty(accessToken)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("accessToken不能为空!");
                loginCallback.loginCallback(resultVo);
            } else if (StringUtils.isEmpty(refreshToken)) {
                resultVo.setCode(ResultVo.FAIL);
                resultVo.setMsg("refreshToken不能为空!");
                loginCallback.loginCallback(resultVo);
            } else {
                String url = "http://203.0.113.10:8888/api/user/third-login";

                Map<String, Object> params = new HashMap<>();
                params.put("openId", DataUtils.getParamString(openId));
                params.put("accessToken", DataUtils.getParamString(accessToken));
                //  一个是传pf，一个是传refreshToken
                if ("qq".equals(type)) {
                    // For "qq" the pf argument goes in the refreshToken slot; every other type
                    // sends the real refresh token.
                    params.put("refreshToken", DataUtils.getParamString(pf));
                } else {
                    params.put("refreshToken", DataUtils.getParamString(refreshToken));
                }

                params.put("type", DataUtils.getParamString(type));
                params.put("appVersion", ApiUrlConstants.versionNum);
                params.put("osType", DataUtils.getParamString("android"));
                HttpUtils.execute(url, params, new RequestCallback() {
                    @Override
                    public void success(Map<String, Object> resultMap) {
                        Double code = (Double) resultMap.get("code");
                        Integer code_int = (code == null ? -1 : code.intValue());

                        if (code_int == ApiUrlConstants.REQUEST_SUCCESS) {
                            Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                            if (data.get("_token") != null) {
                                String token = (String) data.get("_token");
                                SharedPrefUtil.saveString(context, "get_token", token);

                                // 保存第三方登录信息
                                SharedPrefUtil.saveString(context, "openId", openId);
                                SharedPrefUtil.saveString(context, "accessToken", accessToken);
                                // The refreshToken argument is stored even when pf was the value
                                // sent.
                                SharedPrefUtil.saveString(context, "refreshToken", refreshToken);
                                SharedPrefUtil.saveString(context, "thirdLoginType", type);

                                // Later code can read this flag to learn that the session came
                                // from a third-party login, with credentials under "openId",
                                // "accessToken", "refreshToken" and "thirdLoginType".
                                SharedPrefUtil.saveBoolean(context, "isThirdLogin", true);
                            }
                            resultVo.setCode(ResultVo.SUCCESS);

                            Double stat = (Double) data.get("stat");
                            // Same stat handling as in login: -1 or any value outside 1 to 3
                            // leaves the message unset.
                            Integer stat_int = (stat == null ? -1 : stat.intValue());

                            if (stat_int != null && stat_int == 1) {
                                resultVo.setMsg(LoginImpM.STAT_1);
                            } else if (stat_int != null && stat_int == 2) {
                                resultVo.setMsg(LoginImpM.STAT_2);
                            } else if (stat_int != null && stat_int == 3) {
                                resultVo.setMsg(LoginImpM.STAT_3);
                            }

                            UserInfo.getInstance().setStat(context, stat_int);

                            // As in login, the receiver is notified before the login flag and the
                            // channels are stored.
                            loginCallback.loginCallback(resultVo);

                            // 保存登录状态
                            SharedPrefUtil.saveBoolean(context, "is_login", true);

                            UserInfo userInfo = UserInfo.getInstance();
                            String channelsJson = JsonUtils.mapListToJsonStr((List<Map<String, Object>>) data.get("channels"));
                            userInfo.setChannels(context, channelsJson); // 保存接口返回的频道信息
                        } else {
                            String message = (String) resultMap.get("message");
                            message = DataUtils.getResultDataString(message);

                            resultVo.setCode(ResultVo.FAIL);
                            resultVo.setMsg(message);
                            loginCallback.loginCallback(resultVo);
                        }
                    }

                    @Override
                    public void fail(Exception e) {
                        // This is a new ResultVo without the operator code, unlike the validation
                        // and success results.
                        ResultVo resultVo = new ResultVo();
                        resultVo.setCode(ResultVo.ERROR);
                        resultVo.setMsg(e.getMessage());
                        loginCallback.loginCallback(resultVo);
                    }
                }, true);
            }
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            loginCallback.loginCallback(resultVo);
        }
    }

    /**
     * 判断是否绑定
     */
    public void checkIsBind(Context context, String openId, String accessToken, String refreshToken, String type, String pf) {

        final ResultVo resultVo = new ResultVo();
        // Binding checks report through callback rather than loginCallback and carry OPERATOR_5.
        // The inputs are not validated before sending.
        resultVo.setOperatorCode(ResultVo.OPERATOR_5);

        try {
            String url = "http://203.0.113.10:8888/api/user/is-bind-thirdPart";//是否绑定三方登录

            Map<String, Object> params = new HashMap<>();
            params.put("openId", DataUtils.getParamString(openId));
            params.put("accessToken", DataUtils.getParamString(accessToken));
            //  一个是传pf，一个是传refreshToken
            if ("qq".equals(type)) {
                params.put("refreshToken", DataUtils.getParamString(pf));
            } else {
                params.put("refreshToken", DataUtils.getParamString(refreshToken));
            }
            params.put("type", DataUtils.getParamString(type));
            params.put("osType", DataUtils.getParamString("android"));

            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {

                    Double code = (Double) resultMap.get("code");
                    Integer code_int = (code == null ? -1 : code.intValue());

                    if (code_int == ApiUrlConstants.REQUEST_SUCCESS) {
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        // The server's data map is passed to the receiver unchanged, leaving its
                        // reading to the caller.
                        resultVo.setData(data);
                        resultVo.setCode(ResultVo.SUCCESS);
                        loginCallback.callback(resultVo);
                    } else {
                        // Unlike the login paths, this message is passed on raw, without
                        // DataUtils.getResultDataString.
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        loginCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // The shared ResultVo is reused here, so transport failures keep OPERATOR_5.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    loginCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            loginCallback.callback(resultVo);
        }
    }

    /**
     * 绑定的第三方登陆列表
     *
     * @param context
     */
    public void thirdPartList(Context context) {

        final ResultVo resultVo = new ResultVo();
        // OPERATOR_6 marks list results, which also arrive through callback.
        resultVo.setOperatorCode(ResultVo.OPERATOR_6);

        try {
            String url = "http://203.0.113.10:8888/api/user/purview/third-part-list";

            Map<String, Object> params = new HashMap<>();
            // Uses the token saved by a successful login. If none was saved, an empty string is
            // sent.
            params.put("_token", SharedPrefUtil.getString(context, "get_token", ""));

            HttpUtils.execute(url, params, new RequestCallback() {
                @Override
                public void success(Map<String, Object> resultMap) {

                    Double code = (Double) resultMap.get("code");
                    Integer code_int = (code == null ? -1 : code.intValue());

                    if (code_int == ApiUrlConstants.REQUEST_SUCCESS) {
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        resultVo.setData(data);
                        resultVo.setCode(ResultVo.SUCCESS);
                        loginCallback.callback(resultVo);
                    } else {
                        String message = (String) resultMap.get("message");
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);
                        loginCallback.callback(resultVo);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // The shared ResultVo is reused, so failures keep OPERATOR_6, just as in
                    // checkIsBind.
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    loginCallback.callback(resultVo);
                }
            }, true);
        } catch (Exception e) {
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            loginCallback.callback(resultVo);
        }
    }
}
