package com.torlafen.welcome.model;

import com.torlafen.common.view.ResultVo;

/**
 * 欢迎<br/>
 * Model层回调接口
 */
public interface WelcomeCallback {

    /**
     * 检查是否首次登录
     *
     * @param resultVo
     */
    void checkIsFirstCallback(ResultVo resultVo);


}
