package com.torlafen.welcome.view;

import com.torlafen.common.view.ResultVo;

/**
 * 欢迎页面<br/>
 * View层接口
 */
public interface WelcomeView {
    /**
     * 检查是否首次登录
     *
     * @param resultVo
     */
    void checkIsFirstCallback(ResultVo resultVo);


}
