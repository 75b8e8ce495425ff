/*
 * Result callbacks that a login screen receives from its presenter.
 */
package com.torlafen.login.view;

import com.torlafen.common.view.ResultVo;

public interface LoginView {

    void loginCallback(ResultVo resultVo);

    void callback(ResultVo resultVo);
}
