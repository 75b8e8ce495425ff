/*
 * Decides at app start whether the user is new, logged out or can be logged back in, and reports
 * the outcome as a ResultVo to a WelcomeCallback. loadData reads stored flags and either answers
 * at once or calls reLogin. reLogin replays either the saved mobile/password login or the saved
 * third-party login. Both login methods post to the server and store the returned token, stat and
 * channels. They answer through the same callback from the request's success or fail handler.
 */
package com.torlafen.welcome.model.imp;

import android.content.Context;

import com.torlafen.common.constant.ApiUrlConstants;
import com.torlafen.common.constant.UserInfo;
import com.torlafen.common.utils.DataUtils;
import com.torlafen.common.utils.JsonUtils;
import com.torlafen.common.utils.SharedPrefUtil;
import com.torlafen.common.utils.http.HttpUtils;
import com.torlafen.common.utils.http.intf.RequestCallback;
import com.torlafen.common.view.ResultVo;
import com.torlafen.welcome.model.WelcomeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeImpM {

    /**
     * Receives every result. The presenter passes itself in here.
     */
    private WelcomeCallback welcomeCallback;

    /**
     * Kept from the last loadData call. The login methods use their own context parameters
     * instead.
     */
    private Context context;

    public WelcomeImpM(WelcomeCallback welcomeCallback) {
        this.welcomeCallback = welcomeCallback;
    }


    public void loadData(Context context) {
        this.context = context;

        ResultVo resultVo = new ResultVo();

        try {
            // 是否是首次启动
            Boolean isFirstRun = SharedPrefUtil.getBoolean(context, "is_first_run", true);

            // A missing flag counts as a first run. On a first run the code replies SUCCESS and
            // clears the flag, so the next launch goes straight to the login check.
            if (isFirstRun) {
                resultVo.setCode(ResultVo.SUCCESS);
                // 保存为不是第一次启动
                SharedPrefUtil.saveBoolean(context, "is_first_run", false);
                welcomeCallback.checkIsFirstCallback(resultVo);
            } else {
                // 是否已经登录
                Boolean isLogin = SharedPrefUtil.getBoolean(context, "is_login", false);

                // A logged-in user gets no reply here. The reply comes later from the login
                // request's callback.
                if (isLogin) {
                    reLogin(context);
                } else {
                    // SUCCESS2 means the app has run before but nobody is logged in.
                    resultVo.setCode(ResultVo.SUCCESS2);
                    welcomeCallback.checkIsFirstCallback(resultVo);
                }
            }
        } catch (Exception e) {
            // 出错
            resultVo.setCode(ResultVo.ERROR);
            // Any exception thrown while reading or writing the flags is reported as ERROR with
            // its message.
            resultVo.setMsg(e.getMessage());
            welcomeCallback.checkIsFirstCallback(resultVo);
        }

    }

    /**
     * Chooses the login kind from the stored isThirdLogin flag. Missing stored values come in as
     * empty strings.
     */
    public void reLogin(Context context) {
        // 是否使用第三方登录方式
        Boolean isThirdLogin =
                SharedPrefUtil.getBoolean(context, "isThirdLogin", false);
        if (isThirdLogin) {
            String openId = SharedPrefUtil.getString(context, "openId", "");
            String accessToken = SharedPrefUtil.getString(context, "accessToken", "");
            String refreshToken = SharedPrefUtil.getString(context, "refreshToken", "");
            String type = SharedPrefUtil.getString(context, "thirdLoginType", "");
            // Fixed value passed as pf. thirdLogin sends it in place of the refresh token only
            // when the stored type is "qq".
            String pf = "openmobile_android";

            thirdLogin(context, openId, accessToken, refreshToken, type, pf);

        } else {
            String mobile = SharedPrefUtil.getString(context, "mobile", "");
            String password = SharedPrefUtil.getString(context, "password", "");

            doLogin(context, mobile, password);
        }
    }

    /**
     * Sends the stored mobile and password. The reply is handled in the RequestCallback below,
     * which always ends by calling checkIsFirstCallback.
     */
    private void doLogin(final Context context, final String mobile, final String password) {
        // 获取api
        String url = "http://203.0.113.1:8888/api/user/login";
        final ResultVo resultVo = new ResultVo();
        Map<String, Object> params = new HashMap<String, Object>();
        // 手机号
        params.put("mobile", DataUtils.getParamString(mobile));
        // 密码（保存的已是摘要）
        params.put("password", DataUtils.getParamString(password));
        params.put("appVersion", ApiUrlConstants.versionNum);
        params.put("osType", DataUtils.getParamString("android"));


        HttpUtils.execute(url, params, new RequestCallback() {
            @Override
            public void success(Map<String, Object> resultMap) {
                // Numeric JSON fields are expected to arrive as Double. A missing code becomes -1.
                Double code = (Double) resultMap.get("code");
                Integer codeInt = null;
                if (code != null) {
                    codeInt = code.intValue();
                } else {
                    codeInt = -1;
                }

                // 请求成功
                if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                    // 所有返回数据对象
                    Map<String, Object> data = (Map<String, Object>) resultMap.get("data");

                    // token
                    if (data.get("_token") != null) {
                        // Credentials are saved only when a token came back, while stat and
                        // channels below are processed either way. Saving also sets isThirdLogin
                        // to false, so the next relaunch uses this mobile login.
                        String token = (String) data.get("_token");
                        // 保存登录信息
                        SharedPrefUtil.saveString(context, "get_token", token);
                        SharedPrefUtil.saveString(context, "mobile", mobile);
                        SharedPrefUtil.saveString(context, "password", password);
                        SharedPrefUtil.saveBoolean(context, "isThirdLogin", false);
                    }

                    Double stat = (Double) data.get("stat");
                    Integer statInt = null;
                    if (stat != null) {
                        statInt = stat.intValue();
                    } else {
                        statInt = -1;
                    }

                    // A missing stat is stored as -1.
                    UserInfo.getInstance().setStat(context, statInt);

                    // A stat of 1 (for example 1.0) gives SUCCESS3, which the welcome screen sends
                    // to the user info page. Any other value, or no stat at all, gives SUCCESS1.
                    if (stat != null && stat == 1) {
                        resultVo.setCode(ResultVo.SUCCESS3);
                    } else {
                        resultVo.setCode(ResultVo.SUCCESS1);
                    }

                    // The channels list is stored as a JSON string.
                    UserInfo.getInstance().setChannels(context, JsonUtils.mapListToJsonStr((List<Map<String,Object>>) data.get("channels")));

                } else {
                    // For a non-success code, the server's message goes back with FAIL.
                    String message = DataUtils.getResultDataString((String) resultMap.get("message"));
                    resultVo.setCode(ResultVo.FAIL);
                    resultVo.setMsg(message);

                }
                welcomeCallback.checkIsFirstCallback(resultVo);
            }

            @Override
            public void fail(Exception e) {
                // A transport failure uses a fresh ResultVo marked ERROR with the exception's
                // message.
                ResultVo resultVo = new ResultVo();
                resultVo.setCode(ResultVo.ERROR);
                resultVo.setMsg(e.getMessage());
                welcomeCallback.checkIsFirstCallback(resultVo);
            }
        }, true);
    }


    /**
     * 第三方登录动作
     *
     * @param context
     * @param openId       openId
     * @param accessToken  accessToken
     * @param refreshToken refreshToken
     * @param type         登录类型
     * @param pf           QQ登录时作为refreshToken传递
     */
    public void thirdLogin(final Context context, final String openId, final String accessToken,
                           final String refreshToken, final String type, String pf) {

        final ResultVo resultVo = new ResultVo();
        // Only results built from this object carry OPERATOR_0. The fail handler below builds its
        // own ResultVo without it.
        resultVo.setOperatorCode(ResultVo.OPERATOR_0);
        try {
            String url = "http://203.0.113.1:8888/api/user/third-login";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("openId", DataUtils.getParamString(openId));
            params.put("accessToken", DataUtils.getParamString(accessToken));

            // QQ登录时以pf作为refreshToken
            if ("qq".equals(type)) {
                // With type "qq" the pf value replaces the refresh token in the request. The
                // refreshToken argument is still what gets saved on success.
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
                    Integer codeInt = null;
                    if (code != null) {
                        codeInt = code.intValue();
                    } else {
                        codeInt = -1;
                    }

                    // 请求成功
                    if (codeInt == ApiUrlConstants.REQUEST_SUCCESS) {
                        // 所有返回数据对象
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");

                        // token
                        if (data.get("_token") != null) {
                            String token = (String) data.get("_token");
                            // 保存登录信息
                            SharedPrefUtil.saveString(context, "get_token", token);
                            SharedPrefUtil.saveString(context, "openId", openId);
                            SharedPrefUtil.saveString(context, "accessToken", accessToken);
                            SharedPrefUtil.saveString(context, "refreshToken", refreshToken);
                            SharedPrefUtil.saveString(context, "thirdLoginType", type);
                            // Marks the account as third-party, so reLogin replays this path on
                            // the next launch.
                            SharedPrefUtil.saveBoolean(context, "isThirdLogin", true);
                        }
                        resultVo.setCode(ResultVo.SUCCESS);
                        Double stat = (Double) data.get("stat");
                        Integer statInt = null;
                        if (stat != null) {
                            statInt = stat.intValue();
                        } else {
                            statInt = -1;
                        }

                        UserInfo.getInstance().setStat(context, statInt);

                        // Uses the same stat mapping as the mobile login: 1 gives SUCCESS3,
                        // otherwise SUCCESS1. This choice replaces the SUCCESS code set just
                        // above.
                        if (stat != null && stat == 1) {
                            resultVo.setCode(ResultVo.SUCCESS3);
                        } else {
                            resultVo.setCode(ResultVo.SUCCESS1);
                        }

                        UserInfo.getInstance().setChannels(context, JsonUtils.mapListToJsonStr((List<Map<String,Object>>) data.get("channels")));
                    } else {
                        String message = DataUtils.getResultDataString((String) resultMap.get("message"));
                        resultVo.setCode(ResultVo.FAIL);
                        resultVo.setMsg(message);

                    }
                    welcomeCallback.checkIsFirstCallback(resultVo);
                }

                @Override
                public void fail(Exception e) {
                    ResultVo resultVo = new ResultVo();
                    resultVo.setCode(ResultVo.ERROR);
                    resultVo.setMsg(e.getMessage());
                    welcomeCallback.checkIsFirstCallback(resultVo);
                }
            }, true);


        } catch (Exception e) {
            // Exceptions thrown while building the parameters or calling HttpUtils.execute are
            // reported as ERROR with their message.
            resultVo.setCode(ResultVo.ERROR);
            resultVo.setMsg(e.getMessage());
            welcomeCallback.checkIsFirstCallback(resultVo);
        }
    }




}
