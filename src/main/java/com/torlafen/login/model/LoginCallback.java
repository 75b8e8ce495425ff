/*
 * Receives ResultVo outcomes of the account requests made by LoginImpM.
 */
package com.torlafen.login.model;

import com.torlafen.common.view.ResultVo;

public interface LoginCallback {

    void loginCallback(ResultVo resultVo); // 登录、第三方登录

    void callback(ResultVo resultVo); // 回调

}
